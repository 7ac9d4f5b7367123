/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.controller;

public class UMWXHandler {

    private final String appId;
    private final String contentUrl;
    private String title;

    public UMWXHandler(String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setWXTitle(String title) {
        this.title = title;
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }

    public String getAppId() {
        return appId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getTitle() {
        return title;
    }
}
