/*
 * Lists sent-command history in a RecyclerView, one row per History record. Binding a row follows
 * the stored command id to its command, that command's function and the function's device, all in
 * one database session. The row then shows the device and function names, the command label, the
 * text sent, the send time and a resend button. Views are looked up once per inflated row and
 * cached in the ViewHolder.
 */
package com.evtevia.flajzargsm.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Command;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;
import com.evtevia.flajzargsm.model.History;
import com.evtevia.flajzargsm.utility.SmsUtils;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbLoaderTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private static final String TAG = ".adapter.HistoryAdapter";

    BaseActivity mBaseActivity;

    private List<History> mData;

    /**
     * Holds each row's views so binding does not search the layout again when a row is reused.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mThumbImageView;
        public TextView mDeviceTextView;
        public TextView mFunctionTextView;
        public TextView mCommandLabelTextView;
        public TextView mCommandTextTextView;
        public TextView mSentTextView;
        public ImageButton mResendImageButton;

        public ViewHolder(View v) {
            super(v);
            mThumbImageView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
            mDeviceTextView = (TextView) itemView.findViewById(R.id.device_text_view);
            mFunctionTextView = (TextView) itemView.findViewById(R.id.function_text_view);
            mCommandLabelTextView = (TextView) itemView.findViewById(R.id.command_label_text_view);
            mCommandTextTextView = (TextView) itemView.findViewById(R.id.command_text_text_view);
            mSentTextView = (TextView) itemView.findViewById(R.id.sent_text_view);
            mResendImageButton = (ImageButton) itemView.findViewById(R.id.resend_image_button);
        }
    }

    public HistoryAdapter(BaseActivity baseActivity, List<History> logs) {
        mBaseActivity = baseActivity;
        mData = new ArrayList<>();
        if(logs != null) {
            mData.addAll(logs);
        }
    }

    public List<History> getData() {
        return mData;
    }

    public void setData(List<History> logs) {
        Log.d(TAG, "setData()");
        mData.clear();
        if(logs != null) {
            mData.addAll(logs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount()");
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder()");
        final History history = mData.get(position);
        // The lookups chain: the command gives the function id and the function gives the device
        // id, so all three must still exist for the row to bind.
        mBaseActivity.getDatabaseAdapter().open();
        final Command command = mBaseActivity.getDatabaseAdapter().getCommand(history.command_id);
        final Function function = mBaseActivity.getDatabaseAdapter().getFunction(command.function_id);
        Device device = mBaseActivity.getDatabaseAdapter().getDevice(function.device_id);
        mBaseActivity.getDatabaseAdapter().close();

        new ThumbLoaderTask(holder.mThumbImageView).execute(function.id, 0, function.type.ordinal(), device.type.ordinal());
        holder.mDeviceTextView.setText(device.name + ":");
        holder.mFunctionTextView.setText(function.name);
        holder.mCommandLabelTextView.setText(StringUtils.getCommandLabel(command.type));
        // Ring commands show the device phone number. Every other type shows the password and then
        // the command text, so password P and command C appear as (P C).
        holder.mCommandTextTextView.setText((command.type != Command.Type.ring) ?
            "(" + device.password + " " + command.command + ")" :
            "(" + device.phone + ")");
        // The at_text string sits inside single quotes, so the formatter prints it literally
        // between date and time. The pattern gives day and month without leading zeros, a
        // four-digit year, a 0 to 23 hour and two-digit minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy '" + mBaseActivity.getString(R.string.at_text) + "' H:mm.");
        // history.sent is taken as milliseconds since the epoch, which is what the Date
        // constructor expects.
        holder.mSentTextView.setText(sdf.format(new Date(history.sent)));
        holder.mResendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the same command id with true as the third argument, then calls
                // loadContent on the activity.
                SmsUtils.sendCommand(mBaseActivity, command.id, true);
                mBaseActivity.loadContent();
            }
        });
    }
}
