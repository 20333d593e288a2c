/*
 * Shows the stored command history as a vertical list, or a message when there is none.
 * setupLayout wires the RecyclerView to a HistoryAdapter that starts with no data. loadContent
 * opens the database adapter, reads the history, closes it, passes the list to the adapter and
 * records whether it was empty. updateLayout then uses that flag to choose whether the list or the
 * message is shown. The action bar's up arrow behaves like the back button.
 */
package com.evtevia.flajzargsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.adapter.HistoryAdapter;
import com.evtevia.flajzargsm.model.History;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    private static final String TAG = ".activity.HistoryActivity";

    private RecyclerView mHistoryRecyclerView;
    private TextView mNoHistoryTextView;

    /**
     * Defaults to false, so before loadContent runs, updateLayout shows the empty list rather than
     * the no-history message.
     */
    private boolean mHasNoHistory;

    /**
     * Builds a plain explicit intent with no flags, so this screen is stacked on top of whichever
     * activity started it.
     */
    public static Intent newIntent(Context context) {
        Log.d(TAG, "newIntent()");

        return new Intent(context, HistoryActivity.class);
    }

    public static void start(Context context) {
        Log.d(TAG, "start()");

        final Intent intent = newIntent(context);

        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");

        // No menu items are inflated here; the method only turns on the up arrow. Returning true
        // lets the options menu be shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        boolean result;

        int id = item.getItemId();

        // The home id is what the up arrow reports, and it is handled as a back press. It returns
        // to the caller instead of opening a parent screen.
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void setupLayout() {
        Log.d(TAG, "setupLayout()");

        super.setupLayout();

        mHistoryRecyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);
        mNoHistoryTextView = (TextView) findViewById(R.id.no_history_text_view);

        mHistoryRecyclerView.setHasFixedSize(true);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data, and loadContent supplies the real list through
        // setData. The cast in loadContent depends on this adapter being a HistoryAdapter.
        mHistoryRecyclerView.setAdapter(new HistoryAdapter(this, null));
    }

    @Override
    public void updateLayout() {
        Log.d(TAG, "updateLayout()");

        super.updateLayout();

        // The two views are always toggled opposite to each other, so exactly one of them is
        // visible.
        mHistoryRecyclerView.setVisibility(mHasNoHistory ? View.GONE : View.VISIBLE);
        mNoHistoryTextView.setVisibility(mHasNoHistory ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadContent() {
        Log.d(TAG, "loadContent()");

        super.loadContent();

        getDatabaseAdapter().open();
        // -1 lists the history of every command, newest first. The adapter is closed right after
        // reading, so the list must not depend on an open database.
        final List<History> history = getDatabaseAdapter().listHistory(-1);
        getDatabaseAdapter().close();

        ((HistoryAdapter) mHistoryRecyclerView.getAdapter()).setData(history);

        // mark empty to show proper layout
        mHasNoHistory = history.isEmpty();

        // This runs after the flag is set, so the visibility matches the list just loaded.
        // setLoading(false) then ends the base activity's loading state.
        updateLayout();
        setLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // The layout resource must be set before super.onCreate, which inflates it and then calls
        // setupLayout.
        setLayoutResource(R.layout.history_activity);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        super.onDestroy();
    }
}
