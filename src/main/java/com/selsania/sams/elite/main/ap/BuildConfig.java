package com.selsania.sams.elite.main.ap;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
