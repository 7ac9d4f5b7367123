/*
 * Holds a search: language, key, mode, scope, orderType and the paging pair returnCount and
 * beginNo. All are set once in constructor order and carried unchecked, so zero or negative paging
 * values are sent as given.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_SEARCH. Gson sends the fields under these names.
 */
@SuppressWarnings("serial")
public class SearchRequest extends BaseRequest {
    private int language;
    private String key;
    private int mode;
    private int scope;
    private int orderType;
    private int returnCount;
    private int beginNo;

    SearchRequest(int language, String key, int mode, int scope, int orderType, int returnCount,
            int beginNo) {
        this.language = language;
        this.key = key;
        this.mode = mode;
        this.scope = scope;
        this.orderType = orderType;
        this.returnCount = returnCount;
        this.beginNo = beginNo;
    }
}
