/*
 * Tests listing a product higher, a featured placement under a category and a place. It reaches
 * this from the owner's product menu, from the sell form's checkbox, and, for a seller with no
 * package left, after buying a package first. SelectLocationActivity's lists arrive from the
 * server one after another, so the pick helper retries its field until the wanted row shows. The
 * place helper chains country, state and city and then hands the choice back. Each path ends by
 * checking the package's count or status on the server.
 */
package com.dorvevik.sell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.MakeItHigherActivity;
import com.dorvevik.activity.PackageDetailsActivity;
import com.dorvevik.activity.PackageListingActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.SelectLocationActivity;
import com.dorvevik.activity.SellActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A product listed higher from its owner's menu, under a category and a place of the seller's choice. */
public class HigherTest extends SellScreens {

	/** Picks the row of the list dialog that SelectLocationActivity shows, once it has the text. */
	static void pick(SelectLocationActivity where, int field, String text) {
		// Each try taps the field and looks at the newest dialog. A dialog without the text is
		// dismissed, so the next tap opens a fresh one from a list that may have loaded since.
		waitUntil("the list of " + text, () -> {
			where.findViewById(field).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			boolean has = d != null && d.isShowing() && row(d.getListView(), text) >= 0;
			if (!has && d != null)
				d.dismiss();
			return has;
		});
		// The dialog left showing by the last, successful try holds the row, and clicking it fills
		// the field.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(row(d.getListView(), text));
	}

	/** Picks the place that the product is listed higher in, on the screen the location field opens. */
	static void place(MakeItHigherActivity higher, String country, String state, String city) {
		higher.findViewById(R.id.tvLocation).performClick();
		// The location screen opens for a result. Its right menu saves the choice, and answer
		// passes that result back to the make-higher screen.
		SelectLocationActivity where = opened(higher, SelectLocationActivity.class);
		pick(where, R.id.tvCountry, country);
		pick(where, R.id.tvState, state);
		pick(where, R.id.tvCity, city);
		where.getRightMenu().performClick();
		answer(where, higher);
	}

	@Test
	public void listsAProductHigherUnderACategoryAndPlace() throws Exception {
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity boots = myProduct("leather ankle boots");
		menu(boots, "list it higher");
		// The confirmation's message is checked and the dialog answered before the make-higher
		// screen opens.
		assertEquals("are you sure you want to list it higher?", dialog(true));
		MakeItHigherActivity higher = opened(boots, MakeItHigherActivity.class);

		higher.getRightMenu().performClick();
		// Without category, subcategory and location the save is refused with a toast read at
		// once.
		assertEquals("please select category, subcategory & location.", ShadowToast.getTextOfLatestToast());
		category(higher, "Women", "Shoes");
		place(higher, "South Africa", "Gauteng", "Pretoria");
		// The location field shows the chosen city lower-cased.
		assertEquals("pretoria", ((TextView) higher.findViewById(R.id.tvLocation)).getText().toString());

		higher.getRightMenu().performClick();
		// Saving calls the server, so the test waits for the screen to finish before reading its
		// toast.
		waitUntil("the product listed higher", higher::isFinishing);
		assertEquals("product higher successfully.", ShadowToast.getTextOfLatestToast());
		answer(higher, boots);
		menu(boots, "listed as higher");
		// The product's menu now offers the placement details, lower-cased, one per line after a
		// blank line.
		assertEquals("product is featured product under:\n\ncategory: women\nsub category: shoes\ncountry: south africa\nstate: gauteng\ncity: pretoria",
				dialog(true));
		JSONObject packs = new JSONObject(call("my_packages.php", "{\"txtMemId\":\"2\"}"));
		// The seller's first package now reports a used list-higher count of 3.
		assertEquals(3, packs.getJSONArray("Packages").getJSONObject(0).getInt("curr_used_higher_count"));
	}

	@Test
	public void aNewProductIsListedHigherAsItIsSold() throws Exception {
		signIn("seller@shop.example", "seller123");
		ActivityController<SellActivity> controller = Robolectric.buildActivity(SellActivity.class).setup();
		SellActivity sell = controller.get();
		SellTest.photo(sell, Color.RED);
		category(sell, "Women", "Dresses");
		// The form is only complete once the seller's stored city has been filled in, which
		// happens after the screen opens.
		waitUntil("the seller's address", () -> "cape town".equals(((TextView) sell.findViewById(R.id.tvCity)).getText().toString()));
		type(sell, R.id.etSellTitle, "Green linen skirt");
		type(sell, R.id.etSellDescription, "New with tags.");
		type(sell, R.id.etMetaKeywords, "skirt linen");
		type(sell, R.id.etMetaDesc, "a linen skirt");
		type(sell, R.id.etPrice, "150");
		type(sell, R.id.etSuburb, "Gardens");
		type(sell, R.id.etSize, "M");
		type(sell, R.id.etQuantity, "1");

		sell.findViewById(R.id.chkListHigher).performClick();
		MakeItHigherActivity higher = opened(sell, MakeItHigherActivity.class);
		// The sell screen is paused while the make-higher screen is in front and resumed once its
		// result is handed back.
		controller.pause();
		category(higher, "Women", "Dresses");
		place(higher, "South Africa", "Western Cape", "Cape Town");
		higher.getRightMenu().performClick();
		answer(higher, sell);
		controller.resume();

		sell.findViewById(R.id.btnSubmit).performClick();
		// Selling with the option chosen also records a use on the server, checked with the same
		// count of 3 as the menu path.
		assertEquals("product has been added successfully", SellScreens.dialog(true));
		JSONObject packs = new JSONObject(call("my_packages.php", "{\"txtMemId\":\"2\"}"));
		assertEquals(3, packs.getJSONArray("Packages").getJSONObject(0).getInt("curr_used_higher_count"));
	}

	@Test
	public void aSellerWithoutAPackageBuysOneFirst() throws Exception {
		signIn("fbuser@shop.example", "fbuser123");
		ProductDetailsActivity romper = myProduct("baby romper");
		menu(romper, "list it higher");
		assertEquals("your package to list product higher has been expired. please extend your package to make your product as featured product.",
				dialog(true));
		PackageListingActivity listing = opened(romper, PackageListingActivity.class);
		// The listing is ready once a row titled "featured 5" appears.
		waitUntil("both packages", () -> row((AbsListView) listing.findViewById(R.id.lstData), "featured 5") >= 0);
		PackageDetailsActivity details = PackageTest.buy(listing, "featured 20");
		// The stub call makes the pay flow report a paid result; without it payment fails, as
		// PackageTest shows.
		stub("/stub/paid?value=1");
		assertEquals("your package has been succesfully renewed.", PackageTest.pay(details));
		answer(details, listing);
		answer(listing, romper);
		opened(romper, MakeItHigherActivity.class);
		// check_package.php returns status 1 for member 3 and package type 2, confirming the
		// purchase.
		assertEquals(1, new JSONObject(call("check_package.php", "{\"txtMemId\":\"3\",\"txtPackageType\":\"2\"}")).getInt("status"));
	}
}
