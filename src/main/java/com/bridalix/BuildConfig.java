package com.bridalix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
