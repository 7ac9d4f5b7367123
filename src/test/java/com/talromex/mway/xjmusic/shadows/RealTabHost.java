package com.talromex.mway.xjmusic.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow with one that intercepts nothing, so the real TabHost
 * adds the tab indicator views that BasicTabHomeActivity styles.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
