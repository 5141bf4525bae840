package com.miderex.wallpaper.sexy.girl.yuna.pro2015;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
