/*
 * Uses the filter screen as a list of rows addressed by position, each filled through its own
 * views and submitted with the right menu icon. The results grid is then read as one comma-joined
 * string of titles. The category test follows the chain from filter to category grid to
 * sub-category list, and answer returns each pick innermost first. The search test checks the
 * member list and the id it returns.
 */
package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvevik.R;
import com.dorvevik.activity.FilterActivity;
import com.dorvevik.activity.FilterResultActivity;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.ProductListActivity;
import com.dorvevik.activity.SearchActivity;
import com.dorvevik.activity.SelectCategoryActivity;
import com.dorvevik.activity.SubCategoryActivity;
import com.jalbetra.entity.Member;
import com.jalbetra.entity.ProductItem;

import org.junit.Test;

/** The filter, its results and alerts, and the member search. */
public class FilterTest extends BrowseBase {

	/** Rows of the filter list (with its section headers). */
	static final int LOWEST_PRICE = 3, CATEGORY = 11, MINIMUM = 14, MAXIMUM = 15;

	static FilterActivity filterFromHome() {
		HomeActivity home = start(HomeActivity.class);
		waitUntil("categories", () -> ((GridView) v(home, R.id.gridView1)).getAdapter() != null);
		v(home, R.id.ivRightMenu).performClick();
		return next(home, FilterActivity.class);
	}

	/**
	 * Both values go into the edtValue field of the MINIMUM and MAXIMUM rows; their order is
	 * checked only when the filter is submitted.
	 */
	static void price(FilterActivity f, String min, String max) {
		((EditText) row(f, R.id.lstData, MINIMUM).findViewById(R.id.edtValue)).setText(min);
		((EditText) row(f, R.id.lstData, MAXIMUM).findViewById(R.id.edtValue)).setText(max);
	}

	/**
	 * Joins the titles in adapter order, as in a, b, c; an empty grid gives an empty string.
	 */
	static String titles(GridView grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.append(i == 0 ? "" : ", ").append(((ProductItem) grid.getAdapter().getItem(i)).getTitle());
		return out.toString();
	}

	@Test
	public void priceRangeSortedLowestFirstThenAlert() {
		signIn("buyer@shop.example", "buyer123");
		FilterActivity f = filterFromHome();
		row(f, R.id.lstData, LOWEST_PRICE).performClick();
		// A minimum of 300 above a maximum of 100 is refused with a toast and no result screen,
		// and the swapped range then goes through.
		price(f, "300", "100");
		f.getRightMenu().performClick();
		waitToast("minimum value must be less than maximum value.");
		price(f, "100", "300");
		f.getRightMenu().performClick();
		FilterResultActivity results = next(f, FilterResultActivity.class);
		GridView grid = v(results, R.id.gridView1);
		waitUntil("results", () -> grid.getAdapter() != null);
		// Lowest price first within 100 to 300.
		assertEquals("wooden train set, slim fit shirt, red summer dress", titles(grid));

		((EditText) v(results, R.id.edtEmail)).setText("anna@");
		v(results, R.id.ivSendAlert).performClick();
		// The incomplete address is refused and the screen stays open; the full address registers
		// the alert and closes the results screen.
		waitToast("please enter valid email!");
		((EditText) v(results, R.id.edtEmail)).setText("anna@mail.example");
		v(results, R.id.ivSendAlert).performClick();
		waitToast("email registered successfully for alert.");
		assertTrue(results.isFinishing());
		// Asking the server again for the same address answers already registered, which shows the
		// alert was stored.
		assertTrue(call("set_alert.php", "{\"txtAlerEmail\":\"anna@mail.example\"}").contains("already registered"));
	}

	@Test
	public void categoryPickedInTheFilterNarrowsTheResults() {
		signIn("buyer@shop.example", "buyer123");
		FilterActivity f = filterFromHome();
		row(f, R.id.lstData, CATEGORY).performClick();
		SelectCategoryActivity categories = next(f, SelectCategoryActivity.class);
		((GridView) v(categories, R.id.gridView1)).performItemClick(null, 0, 0);
		// In SelectCategoryActivity, position 0 is women, whereas on home women sits at position 1
		// behind the hot list.
		SubCategoryActivity subs = next(categories, SubCategoryActivity.class);
		ListView list = v(subs, R.id.lstData);
		waitUntil("sub-categories", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// This sub-category list has three entries with dresses at position 1, whereas the list
		// reached from home has dresses at 0.
		list.performItemClick(null, 1, 0);
		// Results go back innermost first: the sub-category screen to the category screen, then
		// the category screen to the filter.
		answer(subs, categories);
		answer(categories, f);
		assertEquals("women", text(row(f, R.id.lstData, CATEGORY), R.id.tvTitleValue));
		assertEquals("dresses", text(row(f, R.id.lstData, CATEGORY + 1), R.id.tvTitleValue));

		f.getRightMenu().performClick();
		FilterResultActivity results = next(f, FilterResultActivity.class);
		GridView grid = v(results, R.id.gridView1);
		waitUntil("results", () -> grid.getAdapter() != null);
		assertEquals("red summer dress", titles(grid));
	}

	/** The filter opened on a sub-category's products keeps to that sub-category, the first one too. */
	@Test
	public void filterOfTheFirstSubCategoryKeepsToIt() {
		signIn("buyer@shop.example", "buyer123");
		ProductListActivity dresses = CategoryTest.browse(1, 0); // women, dresses
		dresses.getRightMenu().performClick();
		FilterActivity f = next(dresses, FilterActivity.class);
		// The sub-category row, CATEGORY + 1, comes prefilled from the product list the filter was
		// opened on.
		assertEquals("dresses", text(row(f, R.id.lstData, CATEGORY + 1), R.id.tvTitleValue));
		f.getRightMenu().performClick();
		FilterResultActivity results = next(f, FilterResultActivity.class);
		GridView grid = v(results, R.id.gridView1);
		waitUntil("results", () -> grid.getAdapter() != null);
		assertEquals("red summer dress", titles(grid));
	}

	@Test
	public void memberSearch() {
		signIn("buyer@shop.example", "buyer123");
		SearchActivity search = start(SearchActivity.class);
		EditText key = v(search, R.id.edtSearch);
		ListView list = v(search, R.id.lstData);
		key.setText("sel");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("members", () -> list.getAdapter().getCount() == 1);
		assertEquals("sam seller", ((Member) list.getAdapter().getItem(0)).getName());
		// The click waits until the list has laid out its one row.
		waitUntil("the row", () -> list.getChildCount() == 1);
		list.performItemClick(null, 0, 0);
		// Tapping a member returns its id as a string extra in the search screen's result.
		assertEquals("2", shadowOf(search).getResultIntent().getStringExtra("id"));
		key.setText(""); // a cleared search shows no rows
		waitUntil("no rows", () -> list.getChildCount() == 0);
	}
}
