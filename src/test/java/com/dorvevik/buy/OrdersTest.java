/*
 * Tests that an order placed by direct server calls shows in My Orders and in the order detail
 * screens, for both the seller and the buyer. placeOrder builds the cart, address, shipping method
 * and payment through calls and returns the new order id. openFirst waits for the list, checks the
 * id in row 0 and opens that row. The expected amounts follow from the seeded order: R250 + R150 =
 * R400 of goods, plus R40 of postage = R440.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.MyOrdersActivity;
import com.dorvevik.activity.OrderDetailActivity;
import com.dorvevik.activity.OrderDetailActivity1;
import com.dorvevik.activity.UserProfileActivity;
import com.jalbetra.entity.User;

import org.junit.Test;

/** The order reaches My Orders and its details, for the buyer and for the seller. */
public class OrdersTest extends BuyTest {

	/** The buyer's paid order: red dress S (R250) and shirt L (R150) from the seller, post office R40. */
	static int placeOrder() throws Exception {
		addToCart(1, 1, 1);
		addToCart(1, 3, 5);
		// signIn returns the buyer, whose shopping id is needed for the address call.
		User buyer = signIn("buyer@shop.example", "buyer123");
		call("add_shipping_address.php", "sho_id", "" + buyer.getShoppingId(), "address_type", "0", "first_name", "Anna", "last_name", "Buyer",
				"address", "3 Kloof Street", "country_id", "1", "state_id", "2", "city_id", "3", "zip", "8001", "phone", "0825550000");
		call("select_shipping_method.php", "mem_id", "1", "ship_method_id", "1");
		// Sets the server's paid control before the card payment call.
		stub("/stub/paid?value=1");
		String paid = call("product_cc_payment.php", "mem_id", "1");
		// Keeps only the digits after "order_id"; for example, a reply {"status":1,"order_id":7}
		// gives 7. Because . does not match a line break, the reply must be on one line or
		// parseInt fails.
		return Integer.parseInt(paid.replaceAll(".*\"order_id\":(\\d+).*", "$1"));
	}

	/** Waits for the listed orders, checks the first one's id and opens it. */
	static OrderDetailActivity openFirst(MyOrdersActivity orders, int order) {
		ListView list = (ListView) orders.findViewById(R.id.lvOrders);
		// Orders arrive through a call, so the test waits for an adapter with at least one row.
		waitUntil("orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// row() draws the row fresh through the adapter rather than reading the view on screen.
		View first = row(orders, R.id.lvOrders, 0);
		// Rows are labelled "id- " and the number, for example "id- 7".
		assertEquals("id- " + order, ((TextView) first.findViewById(R.id.tvOrderId)).getText().toString());
		list.performItemClick(first, 0, 0);
		return next(orders, OrderDetailActivity.class);
	}

	@Test
	public void buyerAndSellerSeeTheOrder() throws Exception {
		int order = placeOrder();

		signIn("seller@shop.example", "seller123");
		MyOrdersActivity sold = start(MyOrdersActivity.class);
		OrderDetailActivity asSeller = openFirst(sold, order);
		// The seller's income is R400 of goods less R40 commission, R360; the buyer's total adds
		// the R40 postage, giving R440.
		waitUntil("seller's detail", () -> text(asSeller, R.id.tvSellerIncome).equals("R360.00"));
		assertEquals("R40.00", text(asSeller, R.id.tvDorveVikCommision));
		assertEquals("R400.00", text(asSeller, R.id.tvSellerTotalIncome));
		assertEquals("R440.00", text(asSeller, R.id.tvBuyerTotal));
		// One line for each of the two items.
		assertEquals(2, ((ListView) asSeller.findViewById(R.id.lstData)).getAdapter().getCount());
		assertEquals(" anna buyer", ((TextView) row(asSeller, R.id.lstData, 0).findViewById(R.id.tvSellerName)).getText().toString());
		// opened from the list, not from a notification: back answers as a plain close
		asSeller.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(asSeller).getResultCode());

		signIn("buyer@shop.example", "buyer123");
		MyOrdersActivity bought = start(MyOrdersActivity.class);
		// My Orders opens on the sold tab, where the buyer has nothing; waiting for that answer
		// keeps it from landing after the switch to bought.
		waitUntil("sold tab answered", () -> bought.findViewById(R.id.tvNoOrders).getVisibility() == View.VISIBLE);
		bought.findViewById(R.id.tvBought).performClick();
		OrderDetailActivity asBuyer = openFirst(bought, order);
		waitUntil("buyer's detail", () -> text(asBuyer, R.id.tvAmount).equals("R440.00"));
		assertEquals("R400.00", text(asBuyer, R.id.tvSubAmount));
		// The buyer sees the total and the subtotal, but the income breakdown is hidden.
		assertEquals(View.GONE, asBuyer.findViewById(R.id.llBreakDownLayout).getVisibility());
		// Tapping the seller's name on a line opens the seller's profile, whose name contains
		// "sam".
		row(asBuyer, R.id.lstData, 0).findViewById(R.id.tvSellerName).performClick();
		UserProfileActivity seller = next(asBuyer, UserProfileActivity.class);
		waitUntil("seller's profile", () -> text(seller, R.id.tvUserName).toLowerCase().contains("sam"));
	}

	/** The seller taps the bought tab and, before it answers, the sold order still shown. */
	@Test
	public void rowShownWhileTheOtherTabLoadsOpensItsOrder() throws Exception {
		int order = placeOrder();
		signIn("seller@shop.example", "seller123");
		MyOrdersActivity orders = start(MyOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lvOrders);
		waitUntil("orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The bought tab is tapped but has not answered yet, so row 0 is still the sold order.
		orders.findViewById(R.id.tvBought).performClick();
		list.performItemClick(row(orders, R.id.lvOrders, 0), 0, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		// The tapped row opens its own order, and as the seller, because it came from the sold
		// list.
		assertEquals(order, detail.getIntExtra("order_id", 0));
		assertTrue(detail.getBooleanExtra("isSeller", false));
		// Waits for the bought tab's reply so no call is still running when the test ends.
		waitUntil("bought tab answered", () -> orders.findViewById(R.id.tvNoOrders).getVisibility() == View.VISIBLE);
	}

	@Test
	public void orderDetailWithTheMembersProfile() throws Exception {
		int order = placeOrder();
		// Started directly with only the order id as its extra.
		OrderDetailActivity1 detail = start(OrderDetailActivity1.class, new Intent().putExtra("order_id", order));
		waitUntil("order", () -> text(detail, R.id.tvAmount).equals("R440.00"));
		// This screen also loads a member's profile, which here shows the buyer "anna".
		waitUntil("profile", () -> text(detail, R.id.tvUserName).toLowerCase().contains("anna"));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lstData)).getAdapter().getCount());
		// Only checks that a date is shown, not its format.
		assertTrue(text(detail, R.id.tvDate).length() > 0);
	}
}
