/*
 * Location screens put their header in the support action bar instead of the base layout. After
 * the superclass's onCreate(), the actionbar_location view becomes the bar's custom view, and its
 * menu buttons and title fill the inherited fields. setContentView() bypasses the superclass, so
 * the screen's layout fills the window.
 */
package com.dorvevik.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevik.R;

/**
 * Location screens whose header is the support action bar's custom view (actionbar_location)
 * rather than the activity_base_test frame; the location fix comes from ActionbarBaseActivity.
 */
public class BaseLocationActivity extends ActionbarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses colour this view through getSupportActionBar().getCustomView().
		View header = getLayoutInflater().inflate(R.layout.actionbar_location, null);
		ActionBar actionBar = getSupportActionBar();
		// MATCH_PARENT in both directions lets the custom header fill the whole bar.
		actionBar.setCustomView(header, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.show();

		ivLeftMenu = (ImageView) header.findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) header.findViewById(R.id.ivRightMenu);
		tvPageTitle = (TextView) header.findViewById(R.id.tvTitle);

		// Header buttons start hidden; each screen shows the ones it uses.
		ivLeftMenu.setVisibility(View.INVISIBLE);
		ivRightMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The screen's layout is the whole content; the header lives in the action bar.
		getDelegate().setContentView(layoutResID);
	}
}
