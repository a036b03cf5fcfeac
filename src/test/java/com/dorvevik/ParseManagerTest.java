/*
 * Checks ParseManager on answers written inline, with no server or screens involved. The cases
 * cover a login answer with a zero status, empty or non-JSON text, a list whose entry fails
 * midway, and the generic status-and-message response.
 */
package com.dorvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.webservices.ParseManager;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules every server answer goes through: status, empty input, a missing key midway. */
@RunWith(RobolectricTestRunner.class)
public class ParseManagerTest {

	@Test
	public void loginAnswerBecomesAUserOnlyWithANonZeroStatus() {
		// The email comes back lowercased, a null avg becomes "0" and card_quantity becomes the
		// cart count.
		User user = ParseManager.parseLoginData("{\"status\":1,\"user\":{\"id\":7,\"mem_email\":\"A@B.example\","
				+ "\"mem_first_name\":\"Ann\",\"avg\":null,\"card_quantity\":2}}");
		assertEquals(7, user.getId());
		assertEquals("a@b.example", user.getEmail());
		assertEquals("0", user.getAverageRating());
		assertEquals(2, user.getCartCount());
		assertNull(ParseManager.parseLoginData("{\"status\":0,\"user\":{\"id\":7}}"));
		// Empty and unparsable text give null, the same result as a zero status.
		assertNull(ParseManager.parseLoginData(""));
		assertNull(ParseManager.parseLoginData("not json"));
	}

	@Test
	public void aListStopsAtAnEntryThatFailsAndKeepsWhatWasRead() {
		// Entry 2's non-numeric cat_id ends parsing; entry 3 is never read, and entry 1's title
		// comes back lowercased.
		ArrayList<ProductItem> products = ParseManager.parseProductItemList("{\"status\":1,\"products\":["
				+ "{\"prod_id\":1,\"prod_title\":\"Red Dress\",\"cat_id\":\"4\"},"
				+ "{\"prod_id\":2,\"prod_title\":\"Bad\",\"cat_id\":\"x\"},"
				+ "{\"prod_id\":3,\"prod_title\":\"Never read\"}]}");
		assertEquals(1, products.size());
		assertEquals("red dress", products.get(0).getTitle());
		assertEquals(4, products.get(0).getCat_id());
	}

	@Test
	public void aResponseCarriesStatusAndMessageOrInvalid() {
		Response ok = ParseManager.isValidResponse("{\"status\":1,\"msg\":\"done\"}");
		assertEquals(1, ok.getStatus());
		assertEquals("done", ok.getError());
		// Non-JSON text gives status 0 with the fixed message instead of throwing.
		Response bad = ParseManager.isValidResponse("<html>");
		assertEquals(0, bad.getStatus());
		assertEquals("invalid response", bad.getError());
	}
}
