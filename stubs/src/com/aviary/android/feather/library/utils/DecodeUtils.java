// Stands in for Aviary's DecodeUtils (com.aviary.android.feather.library.utils): decodes a picture
// Uri into a Bitmap no larger than the given size.
package com.aviary.android.feather.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

	/**
	 * Decodes uri to fit within maxWidth x maxHeight, keeping its proportions; sizes gets the
	 * stored size. Returns null when the picture can't be read.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxWidth, int maxHeight, ImageLoader.ImageSizes sizes) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (sizes != null) {
				sizes.width = options.outWidth;
				sizes.height = options.outHeight;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
					&& options.outHeight / (options.inSampleSize * 2) >= maxHeight)
				options.inSampleSize *= 2;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null)
				return null;
			float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
			if (scale >= 1)
				return bitmap;
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		} catch (IOException e) {
			return null;
		}
	}
}
