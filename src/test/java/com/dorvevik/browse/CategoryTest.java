/*
 * Checks the browse path from home to the product details against the server's data. browse walks
 * home, a category and a sub-category, waiting at each screen for its adapter before tapping. One
 * test first posts a product straight to sell_product.php as the seller so the buyer can see it.
 * The others read home's categories, banners, offer and hot list.
 */
package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.ProductListActivity;
import com.dorvevik.activity.SubCategoryActivity;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.ProductItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home, categories, sub-categories and the product lists. */
public class CategoryTest extends BrowseBase {

	/**
	 * Posted as is by the seller test: sub-category 11 under category 1, price 399 and one size M;
	 * the screens later show it lower-cased and priced as R 399.00.
	 */
	static final String SELL = "{\"txtProductTitle\":\"Blue maxi dress\",\"txtProductBrand\":\"Mango\",\"txtProductNew\":1,\"txtProductFeature\":0,"
			+ "\"txtProductHigher\":0,\"txtCatId\":1,\"txtSubCatId\":\"11\",\"txtMemberId\":\"2\",\"txtProductDesc\":\"Long, flowing.\",\"txtMetaKeywords\":\"\","
			+ "\"txtMetaDesc\":\"\",\"txtProductPrice\":\"399\",\"txtFbShare\":0,\"txtTwittShare\":0,\"txtLocCountryId\":1,\"txtLocStateId\":2,"
			+ "\"txtLocCityId\":3,\"txtLocSuburb\":\"Gardens\",\"SizeList\":[{\"size\":\"M\",\"quantity\":\"1\"}]}";

	/** Home, a top category, then a sub-category: the product list it opens. */
	static ProductListActivity browse(int category, int sub) {
		// Home position 0 is the hot list, which opens ProductListActivity directly, so category 0
		// would make the SubCategoryActivity lookup fail; browse(1, 0) reaches dresses.
		HomeActivity home = start(HomeActivity.class);
		GridView cats = v(home, R.id.gridView1);
		// Each click waits for the adapter to exist, so the item tap lands on loaded data.
		waitUntil("categories", () -> cats.getAdapter() != null);
		cats.performItemClick(null, category, 0);
		SubCategoryActivity subs = next(home, SubCategoryActivity.class);
		ListView list = v(subs, R.id.lstData);
		waitUntil("sub-categories", () -> list.getAdapter() != null);
		list.performItemClick(null, sub, 0);
		ProductListActivity products = next(subs, ProductListActivity.class);
		GridView grid = v(products, R.id.gridView1);
		waitUntil("products", () -> grid.getAdapter() != null);
		return products;
	}

	@Test
	public void sellersProductShowsInBuyersCategory() {
		signIn("seller@shop.example", "seller123");
		call("sell_product.php", SELL);
		signIn("buyer@shop.example", "buyer123");
		ProductListActivity products = browse(1, 0);
		assertEquals("dresses", products.getPageTitle().getText().toString());
		GridView grid = v(products, R.id.gridView1);
		// Two dresses, the posted product first and the existing one second; row 1's view is built
		// through the adapter to read its counts.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("blue maxi dress", ((ProductItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("red summer dress", ((ProductItem) grid.getAdapter().getItem(1)).getTitle());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("2", text(row, R.id.tvProductLike));
		assertEquals("2", text(row, R.id.tvProductComment));
		ViewPager featured = v(products, R.id.vpHome);
		waitUntil("featured", () -> featured.getAdapter() != null);
		assertEquals(1, featured.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ProductDetailsActivity d = next(products, ProductDetailsActivity.class);
		// The price field stays empty until the details load, so its length is what the wait
		// checks.
		waitUntil("details", () -> text(d, R.id.tvPrice).length() > 0);
		assertEquals("R 399.00", text(d, R.id.tvPrice));
		assertEquals("mango", text(d, R.id.tvBrandName));
	}

	@Test
	public void hotListHoldsLikedProductsMostLikedFirst() {
		signIn("buyer@shop.example", "buyer123");
		HomeActivity home = start(HomeActivity.class);
		GridView cats = v(home, R.id.gridView1);
		waitUntil("categories", () -> cats.getAdapter() != null);
		assertEquals("hot list", ((CategoryItem) cats.getAdapter().getItem(0)).getName());
		// The hot list goes straight to its products, with no sub-category screen in between.
		cats.performItemClick(null, 0, 0);
		ProductListActivity hot = next(home, ProductListActivity.class);
		GridView grid = v(hot, R.id.gridView1);
		waitUntil("products", () -> grid.getAdapter() != null);
		assertEquals("hot list", hot.getPageTitle().getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("red summer dress", ((ProductItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("slim fit shirt", ((ProductItem) grid.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void homeShowsCategoriesBannersAndTheOffer() {
		signIn("buyer@shop.example", "buyer123");
		HomeActivity home = start(HomeActivity.class);
		GridView grid = v(home, R.id.gridView1);
		ViewPager banners = v(home, R.id.vpHome);
		waitUntil("home", () -> grid.getAdapter() != null && banners.getAdapter() != null);
		// Four entries, counting the hot list at 0 and kids at 3.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("kids", ((CategoryItem) grid.getAdapter().getItem(3)).getName());
		assertEquals(2, banners.getAdapter().getCount());
		waitUntil("offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvOfferPrice) != null);
		// android.R.id.content is the dialog's root content view, which text() searches for the
		// offer fields.
		View offer = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("R50", text(offer, R.id.tvOfferPrice));
		assertTrue(text(offer, R.id.tvOfferTextDialog).contains("FIRST50"));
		offer.findViewById(R.id.ivClose).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
