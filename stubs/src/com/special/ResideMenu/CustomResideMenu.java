// Stands in for the ResideMenu library's side menu (com.special.ResideMenu.CustomResideMenu): a
// FrameLayout put in place of an activity's content that holds the content and, above it, the menu:
// a column of menu views over the left three quarters. Opening shows the menu; closing, or a tap on
// the content beside the column, hides it.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows and hides the menu only after attachToActivity has put menuLayout above the content. Taps
 * on the clickable column stay there, while taps on the plain view beside it fall through to
 * menuLayout, whose click listener closes the menu.
 */
public class CustomResideMenu extends FrameLayout {

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout menuLayout;
	private final LinearLayout menuColumn;
	private OnMenuListener menuListener;
	private boolean opened;

	public CustomResideMenu(Context context) {
		super(context);
		menuLayout = new LinearLayout(context);
		menuLayout.setVisibility(View.GONE);
		menuColumn = new LinearLayout(context);
		menuColumn.setOrientation(LinearLayout.VERTICAL);
		menuColumn.setClickable(true);
		menuLayout.addView(menuColumn, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
		menuLayout.addView(new View(context), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	/** Moves the activity's content into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(content);
		addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0);
	}

	/** The menu's background, a drawable or colour resource. */
	public void setBackground(int resId) {
		menuColumn.setBackgroundResource(resId);
	}

	/** Kept for the callers; the menu here opens only by openMenu, so there is no swipe to disable. */
	public void setDirectionDisable(int direction) {
	}

	/** Kept for the callers; the content is not scaled here. */
	public void setScaleValue(float scaleValue) {
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** Adds a view to the menu; there is one menu, whatever the direction. */
	public void addMenuItem(View item, int direction) {
		menuColumn.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void openMenu(int direction) {
		opened = true;
		menuLayout.setVisibility(View.VISIBLE);
		if (menuListener != null)
			menuListener.openMenu();
	}

	public void closeMenu() {
		opened = false;
		menuLayout.setVisibility(View.GONE);
		if (menuListener != null)
			menuListener.closeMenu();
	}

	public boolean isOpened() {
		return opened;
	}
}
