/*
 * Helpers shared by the selling tests on top of AppTest. A list row is found by searching the
 * adapter's row views for text, case ignored, and tapped once it appears. Alert dialogs are
 * awaited, read and confirmed. The seller's product is reached through the profile screen's ads,
 * and the owner menu is a popup whose list is searched the same way.
 */
package com.dorvevik.sell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.activity.SelectCategoryActivity;
import com.dorvevik.activity.SubCategoryActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** What the selling tests share: rows picked by their text, dialogs, pictures, the seller's product and its menu. */
public abstract class SellScreens extends AppTest {

	/** Taps the row of a list that holds the text, once the list shows it. */
	protected static void tapRow(AbsListView list, String text) {
		// The list fills only after a server answer, so the index is looked up again after
		// waiting.
		waitUntil("a row " + text, () -> row(list, text) >= 0);
		int i = row(list, text);
		// The click gets a fresh row view from getView, not the on-screen child. The position and
		// the id are both the row index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Picks a category and its sub-category on the screens that the screen's category field opens. */
	static void category(Activity from, String category, String sub) {
		from.findViewById(R.id.tvCategory).performClick();
		SelectCategoryActivity categories = opened(from, SelectCategoryActivity.class);
		tapRow((AbsListView) categories.findViewById(R.id.gridView1), category);
		// Each picker screen is answered back to the calling screen before the next one is opened.
		// So the sub-category list is only reached after a category is chosen.
		answer(categories, from);
		SubCategoryActivity subs = opened(from, SubCategoryActivity.class);
		tapRow((AbsListView) subs.findViewById(R.id.lstData), sub);
		answer(subs, from);
	}

	/**
	 * Returns the first row whose text contains text, case ignored, or -1 when nothing matches or
	 * there is no adapter yet. A substring match means "Dress" would hit an earlier "Dresses" row
	 * first.
	 */
	static int row(AbsListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list)).toLowerCase().contains(text.toLowerCase()))
				return i;
		return -1;
	}

	/** The message of the dialog shown last, once one shows; its OK is pressed when press is set. */
	protected static String dialog(boolean press) {
		// ProgressDialog is a subclass of AlertDialog. Without this check, a loading spinner that
		// is showing would be taken for the answer dialog.
		waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the button is pressed; String.valueOf turns a missing message
		// into "null".
		String message = String.valueOf(shadowOf(d).getMessage());
		if (press) {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work the button click posted before the caller goes
			// on.
			ShadowLooper.idleMainLooper();
		}
		return message;
	}

	/** The seller's product of that title, opened from the seller's ads on the profile screen. */
	protected static ProductDetailsActivity myProduct(String title) {
		ProfileActivity profile = start(ProfileActivity.class);
		tapRow((AbsListView) profile.findViewById(R.id.lstData), title);
		ProductDetailsActivity product = opened(profile, ProductDetailsActivity.class);
		// Only the screen text is lower-cased, so callers must pass the title already in lower
		// case. "Red summer dress" would never match.
		waitUntil("the product", () -> text(product.getWindow().getDecorView()).toLowerCase().contains(title));
		return product;
	}

	/** Picks an entry of the owner's menu on the product screen. */
	protected static void menu(ProductDetailsActivity product, String entry) {
		product.getRightMenu().performClick();
		// The popup is read only after the looper has run, so the menu click has had its chance to
		// show it.
		ShadowLooper.idleMainLooper();
		tapRow(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), AbsListView.class), entry);
	}

	protected static void type(Dialog d, int field, String text) {
		((TextView) d.findViewById(field)).setText(text);
	}
}
