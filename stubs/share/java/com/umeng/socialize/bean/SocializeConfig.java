/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

/** What UMSocialService.getConfig() returns: the WeChat chat and circle handlers set up last. */
public class SocializeConfig {

    private UMWXHandler wxHandler;
    private UMWXHandler circleHandler;

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        wxHandler = new UMWXHandler(appId, contentUrl);
        return wxHandler;
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        circleHandler = new UMWXHandler(appId, contentUrl);
        return circleHandler;
    }

    public UMWXHandler getHandler(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circleHandler : wxHandler;
    }
}
