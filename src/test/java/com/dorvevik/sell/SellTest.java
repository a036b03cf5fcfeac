package com.dorvevik.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.CustomCameraActivity;
import com.dorvevik.activity.ImageCropActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.SelectCategoryActivity;
import com.dorvevik.activity.SellActivity;
import com.dorvevik.activity.SubCategoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: selling a product, then editing, closing and deleting it. */
public class SellTest extends SellScreens {

	/** Takes a photo with the camera screen the sell screen opened, and crops it. */
	static void photo(SellActivity sell, int color) {
		CustomCameraActivity camera = opened(sell, CustomCameraActivity.class);
		camera.onPictureTaken(picture(800, color), null);
		answer(camera, sell);
		ImageCropActivity crop = opened(sell, ImageCropActivity.class);
		crop.findViewById(R.id.Button_crop).performClick();
		answer(crop, sell);
	}

	static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void sellsAProductWithPhotosSizesAndAPrice() throws Exception {
		signIn("seller@shop.example", "seller123");
		SellActivity sell = start(SellActivity.class);
		photo(sell, Color.RED);
		sell.findViewById(R.id.ivSellImage2).performClick();
		photo(sell, Color.BLUE);

		sell.findViewById(R.id.tvCategory).performClick();
		SelectCategoryActivity category = opened(sell, SelectCategoryActivity.class);
		tapRow((AbsListView) category.findViewById(R.id.gridView1), "Women");
		answer(category, sell);
		SubCategoryActivity sub = opened(sell, SubCategoryActivity.class);
		tapRow((AbsListView) sub.findViewById(R.id.lstData), "Dresses");
		answer(sub, sell);

		waitUntil("the seller's address", () -> "cape town".equals(((TextView) sell.findViewById(R.id.tvCity)).getText().toString()));
		type(sell, R.id.etSellTitle, "Blue silk scarf");
		type(sell, R.id.etSellDescription, "Hardly worn.");
		type(sell, R.id.etMetaKeywords, "scarf silk");
		type(sell, R.id.etMetaDesc, "a silk scarf");
		type(sell, R.id.etPrice, "99");
		type(sell, R.id.etSuburb, "Gardens");
		type(sell, R.id.etSize, "S");
		type(sell, R.id.etQuantity, "2");
		sell.findViewById(R.id.btnAddSize).performClick();
		Dialog size = ShadowDialog.getLatestDialog();
		type2(size, R.id.etDSize, "M");
		type2(size, R.id.etDQuantity, "1");
		size.findViewById(R.id.ivDone).performClick();
		waitUntil("the size row", () -> ((AbsListView) sell.findViewById(R.id.lvSize)).getChildCount() == 1);

		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals("product has been added successfully", dialog(true));
		assertTrue(sell.isFinishing());

		JSONArray listed = call("product_listing.php", "{\"txtSellerId\":\"2\"}").getJSONArray("products");
		assertEquals("Blue silk scarf", listed.getJSONObject(0).getString("prod_title"));
		JSONObject detail = call("products_detail.php", "{\"txtProductId\":\"" + listed.getJSONObject(0).getInt("prod_id") + "\"}");
		assertEquals("99.00", detail.getJSONObject("products").getString("prod_price"));
		assertEquals("Dresses", detail.getJSONObject("products").getString("subcategory"));
		JSONArray sizes = detail.getJSONArray("child_info"), photos = detail.getJSONArray("gallery_photos");
		assertEquals("S 2, M 1", sizes.getJSONObject(0).getString("size") + " " + sizes.getJSONObject(0).getInt("quantity") + ", "
				+ sizes.getJSONObject(1).getString("size") + " " + sizes.getJSONObject(1).getInt("quantity"));
		assertEquals(2, photos.length());
		assertNotEquals(stub(path(photos, 0)), stub(path(photos, 1)));
	}

	static String path(JSONArray photos, int i) throws Exception {
		return photos.getJSONObject(i).getString("image").replace("https://shop.example", "");
	}

	static void type2(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	@Test
	public void editsItsProductAndDropsAPhoto() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity dress = myProduct("red summer dress");
		menu(dress, "edit product");
		SellActivity edit = opened(dress, SellActivity.class);
		waitUntil("the product", () -> "Red summer dress".equalsIgnoreCase(((TextView) edit.findViewById(R.id.etSellTitle)).getText().toString()));
		assertEquals("S", ((TextView) edit.findViewById(R.id.etSize)).getText().toString());

		edit.findViewById(R.id.ivSellImage2).performClick();
		assertEquals("select one option", dialog(true));
		waitUntil("the photo gone", () -> edit.findViewById(R.id.ivSellImage2).getTag() == null);
		type(edit, R.id.etSellTitle, "Red maxi dress");
		type(edit, R.id.etPrice, "200");
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("please enter a meta description of the product", dialog(true));
		type(edit, R.id.etMetaDesc, "a long red dress");
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("product has been added successfully", dialog(true));

		JSONObject detail = call("products_detail.php", "{\"txtProductId\":\"1\"}");
		assertEquals("Red maxi dress 200.00", detail.getJSONObject("products").getString("prod_title") + " "
				+ detail.getJSONObject("products").getString("prod_price"));
		assertEquals(1, detail.getJSONArray("gallery_photos").length());
		assertEquals(2, detail.getJSONArray("child_info").length());
	}

	@Test
	public void closedAndDeletedProductsLeaveTheListing() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity boots = myProduct("leather ankle boots");
		menu(boots, "close product");
		waitUntil("the product closed", boots::isFinishing);
		assertEquals("product closed successfuly.", ShadowToast.getTextOfLatestToast());
		ProductDetailsActivity shirt = myProduct("slim fit shirt");
		menu(shirt, "delete product");
		assertEquals("do you want to delete?", dialog(true));
		waitUntil("the product deleted", shirt::isFinishing);

		signIn("buyer@shop.example", "buyer123");
		String listed = call("product_listing.php", "{\"txtSellerId\":\"2\"}").toString();
		assertTrue(listed.contains("Red summer dress"));
		assertFalse(listed.contains("Leather ankle boots") || listed.contains("Slim fit shirt"));
		assertEquals(0, call("products_detail.php", "{\"txtProductId\":\"3\"}").getInt("status"));
	}
}
