/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 means shared. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
