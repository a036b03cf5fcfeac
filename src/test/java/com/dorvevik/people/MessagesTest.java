/*
 * Walks through the mail screens for two members. In the first test, one member writes a mail: the
 * recipient is picked through a search, then the mail is checked in the sender's sent box. The
 * second member reads it in their inbox and deletes it through the list's action mode. In the
 * second test, a stored mail is opened, which marks it read on the server, and a reply is sent
 * from it. Server listing scripts are called directly to confirm reads, sends and deletes.
 */
package com.dorvevik.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvevik.R;
import com.dorvevik.activity.MessageActivity;
import com.dorvevik.activity.MessageDetailsActivity;
import com.dorvevik.activity.SearchActivity;
import com.dorvevik.activity.SendMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Messages: the inbox and sent box, a mail's view, a new mail, a reply, deleting. */
public class MessagesTest extends PeopleAppTest {

	@Test
	public void aMailSentShowsInBothBoxesAndCanBeDeleted() {
		signIn("buyer@shop.example", "buyer123");
		MessageActivity messages = start(MessageActivity.class);
		waitUntil("the inbox", () -> count(list(messages)) == 1);
		assertEquals(Arrays.asList("sam seller"), rows(list(messages), R.id.tvUserName));
		// The member starts with one mail in the inbox and an unread count of 1.
		assertEquals("1", text(messages, R.id.tvInboxCount));

		messages.getRightMenu().performClick();
		SendMessageActivity send = next(messages, SendMessageActivity.class);
		send.getRightMenu().performClick();
		// Sending before a recipient is chosen gives a toast. The recipient is then picked through
		// SearchActivity.
		assertEquals("select sender", toast());
		send.findViewById(R.id.tvSenderName).performClick();
		SearchActivity search = next(send, SearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.edtSearch);
		keyword.setText("sam");
		// The search runs on the keyboard's search action; no button is pressed.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("the members found", () -> count(list(search)) == 1);
		list(search).performItemClick(null, 0, 0);
		// Hands the search result back to the send screen, which then shows the chosen member's
		// name.
		answer(search, send);
		assertEquals("sam seller", text(send, R.id.tvSenderName));
		send.getRightMenu().performClick();
		assertEquals("please enter message", toast());
		((EditText) send.findViewById(R.id.tvDescription)).setText("Is the dress still available?");
		send.getRightMenu().performClick();
		waitUntil("the mail", send::isFinishing);
		assertEquals("your message has been sent successfully.", toast());

		messages.findViewById(R.id.tvsent).performClick();
		// The sent box holds three mails to the same member, with the new one first.
		waitUntil("the sent box", () -> count(list(messages)) == 3);
		assertEquals(Arrays.asList("sam seller", "sam seller", "sam seller"), rows(list(messages), R.id.tvUserName));
		assertEquals("Is the dress still available?", rows(list(messages), R.id.tvMessage).get(0));

		signIn("seller@shop.example", "seller123");
		MessageActivity inbox = start(MessageActivity.class);
		ListView lst = list(inbox);
		waitUntil("the seller's inbox", () -> count(lst) == 3);
		assertEquals(Arrays.asList("anna buyer", "anna buyer", "anna buyer"), rows(lst, R.id.tvUserName));
		lst.performItemClick(null, 0, 0);
		MessageDetailsActivity mail = next(inbox, MessageDetailsActivity.class);
		waitUntil("the mail", () -> text(mail, R.id.tvDescriptionMail).length() > 0);
		assertEquals("is the dress still available?", text(mail, R.id.tvDescriptionMail));
		// The new mail's date is today's, formatted as dd MMM yyyy in the US locale and lowercased
		// to match the screen.
		assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()).toLowerCase(), text(mail, R.id.tvDate));

		// A long press on row 0 starts action mode. The mode is read from the activity's private
		// mActionMode field, and its title counts the selected rows.
		lst.getOnItemLongClickListener().onItemLongClick(lst, null, 0, 0);
		ActionMode mode = ReflectionHelpers.getField(inbox, "mActionMode");
		assertEquals("1 selected", mode.getTitle().toString());
		mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm button posts its click, so idle() runs before the deletion is awaited.
		idle();
		waitUntil("the delete", () -> count(lst) == 2);
		assertEquals("message deleted successfully.", toast());
		// The server no longer lists the deleted mail for member 2.
		assertFalse(call("inbox_mailbox_listing.php", "txtMemId", "2").contains("still available"));
	}

	@Test
	public void aMailOpenedFromTheInboxIsReadAndAnswered() {
		signIn("buyer@shop.example", "buyer123");
		MessageActivity messages = start(MessageActivity.class);
		waitUntil("the inbox", () -> count(list(messages)) == 1);
		list(messages).performItemClick(null, 0, 0);
		MessageDetailsActivity mail = next(messages, MessageDetailsActivity.class);
		waitUntil("the mail", () -> text(mail, R.id.tvDate).length() > 0);
		// A stored mail keeps its own date, shown lowercased.
		assertEquals("01 jun 2014", text(mail, R.id.tvDate));
		assertEquals("sam seller", text(mail, R.id.tvSenderName));
		// Opening the mail marks it read on the server, so unread_count drops to 0.
		assertTrue(call("inbox_mailbox_listing.php", "txtMemId", "1").contains("\"unread_count\":0"));

		mail.getRightMenu().performClick();
		SendMessageActivity reply = next(mail, SendMessageActivity.class);
		// The reply screen is prefilled with the original sender as recipient.
		assertEquals("sam seller", text(reply, R.id.tvSenderName));
		reply.getRightMenu().performClick();
		assertEquals("please enter message", toast());
		EditText body = (EditText) reply.findViewById(R.id.tvDescription);
		// Any text already in the body is kept after the new words.
		body.setText("Yes please, I will take it." + body.getText());
		reply.getRightMenu().performClick();
		waitUntil("the reply", reply::isFinishing);
		assertEquals("your reply has been sent successfully.", toast());
		// The reply reaches member 2's inbox on the server.
		assertTrue(call("inbox_mailbox_listing.php", "txtMemId", "2").contains("Yes please, I will take it."));
	}
}
