package com.evtevia.flajzargsm.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.evtevia.flajzargsm.FlajzarGsm;
import com.evtevia.flajzargsm.R;
import com.evtevia.flajzargsm.model.Device;
import com.evtevia.flajzargsm.model.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbUtils {
	
	private static final String TAG = ".utility.ThumbUtils";
	
	/*
	 * Gets size of small thumbnail
	 */
	public static int getSmallThumbSize() {
		Log.d(TAG, "getSmallThumbSize()");
		
		// The size is in pixels for the current display density, not in dp.
		return FlajzarGsm.getInstance().getResources().getDimensionPixelSize(R.dimen.thumb_small);
	}
	
	/*
	 * Gets size of large thumbnail
	 */
	@SuppressWarnings("unused")
	public static int getLargeThumbSize() {
		Log.d(TAG, "getLargeThumbSize()");
		
		return FlajzarGsm.getInstance().getResources().getDimensionPixelSize(R.dimen.thumb_large);
	}
	
	/**
	 * Gets directory with thumbnail files.
	 * 
	 * @return Directory or null in case of problem
	 */
	public static File getThumbsDir() {
		Log.d(TAG, "getThumbsDir()");
		
		// The directory lives under the app's private files dir, one level deep as "thumbs".
		File path = new File(FlajzarGsm.getInstance().getFilesDir().getAbsolutePath() + "/thumbs/");
		
		/* ensure directory exists */
		path.mkdirs();
		
		/* make sure that we have directory, not file */		
		if (!path.isDirectory()) {
			// A plain file named "thumbs" in the way leads here. Callers building paths from a
			// null parent get a File with just the child name, as the File(File, String)
			// constructor allows.
			path = null;
		}
		
		return path;
	}

	/**
	 * Gets path of small thumbnail with given id
	 * 
	 * @param id **id** of thumbnail
	 * 
	 * @return Path to thumbnail with given id
	 */
	public static File getSmallThumbFile(int id) {
		Log.d(TAG, "getSmallThumbFile()");
		
		// The name is "small-" followed by the decimal id, e.g. id 7 gives "small-7". Negative ids
		// give names like "small--3".
		File path = new File(getThumbsDir(), "small-" + id);
		return path;
	}
	
	/**
	 * Gets path of large thumbnail with given id
	 * 
	 * @param id **id** of thumbnail
	 * 
	 * @return Path to thumbnail with given id
	 */
	public static File getLargeThumbFile(int id) {
		Log.d(TAG, "getLargeThumbFile()");
		
		// The name is "large-" followed by the decimal id. It must stay in step with
		// saveCustomThumb and deleteCustomThumb, which resolve files through these getters.
		File path = new File(getThumbsDir(), "large-" + id);
		return path;
	}
		
	/**
	 * Helper method to get built in small device thumbnails
	 * 
	 * @param type Device type
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallDeviceThumb(Device.Type type) {
		Log.d(TAG, "getSmallDeviceThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		// The one-argument overloads fill in the default border color and width from resources,
		// then defer to the three-argument version.
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getSmallDeviceThumb(type, borderColor, borderWidth);		
	}
		
	/**
	 * Helper method to get built in small device thumbnails
	 * 
	 * @param type Device type
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallDeviceThumb(Device.Type type, int borderColor, int borderWidth) {
		Log.d(TAG, "getSmallDeviceThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		Drawable drawable = null;
		
		// Passing a null type throws NullPointerException at the switch. Types not listed fall to
		// default and yield null, so callers must handle a missing thumbnail.
		switch (type) {
		case gsm_rel1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_rel1_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_din3:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_din3_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_sck1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_sck1_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_cam2:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_cam2_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_md1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_md1_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ugate3:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ugate3_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ugm1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ugm1_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ema:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ema_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		default:
			break;
		}
		
		return drawable;
	}
	
	/**
	 * Helper method to get built in large device thumbnails
	 * 
	 * @param type Device type
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeDeviceThumb(Device.Type type) {
		Log.d(TAG, "getLargeDeviceThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getLargeDeviceThumb(type, borderColor, borderWidth);		
	}
	
	/**
	 * Helper method to get built in large device thumbnails 
	 * 
	 * @param type Device type
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeDeviceThumb(Device.Type type, int borderColor, int borderWidth) {
		Log.d(TAG, "getLargeDeviceThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		Drawable drawable = null;
		
		// This mirrors the small-thumb switch case for case. A new Device.Type needs an entry in
		// both switches, or its large thumbnail comes back null.
		switch (type) {
		case gsm_rel1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_rel1_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_din3:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_din3_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_sck1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_sck1_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_cam2:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_cam2_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case gsm_md1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.gsm_md1_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ugate3:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ugate3_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ugm1:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ugm1_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ema:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ema_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		default:
			break;
		}
		
		return drawable;
	}

	/**
	 * Helper method to get built in small function thumbnails
	 * 
	 * @param type Function type
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallFunctionThumb(Function.Type type) {
		Log.d(TAG, "getSmallFunctionThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getSmallFunctionThumb(type, borderColor, borderWidth);		
	}
	
	/**
	 * Helper method to get built in small function thumbnails
	 * 
	 * @param type Function type
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallFunctionThumb(Function.Type type, int borderColor, int borderWidth) {
		Log.d(TAG, "getSmallFunctionThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		Drawable drawable = null;
		
		// Only these four Function.Type values have built-in art. Any other value returns null.
		switch (type) {
		case temperature:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.temperature_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ring:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ring_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case location:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.location_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case status:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.status_small_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		default:
			break;
		}
		
		return drawable;
	}
	
	/**
	 * Helper method to get built in large function thumbnails
	 * 
	 * @param type Function type
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeFunctionThumb(Function.Type type) {
		Log.d(TAG, "getLargeFunctionThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getLargeFunctionThumb(type, borderColor, borderWidth);		
	}
	
	/**
	 * Helper method to get built in large function thumbnails 
	 * 
	 * @param type Function type
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeFunctionThumb(Function.Type type, int borderColor, int borderWidth) {
		Log.d(TAG, "getLargeFunctionThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		Drawable drawable = null;
		
		// This must list the same types as getSmallFunctionThumb so both sizes stay available.
		switch (type) {
		case temperature:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.temperature_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case ring:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ring_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case location:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.location_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		case status:
			{
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.status_large_thumb);
				drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
			}
			break;
		default:
			break;
		}
		
		return drawable;
	}

	/**
	 * Helper method to get custom user defined small thumbnail
	 * 
	 * @param id Thumbnail id
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallCustomThumb(int id) {
		Log.d(TAG, "getSmallCustomThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getSmallCustomThumb(id, borderColor, borderWidth);
	}
	
	/**
	 * Helper method to get custom user defined small thumbnail
	 * 
	 * @param id Thumbnail id
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getSmallCustomThumb(int id, int borderColor, int borderWidth) {
		Log.d(TAG, "getSmallCustomThumb()");
		
		Drawable drawable = null;
		
		// decodeFile returns null when the file is missing or cannot be decoded. In that case this
		// method returns null instead of throwing.
		Bitmap bitmap = BitmapFactory.decodeFile(getSmallThumbFile(id).getAbsolutePath());
		
		if (bitmap != null) {
			drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
		}
		
		return drawable;
	}
	
	/**
	 * Helper method to get custom user defined large thumbnail
	 * 
	 * @param id Thumbnail id
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeCustomThumb(int id) {
		Log.d(TAG, "getLargeCustomThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		int borderColor = resources.getColor(R.color.thumb_border_normal);
		int borderWidth = resources.getDimensionPixelSize(R.dimen.thumb_border);
		
		return getLargeCustomThumb(id, borderColor, borderWidth);
	}
	
	/**
	 * Helper method to get custom user defined large thumbnail
	 * 
	 * @param id Thumbnail id
	 * @param borderColor Border color
	 * @param borderWidth Border width
	 * 
	 * @return Thumbnail or null
	 */
	public static Drawable getLargeCustomThumb(int id, int borderColor, int borderWidth) {
		Log.d(TAG, "getLargeCustomThumb()");
		
		Drawable drawable = null;
		
		// This relies on the same null-on-missing behavior as the small variant, so an id never
		// saved simply produces null.
		Bitmap bitmap = BitmapFactory.decodeFile(getLargeThumbFile(id).getAbsolutePath());
		
		if (bitmap != null) {
			drawable = new RoundedDrawable(bitmap, borderColor, borderWidth);
		}
		
		return drawable;
	}
	
	/**
	 * Method to store custom user defined thumb
	 * 
	 * @param id Thumbnail id
	 * @param thumb User provided thumbnail
	 */
	public static void saveCustomThumb(int id, Bitmap thumb) {
		Log.d(TAG, "saveCustomThumb()");
		
		Resources resources = FlajzarGsm.getInstance().getResources();
		
		// These are the same dimensions reported by getSmallThumbSize() and getLargeThumbSize(),
		// so saved files match what the UI expects.
		final int smallSize = resources.getDimensionPixelSize(R.dimen.thumb_small);
		final int largeSize = resources.getDimensionPixelSize(R.dimen.thumb_large);
		
		// The small and large outputs are derived independently from the same source bitmap, each
		// with its own halving loop.
		Bitmap smallBmp = Bitmap.createBitmap(thumb);
		Bitmap largeBmp = Bitmap.createBitmap(thumb);
		
		/* reduce image to smaller size */
		while ((smallBmp.getHeight() / 2 > smallSize) && (smallBmp.getWidth() / 2 > smallSize)) {
			smallBmp = Bitmap.createScaledBitmap(smallBmp, smallBmp.getWidth() / 2, smallBmp.getHeight() / 2, true);
		}
		
		while ((largeBmp.getHeight() / 2 > largeSize) && (largeBmp.getWidth() / 2 > largeSize)) {
			largeBmp = Bitmap.createScaledBitmap(largeBmp, largeBmp.getWidth() / 2, largeBmp.getHeight() / 2, true);
		}
		
		/* resize image - thumbnail will have requested size */
		smallBmp =  ThumbnailUtils.extractThumbnail(smallBmp, smallSize, smallSize);
		largeBmp =  ThumbnailUtils.extractThumbnail(largeBmp, largeSize, largeSize);
		
		// Opening the file creates or truncates it, so an earlier thumbnail with this id is
		// replaced. Opening depends on the thumbs directory having been created by
		// getThumbsDir(). Both streams are closed, also when the second one fails to open.
		try (FileOutputStream fos = new FileOutputStream(getSmallThumbFile(id));
				FileOutputStream fos2 = new FileOutputStream(getLargeThumbFile(id))) {
			// PNG is lossless, so the quality argument of 100 does not change the output. The
			// files are written under the same "small-"/"large-" names that the getters decode
			// later.
			smallBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			largeBmp.compress(Bitmap.CompressFormat.PNG, 100, fos2);
		} catch (IOException e) {
			// If either file cannot be opened, nothing is compressed or written.
			Log.e(TAG, "Custom thumb not saved.", e);
		}
	}
	
	/**
	 * Method to delete old user defined thumb
	 * 
	 * @param id Thumbnail id
	 */
	public static void deleteCustomThumb(int id) {
		Log.d(TAG, "deleteCustomThumb()");
		
		File small = ThumbUtils.getSmallThumbFile(id);
		File large = ThumbUtils.getLargeThumbFile(id);
		
		// The return values of delete() are ignored. A missing file, or an id never saved, is not
		// reported.
		small.delete();
		large.delete();
	}
}
