/*
 * Drives a filter screen whose rows are edited in place: each tap or keystroke changes the
 * FilterItem behind the row, and the public getters later scan the whole list to read back the
 * chosen sort id, distance, minimum and maximum values, and product types. Rows of known types are
 * inflated fresh in getView, so state lives only in the items and in the adapter's own fields, not
 * in recycled views. Product-type toggles share isNew, isPreloved and a count of checked toggles
 * that must stay at least 1. Category and subcategory rows hand off to other activities with
 * request codes 200 and 300, and which one opens depends on the categoryId set by the caller.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.jalbetra.entity.FilterItem;
import com.jalbetra.entity.Item;
import com.jalbetra.entity.SectionItem;
import com.dorvevik.R;
import com.dorvevik.activity.SelectCategoryActivity;
import com.dorvevik.activity.SubCategoryActivity;
import com.utils.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter list that mixes section headers with FilterItems. The item type picks the row: 0 is a
 * single-choice sort option, 3 a product-type toggle (id 6 new, 7 preloved), 2 an editable number
 * (id 11 minimum, 12 maximum) and 1 a picker (id 8 distance, 9 category, 10 subcategory).
 */
public class FilterAdapter extends ArrayAdapter<Item> {

	/**
	 * Obtained once in the constructor and used for every row and for the distance dialog.
	 */
	LayoutInflater layoutInflater;
	Context ctx;
	/**
	 * Only -1 sends a subcategory tap to category selection; any other value, including the
	 * default 0, is sent to SubCategoryActivity as cat_data.
	 */
	int categoryId;
	private int cityId;
	ArrayList<String> citynames;
	/**
	 * Holds whatever setSearchCity stored and returns it unchanged; it is null until set.
	 */
	String citytext;
	
	public FilterAdapter(Context context, int resource, List<Item> objects) {
		super(context, resource, objects);
		ctx = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	/**
	 * Returns the id of the first checked sort row, or 0 when none is checked; the click handler
	 * keeps at most one checked, so the first is the only one.
	 */
	public int getSortById() {
		int sordId = 0;
		for (int i = 0; i < (getCount()); i++) {
			if (!getItem(i).isSection()) {
				if (((FilterItem) getItem(i)).getType() == 0) {
					if (((FilterItem) getItem(i)).isChecked()) {
						sordId = ((FilterItem) getItem(i)).getId();
						break;
					}
				}
			}
		}
		return sordId;
	}
	
	/**
	 * Returns the distance row's value as raw text: a number of kilometres such as "150", "--"
	 * when the distance is ignored, or "0" if no distance row exists.
	 */
	public String getDistance() {
		String distance = "0";
		for (int i = 0; i < (getCount()); i++) {
			if (!getItem(i).isSection()) {
				if (((FilterItem) getItem(i)).getType() == 1) {
					if (((FilterItem) getItem(i)).getId() == 8) {
						distance = ((FilterItem)getItem(i)).getValue();
						break;
					}
				}
			}
		}
		return distance;
	}
		
	/**
	 * Value of item 11; an absent or empty value gives 0. Text that is not a number makes
	 * Double.parseDouble throw.
	 */
	public double getMinimumValue() {
		String value = "0";
		for (int i = 0; i < (getCount()); i++) {
			if (!getItem(i).isSection()) {
				if (((FilterItem) getItem(i)).getType() == 2) {
					if (((FilterItem) getItem(i)).getId() == 11) {
						value = ((FilterItem)getItem(i)).getValue();
						break;
					}
				}
			}
		}
		if (TextUtils.isEmpty(value)) value = "0";
		return Double.parseDouble(value);
	}
	
	/**
	 * Same rule as getMinimumValue, applied to item 12.
	 */
	public double getMaxValue() {
		String value = "0";
		for (int i = 0; i < (getCount()); i++) {
			if (!getItem(i).isSection()) {
				if (((FilterItem) getItem(i)).getType() == 2) {
					if (((FilterItem) getItem(i)).getId() == 12) {
						value = ((FilterItem)getItem(i)).getValue();
						break;
					}
				}
			}
		}
		if (TextUtils.isEmpty(value)) value = "0";
		return Double.parseDouble(value);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Items of a known type get a newly inflated row on each call; convertView is returned
	 * unchanged only for a null item or an unknown type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		Item i = getItem(position);
		if (i != null) {
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				view = layoutInflater.inflate(
						R.layout.listitem_filter_group_header, null);
				// Header rows drop click and long-click handling so that tapping them does
				// nothing.
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
				TextView sectionView = (TextView) view
						.findViewById(R.id.tvHeader);
				sectionView.setText(si.getTitle());
			}

			else {
				final FilterItem filterItem = (FilterItem) i;

				if (filterItem.getType() == 0) 
				{
						view = layoutInflater.inflate(R.layout.listitem_filter_child_simple, null);
						final TextView title = (TextView) view.findViewById(R.id.tvTitle);
						final ImageView ivCheckedIcon = (ImageView) view.findViewById(R.id.ivCheckedIcon);
						if(filterItem.isChecked()) {
							ivCheckedIcon.setVisibility(View.VISIBLE);
							ivCheckedIcon.setImageResource(R.drawable.check_icon);
							title.setTextColor(ctx.getResources().getColor(R.color.text_color_light_red));
						}
						else {
							ivCheckedIcon.setVisibility(View.INVISIBLE);
							title.setTextColor(ctx.getResources().getColor(R.color.text_grey)); 
						}
						title.setText(filterItem.getTitle());
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The old state is read first because the loop below unchecks this
								// item too; tapping the checked row therefore leaves no sort row
								// checked, and getSortById returns 0.
								boolean wasChecked = filterItem.isChecked();
								if(lastFilterItem != null)
									lastFilterItem.setChecked(false);
								// Clearing every sort row, not just lastFilterItem, keeps the
								// choice single even when an item arrived already checked.
								for (int k = 0; k < getCount(); k++) {
									Item other = getItem(k);
									if (!other.isSection() && ((FilterItem) other).getType() == 0)
										((FilterItem) other).setChecked(false);
								}
								
								if(!wasChecked)
								{
									filterItem.setChecked(true);
									lastFilterItem = filterItem;
								}
								else
								{
									filterItem.setChecked(false);
									lastFilterItem = null;
								}
								
								// This row is styled at once; the refresh below redraws the other
								// rows so they lose their check mark.
								if (filterItem.isChecked()) {
									ivCheckedIcon.setVisibility(View.VISIBLE);
									ivCheckedIcon.setImageResource(R.drawable.check_icon);
									title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_red));
								}
								else {
									ivCheckedIcon.setVisibility(View.INVISIBLE);
									title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray)); 
								}

								//refresh the whole adapter
								notifyDataSetChanged();
							}
						});
				}
				
				else if (filterItem.getType() == 3) 
				{
						view = layoutInflater.inflate(R.layout.listitem_filter_child_simple, null);
						final TextView title = (TextView) view.findViewById(R.id.tvTitle);
						final ImageView ivCheckedIcon = (ImageView) view.findViewById(R.id.ivCheckedIcon);
						if(filterItem.isChecked()) {
							ivCheckedIcon.setVisibility(View.VISIBLE);
							ivCheckedIcon.setImageResource(R.drawable.check_icon);
							title.setTextColor(ctx.getResources().getColor(R.color.text_color_light_red));
						}
						else {
							ivCheckedIcon.setVisibility(View.INVISIBLE);
							title.setTextColor(ctx.getResources().getColor(R.color.text_grey)); 
						}
						title.setText(filterItem.getTitle());
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// iProductTypeChkCount tracks how many product-type rows are
								// checked, so it stays correct only if those rows start checked to
								// match its initial value of 2.
								if(!filterItem.isChecked())
								{
									filterItem.setChecked(true);
									
									if(filterItem.getId() == 6)	setIsNew(1);
									else if(filterItem.getId() == 7) setIsPreloved(1);
									iProductTypeChkCount = iProductTypeChkCount + 1;
								}
								else
								{
									filterItem.setChecked(false);
									
									if(filterItem.getId() == 6)
										setIsNew(0);
									else if(filterItem.getId() == 7)
										setIsPreloved(0);
									
									iProductTypeChkCount = iProductTypeChkCount - 1;
								}
								
								// at least one product type has to stay selected
								if(iProductTypeChkCount < 1)
								{
									// Example: with only "new" checked the count is 1; unchecking
									// it makes 0, so it is re-checked, isNew goes back to 1, the
									// count returns to 1 and the dialog is shown. The dialog's
									// button finishes the hosting activity, which requires ctx to
									// be an Activity.
									filterItem.setChecked(true);
									
									if(filterItem.getId() == 6)
										setIsNew(1);
									else if(filterItem.getId() == 7)
										setIsPreloved(1);
							        
									iProductTypeChkCount = iProductTypeChkCount + 1;
									
									DialogManager.showCustomDialog(ctx.getResources().getString(R.string.not_allowed_title),ctx.getResources().getString(R.string.not_allowed_msg), ctx, new DialogManager.DialogStateListener() {
										
										@Override
										public void onClick(int state) {
						  					((Activity) ctx).finish();
										} 
								 	});

								}
								
								if (filterItem.isChecked()) {
									ivCheckedIcon.setVisibility(View.VISIBLE);
									ivCheckedIcon.setImageResource(R.drawable.check_icon);
									title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_red));
								}
								else {
									ivCheckedIcon.setVisibility(View.INVISIBLE);
									title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray)); 
								}

								//refresh the whole adapter
								notifyDataSetChanged();
							}
						});
				}
				
				else if (filterItem.getType() == 2) {
					view = layoutInflater.inflate(R.layout.listitem_filter_child_edit, null);
					TextView title = (TextView) view.findViewById(R.id.tvTitle);
					EditText edtValue = (EditText) view.findViewById(R.id.edtValue);
					title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray));
					edtValue.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray));
					edtValue.setTag(filterItem.getId());
					// The watcher is added before setText, so filling in the stored value runs
					// afterTextChanged and writes the same text back; each row is newly inflated,
					// so watchers never pile up on one EditText.
					edtValue.addTextChangedListener(new CustomTextWatcher(edtValue, position));
					title.setText(filterItem.getTitle());
					// A null value shows as an empty field rather than the text "null".
					edtValue.setText(filterItem.getValue() == null ? "" : filterItem.getValue());
				}

				else if (filterItem.getType() == 1) {
					view = layoutInflater.inflate(R.layout.listitem_filter_child_range, null);
					TextView title = (TextView) view.findViewById(R.id.tvTitle);
					final TextView tvTitleValue = (TextView) view.findViewById(R.id.tvTitleValue);
					title.setText(filterItem.getTitle());
					if (filterItem.getId() == 8) {
						// The distance value must not be null here; "--" is shown as is, and a
						// number gets a km suffix, so "150" reads "150 km".
						if (filterItem.getValue().contains("--")) {
							tvTitleValue.setText(filterItem.getValue());
						}
						else {
							tvTitleValue.setText("" + filterItem.getValue() + " km");
						}
					}
					else {
						tvTitleValue.setText(filterItem.getValue());
					}
					title.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray));
					tvTitleValue.setTextColor(getContext().getResources().getColor(R.color.text_color_light_gray));
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (filterItem.getId() == 8) {
								AlertDialog.Builder build = new AlertDialog.Builder(getContext());
								View view = layoutInflater.inflate(R.layout.view_select_distance, null);
								build.setView(view);
								final AlertDialog dialog = build.create();
								ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
								TextView tvMin = (TextView) view.findViewById(R.id.tvMinimum);
								TextView tvDialogTitle = (TextView) view.findViewById(R.id.textView1);
								TextView tvMax = (TextView) view.findViewById(R.id.tvMaximum);
								final TextView tvCurrent = (TextView) view.findViewById(R.id.tvCurrent);
								SeekBar sbDistance = (SeekBar) view.findViewById(R.id.sbSeekbar);
								Button ivIgnoreDistance = (Button) view.findViewById(R.id.ivIgnoreDistance);

								// Progress runs from 0 to 2000, matching the 0 km and 2000 km
								// labels set below.
								sbDistance.setMax(2000);
								sbDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
									}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
									}

									@Override
									public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
										// Only drags by the user are stored; the setProgress calls
										// below fire this listener with fromUser false, so they
										// don't overwrite the stored value, including "--".
										if (fromUser == true) {
											filterItem.setValue("" + progress);
											tvCurrent.setText("" + filterItem.getValue() + " km");
											tvTitleValue.setText("" + filterItem.getValue() + " km");
										}
									}
								});

								ivClose.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								ivIgnoreDistance.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// "--" is the marker that getDistance returns and that the
										// row and dialog display for an ignored distance.
										filterItem.setValue("--");
										tvCurrent.setText("--");
										tvTitleValue.setText("--");
									}
								});

								// An ignored distance starts the bar at 0; otherwise the stored
								// number sets it, and text that is not an integer makes
								// Integer.valueOf throw.
								if (filterItem.getValue().contains("--")) {
									sbDistance.setProgress(0);
									tvCurrent.setText(filterItem.getValue());
								}
								else {
									tvCurrent.setText("" + filterItem.getValue() + " km");
									sbDistance.setProgress(Integer.valueOf(filterItem.getValue()));
								}
								tvMin.setText("0 km");
								tvMax.setText("2000 km");
								tvDialogTitle.setText("search within distance");

								dialog.show();
							}
							else if (filterItem.getId() == 9) {
								
								// The singleton's FILTER_ENABLED is cleared before every category
								// or subcategory picker launch.
								DataManager.getInstance().FILTER_ENABLED = false;
								
								// startActivityForResult is reached through a cast, so the context
								// must be an Activity; its onActivityResult receives code 200 for
								// category selection and 300 for subcategory selection.
								Intent intent = new Intent(getContext(),SelectCategoryActivity.class);
								((Activity) getContext()).startActivityForResult(intent, 200);
							}
							else if (filterItem.getId() == 10) {
								if (categoryId != -1) {
									
									DataManager.getInstance().FILTER_ENABLED = false;
									
									Intent intent = new Intent(getContext(), SubCategoryActivity.class);
									intent.putExtra("type", 1);
									intent.putExtra("cat_data",categoryId);
									((Activity) getContext()).startActivityForResult(intent, 300);
								}
								else {
									
									DataManager.getInstance().FILTER_ENABLED = false;
									
									Intent intent = new Intent(getContext(),SelectCategoryActivity.class);
									((Activity) getContext()).startActivityForResult(intent, 200);
								}
								
							}
						}
					});
				}
			}
		}

		return view;
	}
	
	/**
	 * A value of 1 means the product type is included; both flags start at 1, matching
	 * iProductTypeChkCount of 2.
	 */
	int isNew = 1;
	int isPreloved = 1;
	int iProductTypeChkCount = 2;
	
	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsPreloved() {
		return isPreloved;
	}

	public void setIsPreloved(int isPreloved) {
		this.isPreloved = isPreloved;
	}

	public void setSearchCity(String cityname) {
		citytext = cityname;
	}

	public String getSearchCity() {
		return citytext;
	}
	
	/**
	 * Holds the position from bind time and copies the whole text into that item after every edit,
	 * unparsed, so getMinimumValue and getMaxValue see the latest input.
	 */
	private class CustomTextWatcher implements TextWatcher {

		EditText editText;
		int position;

		public CustomTextWatcher(EditText editText, int position) {
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			((FilterItem) getItem(position)).setValue(editText.getText().toString());
		}
	}

	/**
	 * The sort row checked by the most recent tap; it is set back to null when that row is
	 * unchecked again.
	 */
	FilterItem lastFilterItem = null;
	
	int citylength = 0;
	boolean isCitySet = false;

	/**
	 * Stored and returned unchanged; nothing else in this adapter reads cityId.
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	
	public int getCityId() {
		return cityId;
	}


}
