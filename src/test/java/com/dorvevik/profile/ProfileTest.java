/*
 * Checks what the profile screen shows for a signed-in member. For the seller it checks the name,
 * location, and open and closed ads in the shared list. For the buyer it checks the wishlist with
 * its total, its removal and its add-to-cart actions, each confirmed by a toast or by the server.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorvevik.R;
import com.dorvevik.activity.ProfileActivity;

import org.junit.Test;

/** The profile, its ads and the wishlist. */
public class ProfileTest extends ProfileAppTest {

	@Test
	public void profileShowsTheMemberAndTheirAds() {
		signIn("seller@shop.example", "seller123");
		ProfileActivity p = start(ProfileActivity.class);
		ListView list = (ListView) p.findViewById(R.id.lstData);
		waitUntil("profile", () -> text(p, R.id.tvUserName).equals("sam seller"));
		assertEquals("south africa", text(p, R.id.tvLocation));
		// Ads load into the list later; the seed gives the seller four open ads, and one closed ad
		// on the option2 tab.
		waitUntil("my ads", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("red summer dress", text(row(list, 3).findViewById(R.id.tvTitle)));
		tap(p, R.id.option2);
		waitUntil("closed ads", () -> list.getAdapter().getCount() == 1);
		assertEquals("denim jeans", text(row(list, 0).findViewById(R.id.tvTitle)));
	}

	@Test
	public void wishlistRemovesAndAddsToCart() {
		signIn("buyer@shop.example", "buyer123");
		ProfileActivity p = start(ProfileActivity.class);
		ListView list = (ListView) p.findViewById(R.id.lstData);
		waitUntil("profile", () -> text(p, R.id.tvUserName).equals("anna buyer"));
		tap(p, R.id.option3);
		waitUntil("favorites", () -> list.getAdapter().getCount() == 2);
		// The total of the two seeded favourites, shown as soon as the wishlist has loaded.
		assertEquals("R400.0", text(p, R.id.tvAmount));

		tap(p, R.id.rlRemoveItem);
		// Nothing is checked yet, so removal is refused at once.
		assertEquals("select at least one product to delete", toast());
		row(list, 0).findViewById(R.id.ivCheckIcon).performClick();
		tap(p, R.id.rlRemoveItem);
		// The adapter is kept so the wait below can tell when the list has been rebuilt after the
		// removal.
		Object before = list.getAdapter();
		ok();
		waitToast("wishlist item(s) removed sucessfully!");
		waitUntil("the wishlist again", () -> list.getAdapter() != before);
		assertEquals(1, list.getAdapter().getCount());
		// The remaining favourite is ad 1, so the row removed was the other one.
		assertTrue(call("my_favorites.php", "{\"txtMemId\":1}").contains("\"ad_id\":1,"));

		row(list, 0).findViewById(R.id.ivCheckIcon).performClick();
		tap(p, R.id.rlProceedCart);
		ok();
		waitToast("selected product(s) added to cart");
		// The cart count shows the one item just added.
		assertEquals("1", text(p, R.id.tvCount));
	}
}
