/*
 * Tests the product details screen against the server, mostly opening it as the activity log does,
 * with product_id, type and fromUserActivity extras, and waiting each time until the title has
 * loaded. Several tests switch the signed-in member partway through, so that one account's
 * question or answer is checked from the other account's view. Server calls check the stored
 * result alongside the screen. The last test covers ProductDetailsActivity1, started from the
 * product list's own intent.
 */
package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.LoadQuestionsActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.ProductDetailsActivity1;
import com.dorvevik.activity.ProductListActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.image_zoom_gallery.DetailsPageImageGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Product details, its questions and reviews, sizes and cart, gallery and spam report. */
public class ProductDetailsTest extends BrowseBase {

	/** The details as a product in the activity log opens them; type 3 opens the questions panel. */
	static ProductDetailsActivity open(String id, int type) {
		ProductDetailsActivity d = start(ProductDetailsActivity.class,
				new Intent().putExtra("product_id", id).putExtra("type", type).putExtra("fromUserActivity", true));
		waitUntil("details", () -> text(d, R.id.tvTitle).length() > 0);
		return d;
	}

	static String cart() {
		// Member 1 is the buyer, as the is_liked_by_mem check with txtMemId 1 after the buyer's
		// like shows.
		return call("shopping_card.php", "{\"mem_id\":1}");
	}

	@Test
	public void buyerLikesAndReviews() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2", 0);
		assertEquals("leather ankle boots", text(d, R.id.tvTitle));
		assertEquals("R 480.00", text(d, R.id.tvPrice));
		assertEquals("0", text(d, R.id.tvLikeCount));
		v(d, R.id.ivLike).performClick();
		// The like count goes from 0 to 1 once the tap has been answered.
		waitUntil("like", () -> "1".equals(text(d, R.id.tvLikeCount)));

		((EditText) v(d, R.id.edtReviewComment)).setText("Comfortable boots");
		v(d, R.id.ivSendReview).performClick();
		// A review without a rating is refused; setting 4 stars lets the same text through.
		waitToast("please select your rating!");
		((RatingBar) v(d, R.id.rbReviewRating)).setRating(4);
		v(d, R.id.ivSendReview).performClick();
		waitUntil("review", () -> "1".equals(text(d, R.id.tvProductReviewCount)));

		String detail = call("products_detail.php", "{\"txtProductId\":\"2\",\"txtMemId\":\"1\"}");
		assertTrue(detail.contains("\"is_liked_by_mem\":1"));
		assertTrue(detail.contains("Comfortable boots"));
	}

	/** The owner opens an ad of their profile and goes back, then their product from the activity log and its settings. */
	@Test
	public void ownerOpensTheSettingsFromTheActivityLogAfterTheProfile() {
		signIn("seller@shop.example", "seller123");
		ProfileActivity p = start(ProfileActivity.class);
		ListView ads = (ListView) p.findViewById(R.id.lstData);
		waitUntil("my ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
		ads.performItemClick(row(p, R.id.lstData, 0), 0, 0);
		// The profile's ad is opened with a real row view and closed with back, and the details
		// are then opened again below from the activity log.
		next(p, ProductDetailsActivity.class).onBackPressed();
		ProductDetailsActivity d = open("2", 0);
		// The settings icon is waited for rather than checked at once, because it becomes visible
		// only after the details load for the owner.
		waitUntil("the settings", () -> d.getRightMenu().getVisibility() == View.VISIBLE);
		d.getRightMenu().performClick();
		assertFalse(d.isFinishing());
	}

	@Test
	public void buyerAsksSellerAnswers() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2", 0);
		v(d, R.id.ivSendQuestion).performClick();
		waitToast("please enter question");
		((EditText) v(d, R.id.edtQuestion)).setText("Real leather?");
		v(d, R.id.ivSendQuestion).performClick();
		waitUntil("question", () -> "2".equals(text(d, R.id.tvQuestionCount)));

		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity s = open("2", 3);
		// The buyer's question shows at row 0 of the seller's questions panel.
		assertEquals("Real leather?", text(row(s, R.id.lstData, 0), R.id.tvQuestionText));
		row(s, R.id.lstData, 0).findViewById(R.id.tvReply).performClick();
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reply.findViewById(R.id.edtQuestionReply)).setText("Yes, full grain.");
		reply.findViewById(R.id.ivSubmit).performClick();
		// Submitting the reply opens a confirmation, and its positive button sends the reply.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("answer", () -> text(row(s, R.id.lstData, 0), R.id.tvAnswerText).equals("Yes, full grain."));

		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity b = open("2", 3);
		assertEquals("Yes, full grain.", text(row(b, R.id.lstData, 0), R.id.tvAnswerText));
		// For the buyer, who does not own the product, the reply control is hidden on the other
		// rows too.
		assertEquals(View.GONE, row(b, R.id.lstData, 1).findViewById(R.id.tvReply).getVisibility());
	}

	@Test
	public void sizeCartGalleryAndSpam() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("1", 0);
		v(d, R.id.ivAddToCart).performClick();
		waitToast("please select a size");
		v(d, R.id.tvProductSize).performClick();
		ListView sizes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes);
		// Two sizes are listed; position 1 is M, and it shows on the screen once waitCall returns.
		assertEquals(2, sizes.getCount());
		sizes.performItemClick(null, 1, 0);
		waitCall();
		assertEquals("M", text(d, R.id.tvProductSize));
		v(d, R.id.ivAddToCart).performClick();
		waitToast("product added to cart");
		// After the add, getCount1 reads 1 and the server cart holds size M.
		assertEquals("1", d.getCount1().getText().toString());
		assertTrue(cart().contains("\"size\":\"M\""));

		v(d, R.id.vpProductDetails).performClick();
		DetailsPageImageGalleryActivity gallery = next(d, DetailsPageImageGalleryActivity.class);
		// Tapping the pager opens the gallery on the first image URL, with the size extra at 2.
		assertEquals("https://shop.example/uploads/product_1_1.jpg", gallery.getIntent().getStringExtra("url"));
		assertEquals(2, gallery.getIntent().getIntExtra("size", 0));

		d.getRightMenu().performClick();
		// The right menu is a popup window whose content view is the list, and item 0 starts the
		// spam report.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 0);
		AlertDialog spam = ShadowAlertDialog.getLatestAlertDialog();
		spam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An empty report is refused; the newest dialog is then looked up again, and its view, an
		// EditText, takes the message.
		waitToast("please enter message");
		spam = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(spam).getView()).setText("Fake brand");
		spam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("thank you, your report has been sent");
	}

	@Test
	public void soldOutSizeStaysOutOfTheCart() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2", 0);
		v(d, R.id.tvProductSize).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes)).performItemClick(null, 1, 0);
		// Size position 1 of product 2 is sold out: picking it already raises a toast, and the add
		// that follows is refused with nothing put in the cart.
		waitToast("product has been sold out , please try later");
		v(d, R.id.ivAddToCart).performClick();
		waitToast("no more quantity left in stock");
		assertTrue(cart().contains("\"product_details\":[]"));
	}

	@Test
	public void moreQuestionsPageByPage() {
		// Eleven questions from member 3 on product 4, posted straight to the server, one more
		// than the first page holds.
		for (int i = 1; i <= 11; i++)
			call("send_question.php", "{\"txtMemId\":\"3\",\"txtProductId\":\"4\",\"txtQuestion\":\"Question " + i + "\"}");
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("4", 3);
		v(d, R.id.btnLoadMore).performClick();
		LoadQuestionsActivity more = next(d, LoadQuestionsActivity.class);
		ListView list = v(more, R.id.lstData);
		// Page 1: the adapter counts 10 questions plus the load-more footer, 11 in all, with the
		// footer at index 10.
		waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(10, null, list).findViewById(R.id.btnLoadMore).performClick();
		// Page 2: the footer is gone and all 11 questions are listed, the first one posted in the
		// last row.
		waitUntil("page 2", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
		assertEquals("Question 1", text(list.getAdapter().getView(10, null, list), R.id.tvQuestionText));
	}

	/** The twin screen, opened as the product list opens the details: on the list's own item. */
	@Test
	public void twinWorksOnTheListItem() {
		signIn("buyer@shop.example", "buyer123");
		ProductListActivity shoes = CategoryTest.browse(1, 1);
		((GridView) v(shoes, R.id.gridView1)).performItemClick(null, 0, 0);
		// Started from the intent the list's click queued, so the twin screen gets the extras the
		// list passes.
		ProductDetailsActivity1 d = start(ProductDetailsActivity1.class, shadowOf(shoes).getNextStartedActivity());
		waitUntil("details", () -> text(d, R.id.tvProductDescription).length() > 0);
		assertEquals("leather ankle boots", text(d, R.id.tvTitle));
		assertEquals("0", text(d, R.id.tvLikeCount));
		v(d, R.id.ivLike).performClick();
		waitUntil("like", () -> "1".equals(text(d, R.id.tvLikeCount)));
		// The like is written to item 0 of DataManager's product list adapter as well as to the
		// server.
		assertTrue(DataManager.getInstance().getProductListAdapter().getItem(0).isLike());
		assertTrue(call("products_detail.php", "{\"txtProductId\":\"2\",\"txtMemId\":\"1\"}").contains("\"is_liked_by_mem\":1"));
	}
}
