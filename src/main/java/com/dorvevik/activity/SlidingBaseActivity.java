/*
 * Base screen that wraps every subclass layout in a shared frame with a header bar and a slide-in
 * menu. onCreate hides and configures the support action bar. setContentView inflates the subclass
 * layout into the frame's container, binds the header views into package-visible fields for
 * subclasses, and attaches a CustomResideMenu that holds a CustomMenu view. isOpen follows the
 * menu state through the menu listener and the pane methods, and a tap on the left icon toggles
 * the menu.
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

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.fragments.SlidingMenuFragment;
import com.dorvevik.widget.CustomMenu;
import com.special.ResideMenu.CustomResideMenu;

public class SlidingBaseActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Bound only in setContentView, so they stay null until a subclass calls it; subclasses must
	 * call it before using them.
	 */
	RelativeLayout rlRightMenu,rlRightMenu1,rlTut;
	ImageView ivLeftIcon, ivRightIcon, ivRightIcon1,ivRightIcon2,ivTut1,ivTut2,ivTut3;
	TextView tvTitle,tvCount,tvCount1,ivRightMenuCheckin;
	SlidingMenuFragment mNavigationDrawerFragment;
	CustomResideMenu resideMenu;
	CustomMenu customMenu;
	boolean isOpen = false;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		// CHANGE ACTION BAR APPEARANCE
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		
		
		// hide the home icon's container
		View homeIcon = findViewById(android.R.id.home);
		if (homeIcon != null) {
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}
		
		overridePendingTransition(0, 0);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void setContentView(int layoutResID) {
		// The given layout is never set as the content directly. The base frame is always set, and
		// the requested layout is inflated into R.id.container after the container is cleared.
		super.setContentView(R.layout.activity_base_test);
		// Must be created before showAnimatedMenu, which adds customMenu.getView() as a menu item.
		customMenu=new CustomMenu(this);
		
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container);
		viewGroup.removeAllViews();
		viewGroup.addView(getLayoutInflater().inflate(layoutResID, null));

		ivRightIcon = (ImageView) findViewById(R.id.ivRightMenu);
		ivRightIcon1 = (ImageView) findViewById(R.id.ivRightMenu1);
		ivRightIcon2 = (ImageView) findViewById(R.id.ivRightMenu2);
		ivLeftIcon = (ImageView) findViewById(R.id.ivLeftMenu);
		tvTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		tvCount=(TextView) findViewById(R.id.tvCount);
		tvCount1=(TextView) findViewById(R.id.tvCount1);
		ivRightMenuCheckin=(TextView) findViewById(R.id.ivRightMenuCheckin);
		rlRightMenu=(RelativeLayout)findViewById(R.id.rlRightMenu);
		rlRightMenu1=(RelativeLayout)findViewById(R.id.rlRightMenu1);
		

		ivRightIcon.setOnClickListener(this);
		ivRightIcon1.setOnClickListener(this);
		ivLeftIcon.setOnClickListener(this);
		
		showAnimatedMenu();
		
		ivTut1=(ImageView)findViewById(R.id.ivTut1);
		ivTut2=(ImageView)findViewById(R.id.ivTut2);
		ivTut3=(ImageView)findViewById(R.id.ivTut3);
		rlTut=(RelativeLayout)findViewById(R.id.rlTut);
		
		// The tutorial overlay starts hidden; subclasses reach it through the getters below.
		rlTut.setVisibility(View.GONE);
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


	public void showAnimatedMenu(){
		 
		 resideMenu=new CustomResideMenu(this);
		 // disable swiping in both directions
		 resideMenu.setDirectionDisable(0);
		 resideMenu.setDirectionDisable(1);
		 resideMenu.setBackground(R.color.menu_color_normal);
		 resideMenu.attachToActivity(this);
		 resideMenu.setMenuListener(menuListener);
		 resideMenu.setScaleValue(1.25f);
		 resideMenu.addMenuItem(customMenu.getView(), 0);
		 
	 }
	
	 /**
	  * Keeps isOpen in step when the menu opens or closes through the library itself, not through
	  * closePane or openPane.
	  */
	 private CustomResideMenu.OnMenuListener menuListener = new CustomResideMenu.OnMenuListener() {
		 @Override
		 public void openMenu() {
			 isOpen = true;
		 }
		 @Override
		 public void closeMenu() {
			 isOpen = false;
		 }
	 };

    /**
     * Does nothing when the menu is already closed.
     */
    public void closePane() {
        if (isOpen) {
			resideMenu.closeMenu();
			isOpen = false;
        }
    }

    /**
     * Refreshes the menu's data only when DataManager has a user, then opens the menu only if it
     * is closed.
     */
    private void openPane() {
    	if(customMenu!=null){
    		if(DataManager.getInstance().getUser()!=null)
    			customMenu.setdata();
    	}
        
        if (!isOpen) {
        	resideMenu.openMenu(0);
			isOpen = true;
        }
    }

	@Override
	public void onClick(View view) {
		// True only for ivLeftIcon; taps on either right icon fall through and do nothing here.
		if (view != ivRightIcon && view != ivRightIcon1 && view == ivLeftIcon) {
			if(isOpen){
				closePane();
			}else{
				openPane();
			}
		}

	}

}
