/*
 * Weixin entry activity that adds nothing; all its behavior comes from Umeng's WXCallbackActivity.
 */
package com.talromex.mway.xjmusic.share;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
