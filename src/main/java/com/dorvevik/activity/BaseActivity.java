/*
 * Gives every subclass a shared screen frame. onCreate hides and configures the support action
 * bar. The overridden setContentView nests the subclass layout inside a base layout that holds a
 * custom header bar and a tutorial overlay. Once setContentView has run, those header and overlay
 * views sit in fields and are handed out through getters, so subclasses can set titles, icons and
 * overlay images. Before that call the getters return null.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevik.R;

public class BaseActivity extends ActionBarActivity {

	ActionBar actionBar;
	TextView tvPageTitle;
	TextView ivRightMenuSkip;
	ImageView ivLeftMenu, ivRightMenu, ivRightMenu1;
	RelativeLayout rlActionBar;

	ImageView ivTut1, ivTut2, ivTut3;
	RelativeLayout rlTut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is hidden first, but the settings below still apply to it; the header that
		// appears comes from the base layout loaded in setContentView.
		getSupportActionBar().hide();

		// This local shadows the actionBar field, which stays null.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		// get the home button
		final View homeIcon = findViewById(android.R.id.home);
		if (homeIcon != null) {
			// hide its parent
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}

		// Passing 0 for both animations shows this activity without a transition.
		overridePendingTransition(0, 0);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void setContentView(int layoutResID) {
		// Every layout id a subclass passes is routed here, so the base layout is always the real
		// content view and the given layout goes inside its container.
		super.setContentView(R.layout.activity_base_test1);

		ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
		// Clearing the container first means a second call replaces the earlier layout instead of
		// stacking views.
		container.removeAllViews();
		View view = this.getLayoutInflater().inflate(layoutResID, null);
		container.addView(view);

		rlActionBar = (RelativeLayout) findViewById(R.id.include);
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
		ivRightMenu1 = (ImageView) findViewById(R.id.ivRightMenu1);
		tvPageTitle = (TextView) findViewById(R.id.tvTitle);
		ivRightMenuSkip = (TextView) findViewById(R.id.ivRightMenuSkip);
		ivTut1 = (ImageView) findViewById(R.id.ivTut1);
		ivTut2 = (ImageView) findViewById(R.id.ivTut2);
		ivTut3 = (ImageView) findViewById(R.id.ivTut3);
		rlTut = (RelativeLayout) findViewById(R.id.rlTut);
		// The tutorial overlay starts hidden; subclasses reach it through getRlTut to show it.
		rlTut.setVisibility(View.GONE);
	}

	public TextView getPageTitle() {
		return tvPageTitle;
	}

	public RelativeLayout getRlActionBar() {
		return rlActionBar;
	}

	/**
	 * Replaces only the stored reference; the view hierarchy is unchanged.
	 */
	public void setRlActionBar(RelativeLayout rlActionBar) {
		this.rlActionBar = rlActionBar;
	}

	public ImageView getLeftMenu() {
		return ivLeftMenu;
	}

	public ImageView getRightMenu() {
		return ivRightMenu;
	}

	public ImageView getRight1Menu() {
		return ivRightMenu1;
	}

	public ImageView getIvTut1() {
		return ivTut1;
	}

	public void setIvTut1(ImageView ivTut1) {
		this.ivTut1 = ivTut1;
	}

	public ImageView getIvTut2() {
		return ivTut2;
	}

	public void setIvTut2(ImageView ivTut2) {
		this.ivTut2 = ivTut2;
	}

	public ImageView getIvTut3() {
		return ivTut3;
	}

	public void setIvTut3(ImageView ivTut3) {
		this.ivTut3 = ivTut3;
	}

	public RelativeLayout getRlTut() {
		return rlTut;
	}

	public void setRlTut(RelativeLayout rlTut) {
		this.rlTut = rlTut;
	}
}
