package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.LoadQuestionsActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.ProductDetailsActivity1;
import com.dorvevik.activity.ProductListActivity;
import com.dorvevik.image_zoom_gallery.DetailsPageImageGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: product details. */
public class ProductDetailsTest extends BrowseBase {

	static ProductDetailsActivity open(String id) {
		ProductDetailsActivity d = start(ProductDetailsActivity.class, new Intent().putExtra("product_id", id).putExtra("fromUserActivity", true));
		TextView title = v(d, R.id.tvTitle);
		waitUntil("details", () -> title.getText().length() > 0);
		return d;
	}

	@Test
	public void buyerLikesReviewsAndAsks() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2");
		assertEquals("leather ankle boots", ((TextView) v(d, R.id.tvTitle)).getText().toString());
		assertEquals("R 480.00", ((TextView) v(d, R.id.tvPrice)).getText().toString());
		assertEquals("0", ((TextView) v(d, R.id.tvLikeCount)).getText().toString());
		((ImageView) v(d, R.id.ivLike)).performClick();
		waitUntil("like", () -> "1".equals(((TextView) v(d, R.id.tvLikeCount)).getText().toString()));

		((EditText) v(d, R.id.edtReviewComment)).setText("Comfortable boots");
		((ImageView) v(d, R.id.ivSendReview)).performClick();
		waitToast("please select your rating!");
		((RatingBar) v(d, R.id.rbReviewRating)).setRating(4);
		((ImageView) v(d, R.id.ivSendReview)).performClick();
		waitUntil("review", () -> "1".equals(((TextView) v(d, R.id.tvProductReviewCount)).getText().toString()));

		String detail = call("products_detail.php", "{\"txtProductId\":\"2\",\"txtMemId\":\"1\"}");
		assertTrue(detail.contains("\"is_liked_by_mem\":1"));
		assertTrue(detail.contains("Comfortable boots"));
	}

	/** The row of the open questions panel at the position, as the list shows it. */
	static View questionRow(ProductDetailsActivity d, int position) {
		ListView list = v(d, R.id.lstData);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void buyerAsksSellerAnswers() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2");
		((ImageView) v(d, R.id.ivSendQuestion)).performClick();
		waitToast("please enter question");
		((EditText) v(d, R.id.edtQuestion)).setText("Real leather?");
		((ImageView) v(d, R.id.ivSendQuestion)).performClick();
		waitUntil("question", () -> "2".equals(((TextView) v(d, R.id.tvQuestionCount)).getText().toString()));

		// the seller opens it from the activity log, questions panel open (type 3)
		signIn("seller@shop.example", "seller123");
		ProductDetailsActivity s = start(ProductDetailsActivity.class, new Intent().putExtra("product_id", "2").putExtra("type", 3).putExtra("fromUserActivity", true));
		waitUntil("questions", () -> ((ListView) v(s, R.id.lstData)).getAdapter() != null);
		View row = questionRow(s, 0);
		assertEquals("Real leather?", ((TextView) row.findViewById(R.id.tvQuestionText)).getText().toString());
		row.findViewById(R.id.tvReply).performClick();
		AlertDialog reply = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reply.findViewById(R.id.edtQuestionReply)).setText("Yes, full grain.");
		reply.findViewById(R.id.ivSubmit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("answer", () -> ((TextView) questionRow(s, 0).findViewById(R.id.tvAnswerText)).getText().toString().equals("Yes, full grain."));

		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity b = start(ProductDetailsActivity.class, new Intent().putExtra("product_id", "2").putExtra("type", 3).putExtra("fromUserActivity", true));
		waitUntil("questions", () -> ((ListView) v(b, R.id.lstData)).getAdapter() != null);
		assertEquals("Yes, full grain.", ((TextView) questionRow(b, 0).findViewById(R.id.tvAnswerText)).getText().toString());
		assertEquals(View.GONE, questionRow(b, 1).findViewById(R.id.tvReply).getVisibility());
	}

	@Test
	public void sizeCartGalleryAndSpam() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("1");
		((ImageView) v(d, R.id.ivAddToCart)).performClick();
		waitToast("please select a size");

		((TextView) v(d, R.id.tvProductSize)).performClick();
		ListView sizes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes);
		assertEquals(2, sizes.getCount());
		sizes.performItemClick(null, 1, 0);
		waitCall();
		assertEquals("M", ((TextView) v(d, R.id.tvProductSize)).getText().toString());
		((ImageView) v(d, R.id.ivAddToCart)).performClick();
		waitToast("product added to cart");
		assertEquals("1", d.getCount1().getText().toString());
		assertTrue(call("shopping_card.php", "{\"mem_id\":1}").contains("\"size\":\"M\""));

		v(d, R.id.vpProductDetails).performClick();
		DetailsPageImageGalleryActivity gallery = next(d, DetailsPageImageGalleryActivity.class);
		assertEquals("https://shop.example/uploads/product_1_1.jpg", gallery.getIntent().getStringExtra("url"));
		assertEquals(2, gallery.getIntent().getIntExtra("size", 0));

		d.getRightMenu().performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 0);
		AlertDialog spam = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		spam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("please enter message");
		spam = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(spam).getView()).setText("Fake brand");
		spam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("thank you, your report has been sent");
	}

	@Test
	public void soldOutSizeStaysOutOfTheCart() {
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = open("2");
		((TextView) v(d, R.id.tvProductSize)).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes)).performItemClick(null, 1, 0);
		waitToast("product has been sold out , please try later");
		((ImageView) v(d, R.id.ivAddToCart)).performClick();
		waitToast("no more quantity left in stock");
		assertTrue(call("shopping_card.php", "{\"mem_id\":1}").contains("\"product_details\":[]"));
	}

	@Test
	public void moreQuestionsPageByPage() {
		for (int i = 1; i <= 11; i++)
			call("send_question.php", "{\"txtMemId\":\"3\",\"txtProductId\":\"4\",\"txtQuestion\":\"Question " + i + "\"}");
		signIn("buyer@shop.example", "buyer123");
		ProductDetailsActivity d = start(ProductDetailsActivity.class, new Intent().putExtra("product_id", "4").putExtra("type", 3).putExtra("fromUserActivity", true));
		waitUntil("questions", () -> ((ListView) v(d, R.id.lstData)).getAdapter() != null);
		v(d, R.id.btnLoadMore).performClick();
		LoadQuestionsActivity more = next(d, LoadQuestionsActivity.class);
		ListView list = v(more, R.id.lstData);
		waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(10, null, list).findViewById(R.id.btnLoadMore).performClick();
		waitUntil("page 2", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
		View last = list.getAdapter().getView(10, null, list);
		assertEquals("Question 1", ((TextView) last.findViewById(R.id.tvQuestionText)).getText().toString());
	}

	/** The twin screen, opened as the product list opens the details: on the list's own item. */
	@Test
	public void twinWorksOnTheListItem() {
		signIn("buyer@shop.example", "buyer123");
		ProductListActivity shoes = CategoryTest.browse(1, 1);
		((GridView) v(shoes, R.id.gridView1)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(shoes).getNextStartedActivity();
		ProductDetailsActivity1 d = start(ProductDetailsActivity1.class, intent);
		TextView likes = v(d, R.id.tvLikeCount);
		waitUntil("details", () -> ((TextView) v(d, R.id.tvProductDescription)).getText().length() > 0);
		assertEquals("leather ankle boots", ((TextView) v(d, R.id.tvTitle)).getText().toString());
		assertEquals("0", likes.getText().toString());
		((ImageView) v(d, R.id.ivLike)).performClick();
		waitUntil("like", () -> "1".equals(likes.getText().toString()));
		assertTrue(DataManager.getInstance().getProductListAdapter().getItem(0).isLike());
		assertTrue(call("products_detail.php", "{\"txtProductId\":\"2\",\"txtMemId\":\"1\"}").contains("\"is_liked_by_mem\":1"));
	}
}
