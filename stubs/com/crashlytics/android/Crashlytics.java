// Stand-in for the Crashlytics crash-reporting service, which no registry here serves: start
// records nothing and reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
