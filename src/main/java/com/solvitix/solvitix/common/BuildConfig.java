package com.solvitix.solvitix.common;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
