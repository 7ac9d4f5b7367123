/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
