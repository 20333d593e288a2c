/*
 * Shows a list of devices in a RecyclerView. Each row has a device header and up to ten function
 * slots, and each slot has up to three command buttons. The constructor and setData copy the
 * device list and call loadSecondaryData. That method queries the database adapter for each
 * device's functions and for each function's commands, and stores the results in nested lists that
 * line up with the device positions. onBindViewHolder reads those lists by position and shows or
 * hides slots and buttons to match. A header tap starts DetailActivity, and a command button sends
 * that command through SmsUtils, with a different flag for a tap and a long press.
 */
package com.evtevia.flajzargsm.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.activity.DetailActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.utility.SmsUtils;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbLoaderTask;
import com.evtevia.flajzargsm.utility.ThumbUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
    /**
     * Holds the views of one inflated device_list_item row. The ten function slots are fixed in
     * the layout, each with a thumb, a name and three buttons. The constructor gathers them into
     * indexed lists so binding can address slot i and button j by number instead of by field name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mHeaderContainer;
        public ImageView mThumbImageView;
        public TextView mNameTextView;

        public ViewGroup mFunctionsContainer;

        public ViewGroup mFunction1Container;
        public ImageView mF1ThumbImageView;
        public TextView mF1NameTextView;
        public Button mF1Command1Button;
        public Button mF1Command2Button;
        public Button mF1Command3Button;

        public ViewGroup mFunction2Container;
        public ImageView mF2ThumbImageView;
        public TextView mF2NameTextView;
        public Button mF2Command1Button;
        public Button mF2Command2Button;
        public Button mF2Command3Button;

        public ViewGroup mFunction3Container;
        public ImageView mF3ThumbImageView;
        public TextView mF3NameTextView;
        public Button mF3Command1Button;
        public Button mF3Command2Button;
        public Button mF3Command3Button;

        public ViewGroup mFunction4Container;
        public ImageView mF4ThumbImageView;
        public TextView mF4NameTextView;
        public Button mF4Command1Button;
        public Button mF4Command2Button;
        public Button mF4Command3Button;

        public ViewGroup mFunction5Container;
        public ImageView mF5ThumbImageView;
        public TextView mF5NameTextView;
        public Button mF5Command1Button;
        public Button mF5Command2Button;
        public Button mF5Command3Button;

        public ViewGroup mFunction6Container;
        public ImageView mF6ThumbImageView;
        public TextView mF6NameTextView;
        public Button mF6Command1Button;
        public Button mF6Command2Button;
        public Button mF6Command3Button;

        public ViewGroup mFunction7Container;
        public ImageView mF7ThumbImageView;
        public TextView mF7NameTextView;
        public Button mF7Command1Button;
        public Button mF7Command2Button;
        public Button mF7Command3Button;

        public ViewGroup mFunction8Container;
        public ImageView mF8ThumbImageView;
        public TextView mF8NameTextView;
        public Button mF8Command1Button;
        public Button mF8Command2Button;
        public Button mF8Command3Button;

        public ViewGroup mFunction9Container;
        public ImageView mF9ThumbImageView;
        public TextView mF9NameTextView;
        public Button mF9Command1Button;
        public Button mF9Command2Button;
        public Button mF9Command3Button;

        public ViewGroup mFunction10Container;
        public ImageView mF10ThumbImageView;
        public TextView mF10NameTextView;
        public Button mF10Command1Button;
        public Button mF10Command2Button;
        public Button mF10Command3Button;

        /**
         * Index 0 through 9 of these lists maps to slots 1 through 10 in the order the constructor
         * adds them. onBindViewHolder expects the same index to refer to the same slot in
         * containers, thumbs, names and commands.
         */
        public List<ViewGroup> mFunctionContainers;
        public List<ImageView> mFunctionThumbs;
        public List<TextView> mFunctionNames;
        public List<Button> mFunction1Commands;
        public List<Button> mFunction2Commands;
        public List<Button> mFunction3Commands;
        public List<Button> mFunction4Commands;
        public List<Button> mFunction5Commands;
        public List<Button> mFunction6Commands;
        public List<Button> mFunction7Commands;
        public List<Button> mFunction8Commands;
        public List<Button> mFunction9Commands;
        public List<Button> mFunction10Commands;
        /**
         * Outer index is the function slot (0 to 9) and inner index is the command button (0 to
         * 2). This 10 by 3 shape sets the most functions and commands a row can show.
         */
        public List<List<Button>> mFunctionCommands;

        /**
         * Runs once per inflated row, so the lookups are not repeated on each bind. The layout
         * must define every id used here, because findViewById returns null for a missing id and
         * binding calls methods on every container in the lists.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mHeaderContainer = (ViewGroup)itemView.findViewById(R.id.header_container);
            mThumbImageView = (ImageView)itemView.findViewById(R.id.thumb_image_view);
            mNameTextView = (TextView)itemView.findViewById(R.id.name_text_view);

            mFunctionsContainer = (ViewGroup)itemView.findViewById(R.id.functions_container);

            mFunction1Container = (ViewGroup)itemView.findViewById(R.id.function_1_container);
            mF1ThumbImageView = (ImageView)itemView.findViewById(R.id.f1_thumb_image_view);
            mF1NameTextView = (TextView)itemView.findViewById(R.id.f1_name_text_view);
            mF1Command1Button = (Button)itemView.findViewById(R.id.f1_command_1_button);
            mF1Command2Button = (Button)itemView.findViewById(R.id.f1_command_2_button);
            mF1Command3Button = (Button)itemView.findViewById(R.id.f1_command_3_button);

            mFunction2Container = (ViewGroup)itemView.findViewById(R.id.function_2_container);
            mF2ThumbImageView = (ImageView)itemView.findViewById(R.id.f2_thumb_image_view);
            mF2NameTextView = (TextView)itemView.findViewById(R.id.f2_name_text_view);
            mF2Command1Button = (Button)itemView.findViewById(R.id.f2_command_1_button);
            mF2Command2Button = (Button)itemView.findViewById(R.id.f2_command_2_button);
            mF2Command3Button = (Button)itemView.findViewById(R.id.f2_command_3_button);

            mFunction3Container = (ViewGroup)itemView.findViewById(R.id.function_3_container);
            mF3ThumbImageView = (ImageView)itemView.findViewById(R.id.f3_thumb_image_view);
            mF3NameTextView = (TextView)itemView.findViewById(R.id.f3_name_text_view);
            mF3Command1Button = (Button)itemView.findViewById(R.id.f3_command_1_button);
            mF3Command2Button = (Button)itemView.findViewById(R.id.f3_command_2_button);
            mF3Command3Button = (Button)itemView.findViewById(R.id.f3_command_3_button);

            mFunction4Container = (ViewGroup)itemView.findViewById(R.id.function_4_container);
            mF4ThumbImageView = (ImageView)itemView.findViewById(R.id.f4_thumb_image_view);
            mF4NameTextView = (TextView)itemView.findViewById(R.id.f4_name_text_view);
            mF4Command1Button = (Button)itemView.findViewById(R.id.f4_command_1_button);
            mF4Command2Button = (Button)itemView.findViewById(R.id.f4_command_2_button);
            mF4Command3Button = (Button)itemView.findViewById(R.id.f4_command_3_button);

            mFunction5Container = (ViewGroup)itemView.findViewById(R.id.function_5_container);
            mF5ThumbImageView = (ImageView)itemView.findViewById(R.id.f5_thumb_image_view);
            mF5NameTextView = (TextView)itemView.findViewById(R.id.f5_name_text_view);
            mF5Command1Button = (Button)itemView.findViewById(R.id.f5_command_1_button);
            mF5Command2Button = (Button)itemView.findViewById(R.id.f5_command_2_button);
            mF5Command3Button = (Button)itemView.findViewById(R.id.f5_command_3_button);

            mFunction6Container = (ViewGroup)itemView.findViewById(R.id.function_6_container);
            mF6ThumbImageView = (ImageView)itemView.findViewById(R.id.f6_thumb_image_view);
            mF6NameTextView = (TextView)itemView.findViewById(R.id.f6_name_text_view);
            mF6Command1Button = (Button)itemView.findViewById(R.id.f6_command_1_button);
            mF6Command2Button = (Button)itemView.findViewById(R.id.f6_command_2_button);
            mF6Command3Button = (Button)itemView.findViewById(R.id.f6_command_3_button);

            mFunction7Container = (ViewGroup)itemView.findViewById(R.id.function_7_container);
            mF7ThumbImageView = (ImageView)itemView.findViewById(R.id.f7_thumb_image_view);
            mF7NameTextView = (TextView)itemView.findViewById(R.id.f7_name_text_view);
            mF7Command1Button = (Button)itemView.findViewById(R.id.f7_command_1_button);
            mF7Command2Button = (Button)itemView.findViewById(R.id.f7_command_2_button);
            mF7Command3Button = (Button)itemView.findViewById(R.id.f7_command_3_button);

            mFunction8Container = (ViewGroup)itemView.findViewById(R.id.function_8_container);
            mF8ThumbImageView = (ImageView)itemView.findViewById(R.id.f8_thumb_image_view);
            mF8NameTextView = (TextView)itemView.findViewById(R.id.f8_name_text_view);
            mF8Command1Button = (Button)itemView.findViewById(R.id.f8_command_1_button);
            mF8Command2Button = (Button)itemView.findViewById(R.id.f8_command_2_button);
            mF8Command3Button = (Button)itemView.findViewById(R.id.f8_command_3_button);

            mFunction9Container = (ViewGroup)itemView.findViewById(R.id.function_9_container);
            mF9ThumbImageView = (ImageView)itemView.findViewById(R.id.f9_thumb_image_view);
            mF9NameTextView = (TextView)itemView.findViewById(R.id.f9_name_text_view);
            mF9Command1Button = (Button)itemView.findViewById(R.id.f9_command_1_button);
            mF9Command2Button = (Button)itemView.findViewById(R.id.f9_command_2_button);
            mF9Command3Button = (Button)itemView.findViewById(R.id.f9_command_3_button);

            mFunction10Container = (ViewGroup)itemView.findViewById(R.id.function_10_container);
            mF10ThumbImageView = (ImageView)itemView.findViewById(R.id.f10_thumb_image_view);
            mF10NameTextView = (TextView)itemView.findViewById(R.id.f10_name_text_view);
            mF10Command1Button = (Button)itemView.findViewById(R.id.f10_command_1_button);
            mF10Command2Button = (Button)itemView.findViewById(R.id.f10_command_2_button);
            mF10Command3Button = (Button)itemView.findViewById(R.id.f10_command_3_button);

            // Slots are added in order 1 to 10, so list index i is slot i+1.
            mFunctionContainers = new ArrayList<>();
            mFunctionContainers.add(mFunction1Container);
            mFunctionContainers.add(mFunction2Container);
            mFunctionContainers.add(mFunction3Container);
            mFunctionContainers.add(mFunction4Container);
            mFunctionContainers.add(mFunction5Container);
            mFunctionContainers.add(mFunction6Container);
            mFunctionContainers.add(mFunction7Container);
            mFunctionContainers.add(mFunction8Container);
            mFunctionContainers.add(mFunction9Container);
            mFunctionContainers.add(mFunction10Container);

            mFunctionThumbs = new ArrayList<>();
            mFunctionThumbs.add(mF1ThumbImageView);
            mFunctionThumbs.add(mF2ThumbImageView);
            mFunctionThumbs.add(mF3ThumbImageView);
            mFunctionThumbs.add(mF4ThumbImageView);
            mFunctionThumbs.add(mF5ThumbImageView);
            mFunctionThumbs.add(mF6ThumbImageView);
            mFunctionThumbs.add(mF7ThumbImageView);
            mFunctionThumbs.add(mF8ThumbImageView);
            mFunctionThumbs.add(mF9ThumbImageView);
            mFunctionThumbs.add(mF10ThumbImageView);

            mFunctionNames = new ArrayList<>();
            mFunctionNames.add(mF1NameTextView);
            mFunctionNames.add(mF2NameTextView);
            mFunctionNames.add(mF3NameTextView);
            mFunctionNames.add(mF4NameTextView);
            mFunctionNames.add(mF5NameTextView);
            mFunctionNames.add(mF6NameTextView);
            mFunctionNames.add(mF7NameTextView);
            mFunctionNames.add(mF8NameTextView);
            mFunctionNames.add(mF9NameTextView);
            mFunctionNames.add(mF10NameTextView);

            // Each per-function list holds that slot's three buttons in order 1, 2, 3, so button
            // index j maps to command index j when binding.
            mFunction1Commands = new ArrayList<>();
            mFunction1Commands.add(mF1Command1Button);
            mFunction1Commands.add(mF1Command2Button);
            mFunction1Commands.add(mF1Command3Button);

            mFunction2Commands = new ArrayList<>();
            mFunction2Commands.add(mF2Command1Button);
            mFunction2Commands.add(mF2Command2Button);
            mFunction2Commands.add(mF2Command3Button);

            mFunction3Commands = new ArrayList<>();
            mFunction3Commands.add(mF3Command1Button);
            mFunction3Commands.add(mF3Command2Button);
            mFunction3Commands.add(mF3Command3Button);

            mFunction4Commands = new ArrayList<>();
            mFunction4Commands.add(mF4Command1Button);
            mFunction4Commands.add(mF4Command2Button);
            mFunction4Commands.add(mF4Command3Button);

            mFunction5Commands = new ArrayList<>();
            mFunction5Commands.add(mF5Command1Button);
            mFunction5Commands.add(mF5Command2Button);
            mFunction5Commands.add(mF5Command3Button);

            mFunction6Commands = new ArrayList<>();
            mFunction6Commands.add(mF6Command1Button);
            mFunction6Commands.add(mF6Command2Button);
            mFunction6Commands.add(mF6Command3Button);

            mFunction7Commands = new ArrayList<>();
            mFunction7Commands.add(mF7Command1Button);
            mFunction7Commands.add(mF7Command2Button);
            mFunction7Commands.add(mF7Command3Button);

            mFunction8Commands = new ArrayList<>();
            mFunction8Commands.add(mF8Command1Button);
            mFunction8Commands.add(mF8Command2Button);
            mFunction8Commands.add(mF8Command3Button);

            mFunction9Commands = new ArrayList<>();
            mFunction9Commands.add(mF9Command1Button);
            mFunction9Commands.add(mF9Command2Button);
            mFunction9Commands.add(mF9Command3Button);

            mFunction10Commands = new ArrayList<>();
            mFunction10Commands.add(mF10Command1Button);
            mFunction10Commands.add(mF10Command2Button);
            mFunction10Commands.add(mF10Command3Button);

            // Nests the per-slot button lists in slot order, so mFunctionCommands.get(i).get(j) is
            // button j of slot i.
            mFunctionCommands = new ArrayList<>();
            mFunctionCommands.add(mFunction1Commands);
            mFunctionCommands.add(mFunction2Commands);
            mFunctionCommands.add(mFunction3Commands);
            mFunctionCommands.add(mFunction4Commands);
            mFunctionCommands.add(mFunction5Commands);
            mFunctionCommands.add(mFunction6Commands);
            mFunctionCommands.add(mFunction7Commands);
            mFunctionCommands.add(mFunction8Commands);
            mFunctionCommands.add(mFunction9Commands);
            mFunctionCommands.add(mFunction10Commands);
        }
    }

    private static final String TAG = ".adapter.DevicesAdapter";

    /**
     * Adapter-owned list; the constructor and setData copy the caller's elements into it instead
     * of keeping the caller's list.
     */
    private List<Device> mData;
    /**
     * Element i holds the functions of the device at mData index i. It is rebuilt by
     * loadSecondaryData whenever mData is filled.
     */
    private List<List<Function>> mFunctions;
    /**
     * mCommands.get(i).get(j) holds the commands of function j of device i, parallel to
     * mFunctions.
     */
    private List<List<List<Command>>> mCommands;
    /**
     * Used as the context for starting DetailActivity and sending commands, and as the source of
     * the database adapter.
     */
    BaseActivity mBaseActivity;

    /**
     * With null data, loadSecondaryData is skipped and mFunctions stays null. That is never read,
     * because mData is empty and getItemCount returns 0, so no row is bound.
     */
    public DevicesAdapter(BaseActivity baseActivity, List<Device> data) {
        mBaseActivity = baseActivity;
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
            // Database queries run here on the calling thread, before the adapter is handed to a
            // RecyclerView.
            loadSecondaryData();
        }
    }

    /**
     * Returns the internal list itself. Changing it directly would leave positions out of step
     * with mFunctions and mCommands, so replacing data should go through setData.
     */
    public List<Device> getData() {
        return mData;
    }

    /**
     * Clears and refills mData, then rebuilds the nested lists. With null input the list stays
     * empty and the old secondary lists remain, but nothing reads them while the item count is 0.
     */
    public void setData(List<Device> data) {
        Log.d(TAG, "setData()");

        mData.clear();
        if (data != null) {
            mData.addAll(data);
            loadSecondaryData();
        }
        // Rebinds every visible row, because the device count, functions and commands may all have
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount()");

        return mData.size();
    }

    @Override
    public DevicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");

        // attachToRoot is false because RecyclerView adds the row view itself. Attaching here
        // would add it twice.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
        return new DevicesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder()");

        // Captured as final so the click listener below uses the device bound at this position.
        final Device device = mData.get(position);
        // The listener is set again on every bind, so a recycled row opens the device it now
        // shows, not an earlier one.
        holder.mHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.start(mBaseActivity, device.id);
            }
        });

        holder.mThumbImageView.setImageDrawable(ThumbUtils.getSmallDeviceThumb(device.type));
        holder.mNameTextView.setText(device.name);

        // Uses the same position as mData, so this relies on loadSecondaryData having built one
        // entry per device. For example, a device with 2 functions makes the functions container
        // visible, shows slots 0 and 1, and hides slots 2 through 9.
        List<Function> functions = mFunctions.get(position);
        holder.mFunctionsContainer.setVisibility(functions.isEmpty() ? View.GONE : View.VISIBLE);
        if (!functions.isEmpty()) {
            // Loops over all ten slots rather than over the functions, so slots left visible by a
            // recycled row are hidden again. Functions past the tenth are never shown.
            for (int i = 0; i < holder.mFunctionContainers.size(); ++i) {
                ViewGroup container = holder.mFunctionContainers.get(i);
                if (i < functions.size()) {
                    container.setVisibility(View.VISIBLE);

                    final Function function = functions.get(i);
                    // Starts an asynchronous thumb load into slot i's ImageView on every bind. It
                    // passes the function id, 0, the function type ordinal and the device type
                    // ordinal.
                    new ThumbLoaderTask(holder.mFunctionThumbs.get(i)).execute(function.id, 0, function.type.ordinal(), device.type.ordinal());
                    holder.mFunctionNames.get(i).setText(function.name);
                    // An empty name hides the text view so it takes no space. function.name must
                    // not be null, because isEmpty is called on it.
                    holder.mFunctionNames.get(i).setVisibility(function.name.isEmpty() ? View.GONE : View.VISIBLE);

                    // Same slot index i selects this function's commands and its three buttons.
                    // For example, 2 commands show buttons 0 and 1 and hide button 2, and commands
                    // past the third are not shown.
                    List<Command> commands = mCommands.get(position).get(i);
                    List<Button> buttons = holder.mFunctionCommands.get(i);
                    for (int j = 0; j < buttons.size(); ++j) {
                        Button button = buttons.get(j);
                        if (j < commands.size()) {
                            button.setVisibility(View.VISIBLE);

                            final Command command = commands.get(j);
                            // Label and background both come from the command type, so all
                            // commands of one type look the same.
                            button.setText(StringUtils.getCommandLabel(command.type));
                            button.setBackgroundResource(StringUtils.getCommandBackground(command.type));
                            // A tap sends the command with true. The long-press listener below
                            // sends it with false and returns true, which consumes the press so no
                            // tap follows it.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SmsUtils.sendCommand(mBaseActivity, command.id, true);
                                }
                            });
                            button.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    SmsUtils.sendCommand(mBaseActivity, command.id, false);
                                    return true;
                                }
                            });

                        } else {
                            // Hidden buttons keep listeners from an earlier bind, but a hidden
                            // view receives no clicks.
                            button.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Slots past the function count are hidden. For example, with 3 functions
                    // slots 3 through 9 are GONE.
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds new mFunctions and mCommands lists on each call instead of appending, so their sizes
     * always match mData at the time of the call. The query count is one per device plus one per
     * function.
     */
    private void loadSecondaryData() {
        Log.d(TAG, "loadSecondaryData()");

        // Opens the database once for the whole loop and closes it after the last query.
        mBaseActivity.getDatabaseAdapter().open();

        mFunctions = new ArrayList<>();
        mCommands = new ArrayList<>();
        for (int i = 0; i < mData.size(); ++i) {
            Device device = mData.get(i);
            // Its result is stored as is and later read with isEmpty and size, so it must not be
            // null.
            List<Function> functions = mBaseActivity.getDatabaseAdapter().listFunctions(device.id, true);
            mFunctions.add(functions);

            // An inner list is added even for a device with no functions, so mCommands.get(i)
            // exists for every position and lines up with mFunctions.
            mCommands.add(new ArrayList<List<Command>>());
            for (int j = 0; j < functions.size(); ++j) {
                Function function = functions.get(j);
                List<Command> commands = mBaseActivity.getDatabaseAdapter().listCommands(function.id);
                // Adds to the inner list of device i in function order, so index j here matches
                // function j in mFunctions.get(i).
                mCommands.get(i).add(commands);
            }
        }

        // Closed here, after every device has been processed. Binding later reads only the stored
        // lists, not the database.
        mBaseActivity.getDatabaseAdapter().close();
    }
}
