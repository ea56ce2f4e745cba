package com.solvitix.solvitix.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
