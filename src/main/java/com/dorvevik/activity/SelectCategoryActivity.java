/*
 * Shows a grid of categories for the user to pick. With the "fromSell" extra it loads categories
 * from the server and returns the picked category's name, grid position and id directly. Otherwise
 * it uses the categories cached in DataManager minus the entry with id -1, opens
 * SubCategoryActivity for the picked one with request code 200, and on an OK result passes back
 * the chosen subcategory with currentCategory. currentCategory is kept across recreation through
 * the saved state.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.CategoryItem;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.CategoryAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.utils.DialogManager;
import com.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectCategoryActivity extends BaseActivity implements
	OnItemClickListener {
    GridView gridView;
    ArrayList<CategoryItem> list;
    CategoryAdapter adapter;
    /**
     * Holds a grid position, not a category id: the value sent as cat_data to SubCategoryActivity,
     * or the catId extra in fromSell mode; onActivityResult returns it under cat_id.
     */
    int currentCategory;
    /**
     * Set when an id -1 entry was dropped, so tap positions can be shifted back to indexes in the
     * cached list.
     */
    boolean bHotRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_select_category);
	gridView = (GridView) findViewById(R.id.gridView1);
	gridView.setOnItemClickListener(this);
	getPageTitle().setText("select a category");
	getRlActionBar().setBackgroundColor(
		getResources().getColor(R.color.action_bar_color));
	if (getIntent().hasExtra("fromSell")) {
	    getCategories();
	    getRightMenu().setVisibility(View.INVISIBLE);
	    // Left at 0 when the extra is absent.
	    if (getIntent().getExtras().containsKey("catId"))
		currentCategory = getIntent().getExtras().getInt("catId");
	} else if (DataManager.getInstance().getCategories() != null) {
	    list = new ArrayList<CategoryItem>();
	    // A new list holding the cached items, so removing the id -1 entry below leaves
	    // DataManager's own collection unchanged.
	    list.addAll(DataManager.getInstance().getCategories());
	    // drop the hot list entry (id -1) from the selectable categories
	    for (int i = 0; i < list.size(); i++) {
		if (list.get(i).getId() == -1) {
		    // The loop stops at the first match, so at most one entry is removed.
		    list.remove(i);
		    bHotRemoved = true;
		    break;
		}
	    }
	    adapter = new CategoryAdapter(this, R.layout.grid_item_category,
		    list);
	    gridView.setAdapter(adapter);
	} else {
	    // With no cached categories there is nothing to show, so dismissing the dialog closes the
	    // activity.
	    DialogManager.showCustomDialog("error", "no category found(s)",
		    SelectCategoryActivity.this,
		    new DialogManager.DialogStateListener() {

			@Override
			public void onClick(int state) {
			    finish();
			}
		    });
	}
	// A saved value overrides the catId extra; if the key is missing, the value set above is kept.
	if (savedInstanceState != null)
	    currentCategory = savedInstanceState.getInt("currentCategory",
		    currentCategory);
	getLeftMenu().setVisibility(View.VISIBLE);
	getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
	getLeftMenu().setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();

	    }
	});
	DorveVikApplication.getGaTracker().set("&cd", "Android/Category View");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt("currentCategory", currentCategory);
    }

    @Override
    protected void onStart() {
	super.onStart();
	DorveVikApplication.getGaTracker().send(
		MapBuilder.createAppView().build());
    }

    private void getCategories() {
	WebServiceData data = new WebServiceData();
	data.setUrl("category_listing.php");
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// Sent as a form parameter with value 0, unlike the JSON body used for member search.
	params.add(new BasicNameValuePair("isHotlist", 0 + ""));
	data.setParams(params);
	WebServiceManager manager = new WebServiceManager(
		SelectCategoryActivity.this);
	manager.setWebResponseListener(new WebResponseListener() {

	    @Override
	    public void onSuccess(String response) {
		list = ParseManager.parseCategoryList(response);
		// On a null or empty result the dialog's button does nothing, so the activity stays open
		// with an empty grid.
		if (list != null && list.size() > 0) {
		    adapter = new CategoryAdapter(SelectCategoryActivity.this,
			    R.layout.grid_item_category, list);
		    // Wraps the adapter so grid items animate in from the bottom; the wrapper is bound to
		    // gridView before its animator is read, and the initial delay is set to zero.
		    SwingBottomInAnimationAdapter swingBottomAdapter = new SwingBottomInAnimationAdapter(
			    adapter);
		    swingBottomAdapter.setAbsListView(gridView);
		    assert swingBottomAdapter.getViewAnimator() != null;
		    swingBottomAdapter.getViewAnimator()
			    .setInitialDelayMillis(0);
		    gridView.setAdapter(swingBottomAdapter);

		} else
		    DialogManager.showCustomDialog("error",
			    "no category found", SelectCategoryActivity.this,
			    new DialogManager.DialogStateListener() {

				@Override
				public void onClick(int state) {
				}
			    });
	    }

	    @Override
	    public void onFailed() {
		Helper.showToast("Error occured please try later..",
			SelectCategoryActivity.this);
	    }
	});
	manager.execute(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Read through the grid's adapter, so it works with either the animated wrapper or the plain
	// adapter.
	CategoryItem category = (CategoryItem) parent
		.getItemAtPosition(position);
	if (getIntent().hasExtra("fromSell")) {
	    Intent intent = new Intent();
	    intent.putExtra("cat_name", category.getName());
	    // In fromSell mode the raw grid position is returned, with no hot-entry shift.
	    intent.putExtra("cat_data", position);
	    intent.putExtra("cat_id", category.getId());
	    setResult(RESULT_OK, intent);
	    finish();
	} else {
	    // For example, if the removed entry was at index 0, a tap at grid position 2 sends 3, that
	    // item's index in the cached list.
	    if (bHotRemoved)
		position = position + 1;
	    Intent intent = new Intent(this, SubCategoryActivity.class);
	    currentCategory = position;
	    intent.putExtra("cat_data", position);
	    intent.putExtra("cat_name", category.getName());
	    intent.putExtra("type", 1);
	    intent.putExtra("categoryId", category.getId());
	    // Request code 200 is the one onActivityResult checks for.
	    startActivityForResult(intent, 200);
	}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == RESULT_OK && requestCode == 200) {
	    Intent intent = new Intent();
	    // Forwards the chosen subcategory and the remembered position, then finishes, so both
	    // screens close with one result.
	    intent.putExtra("sub_cat", data.getExtras().getInt("sub_cat"));
	    intent.putExtra("cat_id", currentCategory);
	    setResult(RESULT_OK, intent);
	    finish();
	}
    }

}
