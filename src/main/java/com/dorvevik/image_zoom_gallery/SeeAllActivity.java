/*
 * Builds its screen in code: a three-column GridView whose adapter reports "size" items and loads
 * the "url" extra into each cell through the shared ImageLoader. A tap puts the tapped position
 * into the result and closes the activity. The caller must start the activity for a result to
 * receive it.
 */
package com.dorvevik.image_zoom_gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid of the gallery's pages ("size" thumbnails of "url", the extras the gallery itself takes);
 * tapping one returns RESULT_OK with its "index".
 */
public class SeeAllActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no "size" extra the count is 0 and the grid is empty.
		final int size = getIntent().getIntExtra("size", 0);
		final String url = getIntent().getStringExtra("url");
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik).cacheInMemory(true).build();

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return size;
			}

			@Override
			public Object getItem(int position) {
				return url;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is. Only a new cell gets its 300-pixel height
				// and centre crop.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(SeeAllActivity.this);
					imageView.setLayoutParams(new GridView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 300));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageLoader.getInstance().displayImage(url, imageView, options);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the grid index, 0 for the first thumbnail. Leaving with back instead
				// keeps the default cancelled result.
				setResult(RESULT_OK, new Intent().putExtra("index", position));
				finish();
			}
		});
		setContentView(gridView);
	}
}
