/*
 * Lists device types that can be added, one row per Device.Type. Each row shows a large default
 * thumbnail, a name and a description taken from ThumbUtils and StringUtils. The adapter touches
 * no database and sets no click handling, so rows are bound from the type value alone.
 */
package com.evtevia.flajzargsm.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.activity.BaseActivity;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.utility.StringUtils;
import com.evtevia.flajzargsm.utility.ThumbUtils;

import java.util.ArrayList;
import java.util.List;

public class NewDevicesAdapter extends RecyclerView.Adapter<NewDevicesAdapter.ViewHolder> {

    private static final String TAG = ".adapter.NewDevicesAdapter";

    BaseActivity mBaseActivity;

    /**
     * Types in the order given; duplicates appear as separate rows.
     */
    private List<Device.Type> mData;

    /**
     * Caches a row's three views once per inflation so rebinding a reused row skips the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mThumbImageView;
        public TextView mNameTextView;
        public TextView mDescriptionTextView;

        public ViewHolder(View v) {
            super(v);
            mThumbImageView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            mDescriptionTextView = (TextView) itemView.findViewById(R.id.description_text_view);
        }
    }

    public NewDevicesAdapter(BaseActivity baseActivity, List<Device.Type> types) {
        mBaseActivity = baseActivity;
        mData = new ArrayList<>();
        if(types != null) {
            mData.addAll(types);
        }
    }

    public List<Device.Type> getData() {
        return mData;
    }

    /**
     * Replaces the list in place and redraws; a null argument leaves the list empty.
     */
    public void setData(List<Device.Type> types) {
        Log.d(TAG, "setData()");
        mData.clear();
        if(types != null) {
            mData.addAll(types);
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_device_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder()");
        // Everything shown depends only on the type, so two rows with the same type bind
        // identically.
        final Device.Type type = mData.get(position);
        holder.mThumbImageView.setImageDrawable(ThumbUtils.getLargeDeviceThumb(type));
        holder.mNameTextView.setText(StringUtils.getDeviceName(type));
        holder.mDescriptionTextView.setText(StringUtils.getDeviceDescription(type));
    }
}
