/*
 * Exercises the edit-profile screen and the password, address and bank screens it leads to, both
 * as separate activities and as fragments placed in EditProfileActivity's container. Each test
 * signs in and drives the UI by taps, typing and list dialogs. It waits for the toasts that follow
 * server calls. It then checks the outcome either by opening the screen again or by calling the
 * service directly. The assertions rely on seeded names, an address and a seller's bank details.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.webservices.DataManager;
import com.aviary.android.feather.FeatherActivity;
import com.dorvevik.R;
import com.dorvevik.activity.CustomCameraActivity;
import com.dorvevik.activity.EditProfileActivity;
import com.dorvevik.activity.ImageCropActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.fragments.ChangeAddressActivity;
import com.dorvevik.fragments.ChangeAddressFragment;
import com.dorvevik.fragments.ChangeBankActivity;
import com.dorvevik.fragments.ChangeBankFragment;
import com.dorvevik.fragments.ChangePasswordActivity;
import com.dorvevik.fragments.ChangePasswordFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Edit profile, with its password, address and bank screens (activities and fragments). */
public class EditProfileTest extends ProfileAppTest {

	/** Shows the fragment in EditProfileActivity, above the profile form. */
	static void show(EditProfileActivity e, Fragment f) {
		// Adding to the back stack keeps the profile form underneath. The commit runs later, so
		// the helper waits until the fragment is resumed before any of its views are touched.
		e.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commit();
		waitUntil("fragment", f::isResumed);
	}

	@Test
	public void profileEditReachesTheServerAndTheProfile() {
		signIn("buyer@shop.example", "buyer123");
		// The controller is kept so the profile screen can be paused and resumed later, which
		// makes it show the edited profile.
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
		ProfileActivity p = profile.get();
		waitUntil("profile", () -> text(p, R.id.tvUserName).equals("anna buyer"));
		tap(p, R.id.ivProfilePicture);
		EditProfileActivity e = next(p, EditProfileActivity.class);
		assertEquals("anna", text(e, R.id.edtFirstName));
		tap(e, R.id.ivProfilePicture);
		CustomCameraActivity camera = next(e, CustomCameraActivity.class);
		// The camera screen is handed a black picture directly. Its result is passed back to the
		// edit screen, which then opens the crop screen.
		camera.onPictureTaken(picture(1000, Color.BLACK), null);
		answer(camera, e);
		ImageCropActivity crop = next(e, ImageCropActivity.class);
		tap(crop, R.id.Button_crop);
		answer(crop, e);
		// Crop and then the FeatherActivity step each return their result to the edit screen
		// before the right menu saves the profile.
		answer(next(e, FeatherActivity.class), e);
		e.getRightMenu().performClick();
		waitToast("profile updated successfully.");
		// The server now stores a profile image path for member 1, which the profile screen picks
		// up when it reloads below.
		assertTrue(call("view_profile.php", "{\"txtMemId\":1}").contains("\"mem_profileImage\":\"https://shop.example/uploads/profile_1_"));
		// An empty last name is refused before saving, so its toast is read at once instead of
		// waited for.
		type(e, R.id.edtLastName, "");
		e.getRightMenu().performClick();
		assertEquals("last name can not empty", toast());
		type(e, R.id.edtFirstName, "Annie");
		type(e, R.id.edtLastName, "Byrne");
		e.getRightMenu().performClick();
		waitToast("profile updated successfully.");
		// Pausing and resuming the profile screen makes it show the profile again. Both the new
		// name, lower-cased, and a picture other than the default drawable must appear.
		profile.pause().resume();
		waitUntil("the new name", () -> text(p, R.id.tvUserName).equals("annie byrne"));
		waitUntil("the new picture", () -> shadowOf(((ImageView) p.findViewById(R.id.ivProfilePicture)).getDrawable()).getCreatedFromResId() != R.drawable.profile_picdefault);
	}

	@Test
	public void newPasswordWorksAndTheOldIsRefused() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		tap(e, R.id.tvChangePassword);
		ChangePasswordActivity c = next(e, ChangePasswordActivity.class);
		type(c, R.id.edtCurrentPassword, "buyer123");
		type(c, R.id.edtNewPassword, "secret9");
		// The repeat differs from the new password, so the match check refuses the form and the
		// toast is read at once.
		type(c, R.id.edtRepeatNewPassword, "secret8");
		c.getRightMenu().performClick();
		assertEquals("repeat password and new passowrd not matched", toast());
		type(c, R.id.edtRepeatNewPassword, "secret9");
		c.getRightMenu().performClick();
		waitToast("password changed sucessfully.");
		assertTrue(c.isFinishing());
		// Logging in straight against login.php shows the change reached the server: the old
		// password yields no user, the new one does.
		assertNull(logIn("buyer@shop.example", "buyer123"));
		assertNotNull(logIn("buyer@shop.example", "secret9"));
	}

	@Test
	public void passwordFragmentShowsAWrongCurrentPassword() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		// Same form as a fragment: its views are found through the activity, and the activity's
		// right menu submits it.
		show(e, new ChangePasswordFragment());
		type(e, R.id.edtCurrentPassword, "wrong");
		type(e, R.id.edtNewPassword, "secret9");
		type(e, R.id.edtRepeatNewPassword, "secret9");
		e.getRightMenu().performClick();
		waitToast("current password is incorrect");
		// After the server rejects the current password, the field is cleared, and the stored
		// password still works.
		assertEquals("", text(e, R.id.edtCurrentPassword));
		assertNotNull(logIn("buyer@shop.example", "buyer123"));
	}

	@Test
	public void newAddressIsSavedAndShownAgain() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		tap(e, R.id.tvChangeAddress);
		ChangeAddressActivity a = next(e, ChangeAddressActivity.class);
		// The seeded address has a city, so the screen has loaded once the city text matches it.
		waitUntil("address", () -> text(a, R.id.tvCity).equals("johannesburg"));
		assertEquals("12 main road", text(a, R.id.edtAddress));
		// The state and city lists arrive later in DataManager, so each pick first waits until the
		// list holds the wanted entry.
		waitUntil("states", () -> DataManager.getInstance().getStates() != null);
		tap(a, R.id.tvState);
		pick("western cape");
		waitUntil("cities", () -> String.valueOf(DataManager.getInstance().getCities()).contains("stellenbosch"));
		tap(a, R.id.tvCity);
		pick("stellenbosch");
		// An empty address is refused before saving, so the toast is read at once.
		type(a, R.id.edtAddress, "");
		a.getRightMenu().performClick();
		assertEquals("address can not empty", toast());
		type(a, R.id.edtAddress, "1 Dorp Street");
		type(a, R.id.edtZip, "7600");
		a.getRightMenu().performClick();
		waitToast("address changed successfully.");

		// A fresh screen loads the address again from the server, proving it was stored. The typed
		// street comes back lower-cased.
		ChangeAddressActivity again = start(ChangeAddressActivity.class);
		waitUntil("the new address", () -> text(again, R.id.tvCity).equals("stellenbosch"));
		assertEquals("western cape", text(again, R.id.tvState));
		assertEquals("1 dorp street", text(again, R.id.edtAddress));
		assertEquals("7600", text(again, R.id.edtZip));
	}

	@Test
	public void addressFragmentTakesATypedCityFoundByGeocoding() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		show(e, new ChangeAddressFragment());
		waitUntil("address", () -> text(e, R.id.tvCity).equals("johannesburg"));
		waitUntil("states", () -> DataManager.getInstance().getStates() != null);
		tap(e, R.id.tvState);
		pick("western cape");
		waitUntil("cities", () -> String.valueOf(DataManager.getInstance().getCities()).contains("stellenbosch"));
		tap(e, R.id.tvCity);
		// Choosing "other" opens a dialog with a text field for a city that is not in the list.
		pick("other");
		((EditText) shadowOf(dialog()).getView()).setText("Paarl");
		ok();
		// The typed city is geocoded in the background. When it is found, a dialog whose message
		// starts with "we found" appears, and its OK sets the city.
		waitUntil("geocoding", () -> dialog().isShowing() && text(dialog().findViewById(android.R.id.message)).startsWith("we found"));
		ok();
		assertEquals("paarl", text(e, R.id.tvCity));
		e.getRightMenu().performClick();
		waitToast("address changed successfully.");
		// Reading edit_address.php with txtGetAddress confirms the server stored the typed city.
		assertTrue(call("edit_address.php", "{\"txtMemId\":1,\"txtGetAddress\":1}").contains("\"city_name\":\"paarl\""));
	}

	@Test
	public void bankDetailsAreSavedAndShownAgain() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		tap(e, R.id.tvUpdateBank);
		ChangeBankActivity b = next(e, ChangeBankActivity.class);
		type(b, R.id.edtAccountName, "Anna Buyer");
		type(b, R.id.edtAccountNumber, "1234567");
		type(b, R.id.edtBranchCode, "470010");
		b.getRightMenu().performClick();
		// No bank has been chosen yet, so the save is refused with a toast read at once.
		assertEquals("please select an bank", toast());
		waitUntil("banks", () -> DataManager.getInstance().getBanklist() != null);
		tap(b, R.id.tvBankName);
		pick("Capitec");
		b.getRightMenu().performClick();
		waitToast("bank details saved successfully");
		assertTrue(b.isFinishing());

		ChangeBankActivity again = start(ChangeBankActivity.class);
		waitUntil("the bank details", () -> text(again, R.id.edtAccountNumber).equals("1234567"));
		assertEquals("Capitec", text(again, R.id.tvBankName));
		assertEquals("470010", text(again, R.id.edtBranchCode));
	}

	@Test
	public void bankFragmentShowsAndUpdatesTheSellersDetails() {
		// The seller is loaded through logIn, which reads login.php with its bank flag into
		// DataManager; the fragment then shows the seeded bank details.
		logIn("seller@shop.example", "seller123");
		EditProfileActivity e = editProfile();
		ChangeBankFragment f = new ChangeBankFragment();
		// The fragment reports a saved change through its listener. The activity is that listener,
		// and its bankdetailsChanged flag is asserted at the end.
		f.setListener(e);
		show(e, f);
		waitUntil("the bank details", () -> text(e, R.id.edtAccountNumber).equals("62000000001"));
		assertEquals("FNB", text(e, R.id.tvBankName));
		type(e, R.id.edtAccountNumber, "62000000002");
		e.getRightMenu().performClick();
		waitToast("bank details saved successfully");
		assertTrue(e.bankdetailsChanged);
		assertTrue(call("display_member_bank_details.php", "{\"txtMemId\":2}").contains("\"mem_acc_number\":\"62000000002\""));
	}

	/** The picture EditProfileFragment hands to the crop screen (by its Uri, when it is too large). */
	@Test
	public void cropScreenTakesThePictureByItsUri() throws Exception {
		// A 1600 by 986 PNG is written into the app's files directory so the crop screen can open
		// it by a file Uri.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(1600, 986, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageCropActivity crop = start(ImageCropActivity.class, new Intent().setData(Uri.fromFile(picture)));
		ImageView shown = (ImageView) crop.findViewById(R.id.ImageView_image);
		// The screen shows the picture scaled down by eight, so 1600 / 8 gives a shown width of
		// 200 pixels.
		assertEquals(1600 / 8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		tap(crop, R.id.Button_crop);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Cropping returns RESULT_OK with a Uri pointing at a non-empty file that holds the
		// cropped picture.
		assertTrue(new File(shadowOf(crop).getResultIntent().getData().getPath()).length() > 0);
	}
}
