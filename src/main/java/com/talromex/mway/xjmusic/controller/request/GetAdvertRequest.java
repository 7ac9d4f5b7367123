/*
 * Holds one integer language code for an advert request. Its package-private constructor means
 * only code in this package can create one.
 */
package com.talromex.mway.xjmusic.controller.request;

public class GetAdvertRequest extends BaseRequest{
    
    private int language;

    GetAdvertRequest() {
    }
    
    public int getLanguage() {
        return language;
    }
    
    public void setLanguage(int language) {
        this.language = language;
    }
    
}
