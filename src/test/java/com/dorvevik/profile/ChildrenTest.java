/*
 * Drives a member's child screens through Robolectric: the child list reached from the profile
 * editor, its add and edit dialogs, the date picker and the standalone ChildFragment. Each test
 * acts by tapping views and the most recently shown dialog. It then checks list rows and toasts,
 * and, where the server must agree, the JSON from a direct service call. The seeded account starts
 * with one child, a girl born 05 Apr 2011, so new entries land after it at row 1.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.EditProfileActivity;
import com.dorvevik.fragments.AddChildActivity;
import com.dorvevik.fragments.ChildFragment;
import com.jalbetra.entity.Child;
import com.utils.Utils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A member's children, added, edited and deleted from the profile; ChildFragment's rows. */
public class ChildrenTest extends ProfileAppTest {

	/**
	 * Returns whichever dialog Robolectric saw shown last, so it must be read right after the tap
	 * that opens the add or edit dialog, before any other dialog appears.
	 */
	static Dialog childDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins row i's gender and birth-date texts with one space, e.g. "boy 12 Jan 2015", so one
	 * assertEquals checks both fields.
	 */
	static String child(ListView list, int i) {
		View row = row(list, i);
		return text(row.findViewById(R.id.tvChildGender)) + " " + text(row.findViewById(R.id.tvChildDob));
	}

	@Test
	public void childrenAreAddedEditedAndDeleted() {
		signIn("buyer@shop.example", "buyer123");
		EditProfileActivity e = editProfile();
		tap(e, R.id.tvAddChild);
		AddChildActivity a = next(e, AddChildActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lvChildList);
		// The list is filled only after loading, so the test waits until the adapter exists and
		// holds the single seeded child before reading row 0.
		waitUntil("children", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("girl 05 Apr 2011", child(list, 0));

		a.getRightMenu().performClick();
		Dialog add = childDialog();
		// Pressing Done with no gender chosen must be refused with a toast, proving validation
		// runs before any save.
		add.findViewById(R.id.ivDone).performClick();
		assertEquals("please select gender", toast());
		add.findViewById(R.id.tvChildGender).performClick();
		pick("boy");
		add.findViewById(R.id.tvChildDob).performClick();
		// Running pending transactions makes the picker fragment findable by its "DatePicker" tag.
		// onDateSet takes a zero-based month, so 2015, 0, 12 shows as 12 Jan 2015.
		a.getFragmentManager().executePendingTransactions();
		((Utils.DatePickerFragment) a.getFragmentManager().findFragmentByTag("DatePicker")).onDateSet(null, 2015, 0, 12);
		add.findViewById(R.id.ivDone).performClick();
		waitToast("child added successfully");
		assertEquals("boy 12 Jan 2015", child(list, 1));

		row(list, 1).findViewById(R.id.ivEdit).performClick();
		Dialog edit = childDialog();
		edit.findViewById(R.id.tvChildGender).performClick();
		pick("girl");
		edit.findViewById(R.id.ivDone).performClick();
		waitToast("child updated successfully");
		assertEquals("girl 12 Jan 2015", child(list, 1));

		// Row 0 is the seeded girl, so deleting it drops the count from two to one.
		row(list, 0).findViewById(R.id.ivDelete).performClick();
		ok();
		waitToast("child deleted successfully");
		assertEquals(1, list.getAdapter().getCount());

		// A fresh screen reloads the children, so the edited girl appearing here shows the change
		// was stored, and the service call below finds the date in year-month-day form.
		AddChildActivity again = start(AddChildActivity.class, new Intent().putExtra("fromProfile", true));
		ListView shown = (ListView) again.findViewById(R.id.lvChildList);
		waitUntil("children again", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		assertEquals("girl 12 Jan 2015", child(shown, 0));
		assertTrue(call("view_all_children.php", "{\"mem_id\":1}").contains("\"child_dob\":\"2015-01-12\""));
	}

	/** The date picker that is open as the screen turns closes, having no field left to fill. */
	@Test
	public void theDatePickerClosesWhenTheScreenTurns() {
		signIn("buyer@shop.example", "buyer123");
		// The controller gives the test a handle on the activity so it can recreate it the way a
		// configuration change does.
		ActivityController<AddChildActivity> turned = Robolectric.buildActivity(AddChildActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddChildActivity.class).putExtra("fromProfile", true)).setup();
		turned.get().getRightMenu().performClick();
		childDialog().findViewById(R.id.tvChildDob).performClick();
		turned.get().getFragmentManager().executePendingTransactions();
		// Pending transactions run before and after recreate so the fragment state has settled
		// when the tag lookup runs.
		turned.recreate();
		turned.get().getFragmentManager().executePendingTransactions();
		assertNull(turned.get().getFragmentManager().findFragmentByTag("DatePicker"));
	}

	/** A "no child" entry hides the birth date, so its edit is saved without one: in the register list and in the profile. */
	@Test
	public void aNoChildEntryIsEditedWithoutABirthDate() {
		// Emptying the temporary child list gives the register path (fromProfile false) a clean
		// start, so the "no child" entry is row 0 and the count ends at one.
		DataManager.getInstance().setTempChilds(new ArrayList<Child>());
		AddChildActivity reg = start(AddChildActivity.class, new Intent().putExtra("fromProfile", false));
		ListView regList = (ListView) reg.findViewById(R.id.lvChildList);
		reg.getRightMenu().performClick();
		Dialog add = childDialog();
		add.findViewById(R.id.tvChildGender).performClick();
		pick("no child");
		add.findViewById(R.id.ivDone).performClick();
		assertFalse(add.isShowing());
		row(regList, 0).findViewById(R.id.ivEdit).performClick();
		Dialog edit = childDialog();
		// Done is pressed unchanged; the dialog closing and the count staying at one show the edit
		// replaced the entry without asking for the hidden date.
		edit.findViewById(R.id.ivDone).performClick();
		assertFalse(edit.isShowing());
		assertEquals(1, regList.getAdapter().getCount());

		// The same steps are repeated on the profile path, where the toasts confirm the add and
		// the edit were accepted.
		signIn("buyer@shop.example", "buyer123");
		AddChildActivity a = start(AddChildActivity.class, new Intent().putExtra("fromProfile", true));
		ListView list = (ListView) a.findViewById(R.id.lvChildList);
		waitUntil("children", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		a.getRightMenu().performClick();
		Dialog addNone = childDialog();
		addNone.findViewById(R.id.tvChildGender).performClick();
		pick("no child");
		addNone.findViewById(R.id.ivDone).performClick();
		waitToast("child added successfully");
		row(list, 1).findViewById(R.id.ivEdit).performClick();
		childDialog().findViewById(R.id.ivDone).performClick();
		waitToast("child updated successfully");
	}

	@Test
	public void childFragmentAddsARowPerChildAndLocksTheOthers() {
		// A bare Activity hosts the fragment in its content view; executing the transaction
		// creates the fragment's view before getView is used.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ChildFragment f = new ChildFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getFragmentManager().executePendingTransactions();
		Spinner first = (Spinner) f.getView().findViewById(R.id.sp_childgender);
		assertEquals(3, first.getAdapter().getCount());
		// Two taps add two rows to llChild; only the newest row's gender spinner stays enabled,
		// and the first spinner is locked too.
		f.getView().findViewById(R.id.ivAddChild).performClick();
		f.getView().findViewById(R.id.ivAddChild).performClick();
		LinearLayout rows = (LinearLayout) f.getView().findViewById(R.id.llChild);
		assertEquals(2, rows.getChildCount());
		assertFalse(first.isEnabled());
		assertFalse(rows.getChildAt(0).findViewById(R.id.sp_childgender).isEnabled());
		assertTrue(rows.getChildAt(1).findViewById(R.id.sp_childgender).isEnabled());
	}
}
