/*
 * Shared superclass that gives screens a context field usable from inner classes, a visible flag
 * and short-toast helpers through ToastUtils.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talromex.mway.xjmusic.utils.ToastUtils;

/**
 * Base of every screen: context is the activity itself and isShowing is true between onResume and
 * onPause.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;
    protected boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set during super.onCreate, so it is ready before a subclass's onCreate body runs.
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, the mirror of onResume setting it after super.
        isShowing = false;
        super.onPause();
    }

    protected void toast(int resId) {
        ToastUtils.show(this, resId, Toast.LENGTH_SHORT);
    }

    protected void toast(String text) {
        ToastUtils.show(this, text, Toast.LENGTH_SHORT);
    }
}
