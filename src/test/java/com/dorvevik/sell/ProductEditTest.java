/*
 * Exercises a seller's own product through the menu on its detail screen: editing fields and
 * photos, changing sizes, closing and deleting. Each test signs in as the seller, opens a product
 * by its title, picks a menu entry and drives the resulting screen or dialog. It then checks the
 * result with a direct service call whose JSON is read field by field. The seeded dress is product
 * 1 with two sizes, the first being S.
 */
package com.dorvevik.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.EditSizeActivity;
import com.dorvevik.activity.MakeItHigherActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.SellActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seller's own product, from its menu on the product screen: edited, its sizes changed, closed and deleted. */
public class ProductEditTest extends SellScreens {

	@Test
	public void editsItsProductAndDropsAPhoto() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity dress = myProduct("red summer dress");
		menu(dress, "edit product");
		SellActivity edit = opened(dress, SellActivity.class);
		// Fields fill only once the product loads, so the test waits for the title, compared
		// without case because the menu lookup uses lowercase.
		waitUntil("the product", () -> "Red summer dress".equalsIgnoreCase(((TextView) edit.findViewById(R.id.etSellTitle)).getText().toString()));
		assertEquals("S", ((TextView) edit.findViewById(R.id.etSize)).getText().toString());

		// Tapping a filled photo slot opens an option dialog; after it is answered, the slot's tag
		// clearing shows the stored photo was dropped.
		edit.findViewById(R.id.ivSellImage2).performClick();
		assertEquals("select one option", dialog(true));
		waitUntil("the photo gone", () -> edit.findViewById(R.id.ivSellImage2).getTag() == null);
		type(edit, R.id.etSellTitle, "Red maxi dress");
		type(edit, R.id.etPrice, "200");
		// The first submit lacks a meta description and is refused; after typing one, the second
		// submit succeeds.
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("please enter a meta description of the product", dialog(true));
		type(edit, R.id.etMetaDesc, "a long red dress");
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("product has been added successfully", dialog(true));

		// The stored product now reads "Red maxi dress" at 200.00 (the typed "200" comes back with
		// two decimals), with one gallery photo left and both sizes kept.
		JSONObject detail = new JSONObject(call("products_detail.php", "{\"txtProductId\":\"1\"}"));
		assertEquals("Red maxi dress 200.00", detail.getJSONObject("products").getString("prod_title") + " "
				+ detail.getJSONObject("products").getString("prod_price"));
		assertEquals(1, detail.getJSONArray("gallery_photos").length());
		assertEquals(2, detail.getJSONArray("child_info").length());
	}

	@Test
	public void newPhotosStayWhenAStoredPhotoIsDropped() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity dress = myProduct("red summer dress");
		menu(dress, "edit product");
		SellActivity edit = opened(dress, SellActivity.class);
		waitUntil("the product", () -> "Red summer dress".equalsIgnoreCase(((TextView) edit.findViewById(R.id.etSellTitle)).getText().toString()));
		// the dress is listed higher: its higher listing opens first, before the photos are taken
		opened(edit, MakeItHigherActivity.class);
		// Slots 3 and 4 get new blue and green photos before slot 2's stored photo is removed.
		edit.findViewById(R.id.ivSellImage3).performClick();
		SellTest.photo(edit, Color.BLUE);
		edit.findViewById(R.id.ivSellImage4).performClick();
		SellTest.photo(edit, Color.GREEN);

		edit.findViewById(R.id.ivSellImage2).performClick();
		assertEquals("select one option", dialog(true));
		// waitCall lets the removal settle before the meta description is typed and the form
		// submitted.
		waitCall();
		type(edit, R.id.etMetaDesc, "a red dress");
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("product has been added successfully", dialog(true));

		// Three gallery photos remain, and the blue and green ones sit at indexes 1 and 2, so
		// dropping a stored photo did not lose or reorder the new ones.
		JSONArray photos = new JSONObject(call("products_detail.php", "{\"txtProductId\":\"1\"}")).getJSONArray("gallery_photos");
		assertEquals(3, photos.length());
		assertEquals(Color.BLUE, SellTest.color(photos, 1));
		assertEquals(Color.GREEN, SellTest.color(photos, 2));
	}

	@Test
	public void closedAndDeletedProductsLeaveTheListing() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity boots = myProduct("leather ankle boots");
		menu(boots, "close product");
		waitUntil("the product closed", boots::isFinishing);
		// The toast text is matched exactly as the app shows it.
		assertEquals("product closed successfuly.", ShadowToast.getTextOfLatestToast());
		ProductDetailsActivity shirt = myProduct("slim fit shirt");
		menu(shirt, "delete product");
		// Delete asks for confirmation first; the detail screen finishing shows it went through.
		assertEquals("do you want to delete?", dialog(true));
		waitUntil("the product deleted", shirt::isFinishing);

		signIn("buyer@shop.example", "buyer123");
		// Seen as a buyer, seller 2's listing keeps the dress and omits both other products, and a
		// detail request for product 3 answers status 0.
		String listed = call("product_listing.php", "{\"txtSellerId\":\"2\"}");
		assertTrue(listed.contains("Red summer dress"));
		assertFalse(listed.contains("Leather ankle boots") || listed.contains("Slim fit shirt"));
		assertEquals(0, new JSONObject(call("products_detail.php", "{\"txtProductId\":\"3\"}")).getInt("status"));
	}

	@Test
	public void editsTheSizesOfItsProduct() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity dress = myProduct("red summer dress");
		menu(dress, "edit sizes");
		EditSizeActivity sizes = opened(dress, EditSizeActivity.class);
		// The sizes screen opens straight from the menu, with no further activity started behind
		// it.
		assertNull(shadowOf(dress).getNextStartedActivity());
		AbsListView list = (AbsListView) sizes.findViewById(R.id.lvEditSize);

		sizes.getRightMenu().performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// A quantity alone is refused with a toast; adding size L raises the rows from two to
		// three.
		type(add, R.id.etDQuantity, "3");
		add.findViewById(R.id.ivDone).performClick();
		assertEquals("enter size & quantity", ShadowToast.getTextOfLatestToast());
		type(add, R.id.etDSize, "L");
		add.findViewById(R.id.ivDone).performClick();
		waitUntil("the new size", () -> list.getAdapter().getCount() == 3);

		// Row views come from the adapter's getView, so their edit and delete buttons can be
		// tapped without the list being laid out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ivEditSize).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		type(edit, R.id.etDQuantity, "5");
		edit.findViewById(R.id.ivDone).performClick();
		waitUntil("the size saved", () -> "product size updated".equals(ShadowToast.getTextOfLatestToast()));
		list.getAdapter().getView(1, null, list).findViewById(R.id.ivDelete).performClick();
		assertEquals("are you sure you want to delete this size?", dialog(true));
		waitUntil("the size deleted", () -> list.getAdapter().getCount() == 2);

		// The server keeps S with quantity 5 and L with 3, showing the edit changed row 0 and the
		// delete removed the original second size.
		JSONArray left = new JSONObject(call("products_detail.php", "{\"txtProductId\":\"1\"}")).getJSONArray("child_info");
		assertEquals("S 5, L 3", left.getJSONObject(0).getString("size") + " " + left.getJSONObject(0).getInt("quantity") + ", "
				+ left.getJSONObject(1).getString("size") + " " + left.getJSONObject(1).getInt("quantity"));
	}
}
