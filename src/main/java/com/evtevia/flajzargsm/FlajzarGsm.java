/*
 * Application subclass that stores itself in a static field during onCreate. The static helpers
 * can then reach the app context without a Context argument, to read the package version and the
 * default shared preferences.
 */
package com.evtevia.flajzargsm;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class FlajzarGsm extends Application {
    private static final String TAG = ".FlajzarGsm";

    /**
     * Set only in onCreate, and the static helpers below read it, so they rely on onCreate having
     * already run.
     */
    private static FlajzarGsm mInstance;

    public static FlajzarGsm getInstance() {
        return mInstance;
    }

    public static String getVersionName() {
        Log.d(TAG, "getVersionName()");

        String versionName = "?.?";

        PackageInfo packageInfo;

        try {
            packageInfo = mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, the placeholder "?.?" is
            // returned instead of a version.
            return versionName;
        }

        versionName = packageInfo.versionName;

        return versionName;
    }

    public static SharedPreferences getPreferences() {
        Log.d(TAG, "getPreferences()");

        return PreferenceManager.getDefaultSharedPreferences(mInstance);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");

        super.onCreate();

        Crashlytics.start(this);

        mInstance = this;
    }
}
