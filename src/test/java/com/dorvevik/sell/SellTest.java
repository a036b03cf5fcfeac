/*
 * Robolectric tests of the sell screen: one full sale and the rule that a product needs a photo.
 * photo() and color() are shared with ProductEditTest. photo() walks the camera and crop screens
 * that a photo slot opens. color() downloads an uploaded picture and reduces its centre pixel to a
 * pure colour, so a test can check which photo ended up where.
 */
package com.dorvevik.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.CustomCameraActivity;
import com.dorvevik.activity.ImageCropActivity;
import com.dorvevik.activity.SellActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** Selling a product with its photos (one deleted, one replaced), category, place and sizes. */
public class SellTest extends SellScreens {

	/** Takes a photo with the camera screen the sell screen opened, and crops it. */
	static void photo(SellActivity sell, int color) {
		CustomCameraActivity camera = opened(sell, CustomCameraActivity.class);
		// The camera screen gets a generated 800-pixel picture of one colour. Its result is then
		// answered back to the sell screen, which opens the crop screen.
		camera.onPictureTaken(picture(800, color), null);
		answer(camera, sell);
		ImageCropActivity crop = opened(sell, ImageCropActivity.class);
		crop.findViewById(R.id.Button_crop).performClick();
		answer(crop, sell);
	}

	@Test
	public void sellsAProductWithPhotosSizesAndAPrice() throws Exception {
		signIn("seller@shop.example", "seller123");
		SellActivity sell = start(SellActivity.class);
		// A fresh sell screen opens the camera at once, so the first photo needs no slot click.
		photo(sell, Color.RED);
		sell.findViewById(R.id.ivSellImage2).performClick();
		photo(sell, Color.BLUE);
		sell.findViewById(R.id.ivSellImage3).performClick();
		photo(sell, Color.GREEN);
		ImageView second = (ImageView) sell.findViewById(R.id.ivSellImage2), third = (ImageView) sell.findViewById(R.id.ivSellImage3);
		Bitmap green = ((BitmapDrawable) third.getDrawable()).getBitmap();
		second.performClick(); // photo 2 asks what to do: delete it, and photo 3 moves up
		assertEquals("select one option", dialog(true));
		// assertSame shows that the very bitmap of photo 3 moved into slot 2, not a reloaded copy.
		assertSame(green, ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertNull(third.getTag());
		second.performClick(); // then photo 2 is replaced
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		photo(sell, Color.YELLOW);

		category(sell, "Women", "Dresses");

		// The city comes from the seller's stored address.
		waitUntil("the seller's address", () -> "cape town".equals(((TextView) sell.findViewById(R.id.tvCity)).getText().toString()));
		type(sell, R.id.etSellTitle, "Blue silk scarf");
		type(sell, R.id.etSellDescription, "Hardly worn.");
		type(sell, R.id.etMetaKeywords, "scarf silk");
		type(sell, R.id.etMetaDesc, "a silk scarf");
		type(sell, R.id.etPrice, "99");
		type(sell, R.id.etSuburb, "Gardens");
		// The first size goes in the screen's own fields. The add-size dialog adds M as the only
		// row of lvSize, which gives the order "S 2, M 1" on the server.
		type(sell, R.id.etSize, "S");
		type(sell, R.id.etQuantity, "2");
		sell.findViewById(R.id.btnAddSize).performClick();
		Dialog size = ShadowDialog.getLatestDialog();
		type(size, R.id.etDSize, "M");
		type(size, R.id.etDQuantity, "1");
		size.findViewById(R.id.ivDone).performClick();
		waitUntil("the size row", () -> ((AbsListView) sell.findViewById(R.id.lvSize)).getChildCount() == 1);

		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals("product has been added successfully", dialog(true));
		assertTrue(sell.isFinishing());

		// The test takes the new product to be the first entry of the seller's listing.
		JSONArray listed = new JSONObject(call("product_listing.php", "{\"txtSellerId\":\"2\"}")).getJSONArray("products");
		assertEquals("Blue silk scarf", listed.getJSONObject(0).getString("prod_title"));
		JSONObject detail = new JSONObject(call("products_detail.php", "{\"txtProductId\":\"" + listed.getJSONObject(0).getInt("prod_id") + "\"}"));
		assertEquals("99.00", detail.getJSONObject("products").getString("prod_price"));
		assertEquals("Dresses", detail.getJSONObject("products").getString("subcategory"));
		JSONArray sizes = detail.getJSONArray("child_info"), photos = detail.getJSONArray("gallery_photos");
		assertEquals("S 2, M 1", sizes.getJSONObject(0).getString("size") + " " + sizes.getJSONObject(0).getInt("quantity") + ", "
				+ sizes.getJSONObject(1).getString("size") + " " + sizes.getJSONObject(1).getInt("quantity"));
		// Red stayed in slot 1, blue was deleted, and green moved up and was then replaced by
		// yellow. That leaves two photos, red then yellow.
		assertEquals(2, photos.length());
		assertEquals(Color.RED, color(photos, 0));
		assertEquals(Color.YELLOW, color(photos, 1));
	}

	/** The colour the uploaded photo shows, each channel rounded to 0 or 255 (JPEG shifts them a little). */
	static int color(JSONArray photos, int i) throws Exception {
		Bitmap b;
		try (InputStream in = new URL(photos.getJSONObject(i).getString("image")).openStream()) {
			b = BitmapFactory.decodeStream(in);
		}
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Integer division maps 0..127 to 0 and 128..255 to 255. For example, a JPEG red of 250,
		// 3, 4 becomes 255, 0, 0.
		return Color.rgb(Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255);
	}

	@Test
	public void aProductNeedsAPhoto() {
		signIn("seller@shop.example", "seller123");
		SellActivity sell = start(SellActivity.class);
		// Finishing the camera without a picture leaves every slot empty. Submitting an otherwise
		// blank form then fails first on the photo rule, and dialog(false) leaves that dialog
		// showing.
		opened(sell, CustomCameraActivity.class).finish();
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals("please add atleast one picture of the product", dialog(false));
	}
}
