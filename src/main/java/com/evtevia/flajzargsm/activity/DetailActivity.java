/*
 * Read-only screen for one device whose id arrives as an intent extra. On each resume loadContent
 * reads the device, its functions, their commands and those commands' history, then fills the
 * views. These include a clickable manual link, a phone row that may be hidden and the time of the
 * most recent send. The menu opens EditActivity for the same id, or asks for confirmation before
 * deleting the device and closing.
 */
package com.evtevia.flajzargsm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.adapter.FunctionsAdapter;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.model.History;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbUtils;
import com.evtevia.flajzargsm.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailActivity extends BaseActivity {
    private static final String TAG = ".activity.DetailActivity";

    /**
     * Intent key for the device id; newIntent writes it and setupLayout reads it.
     */
    public static final String DEVICE_ID_EXTRA = "device_id_extra";

    /**
     * Holds -1 when the extra is missing.
     */
    private int mDeviceId;

    private ImageView mThumbImageView;

    private TextView mNameTextView;

    private TextView mDescriptionTextView;

    private NoScrollListView mFunctionsNoScrollListView;

    private TextView mDeviceTypeTextView;

    private TextView mDeviceManualTextView;

    private ViewGroup mDevicePhoneContainer;

    private TextView mDevicePhoneTextView;

    private TextView mDeviceAddedTextView;

    private ViewGroup mLastCommandContainer;

    private TextView mLastCommandTextView;

    public static Intent newIntent(Context context, int deviceId) {
        Log.d(TAG, "newIntent()");

        Intent intent = new Intent(context, DetailActivity.class);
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

        getMenuInflater().inflate(R.menu.detail_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        boolean success = true;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.edit_device_menu_item) {
            // Because BaseActivity reloads on resume, edits saved there show up when this screen
            // returns.
            EditActivity.start(this, mDeviceId);
        } else if (id == R.id.delete_device_menu_item) {
            deleteDevice();
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @Override
    public void setupLayout() {
        Log.d(TAG, "setupLayout()");

        super.setupLayout();

        // Read once here rather than in loadContent, since the intent does not change while the
        // activity lives.
        mDeviceId = getIntent().getIntExtra(DEVICE_ID_EXTRA, -1);

        mThumbImageView = (ImageView) findViewById(R.id.thumb_image_view);
        mNameTextView = (TextView) findViewById(R.id.name_text_view);
        mDescriptionTextView = (TextView) findViewById(R.id.description_text_view);
        mFunctionsNoScrollListView = (NoScrollListView) findViewById(R.id
                .functions_no_scroll_list_view);
        mDeviceTypeTextView = (TextView) findViewById(R.id.device_type_text_view);
        mDeviceManualTextView = (TextView) findViewById(R.id.device_manual_text_view);
        mDevicePhoneContainer = (ViewGroup) findViewById(R.id.device_phone_container);
        mDevicePhoneTextView = (TextView) findViewById(R.id.device_phone_text_view);
        mDeviceAddedTextView = (TextView) findViewById(R.id.device_added_text_view);
        mLastCommandContainer = (ViewGroup) findViewById(R.id.last_command_container);
        mLastCommandTextView = (TextView) findViewById(R.id.last_command_text_view);

        // Started with null data, and loadContent supplies the function list.
        mFunctionsNoScrollListView.setAdapter(new FunctionsAdapter(this, null, true));
    }

    @Override
    public void loadContent() {
        Log.d(TAG, "loadContent()");

        super.loadContent();

        // One open covers all the reads below, and both branches close the adapter before any view
        // is touched.
        getDatabaseAdapter().open();
        final Device device = getDatabaseAdapter().getDevice(mDeviceId);
        // The device may have been deleted elsewhere, so the screen closes instead of binding
        // empty data.
        if (device == null) {
            getDatabaseAdapter().close();
            finish();
        } else {
            List<Function> functions = getDatabaseAdapter().listFunctions(device.id, false);
            List<Command> commands = new ArrayList<>();
            // Commands are gathered across all functions, then history across all commands, giving
            // the device's whole send history in one list; 2 functions with 3 commands each mean 2
            // listCommands calls and 6 listHistory calls.
            for (Function function : functions) {
                commands.addAll(getDatabaseAdapter().listCommands(function.id));
            }
            List<History> history = new ArrayList<>();
            for (Command command : commands) {
                history.addAll(getDatabaseAdapter().listHistory(command.id));
            }
            getDatabaseAdapter().close();

            setTitle(device.name);

            mThumbImageView.setImageDrawable(ThumbUtils.getLargeDeviceThumb(device.type));
            mNameTextView.setText(device.name);
            mDescriptionTextView.setText(device.description);
            ((FunctionsAdapter) mFunctionsNoScrollListView.getAdapter()).setData(functions);
            mDeviceTypeTextView.setText(StringUtils.getDeviceName(device.type));
            mDeviceManualTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is looked up at click time from the device type captured when the
                    // content was loaded.
                    String manualUrl = StringUtils.getDeviceManualUrl(device.type);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(manualUrl));

                    // resolveActivity returns null when no app can view the URL, and then the tap
                    // does nothing instead of startActivity throwing ActivityNotFoundException.
                    boolean hasActivity = getPackageManager().resolveActivity(intent, intent
                            .getFlags()) != null;
                    if (hasActivity) {
                        startActivity(intent);
                    }
                }
            });
            // The phone row is hidden for both a null and an empty number.
            mDevicePhoneContainer.setVisibility(device.phone == null || device.phone.isEmpty() ?
                    View.GONE : View.VISIBLE);
            mDevicePhoneTextView.setText(device.phone);
            // Pattern is day.month.year, then the localized at_text word quoted as literal text so
            // its letters are not read as pattern letters, then 24-hour time with no leading zero
            // on the hour.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy '" + getString(R.string
                    .at_text) + "' H:mm");
            // device.added is treated as epoch milliseconds, which is what the Date constructor
            // takes.
            mDeviceAddedTextView.setText(dateFormat.format(new Date(device.added)));
            // The whole row is hidden when none of the device's commands has any history.
            mLastCommandContainer.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
            if (!history.isEmpty()) {
                // listHistory gives each command's sends newest first, not the device's sends in
                // order, so the last command is the latest send of them all.
                long lastSent = 0;
                // Every timestamp is compared, so the result does not depend on list order; with
                // sends at 300 and 900, lastSent ends as 900.
                for (History sent : history) {
                    lastSent = Math.max(lastSent, sent.sent);
                }
                mLastCommandTextView.setText(dateFormat.format(new Date(lastSent)));
            }

            // Reached only when the device exists; the null branch finishes with the progress bar
            // still showing.
            setLoading(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // Must come before super.onCreate, which inflates this layout.
        setLayoutResource(R.layout.detail_activity);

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

    private void deleteDevice() {
        Log.d(TAG, "deleteDevice()");

        getDatabaseAdapter().open();
        // The device is read fresh so the dialog shows its current name and thumbnail.
        final Device device = getDatabaseAdapter().getDevice(mDeviceId);
        getDatabaseAdapter().close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(ThumbUtils.getSmallDeviceThumb(device.type));
        builder.setTitle(device.name);
        builder.setMessage(R.string.confirm_delete_text);
        // Deletion happens only on the positive button; the negative button has no listener and
        // just dismisses the dialog.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDatabaseAdapter().open();
                getDatabaseAdapter().removeDevice(device.id);
                getDatabaseAdapter().close();

                // The screen closes because its device is now removed.
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }
}
