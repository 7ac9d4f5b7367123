/*
 * Value object for one search request. Setters change the filters and the page start, while equals
 * and hashCode use only the filters. A later page of a search therefore compares equal to its
 * first page and matches it in hash-based collections.
 */
package com.talromex.mway.xjmusic.controller.task.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What a search asks for. Two searches are the same when key, language, mode, scope and order
 * type match; the page (returnCount, beginNo) does not count, so the history keeps one entry.
 */
public class SearchOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private int language;
    private int mode;
    private int scope;
    private int orderType;
    /**
     * Page size; with no setter, every search asks for 20 results.
     */
    private int returnCount = 20;
    /**
     * Starts at 1; only setBeginNo changes it, and equals ignores it.
     */
    private int beginNo = 1;

    public SearchOptions(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public int getBeginNo() {
        return beginNo;
    }

    public void setBeginNo(int beginNo) {
        this.beginNo = beginNo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchOptions)) {
            return false;
        }
        SearchOptions other = (SearchOptions) o;
        // Two null keys compare equal, and a null key on this side never calls equals.
        return (key == null ? other.key == null : key.equals(other.key))
                && language == other.language && mode == other.mode && scope == other.scope
                && orderType == other.orderType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the five fields equals compares, so equal searches hash alike whatever
        // their page.
        return Arrays.hashCode(new Object[] {
                key, language, mode, scope, orderType
        });
    }
}
