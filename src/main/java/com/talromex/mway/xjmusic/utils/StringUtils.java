/*
 * Null-tolerant string helpers: character-class checks, a case-insensitive substring search, and
 * case-insensitive key lookup in maps whose keys differ only by case. A null string or map always
 * gives false or null.
 */
package com.talromex.mway.xjmusic.utils;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StringUtils {
    
    /**
     * Character.isDigit counts Unicode digits as well as ASCII ones, so Arabic-Indic digits also
     * return true.
     */
    public static boolean containsDigit(String s) {
        if (s != null) {
            for (char c : s.toCharArray()) {
                if (Character.isDigit(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean containsUppercaseLetter(String s) {
        if (s != null) {
            for (char c : s.toCharArray()) {
                if (Character.isUpperCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean containsLowercaseLetter(String s) {
        if (s != null) {
            for (char c : s.toCharArray()) {
                if (Character.isLowerCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean containsIgnoreCase(CharSequence str, CharSequence searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        // max is the last start index where the search text still fits; for "Hello" and "LL" it is
        // 3, and index 2 matches. An empty search string gives max equal to the length, so it
        // matches at index 0 and returns true. A search string longer than str makes max negative,
        // so the loop never runs.
        int len = searchStr.length();
        int max = str.length() - len;
        for (int i = 0; i <= max; i++) {
            if (regionMatches(str, true, i, searchStr, 0, len)) {
                return true;
            }
        }
        return false;
    }
    
    static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
            CharSequence substring, int start, int length)    {
        // Strings are compared in place; any other CharSequence is first copied with toString.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        } else {
            return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
        }
    }
    
    public static boolean containsKeyIgnoreCase(Map<String,?> map, String s) {
        boolean result = false;
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                // equalsIgnoreCase(null) is false, so a null s never matches.
                if (key.equalsIgnoreCase(s)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public static Object getValueOfKeyIgnoreCase(Map<String,? extends Object> map, String s) {
        Object result = null;
        if (map != null) {
            Set<? extends Entry<String, ?>> entrySet = map.entrySet(); 
            for (Entry<String, ?> entry : entrySet) { 
                String key = entry.getKey();
                // If several keys differ only by case, whichever the map's iteration order reaches
                // first wins, so with a HashMap the pick is not fixed.
                if (key.equalsIgnoreCase(s)) {
                    result = map.get(key);
                    break;
                }
            }
        }
        return result;
    }
}
