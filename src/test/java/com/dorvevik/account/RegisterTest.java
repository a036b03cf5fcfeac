/*
 * Walks a full registration as a user would: profile fields typed, country, state and city picked
 * from server lists, a picture chosen, cropped and edited, children added on their own screen,
 * then the location and push prompts answered. The social log-in tests reuse the helpers here.
 * addChild takes the ActivityController rather than the activity because it pauses and resumes the
 * register screen around the child screen. Results are checked on screen and also by calling the
 * server's PHP endpoints directly.
 */
package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.aviary.android.feather.FeatherActivity;
import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.ImageCropActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.activity.RegisterActivity;
import com.dorvevik.fragments.AddChildActivity;
import com.jalbetra.entity.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register with children from the log-in screen; then the new member logs in. */
public class RegisterTest extends AccountTest {

	/** Adds a child on AddChildActivity as the register screen opens it: gender from the list, then the date. */
	static void addChild(ActivityController<RegisterActivity> register, int gender, String dob) {
		// Pausing here and resuming at the end reproduce the lifecycle the register screen goes
		// through while AddChildActivity covers it.
		register.get().findViewById(R.id.btnAddChild).performClick();
		AddChildActivity add = next(register.get(), AddChildActivity.class);
		register.pause();
		add.findViewById(R.id.ivRightMenu).performClick();
		Dialog child = ShadowDialog.getLatestDialog();
		child.findViewById(R.id.tvChildGender).performClick();
		// gender is an item index in the list dialog, and the registration test's 1 and 0 reach
		// the server as G and B; the date goes straight onto the field as dd MMM yyyy and is
		// stored as yyyy-MM-dd, so 05 Mar 2012 becomes 2012-03-05.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender);
		((TextView) child.findViewById(R.id.tvChildDob)).setText(dob);
		child.findViewById(R.id.ivDone).performClick();
		// ivLeftMenu leaves the child screen, and register is resumed only after that, in the
		// order a device would follow.
		add.findViewById(R.id.ivLeftMenu).performClick();
		register.resume();
	}

	/** Answers the location prompt no and the push prompt yes, as the register tap brings them up. */
	static void answerPrompts() {
		// The prompts come one at a time: the location prompt is the newest dialog first, and the
		// push prompt exists only after the looper has run the negative answer.
		AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
		location.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog push = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("would you like to enable push notification?", shadowOf(push).getMessage().toString());
		push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks Namibia, Khomas and its first city (Windhoek) in the register screen's dialogs. */
	static void pickPlace(RegisterActivity register) {
		TextView country = (TextView) register.findViewById(R.id.edtCountry);
		TextView state = (TextView) register.findViewById(R.id.edtState);
		// Each list loads from the server after the previous pick, so each tap waits for its list;
		// item 1 of the countries is Namibia, and the state list must hold exactly its one state,
		// Khomas.
		waitUntil("countries", () -> DataManager.getInstance().getCountries() != null);
		country.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil("states", () -> DataManager.getInstance().getStates() != null
				&& DataManager.getInstance().getStates().size() == 1);
		state.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("namibia", country.getText().toString().toLowerCase());
		assertEquals("khomas", state.getText().toString().toLowerCase());
		// Cities load for the chosen state, and item 0 is taken whatever the list holds.
		waitUntil("cities", () -> DataManager.getInstance().getCities() != null
				&& !DataManager.getInstance().getCities().isEmpty());
		register.findViewById(R.id.edtCity).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void newMemberRegistersWithChildrenAndLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.ivRegister).performClick();
		// Built through a controller from the intent the log-in screen started, because addChild
		// pauses and resumes this screen.
		ActivityController<RegisterActivity> controller = Robolectric
				.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		RegisterActivity register = controller.get();
		type(register, R.id.edtFirstName, "Nina");
		type(register, R.id.edtSurName, "New");
		type(register, R.id.edtUserName, "nina");
		type(register, R.id.edtEmailAddress, "nina@shop.example");
		type(register, R.id.edtPassword, "nina1234");
		type(register, R.id.edtRepeatPassword, "nina1234");
		type(register, R.id.edtMobile, "0811234567");
		type(register, R.id.edtAddress, "4 Hill Street");
		type(register, R.id.edtZip, "9000");
		pickPlace(register);
		File picture = new File(register.getFilesDir(), "nina.jpg");
		// A real file holding the bytes of picture(1000, Color.BLACK), handed back below with its
		// file URI as the result of whatever ivUploadProfile started.
		Files.write(picture.toPath(), picture(1000, Color.BLACK));
		register.findViewById(R.id.ivUploadProfile).performClick();
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageCropActivity crop = next(register, ImageCropActivity.class);
		crop.findViewById(R.id.Button_crop).performClick();
		// Each answer passes a screen's result back to the register screen: the crop first, then
		// the FeatherActivity screen that register opens next.
		answer(crop, register);
		answer(next(register, FeatherActivity.class), register);
		addChild(controller, 1, "05 Mar 2012");
		addChild(controller, 0, "20 Sep 2014");
		assertEquals("add ur child's info(2)", ((Button) register.findViewById(R.id.btnAddChild)).getText().toString());
		((CheckBox) register.findViewById(R.id.chkIAgreeTerms)).setChecked(true);
		register.findViewById(R.id.ivRegister).performClick();
		answerPrompts();
		// Registration counts as done when the register screen finishes; the toast, the stored
		// session and HomeActivity are checked after that.
		waitUntil("registration", register::isFinishing);

		assertEquals("registration successful!", ShadowToast.getTextOfLatestToast());
		assertEquals("nina@shop.example", Session.getUser(register).getEmail());
		opened(register, HomeActivity.class);
		String children = call("view_all_children.php", "{\"mem_id\":" + Session.getUser(register).getId() + "}");
		assertTrue(children, children.contains("\"child_gender\":\"G\",\"child_dob\":\"2012-03-05\""));
		assertTrue(children, children.contains("\"child_gender\":\"B\",\"child_dob\":\"2014-09-20\""));
		String nina = "{\"login\":{\"txtUserName\":\"nina\",\"txtPassword\":\"nina1234\"}}";
		// The picture URL turns up in login.php's answer later than the registration itself, so
		// the call is repeated until it appears.
		waitUntil("the picture", () -> call("login.php", nina).contains("\"mem_profileImage\":\"https://shop.example/uploads/"));
		String me = call("login.php", nina);
		assertTrue(me, me.contains("\"mem_mob\":\"0811234567\",\"mem_profileImage\":\"https://shop.example/uploads/"));
		// The three pickPlace choices come back as ids beside the country name, together with the
		// typed address and zip.
		assertTrue(me, me.contains("\"cou_id\":2,\"st_id\":4,\"city_id\":6,\"mem_country\":\"Namibia\",\"mem_address\":\"4 Hill Street\",\"mem_zip\":\"9000\""));

		LoginActivity again = typeIn("nina@shop.example", "nina1234");
		again.findViewById(R.id.ivLogin).performClick();
		waitUntil("log-in", again::isFinishing);
		assertEquals("nina", DataManager.getInstance().getUser().getFirstName());
		opened(again, HomeActivity.class);
		ImageView shown = (ImageView) start(ProfileActivity.class).findViewById(R.id.ivProfilePicture);
		// The profile starts on the default picture resource, and the wait ends once a drawable
		// from another source has replaced it.
		waitUntil("the picture on the profile", () -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.profile_picdefault);
	}

	@Test
	public void countryStateAndCityComeFromTheServer() {
		RegisterActivity register = start(RegisterActivity.class);
		pickPlace(register);
		assertFalse(((TextView) register.findViewById(R.id.edtCity)).getText().toString().isEmpty());
	}

	@Test
	public void formChecksAndATakenEmailShowTheirMessages() {
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = controller.get();
		type(register, R.id.edtFirstName, "Sam");
		type(register, R.id.edtSurName, "Again");
		type(register, R.id.edtUserName, "samagain");
		type(register, R.id.edtEmailAddress, "seller@shop.example");
		type(register, R.id.edtPassword, "longer1");
		type(register, R.id.edtRepeatPassword, "longer2");
		register.findViewById(R.id.ivRegister).performClick();
		// The password match is checked before anything about children, and the missing child is
		// checked before the terms box or the server.
		assertEquals("password and repeat password should be same.", ShadowToast.getTextOfLatestToast());

		type(register, R.id.edtRepeatPassword, "longer1");
		register.findViewById(R.id.ivRegister).performClick();
		assertEquals("please add your child info", ShadowToast.getTextOfLatestToast());

		// An empty date still passes the screen's own checks, so the remaining error comes from
		// the server: the email already belongs to the seller account.
		addChild(controller, 2, "");
		((CheckBox) register.findViewById(R.id.chkIAgreeTerms)).setChecked(true);
		register.findViewById(R.id.ivRegister).performClick();
		answerPrompts();
		waitUntil("the answer", () -> "email address already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}
}
