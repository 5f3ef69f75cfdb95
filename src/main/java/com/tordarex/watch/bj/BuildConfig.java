package com.tordarex.watch.bj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
