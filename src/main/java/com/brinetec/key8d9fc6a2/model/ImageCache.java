package com.brinetec.key8d9fc6a2.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// decodes image files once and keeps them by path; a missing file gives null
public class ImageCache
{
	protected Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public Bitmap getBitmap(String path)
	{
		Bitmap bitmap = this.bitmaps.get(path);

		// a missing file is not stored, so it is checked again on each call; a failed decode
		// stores null, which also reads as a miss
		if (bitmap == null && new File(path).isFile())
		{
			bitmap = BitmapFactory.decodeFile(path);
			this.bitmaps.put(path, bitmap);
		}

		return bitmap;
	}

	// the image scaled down, keeping its proportions, to fit within width x height
	public Bitmap getScaledBitmap(String path, int width, int height)
	{
		Bitmap bitmap = getBitmap(path);

		// never scales up, and gives back the cached bitmap itself when it already fits
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height))
			return bitmap;

		// a 600x300 image within 250x250 gets scale 250/600, making it 250x125
		float scale = Math.min((float)width / bitmap.getWidth(), (float)height / bitmap.getHeight());
		// each side is at least one pixel
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
