package com.talromex.mway.xjmusic.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Pairs with RealTabHost: the real TabSpec builds the indicators. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
