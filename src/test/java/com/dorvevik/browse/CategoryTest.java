package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.ProductListActivity;
import com.dorvevik.activity.SubCategoryActivity;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.ProductItem;

import org.junit.Test;

/** Job 8: categories, sub-categories and the product list. */
public class CategoryTest extends BrowseBase {

	static final String SELL = "{\"txtProductTitle\":\"Blue maxi dress\",\"txtProductBrand\":\"Mango\",\"txtProductNew\":1,\"txtProductFeature\":0,"
			+ "\"txtProductHigher\":0,\"txtCatId\":1,\"txtSubCatId\":\"11\",\"txtMemberId\":\"2\",\"txtProductDesc\":\"Long, flowing.\",\"txtMetaKeywords\":\"\","
			+ "\"txtMetaDesc\":\"\",\"txtProductPrice\":\"399\",\"txtFbShare\":0,\"txtTwittShare\":0,\"txtLocCountryId\":1,\"txtLocStateId\":2,"
			+ "\"txtLocCityId\":3,\"txtLocSuburb\":\"Gardens\",\"SizeList\":[{\"size\":\"M\",\"quantity\":\"1\"}]}";

	/** Home, a top category, then a sub-category: the product list it opens. */
	static ProductListActivity browse(int category, int sub) {
		HomeActivity home = start(HomeActivity.class);
		GridView cats = v(home, R.id.gridView1);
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
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("blue maxi dress", ((ProductItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("red summer dress", ((ProductItem) grid.getAdapter().getItem(1)).getTitle());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("2", ((TextView) row.findViewById(R.id.tvProductLike)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tvProductComment)).getText().toString());
		ViewPager featured = v(products, R.id.vpHome);
		waitUntil("featured", () -> featured.getAdapter() != null);
		assertEquals(1, featured.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ProductDetailsActivity d = next(products, ProductDetailsActivity.class);
		TextView price = v(d, R.id.tvPrice);
		waitUntil("details", () -> price.getText().length() > 0);
		assertEquals("R 399.00", price.getText().toString());
		assertEquals("mango", ((TextView) v(d, R.id.tvBrandName)).getText().toString());
	}

	@Test
	public void hotListHoldsLikedProductsMostLikedFirst() {
		signIn("buyer@shop.example", "buyer123");
		HomeActivity home = start(HomeActivity.class);
		GridView cats = v(home, R.id.gridView1);
		waitUntil("categories", () -> cats.getAdapter() != null);
		assertEquals("hot list", ((CategoryItem) cats.getAdapter().getItem(0)).getName());
		cats.performItemClick(null, 0, 0);
		ProductListActivity hot = next(home, ProductListActivity.class);
		GridView grid = v(hot, R.id.gridView1);
		waitUntil("products", () -> grid.getAdapter() != null);
		assertEquals("hot list", hot.getPageTitle().getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("red summer dress", ((ProductItem) grid.getAdapter().getItem(0)).getTitle());
		assertEquals("slim fit shirt", ((ProductItem) grid.getAdapter().getItem(1)).getTitle());
	}
}
