// Stand-in for the Crashlytics crash-reporting SDK, which no package registry serves: the one
// member the app calls, reporting nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}
}
