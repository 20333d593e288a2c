/*
 * Abstract base that fixes the setup order for the app's screens. A subclass sets its layout
 * resource, then onCreate creates a DatabaseAdapter, inflates the layout and calls setupLayout and
 * updateLayout, and every onResume calls loadContent. setLoading swaps a content container for a
 * progress bar. mIsFirstRun stays true until the first onStop, so subclasses can tell a fresh
 * start from a return.
 */
package com.evtevia.flajzargsm.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.adapter.DatabaseAdapter;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = ".activity.BaseActivity";

    /**
     * Must be set by the subclass before super.onCreate, because it is passed to setContentView.
     */
    private int mLayoutResource;

    /**
     * True from onCreate until the first onStop, then false for the rest of this instance's life.
     */
    private boolean mIsFirstRun;

    private boolean mIsLoading;

    private DatabaseAdapter mDatabaseAdapter;

    private ViewGroup mContentContainer;

    private ProgressBar mLoadingProgressBar;

    public void setLayoutResource(int layoutResource) {
        mLayoutResource = layoutResource;
    }

    public boolean isFirstRun() {
        return mIsFirstRun;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        Log.d(TAG, "setLoading()");

        mIsLoading = isLoading;

        // Exactly one of the two views is visible: loading hides the content and shows the
        // progress bar, and not loading does the reverse.
        mContentContainer.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
        mLoadingProgressBar.setVisibility(!mIsLoading ? View.GONE : View.VISIBLE);
    }

    public void setupLayout() {
        Log.d(TAG, "setupLayout()");

        // Both ids must exist in every subclass layout, since setLoading uses these views without
        // a null check.
        mContentContainer = (ViewGroup) findViewById(R.id.content_container);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

        // Screens start behind the progress bar until their loadContent calls setLoading(false).
        setLoading(true);
    }

    public void updateLayout() {

    }

    public void loadContent() {

    }

    public void hideSoftKeyboard() {
        Log.d(TAG, "hideSoftKeyboard()");

        // Focus is cleared before the keyboard is dismissed, and the decor view's window token is
        // used so the call works whichever view had focus.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public DatabaseAdapter getDatabaseAdapter() {
        return mDatabaseAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        mIsFirstRun = true;
        mIsLoading = false;

        mDatabaseAdapter = new DatabaseAdapter(this);
        // One adapter is created per activity, and subclasses open and close it around each use.
        mDatabaseAdapter.ensureDatabaseExists();

        // The status bar color and task color need API 21 or later, so older versions keep the
        // theme defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.system_bar_background));

            setTaskDescription(new ActivityManager.TaskDescription(null, null,
                    getResources().getColor(R.color.system_bar_background)));
        }

        setContentView(mLayoutResource);

        // setupLayout must run after setContentView, because it looks views up by id.
        setupLayout();
        updateLayout();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");

        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();

        // Content is reloaded on every resume, so a return from another screen shows current data.
        loadContent();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");

        super.onStop();

        mIsFirstRun = false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        super.onDestroy();
    }
}
