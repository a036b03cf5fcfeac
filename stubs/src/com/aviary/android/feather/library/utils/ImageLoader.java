// Stands in for Aviary's ImageLoader (com.aviary.android.feather.library.utils): only its
// ImageSizes holder, which DecodeUtils.decode fills.
package com.aviary.android.feather.library.utils;

public class ImageLoader {

	public static class ImageSizes {
		/** Size of the picture as stored, in pixels. */
		public int width, height;
	}
}
