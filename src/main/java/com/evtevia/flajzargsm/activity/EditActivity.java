/*
 * Edit form for one device named by an intent extra, covering name, description, phone, password
 * and an editable list of its functions. Fields are filled from the database only on the first
 * load or after the reset menu item, so typed text survives later resumes. Pressing back, or up,
 * which calls onBackPressed, writes every field and every function and command the adapter holds
 * back to the database before leaving. No separate save action exists.
 */
package com.evtevia.flajzargsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.adapter.EditFunctionsAdapter;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.utility.ThumbUtils;
import com.evtevia.flajzargsm.view.NoScrollListView;

import java.util.List;

public class EditActivity extends BaseActivity {
    private static final String TAG = ".activity.EditActivity";

    public static final String DEVICE_ID_EXTRA = "device_id_extra";

    private int mDeviceId;

    /**
     * Set by the reset menu item so the next loadContent rereads the database even after the first
     * run; loadContent clears it again.
     */
    private boolean mShouldReset;

    private ImageView mThumbImageView;

    private EditText mNameEditText;

    private EditText mDescriptionEditText;

    private EditText mPhoneEditText;

    private EditText mPasswordEditText;

    private NoScrollListView mEditFunctionsNoScrollListView;

    public static Intent newIntent(Context context, int deviceId) {
        Log.d(TAG, "newIntent()");

        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(DEVICE_ID_EXTRA, deviceId);

        return intent;
    }

    public static void start(Context context, int deviceId) {
        Log.d(TAG, "start()");

        Intent intent = newIntent(context, deviceId);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getMenuInflater().inflate(R.menu.edit_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        boolean success = true;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.reset_values_menu_item) {
            // loadContent is called directly instead of waiting for a resume, and the flag makes
            // it reload the stored values over any typed text.
            mShouldReset = true;

            loadContent();

            hideSoftKeyboard();
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");

        hideSoftKeyboard();

        // The device is reread so the fields this form does not edit keep their stored values on
        // the object passed to updateDevice.
        getDatabaseAdapter().open();

        Device device = getDatabaseAdapter().getDevice(mDeviceId);
        // Each value is trimmed, so spaces typed at either end are not stored.
        device.name = mNameEditText.getText().toString().trim();
        device.description = mDescriptionEditText.getText().toString().trim();
        device.phone = mPhoneEditText.getText().toString().trim();
        device.password = mPasswordEditText.getText().toString().trim();
        getDatabaseAdapter().updateDevice(device);

        EditFunctionsAdapter adapter = (EditFunctionsAdapter) mEditFunctionsNoScrollListView
                .getAdapter();

        // Whatever the adapter holds at this moment is written back, with one update call per
        // function and per command.
        List<Function> functions = adapter.getData();
        List<Command> commands = adapter.getSecondaryData();

        for (Function function : functions) {
            getDatabaseAdapter().updateFunction(function);
        }

        for (Command command : commands) {
            getDatabaseAdapter().updateCommand(command);
        }

        getDatabaseAdapter().close();

        // super.onBackPressed runs only after the database is closed, and it finishes the
        // activity.
        super.onBackPressed();
    }

    @Override
    public void setupLayout() {
        Log.d(TAG, "setupLayout()");

        super.setupLayout();

        mDeviceId = getIntent().getIntExtra(DEVICE_ID_EXTRA, -1);
        // Reset here because BaseActivity calls setupLayout once, from onCreate.
        mShouldReset = false;

        mThumbImageView = (ImageView) findViewById(R.id.thumb_image_view);
        mNameEditText = (EditText) findViewById(R.id.name_edit_text);
        mDescriptionEditText = (EditText) findViewById(R.id.description_edit_text);
        mPhoneEditText = (EditText) findViewById(R.id.phone_edit_text);
        mPasswordEditText = (EditText) findViewById(R.id.password_edit_text);
        mEditFunctionsNoScrollListView = (NoScrollListView) findViewById(R.id
                .edit_functions_no_scroll_list_view);

        mEditFunctionsNoScrollListView.setAdapter(new EditFunctionsAdapter(this, null));
    }

    @Override
    public void loadContent() {
        Log.d(TAG, "loadContent()");

        super.loadContent();

        // Later resumes skip the reload, so text still in the fields is not replaced by stored
        // values.
        if (isFirstRun() || mShouldReset) {
            mShouldReset = false;

            getDatabaseAdapter().open();
            Device device = getDatabaseAdapter().getDevice(mDeviceId);
            if (device == null) {
                getDatabaseAdapter().close();
                // A device that no longer exists closes the form.
                finish();
            } else {
                List<Function> functions = getDatabaseAdapter().listFunctions(device.id, false);

                // Removing while indexing works because i-- makes the next pass recheck the same
                // index, which now holds the following element: with [ring, x], ring is removed at
                // i=0, i drops to -1, then i=0 reads x. Ring, status, location and temperature
                // functions are left out, so they are neither shown nor written back on exit.
                for (int i = 0; i < functions.size(); i++) {
                    Function function = functions.get(i);

                    switch (function.type) {
                        case ring:
                        case status:
                        case location:
                        case temperature:
                            functions.remove(function);

                            i--;
                            break;
                        default:
                            break;
                    }
                }

                getDatabaseAdapter().close();

                setTitle(device.name);

                mThumbImageView.setImageDrawable(ThumbUtils.getLargeDeviceThumb(device.type));
                mNameEditText.setText(device.name);
                mDescriptionEditText.setText(device.description);
                mPhoneEditText.setText(device.phone);
                mPasswordEditText.setText(device.password);
                ((EditFunctionsAdapter) mEditFunctionsNoScrollListView.getAdapter()).setData
                        (functions);

                // Only a reload clears the progress bar; on later resumes the content is already
                // visible.
                setLoading(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        setLayoutResource(R.layout.edit_activity);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");

        ((EditFunctionsAdapter) mEditFunctionsNoScrollListView.getAdapter()).onActivityResult
                (requestCode, resultCode, data);
    }
}
