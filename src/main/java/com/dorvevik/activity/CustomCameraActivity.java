/*
 * Shows a live camera preview and returns one photo to its caller. onResume() opens the camera,
 * surfaceCreated() attaches the preview, the capture button calls takePicture(), and
 * onPictureTaken() saves the JPEG and finishes with the file's path. onPause() stops and releases
 * the camera, so the camera field is null between pause and resume.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvevik.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera screen with a live preview and a capture button. The JPEG is written to a new file that
 * is handed back as "filepath" and as the result's Uri: under result code 786 for the sell screen,
 * or RESULT_OK when started with the "profile" extra.
 */
public class CustomCameraActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {

	/** Result code the sell screen reads as "photo taken, path in filepath". */
	public static final int RESULT_PHOTO_TAKEN = 786;

	Camera camera;
	SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_camera);
		getPageTitle().setText("take a photo");
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		holder = ((SurfaceView) findViewById(R.id.svCameraPreview)).getHolder();
		holder.addCallback(this);

		findViewById(R.id.btnCapture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled so a second tap cannot start another capture before this one returns.
				v.setEnabled(false);
				camera.takePicture(null, null, CustomCameraActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// surfaceCreated() uses this instance, so the camera must be open before the preview
		// surface exists.
		camera = Camera.open();
	}

	@Override
	protected void onPause() {
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			// A failed attach is only logged, and the screen stays open without a preview.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		// A millisecond timestamp gives each capture its own file name in app-private storage.
		File file = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path goes into both the data Uri and the "filepath" extra, so a caller may read
		// either one.
		Intent returnIntent = new Intent();
		returnIntent.setData(Uri.fromFile(file));
		returnIntent.putExtra("filepath", file.getAbsolutePath());
		setResult(getIntent().getBooleanExtra("profile", false) ? RESULT_OK : RESULT_PHOTO_TAKEN,
				returnIntent);
		finish();
	}
}
