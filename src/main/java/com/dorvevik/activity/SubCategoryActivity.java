/*
 * Shows the sub categories of one category in a list fetched from category_listing.php, and acts
 * on a tap according to the "type" extra. A normal launch asks for the hot list variant, stores
 * the parsed items in the shared DataManager list and hides the entry with id -1 from the adapter,
 * so onItemClick shifts tapped rows back to shared-list indexes. A launch with "fromSell" asks for
 * the plain variant and keeps its items only in the adapter. Type 0 opens the product list for the
 * tapped index, while types 1 and 2 return index, id and name as the activity result and close.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.CategoryItem;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.SubCategoryAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	ListView lstData;
	int currentType; // 0 opens the product list, 1 and 2 return the chosen sub category
	int categoryId;
	/**
	 * Null until a request succeeds; in the fromSell flow it is the only holder of the loaded
	 * items, which onItemClick reads back.
	 */
	SubCategoryAdapter subCategoryAdapter;
	/**
	 * Set by getSubCategories when it drops the id -1 entry from the adapter copy, and never
	 * reset; hotListPos is that entry's index in the shared list, used by onItemClick to map rows
	 * back to it.
	 */
	boolean bHotListRemoved ;
	int hotListPos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_sublisting);
		// type and categoryId stay 0 when the intent carries no extras.
		if (getIntent().getExtras() != null)
		{
			currentType = getIntent().getExtras().getInt("type");
			categoryId = getIntent().getExtras().getInt("categoryId");
		}
		// Without "cat_name", the "cat_data" extra must be a valid index into DataManager's
		// category list; it supplies both the title and categoryId, overriding any categoryId
		// extra.
		if(getIntent().hasExtra("cat_name"))
		{
			getPageTitle().setText(getIntent().getExtras().getString("cat_name"));
		}
		else
		{
			getPageTitle().setText("" + DataManager.getInstance().getCategories().get(getIntent().getExtras().getInt("cat_data")).getName());
			categoryId =DataManager.getInstance().getCategories().get(getIntent().getExtras().getInt("cat_data")).getId();
		}

		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		// The filter screen is started for a result under request code 200, with the same category
		// index and -1 as sub_cat_data.
		if (DataManager.getInstance().FILTER_ENABLED)
		{
			getRightMenu().setVisibility(View.VISIBLE);
			getRightMenu().setImageResource(R.drawable.filter_icon);
			getRightMenu().setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SubCategoryActivity.this, FilterActivity.class);
					intent.putExtra("cat_data", getIntent().getExtras().getInt("cat_data"));
					intent.putExtra("sub_cat_data", -1);
					startActivityForResult(intent, 200);

				}
			});
		}
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// A sell launch loads without the hot list flag and hides the filter button even when
		// filtering is enabled.
		if (getIntent().hasExtra("fromSell"))
		{
			getSubCategoriesAll();
			getRightMenu().setVisibility(View.INVISIBLE);
		}
		else
		{
			getSubCategories();
		}
		// Sets the screen name on the shared tracker, so the app view sent in onStart, which runs
		// after onCreate, is recorded under it.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Sub Category View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	private void getSubCategoriesAll()
	{
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("category_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// "0" here versus "1" in getSubCategories is the only difference between the two requests.
		params.add(new BasicNameValuePair("isHotlist", "0"));
		if (getIntent().getExtras() != null)
		{
			params.add(new BasicNameValuePair("txtCatId", "" + categoryId));
		}
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{
			@Override
			public void onSuccess(String result)
			{
				ArrayList<CategoryItem> categoryItems = ParseManager.parseCategoryList(result);
				if (categoryItems != null)
				{
					// Type 1 gets a leading "all" row with id 0, which shifts every parsed item
					// down by one, so returned positions count that row.
					if (currentType == 1)
					{
						categoryItems.add(0, new CategoryItem(0, "all", ""));
					}
					subCategoryAdapter = new SubCategoryAdapter(SubCategoryActivity.this, R.layout.list_item_sub_category,
							categoryItems);
					lstData.setAdapter(subCategoryAdapter);
				}
				else
				{
					// A null parse result closes the activity once the dialog is answered;
					// onFailed only shows a toast and leaves the list as it was.
					DialogManager.showCustomDialog("error", "no subcategoy found(s)", SubCategoryActivity.this, new DialogManager.DialogStateListener()
					{
						@Override
						public void onClick(int state)
						{
							finish();
						}
					});
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", SubCategoryActivity.this);
			}
		});
		// Without a connection no request is made and only the no-internet dialog shows.
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(this);
		}
	}

	private void getSubCategories()
	{
		// Clearing first keeps the previous category's items out of the shared list while this
		// request runs.
		if(DataManager.getInstance().getSubCategories()!=null){
			DataManager.getInstance().getSubCategories().clear();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("category_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("isHotlist", "1"));
		if (getIntent().getExtras() != null)
		{
			params.add(new BasicNameValuePair("txtCatId", "" + categoryId));
		}
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{
			@Override
			public void onSuccess(String result)
			{
				// The shared list is replaced by the parsed result, which may be null.
				DataManager.getInstance().setSubCategories(ParseManager.parseCategoryList(result));
				if (DataManager.getInstance().getSubCategories() != null)
				{
					if (currentType == 1)
					{
						DataManager.getInstance().getSubCategories().add(0, new CategoryItem(0, "all", ""));
					}
					
					/* hide the hot list entry (id -1) and remember its position */
					List<CategoryItem> listCats=new ArrayList<CategoryItem>();
					// The adapter shows this copy while the shared list keeps the id -1 entry, so
					// from hotListPos on the shared indexes run one ahead of adapter rows.
					listCats.addAll(DataManager.getInstance().getSubCategories());
					for(int i=0; i<listCats.size();i++)
					{
						if(listCats.get(i).getId()== -1)
						{
							
							listCats.remove(i);
							bHotListRemoved =true;
							hotListPos = i;
							// Only the first entry with id -1 is removed.
							break;
						}
					}
					
					subCategoryAdapter = new SubCategoryAdapter(SubCategoryActivity.this, R.layout.list_item_sub_category,
							listCats);
					lstData.setAdapter(subCategoryAdapter);
				}
				else
				{
					DialogManager.showCustomDialog("error", "no subcategoy found(s)", SubCategoryActivity.this, new DialogManager.DialogStateListener()
					{
						@Override
						public void onClick(int state)
						{
							finish();
						}
					});
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", SubCategoryActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// skip over the hidden hot list entry
		if (bHotListRemoved && hotListPos <= position)
		{
			// Example: with the shared list [a, b, hot, c] the adapter shows [a, b, c]; row 1
			// stays 1, and row 2 (c) becomes 3. In the fromSell flow the flag stays false, so
			// positions reach the adapter unchanged.
			position = position + 1;
		}
	

		// Type 0 on a sell launch matches neither branch, so the tap does nothing. The product
		// list receives the shared-list index and the original category index.
		if (currentType == 0 && !getIntent().hasExtra("fromSell"))
		{
			Intent intent = new Intent(SubCategoryActivity.this, ProductListActivity.class);
			intent.putExtra("sub_cat_data", position);
			intent.putExtra("cat_data", getIntent().getExtras().getInt("cat_data"));
			startActivity(intent);
		}
		else if (currentType == 1 || currentType == 2)
		{
			Intent intent = new Intent();
			// A sell launch reads the adapter; otherwise the shifted position indexes the shared
			// DataManager list, which still holds the hot list entry.
			if (getIntent().hasExtra("fromSell"))
			{
				intent.putExtra("sub_cat", position);
				intent.putExtra("sub_cat_id", subCategoryAdapter.getItem(position).getId());
				intent.putExtra("sub_cat_name", subCategoryAdapter.getItem(position).getName());
			}
			else
			{
				intent.putExtra("sub_cat", position);
				intent.putExtra("sub_cat_id", DataManager.getInstance().getSubCategories().get(position).getId());
				intent.putExtra("sub_cat_name", DataManager.getInstance().getSubCategories().get(position).getName());
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
