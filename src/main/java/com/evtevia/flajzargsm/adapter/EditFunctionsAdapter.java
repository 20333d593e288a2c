/*
 * Backs an editing list of functions. Each row shows a thumbnail, the function name and up to
 * three command fields, and edits go straight into model objects held by the adapter, not into the
 * database. The constructor and setData copy the functions and gather every function's commands
 * from the database into a second flat list. getView finds each shown command's twin in that list,
 * so typed text lands there, and callers read the results back through getData and
 * getSecondaryData. Tapping a thumbnail starts an image pick through the activity, which must pass
 * the result to onActivityResult to save it as the function's custom thumbnail.
 */
package com.evtevia.flajzargsm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbLoaderTask;
import com.evtevia.flajzargsm.utility.ThumbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditFunctionsAdapter extends ArrayAdapter<Function> {

    private static final String TAG = ".adapter.EditFunctionsAdapter";

    /**
     * Request code the thumbnail pick is started with; onActivityResult ignores results carrying
     * any other code.
     */
    public static final int PICK_THUMB_REQ_CODE = 100;

    BaseActivity mBaseActivity;

    /**
     * Holds the Function objects as passed in, since addAll copies references, so name edits
     * change the caller's instances too.
     */
    private List<Function> mData;
    /**
     * Commands of every function in mData, flattened in mData order: functions with two and three
     * commands give five entries, the first two belonging to the first function. Command text
     * edits are written into these objects.
     */
    private List<Command> mSecondaryData;

    /**
     * Thumbnail view and function id of the row tapped last. They are set by the click listener
     * and read in onActivityResult, so a second tap before the pick returns sends the result to
     * the newer row.
     */
    private ImageView mThumbImageView;
    private int mThumbId;

    public EditFunctionsAdapter(BaseActivity baseActivity, List<Function> functions) {
        super(baseActivity, 0);
        mBaseActivity = baseActivity;
        mData = new ArrayList<>();
        mSecondaryData = new ArrayList<>();
        if(functions != null) {
            mData.addAll(functions);
        }
        // The database is opened and closed around each lookup, once per function.
        for(Function function: mData) {
            mBaseActivity.getDatabaseAdapter().open();
            mSecondaryData.addAll(mBaseActivity.getDatabaseAdapter().listCommands(function.id));
            mBaseActivity.getDatabaseAdapter().close();
        }
    }

    public List<Function> getData() {
        return mData;
    }

    /**
     * Replaces both lists and rebuilds the command list from the database, so edits held in the
     * old Command objects are dropped from the adapter.
     */
    public void setData(List<Function> functions) {
        Log.d(TAG, "setData()");
        mData.clear();
        mSecondaryData.clear();
        if(functions != null) {
            mData.addAll(functions);
        }
        for(Function function: mData) {
            mBaseActivity.getDatabaseAdapter().open();
            mSecondaryData.addAll(mBaseActivity.getDatabaseAdapter().listCommands(function.id));
            mBaseActivity.getDatabaseAdapter().close();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so callers see every edit typed so far.
     */
    public List<Command> getSecondaryData() {
        return mSecondaryData;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount()");
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");
        final Function function = mData.get(position);
        // Device and commands are read fresh from the database for each row; the device type feeds
        // the thumbnail loader and the long-press fallback image.
        mBaseActivity.getDatabaseAdapter().open();
        final Device device = mBaseActivity.getDatabaseAdapter().getDevice(function.device_id);
        final List<Command> commands = mBaseActivity.getDatabaseAdapter().listCommands(function.id);
        mBaseActivity.getDatabaseAdapter().close();
        // A new row is inflated on every call and convertView is never reused, so the TextWatchers
        // added below never stack onto an EditText that already carries one from an earlier row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_function_list_item, parent, false);
        final ImageView thumbImageView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
        EditText nameEditText = (EditText) itemView.findViewById(R.id.name_edit_text);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
        ViewGroup command1Container = (ViewGroup) itemView.findViewById(R.id.command_1_container);
        Button command1Button = (Button) itemView.findViewById(R.id.command_1_button);
        EditText command1EditText = (EditText) itemView.findViewById(R.id.command_1_edit_text);
        ViewGroup command2Container = (ViewGroup) itemView.findViewById(R.id.command_2_container);
        Button command2Button = (Button) itemView.findViewById(R.id.command_2_button);
        EditText command2EditText = (EditText) itemView.findViewById(R.id.command_2_edit_text);
        ViewGroup command3Container = (ViewGroup) itemView.findViewById(R.id.command_3_container);
        Button command3Button = (Button) itemView.findViewById(R.id.command_3_button);
        EditText command3EditText = (EditText) itemView.findViewById(R.id.command_3_edit_text);

        new ThumbLoaderTask(thumbImageView).execute(function.id, 0, function.type.ordinal(), device.type.ordinal());
        thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers which function and view the pick is for, because the picked image only
                // comes back later through onActivityResult.
                mThumbId = function.id;
                mThumbImageView = thumbImageView;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                mBaseActivity.startActivityForResult(intent, PICK_THUMB_REQ_CODE);
            }
        });
        thumbImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Removes the custom image and shows the device type's small default. Returning
                // true consumes the long press, so the tap listener does not also start a pick.
                ThumbUtils.deleteCustomThumb(function.id);
                thumbImageView.setImageDrawable(ThumbUtils.getSmallDeviceThumb(device.type));
                return true;
            }
        });
        nameEditText.setText(function.name);
        nameTextView.setText(function.name);
        // Only output-type functions get an editable name; every other type shows the same name
        // read-only.
        nameEditText.setVisibility((function.type == Function.Type.output) ? View.VISIBLE : View.GONE);
        nameTextView.setVisibility((function.type == Function.Type.output) ? View.GONE : View.VISIBLE);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Writes into the Function held in mData on every change; nothing is saved to the
                // database here.
                function.name = s.toString();
            }
        });

        List<ViewGroup> commandContainers = new ArrayList<>();
        commandContainers.add(command1Container);
        commandContainers.add(command2Container);
        commandContainers.add(command3Container);
        List<Button> commandButtons = new ArrayList<>();
        commandButtons.add(command1Button);
        commandButtons.add(command2Button);
        commandButtons.add(command3Button);
        List<EditText> commandEditTexts = new ArrayList<>();
        commandEditTexts.add(command1EditText);
        commandEditTexts.add(command2EditText);
        commandEditTexts.add(command3EditText);

        // Fills three fixed slots in order. With two commands, slots one and two are shown and
        // slot three is hidden; commands past the third get no slot.
        for(int i = 0; i < commandContainers.size(); i++) {
            ViewGroup commandContainer = commandContainers.get(i);
            Button commandButton = commandButtons.get(i);
            EditText commandEditText = commandEditTexts.get(i);
            if(i < commands.size()) {
                final Command command = commands.get(i);
                commandContainer.setVisibility(View.VISIBLE);
                commandButton.setText(StringUtils.getCommandLabel(command.type));
                commandButton.setBackgroundResource(StringUtils.getCommandBackground(command.type));
                // The field shows and edits the matching command in mSecondaryData, so a row built
                // again keeps the edit. If no id matches, it edits the local copy from
                // listCommands, which is discarded when this method returns, and the edit is lost.
                Command match = command;
                for(Command secondaryCommand: mSecondaryData) {
                    if(secondaryCommand.id.equals(command.id)) {
                        match = secondaryCommand;
                        break;
                    }
                }
                final Command editedCommand = match;
                commandEditText.setText(editedCommand.command);
                commandEditText.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override public void afterTextChanged(Editable s) {
                        editedCommand.command = s.toString();
                    }
                });
            } else {
                commandContainer.setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        // A cancelled pick or a result for another request code leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_THUMB_REQ_CODE) {
            InputStream inputStream;
            try {
                inputStream = mBaseActivity.getContentResolver().openInputStream(data.getData());
            } catch (Exception e) {
                return;
            }
            // decodeStream yields null for data it cannot decode, and the null check below then
            // skips saving.
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Picked image stream not closed.", e);
            }
            if(bmp != null) {
                ThumbUtils.saveCustomThumb(mThumbId, bmp);
                if (mThumbImageView != null) {
                    // The saved image is read back as the small custom thumbnail for display.
                    mThumbImageView.setImageDrawable(ThumbUtils.getSmallCustomThumb(mThumbId));
                }
            }
        }
    }
}
