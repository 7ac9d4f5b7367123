/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
