/*
 * Shows functions as rows with a bordered thumbnail, the name and up to three command buttons that
 * pass the command id to SmsUtils.sendCommand. Each row looks up its device and commands in the
 * database when drawn, and rows are recycled through convertView. In favourites mode, tapping a
 * thumbnail toggles the function's favourite flag, saves it and redraws the list, which changes
 * the border colour.
 */
package com.evtevia.flajzargsm.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.utility.SmsUtils;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbLoaderTask;

import java.util.ArrayList;
import java.util.List;

public class FunctionsAdapter extends ArrayAdapter<Function> {

    private static final String TAG = ".adapter.FunctionsAdapter";

    BaseActivity mBaseActivity;

    private List<Function> mData;

    /**
     * Fixed at construction; when true, thumbnails act as favourite toggles.
     */
    private boolean mFavourites;

    public FunctionsAdapter(BaseActivity baseActivity, List<Function> functions, boolean favourites) {
        super(baseActivity, 0);
        mBaseActivity = baseActivity;
        mData = new ArrayList<>();
        if(functions != null) {
            mData.addAll(functions);
        }
        mFavourites = favourites;
    }

    public List<Function> getData() {
        return mData;
    }

    public void setData(List<Function> functions) {
        Log.d(TAG, "setData()");
        mData.clear();
        if(functions != null) {
            mData.addAll(functions);
        }
        notifyDataSetChanged();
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
        mBaseActivity.getDatabaseAdapter().open();
        Device device = mBaseActivity.getDatabaseAdapter().getDevice(function.device_id);
        List<Command> commands = mBaseActivity.getDatabaseAdapter().listCommands(function.id);
        mBaseActivity.getDatabaseAdapter().close();
        // Recycled rows keep their old views, so every field and listener is set again below;
        // setOnClickListener replaces any earlier listener instead of adding one.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.function_list_item, parent, false);
        }
        ImageView thumbImageView = (ImageView) convertView.findViewById(R.id.thumb_image_view);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
        Button command1Button = (Button) convertView.findViewById(R.id.command_1_button);
        Button command2Button = (Button) convertView.findViewById(R.id.command_2_button);
        Button command3Button = (Button) convertView.findViewById(R.id.command_3_button);

        // Favourite functions get a distinct border colour. The colour and the pixel width go to
        // the thumbnail loader along with the ids and types.
        int borderColor;
        if(function.favourite) {
            borderColor = mBaseActivity.getResources().getColor(R.color.thumb_border_favourite);
        } else {
            borderColor = mBaseActivity.getResources().getColor(R.color.thumb_border_normal);
        }
        int borderWidth = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.thumb_border);
        new ThumbLoaderTask(thumbImageView).execute(function.id, 0, function.type.ordinal(), device.type.ordinal(), borderColor, borderWidth);

        if(mFavourites) {
            thumbImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped on the Function object in mData and written to the
                    // database. notifyDataSetChanged then redraws the rows so the border shows the
                    // new state.
                    function.favourite = !function.favourite;
                    mBaseActivity.getDatabaseAdapter().open();
                    mBaseActivity.getDatabaseAdapter().updateFunction(function);
                    mBaseActivity.getDatabaseAdapter().close();
                    notifyDataSetChanged();
                }
            });
        }

        nameTextView.setText(function.name);
        // An empty name hides the label entirely instead of leaving a blank line.
        nameTextView.setVisibility((function.name.isEmpty()) ? View.GONE : View.VISIBLE);

        List<Button> commandButtons = new ArrayList<>();
        commandButtons.add(command1Button);
        commandButtons.add(command2Button);
        commandButtons.add(command3Button);

        // Slot i shows command i when it exists and is hidden otherwise, so a recycled row drops
        // buttons it no longer needs.
        for(int i = 0; i < commandButtons.size(); i++) {
            Button commandButton = commandButtons.get(i);
            if(i < commands.size()) {
                final Command command = commands.get(i);
                commandButton.setVisibility(View.VISIBLE);
                commandButton.setText(StringUtils.getCommandLabel(command.type));
                commandButton.setBackgroundResource(StringUtils.getCommandBackground(command.type));
                commandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap passes true and a long press passes false as the third argument;
                        // the long press returns true so the tap does not also fire.
                        SmsUtils.sendCommand(mBaseActivity, command.id, true);
                    }
                });
                commandButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        SmsUtils.sendCommand(mBaseActivity, command.id, false);
                        return true;
                    }
                });
            } else {
                commandButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
