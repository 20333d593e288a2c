/*
 * Screen that lists every Device.Type in a RecyclerView; tapping a row inserts a new device of
 * that type through the database adapter and closes the screen. BaseActivity drives the order:
 * onCreate sets the layout, setupLayout wires the list with an empty adapter, and each onResume
 * calls loadContent, which fills the list and hides the progress bar.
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

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.adapter.NewDevicesAdapter;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.utility.RecyclerItemClickDetector;

import java.util.Arrays;
import java.util.List;

public class AddActivity extends BaseActivity {
    private static final String TAG = ".activity.AddActivity";

    private RecyclerView mNewDevicesRecyclerView;

    public static Intent newIntent(Context context) {
        Log.d(TAG, "newIntent()");

        return new Intent(context, AddActivity.class);
    }

    public static void start(Context context) {
        Log.d(TAG, "start()");

        Intent intent = newIntent(context);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");

        // No menu resource is inflated here; only the up arrow is turned on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        boolean success;

        // The up arrow behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @Override
    public void setupLayout() {
        Log.d(TAG, "setupLayout()");

        super.setupLayout();

        mNewDevicesRecyclerView = (RecyclerView) findViewById(R.id.new_devices_recycler_view);
        mNewDevicesRecyclerView.setHasFixedSize(true);
        mNewDevicesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data, and loadContent supplies the type list.
        mNewDevicesRecyclerView.setAdapter(new NewDevicesAdapter(this, null));
        mNewDevicesRecyclerView.addOnItemTouchListener(new RecyclerItemClickDetector(this, new
                RecyclerItemClickDetector.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getDatabaseAdapter().open();
                // The row position indexes Device.Type.values() directly, which holds because
                // loadContent lists those values in the same order; tapping the third row adds a
                // device of the third enum constant.
                getDatabaseAdapter().addNewDevice(Device.Type.values()[position]);
                getDatabaseAdapter().close();

                // Finishing returns to the previous screen right after the insert.
                finish();
            }
        }));
    }

    @Override
    public void loadContent() {
        Log.d(TAG, "loadContent()");

        super.loadContent();

        List<Device.Type> types = Arrays.asList(Device.Type.values());
        ((NewDevicesAdapter) mNewDevicesRecyclerView.getAdapter()).setData(types);

        // The list is ready at once, so the progress bar that setupLayout showed is cleared here.
        setLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // Must come before super.onCreate, which passes this resource to setContentView.
        setLayoutResource(R.layout.add_activity);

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
