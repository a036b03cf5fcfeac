package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.jalbetra.entity.CategoryItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the home screen. */
public class HomeTest extends BrowseBase {

	@Test
	public void categoriesBannersAndTheOffer() {
		signIn("buyer@shop.example", "buyer123");
		HomeActivity home = start(HomeActivity.class);
		GridView grid = v(home, R.id.gridView1);
		ViewPager banners = v(home, R.id.vpHome);
		waitUntil("home", () -> grid.getAdapter() != null && banners.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("women", ((CategoryItem) grid.getAdapter().getItem(1)).getName());
		assertEquals("kids", ((CategoryItem) grid.getAdapter().getItem(3)).getName());
		assertEquals(2, banners.getAdapter().getCount());

		waitUntil("offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvOfferPrice) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("R50", ((TextView) offer.findViewById(R.id.tvOfferPrice)).getText().toString());
		assertTrue(((TextView) offer.findViewById(R.id.tvOfferTextDialog)).getText().toString().contains("FIRST50"));
		offer.findViewById(R.id.ivClose).performClick();
		assertTrue(!offer.isShowing());
	}
}
