/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.view;

import android.app.Activity;

/** Where WeChat would return to after a share; here nothing calls back, so it does nothing. */
public class WXCallbackActivity extends Activity {
}
