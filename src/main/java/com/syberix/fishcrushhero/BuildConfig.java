package com.syberix.fishcrushhero;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
