/*
 * Draws a bitmap clipped to an oval, with an optional ring-shaped border stroked around the same
 * oval. The constructor builds two paints, one filling through a BitmapShader and one stroking in
 * the border colour, and they are kept in step: every setter changes both paints and then asks for
 * a redraw. onBoundsChange recomputes the single oval both paints use, so the oval is empty until
 * bounds have been set. The intrinsic size is the bitmap's own size.
 */
package com.evtevia.flajzargsm.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class RoundedDrawable extends Drawable{
  
    // TAG
    private static final String TAG = ".utility.RoundedDrawable";  
    
    // vars
	private Bitmap mBitmap;
	private int mBorderColor;
	private int mBorderWidth;
	private Paint mBitmapPaint;
	private Paint mBorderPaint;
	/**
	 * Oval shared by both draw calls; filled only by onBoundsChange, so it stays empty until
	 * bounds are set.
	 */
	private RectF mRectF;
	
	// constructor
	public RoundedDrawable(Bitmap bitmap) {
		// A zero border width means draw() never strokes a border.
		this(bitmap, 0, 0);
	}
	
	// constructor
	public RoundedDrawable(Bitmap bitmap, int borderColor, int borderWidth) {
	    
	    mBitmap = bitmap;
	    mBorderColor = borderColor;
	    mBorderWidth = borderWidth;
		
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setDither(true);
		mBitmapPaint.setFilterBitmap(true);
		// The shader maps bitmap pixels at their own size from the canvas origin, so the oval
		// shows the bitmap unscaled; CLAMP repeats edge pixels wherever the oval reaches past the
		// bitmap.
		mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setDither(true);
        mBorderPaint.setFilterBitmap(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        // A zero stroke width would draw a one-pixel hairline, which is why draw() skips the
        // border below width 1.
        mBorderPaint.setStrokeWidth(mBorderWidth);		

		mRectF = new RectF();
    }
    
    @Override
    public void draw(Canvas canvas) {
        Log.d(TAG, "draw()");
        canvas.drawOval(mRectF, mBitmapPaint);
        // Fill first, then stroke, so the border sits over the image edge.
        if(mBorderWidth >= 1){
            canvas.drawOval(mRectF, mBorderPaint);
        }
    }
    
    public void setAntiAlias(boolean aa) {
        Log.d(TAG, "setAntiAlias()");
        mBitmapPaint.setAntiAlias(aa);
        mBorderPaint.setAntiAlias(aa);
        invalidateSelf();
    }   
    
    @Override
    public void setDither(boolean dither) {
        Log.d(TAG, "setDither()");
        super.setDither(dither);
        mBitmapPaint.setDither(dither);
        mBorderPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        Log.d(TAG, "setFilterBitmap()");
        super.setFilterBitmap(filter);
        mBitmapPaint.setFilterBitmap(filter);
        mBorderPaint.setFilterBitmap(filter);
        invalidateSelf();
    }
    
    @Override
    public void setAlpha(int alpha) {  
        Log.d(TAG, "setAlpha()");
        mBitmapPaint.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);
        invalidateSelf();
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
        Log.d(TAG, "setColorFilter()");
        mBitmapPaint.setColorFilter(cf);
        mBorderPaint.setColorFilter(cf);
        invalidateSelf();
    }
    
    @Override
    public int getOpacity() {
        // The area outside the oval is left transparent, so the drawable can never be opaque.
        return PixelFormat.TRANSLUCENT;
    }
    
    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }
    
    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        Log.d(TAG, "onBoundsChange()");
        super.onBoundsChange(bounds);
        // A stroke is centred on its path, so half of it would fall outside the bounds; insetting
        // by half the width, rounded up, keeps it inside. For a width of 3 the offset is ceil(1.5)
        // = 2, so bounds 0,0,100,100 give an oval in 2,2,98,98.
        int offset = (int)Math.ceil(mBorderWidth/2.0);
        Rect inset = new Rect(
                bounds.left + offset, 
                bounds.top  + offset, 
                bounds.right  - offset, 
                bounds.bottom - offset);
        mRectF.set(inset);
    }
}
