/*
 * Hosts the profile-editing screen: onCreate shows an EditProfileFragment in the container and
 * registers the activity as its listener, so the fragment can set the title, right-menu icon and
 * right-menu visibility through the onMenuChangeListener callbacks. Taps on either action-bar menu
 * icon go to the first non-null fragment field. On back, the caller gets RESULT_OK when the
 * profile picture, address, bank details or child flag shows a change. The screen name set in
 * onCreate is carried by the app-view hit sent to Google Analytics in onStart.
 */
package com.dorvevik.activity;

import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.interfaces.onMenuChangeListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.fragments.ChangeAddressFragment;
import com.dorvevik.fragments.ChangeBankFragment;
import com.dorvevik.fragments.ChangePasswordFragment;
import com.dorvevik.fragments.EditProfileFragment;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener,onMenuChangeListener{
	
	public EditProfileFragment editProfileFragment;
	public ChangePasswordFragment changePasswordFragment;
	public ChangeAddressFragment changeAddressFragment;
	public ChangeBankFragment changeBankFragment;
	/**
	 * Public flags set from outside this class; any one being true makes onBackPressed return
	 * RESULT_OK.
	 */
	public boolean addressedChaged = false;
	public boolean bankdetailsChanged = false;
	public boolean childAdded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_fragment);		
		
		editProfileFragment = new EditProfileFragment();
		// The listener is set before the fragment is committed, so its title and menu callbacks
		// reach this activity's action bar.
		editProfileFragment.setListener(this);
		
		getLeftMenu().setOnClickListener(this);
		getRightMenu().setOnClickListener(this);
		
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));

		getSupportFragmentManager().beginTransaction().replace(R.id.container, editProfileFragment).commit();
		// The tracker keeps this screen name, so the hit sent in onStart, which runs after
		// onCreate, is labelled with it.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Edit Profile View");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onBackPressed() {
		if (editProfileFragment != null) {
			// A change from any source finishes with RESULT_OK; otherwise the default back
			// handling runs.
			if (editProfileFragment.profilePictureChanged || addressedChaged || bankdetailsChanged || childAdded) {
				setResult(RESULT_OK);
				finish();
			} else {
				super.onBackPressed();				
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Checks only the profile-picture flag, and finishes in every branch.
	 */
	private void closeAcivity() {
		if (editProfileFragment != null) {
			if (editProfileFragment.profilePictureChanged) {
				setResult(RESULT_OK);
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeftMenu:
		case R.id.ivRightMenu:
			// The order here is password, address, edit profile, then bank, so the bank fragment
			// gets the click only when the other three fields are null.
			if (changePasswordFragment != null) {
				changePasswordFragment.onClick(v);
			} else if (changeAddressFragment != null) {
				changeAddressFragment.onClick(v);
			} else if (editProfileFragment != null) {
				editProfileFragment.onClick(v);
			} else if(changeBankFragment!=null){
				changeBankFragment.onClick(v);
			}
			break;
		}
	}

	@Override
	public void onChangeDrawable(int drawable) {
		getRightMenu().setImageResource(drawable);
	}

	@Override
	public void onShowHideRightMenu(boolean show) {
		if (show) {
			getRightMenu().setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the action bar, unlike GONE.
			getRightMenu().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setTitle(String title) {
		getPageTitle().setText(title);
	}
}
