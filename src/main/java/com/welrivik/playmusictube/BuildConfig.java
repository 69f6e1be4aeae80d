package com.welrivik.playmusictube;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
