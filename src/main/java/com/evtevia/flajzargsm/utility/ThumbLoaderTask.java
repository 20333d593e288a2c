/*
 * Loads a bordered thumbnail off the UI thread and puts it into an ImageView once it is ready. The
 * integer parameters select the thumbnail id, the size, and the function and device types by
 * ordinal, with optional border colour and width. Lookup falls back from the custom thumb to the
 * function thumb to the device thumb, taking the first that is not null. The view is held weakly,
 * so a view that has been collected is skipped.
 */
package com.evtevia.flajzargsm.utility;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.evtevia.flajzargsm.FlajzarGsm;
import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;

import java.lang.ref.WeakReference;

public class ThumbLoaderTask extends AsyncTask<Integer, Void, Drawable> {
   
    // TAG
    private static final String TAG = ".utility.ThumbLoaderTask";  
    
    // vars
    private WeakReference<ImageView> mImageView;  
    
    // constructor
    public ThumbLoaderTask(ImageView imageView) {
        
        // prevent memory leak
        mImageView = new WeakReference<>(imageView);
    }
    
    @Override
    protected Drawable doInBackground(Integer... params) {
        Log.d(TAG, "doInBackground()");
        
        // vars
        Drawable thumb = null;
        
        // params
        int thumbId = params[0];
        // Expects at least four params: thumb id, size, function type ordinal and device type
        // ordinal. For execute(7, 0, 2, 1) the size is small, the function type is values()[2] =
        // ring and the device type is values()[1] = gsm_din3. An ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        int size = params[1]; // 0 - small, otherwise large
        Function.Type ftype = Function.Type.values()[params[2]];
        Device.Type dtype = Device.Type.values()[params[3]];
        
        // border color
        int borderColor = FlajzarGsm.getInstance().getResources().getColor(R.color.thumb_border_normal);
        
        // border width
        int bw = FlajzarGsm.getInstance().getResources().getDimensionPixelSize(R.dimen.thumb_border);
        
        // check for border color and width params
        if(params.length >= 6){
            // Overrides apply only when both are given; with exactly five params the fifth is
            // ignored and the resource defaults stay.
            borderColor = params[4];
            bw = params[5];
        }

        // get thumb
        // custom thumb
        if(size == 0){
            // Any size other than 0 selects the large variant at every step of the fallback.
            thumb = ThumbUtils.getSmallCustomThumb(thumbId, borderColor, bw);
        }
        else{
            thumb = ThumbUtils.getLargeCustomThumb(thumbId, borderColor, bw);
        }
        if(thumb == null){
            // function thumb
            if(size == 0){
                thumb = ThumbUtils.getSmallFunctionThumb(ftype, borderColor, bw);
            }
            else{
                thumb = ThumbUtils.getLargeFunctionThumb(ftype, borderColor, bw);
            }
            if(thumb == null){
                // device thumb
                if(size == 0){
                    thumb = ThumbUtils.getSmallDeviceThumb(dtype, borderColor, bw);
                }
                else{
                    thumb = ThumbUtils.getLargeDeviceThumb(dtype, borderColor, bw);
                }   
            }
        }

        return thumb;
    }

    @Override
    protected void onPostExecute(Drawable thumb) {
        Log.d(TAG, "onPostExecute()");
        // Runs on the UI thread; a null result leaves the view's current image untouched.
        if(thumb != null){
            final ImageView imageView = mImageView.get();
            // Null when the view has already been collected, in which case the result is dropped.
            if(imageView != null){
                imageView.setImageDrawable(thumb);
            }
        }
    }
}
