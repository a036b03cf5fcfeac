/*
 * Lets the user crop a picture to a fixed 800:493 frame and hands the result back to the caller.
 * The source is decoded at reduced size from a path sent as the "filepath" extra or resolved from
 * the intent's data Uri. The crop button scales the selection to 2400x1479, writes it to
 * app-private storage through saveToInternalSorage, and returns that file's Uri as the result data
 * with RESULT_OK.
 */
package com.dorvevik.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.dorvevik.R;
import com.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCropActivity extends ActionbarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		
		getPageTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getPageTitle().setText("crop image");
		
	
		final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		
		// This ratio applies while the bitmap loads. The 800:493 call below sets it again.
		cropImageView.setAspectRatio(800, 493);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder keeps one pixel in eight along each side, so a 4000x3000 photo loads as
		// 500x375, one sixty-fourth of the memory.
		options.inSampleSize = 8;
		// The sell screen sends the picture's path as "filepath"; the register and profile screens
		// send its Uri as the intent's data.
		cropImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().hasExtra("filepath")
				? getIntent().getStringExtra("filepath") : Helper.getPath(this, getIntent().getData()), options));
		cropImageView.setAspectRatio(800, 493);

		Button cropButton = (Button) findViewById(R.id.Button_crop);
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bitmap b = cropImageView.getCroppedImage();
				
				Bitmap mutableBitmap = b;
				// 2400x1479 is exactly three times 800x493, so the output keeps the crop frame's
				// ratio whatever size the selection had on screen.
				Bitmap imutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, 2400 ,1479, false);

				Uri newUri = saveToInternalSorage(imutableBitmap);
				
				Intent returnIntent = new Intent();
				returnIntent.setData(newUri);
				setResult(RESULT_OK, returnIntent);
				finish();
			}

		});

	}
	
	/**
	 * Writes the bitmap into the app's private "resize_image" directory and returns a file Uri for
	 * it; the Uri is built from the path whether or not the write succeeded.
	 */
	private Uri saveToInternalSorage( Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("resize_image", Context.MODE_PRIVATE);
        // The timestamp in the name gives each crop its own file, so an earlier result is not
        // overwritten.
        File mypath=new File(directory,"temp" + System.currentTimeMillis() + ".jpg");

        FileOutputStream fos = null;
        try {           
            fos = new FileOutputStream(mypath);
       // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
           fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(mypath);
    }

}
