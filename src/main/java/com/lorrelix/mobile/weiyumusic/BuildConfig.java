package com.lorrelix.mobile.weiyumusic;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
