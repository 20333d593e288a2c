/*
 * Main screen: it lists saved devices and offers menu items to add a device or open the command
 * history. It uses the same setupLayout, loadContent and updateLayout pattern as the history
 * screen, with an empty flag that switches between the list and a no-devices message. newIntent
 * clears the task, so this activity becomes the only one on the back stack. After loading, it
 * scrolls to the last device if that device was added within the last three seconds.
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
import com.evtevia.flajzargsm.adapter.DevicesAdapter;
import com.evtevia.flajzargsm.model.Device;

import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String TAG = ".activity.MainActivity";

    private RecyclerView mDevicesRecyclerView;
    private TextView mNoDevicesTextView;

    private boolean mHasNoDevices;

    public static Intent newIntent(Context context) {
        Log.d(TAG, "newIntent()");

        final Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK used with NEW_TASK removes every activity in the task and starts this one as
        // its root, so pressing back from here leaves the app. NEW_TASK also allows the intent to
        // be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void start(Context context) {
        Log.d(TAG, "start()");

        final Intent intent = newIntent(context);

        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        boolean result;

        int menuId = item.getItemId();

        // Each recognised item opens another screen and returns true to mark it handled. Any other
        // item falls through to the superclass.
        if (menuId == R.id.add_device_menu_item) {
            AddActivity.start(this);
            result = true;
        } else if (menuId == R.id.command_history_menu_item) {
            HistoryActivity.start(this);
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

        // The flag is reset so the layout starts in list mode until loadContent has counted the
        // devices.
        mHasNoDevices = false;

        setTitle(R.string.main_activity_label);

        mDevicesRecyclerView = (RecyclerView) findViewById(R.id.devices_recycler_view);
        mNoDevicesTextView = (TextView) findViewById(R.id.no_devices_text_view);

        mDevicesRecyclerView.setHasFixedSize(true);
        mDevicesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDevicesRecyclerView.setAdapter(new DevicesAdapter(this, null));
    }

    @Override
    public void updateLayout() {
        Log.d(TAG, "updateLayout()");

        super.updateLayout();

        mDevicesRecyclerView.setVisibility(mHasNoDevices ? View.GONE : View.VISIBLE);
        mNoDevicesTextView.setVisibility(mHasNoDevices ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadContent() {
        Log.d(TAG, "loadContent()");

        super.loadContent();

        getDatabaseAdapter().open();
        final List<Device> devices = getDatabaseAdapter().listDevices();
        getDatabaseAdapter().close();

        ((DevicesAdapter)mDevicesRecyclerView.getAdapter()).setData(devices);

        // mark empty to show proper layout
        mHasNoDevices = devices.isEmpty();

        updateLayout();
        setLoading(false);

        // scroll if recently added
        if (!mHasNoDevices) {
            // Only the last entry of the list is checked. For example, with now = 10000 and added
            // = 8500 the gap is 1500 ms, which is under 3000, so the list scrolls to index size -
            // 1. This assumes added uses the same millisecond clock as currentTimeMillis.
            long now = System.currentTimeMillis();
            long added = devices.get(devices.size() - 1).added;
            if (now - added < 3000) {
                mDevicesRecyclerView.smoothScrollToPosition(devices.size() - 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // Has to precede super.onCreate, which inflates this layout resource.
        setLayoutResource(R.layout.main_activity);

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

        // Stops any smooth scroll begun in loadContent before the activity leaves the foreground.
        mDevicesRecyclerView.stopScroll();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        super.onDestroy();
    }
}
