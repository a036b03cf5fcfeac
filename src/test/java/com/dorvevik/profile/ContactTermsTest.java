/*
 * Drives the contact form through its validation toasts to a sent enquiry. Then it opens the terms
 * page and checks three things: the title, the URL its WebView loads, and the loading dialog that
 * closes once the page reports it has finished.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvevik.R;
import com.dorvevik.activity.ContactUsActivity;
import com.dorvevik.activity.TermsCondActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** The contact form and the terms page. */
public class ContactTermsTest extends ProfileAppTest {

	@Test
	public void contactUsSendsTheMessage() {
		ContactUsActivity c = start(ContactUsActivity.class);
		type(c, R.id.edtName, "Anna");
		type(c, R.id.edtMessage, "Where is my parcel?");
		type(c, R.id.edtEmailAddress, "anna@");
		// The subject is empty and the email is malformed, and the subject toast comes first, so
		// the subject is checked before the email format.
		tap(c, R.id.ivSubmit);
		assertEquals("please enter subject.", toast());
		type(c, R.id.edtSubject, "Delivery");
		tap(c, R.id.ivSubmit);
		assertEquals("please enter valid email id.", toast());
		type(c, R.id.edtEmailAddress, "anna@mail.example");
		tap(c, R.id.ivSubmit);
		// Sending goes through the server, so the success toast is waited for rather than read at
		// once, and the form then finishes.
		waitToast("your enquiry has been sent successfully.");
		assertTrue(c.isFinishing());
	}

	@Test
	public void termsPageOpensFromTheShop() throws Exception {
		String url = "http://shop.example/webservices//terms-conditions-m";
		TermsCondActivity t = start(TermsCondActivity.class,
				new Intent().putExtra("Title", "terms and conditions").putExtra("URL", url).putExtra("fromsell", false));
		assertEquals("terms and conditions", t.getPageTitle().getText().toString());
		WebView web = (WebView) t.findViewById(R.id.webview_url);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The URL is fetched directly to check the served page, since the shadow WebView only
		// records what it was asked to load and renders nothing.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("terms and conditions"));
		}
		// The dialog shown while loading stays up until the WebViewClient is told the page
		// finished, and that call is what closes it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
