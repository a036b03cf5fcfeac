/*
 * Lets the user build and manage a list of children, each a gender plus a birth date, in one of
 * two modes chosen by the boolean extra fromProfile. When the extra is false, children are kept in
 * DataManager's temporary list and are added, edited and deleted locally through
 * ChildListAdapterReg. When it is true, the list is fetched from the server, and new children are
 * posted there before being shown through ChildListAdapter1. Both modes share the add dialog
 * (openDialog with a task string), whose gender comes from a single-choice list and whose date
 * comes from a date picker. The edit dialog (openDialog with a position) reads and writes
 * regChildList, and the adapters report back through onSizeChange and onEditDelete.
 */
package com.dorvevik.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jalbetra.entity.Child;
import com.jalbetra.entity.NameList;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.dorvevik.adapter.ChildListAdapter1;
import com.dorvevik.adapter.ChildListAdapterReg;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChildActivity extends BaseActivity implements OnClickListener, sizeChangeListener {

	private Context context;	
	ImageView ivLeftMenu, ivRightMenu, ivDone, ivClose,ivSubmit, ivAddChild;
	TextView  tvTitle, tvNote, tvChildGender, tvChildDob;
	DataManager datamgr;
	/**
	 * childlist backs the server-mode adapter and regChildList backs the registration-mode
	 * adapter; regChildList is taken from DataManager in onCreate, and local adds hand it back
	 * with setTempChilds.
	 */
	ArrayList<Child> childlist, regChildList;
	ChildListAdapter1 listadapter;
	private sizeChangeListener listener;
	SwipeListView lvChildList;
	/**
	 * Set in onCreate from the extra; addChild reads it to choose between the web call and a local
	 * add.
	 */
	private boolean fromProfile = false;
	ArrayList<NameList> childgenderlist;
	ArrayAdapter<NameList> arrayAdapter;
	ChildListAdapterReg listadapterReg;
	/**
	 * Rebuilt every time either openDialog runs, which also rebinds tvChildGender and tvChildDob,
	 * so every method that reads those fields sees the most recently opened dialog.
	 */
	Dialog childDialog;
	/**
	 * Id of the NameList last picked in the gender list, as built in prepareChildGenderData: 1
	 * boy, 2 girl, 3 no child.
	 */
	protected int genderid;
	/**
	 * Index of the current gender in childgenderlist (0 boy, 1 girl, 2 no child), passed to
	 * showDialogList so that the matching row starts checked.
	 */
	int checkposition = 0;
	/**
	 * In registration mode, holds the size of the temporary list when the screen opens.
	 */
	private int tempID=0;
	

	/**
	 * On create method 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addchild);

		context = this;		
		datamgr = DataManager.getInstance();		

		// Only the title depends on the mode here; fromProfile itself is set further down, after
		// the list view has been found.
		if(getIntent().getExtras()!=null){
			if(!getIntent().getExtras().getBoolean("fromProfile")){
				tempID=datamgr.getTempChilds().size();
				getPageTitle().setText(getResources().getString(R.string.addChildInfo));	
			}else{
				getPageTitle().setText("child detail");
			}
		}

		lvChildList = (SwipeListView) findViewById(R.id.lvChildList);
		ivSubmit = (ImageView) findViewById(R.id.ivSubmit);
		tvNote =(TextView) findViewById(R.id.tvNote);
		setTitleColor(getResources().getColor(R.color.top_menu_color));
		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		getRightMenu().setImageResource(R.drawable.add_quantity);
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getRightMenu().setVisibility(View.VISIBLE);

		getLeftMenu().setOnClickListener(this);
		getRightMenu().setOnClickListener(this);

		// Must run before any gender list is shown, because showDialogList builds its adapter from
		// childgenderlist.
		prepareChildGenderData();

		// These overrides add nothing beyond the base listener's behaviour.
		lvChildList.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
			}
		});

		// Get size of the display
		float width = 0, height = 0;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Display.getSize can be missing on old platforms and then raises NoSuchMethodError; the
		// fallback reads getWidth and getHeight into size instead.
		try {
			display.getSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}		
		lvChildList.setSwipeMode(3);
		// The left offset is half of the measured display width, e.g. 360 on a 720-pixel-wide
		// screen.
		lvChildList.setOffsetLeft(width / 2);
		childlist = new ArrayList<Child>();
		regChildList = new ArrayList<Child>();
		// Replaces the freshly created list with DataManager's temporary list, so this screen
		// starts from whatever DataManager currently holds.
		regChildList = datamgr.getTempChilds();

		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getBoolean("fromProfile")){				
				fromProfile =true;
				System.out.println("fromProfile:-"+ getIntent().getExtras().getBoolean("fromProfile"));
				// The request is asynchronous, and listadapter is only created in its success
				// callback, so until then lvChildList has no adapter.
				viewChilds();
			}else{
				listadapterReg = new ChildListAdapterReg(this, R.layout.list_item_swipelistchild,regChildList);
				listadapterReg.setListener(this);
				lvChildList.setAdapter(listadapterReg);	
				if(regChildList.size()==0){
					tvNote.setVisibility(View.VISIBLE);
					tvNote.setText(getResources().getString(R.string.emptychild));
				}
			}
		}
	}

	/**
	 * The order of these entries must match the checkposition indexes 0, 1 and 2, and their names
	 * must match the strings tested in the text watchers and in addChild.
	 */
	private void prepareChildGenderData() {	
		childgenderlist = new ArrayList<NameList>();

		NameList name = new NameList(1, "boy");
		NameList name1 = new NameList(2, "girl");
		NameList name2 = new NameList(3, "no child");


		childgenderlist.add(name);
		childgenderlist.add(name1);
		childgenderlist.add(name2);
	}

	/**
	 * Validates the add dialog: a gender is always required, and a birth date is required unless
	 * the gender is "no child". Server mode hands off to addChildWs, which dismisses the dialog
	 * only on success. Registration mode appends the child locally with id 0 and the full gender
	 * word, e.g. "girl", then pushes the list back to DataManager.
	 */
	private void addChild() {	
		if(TextUtils.isEmpty(tvChildGender.getText().toString())){
			Helper.showToast("please select gender", context);
		}
		else if(!tvChildGender.getText().toString().equals("no child") && TextUtils.isEmpty(tvChildDob.getText().toString())){			
			Helper.showToast("please select birth date", context);
		}else if(fromProfile){
			addChildWs();
		}else {
			regChildList.add(new Child(0, tvChildGender.getText().toString(), tvChildDob.getText().toString()));
			datamgr.setTempChilds(regChildList);
			listadapterReg.notifyDataSetChanged();
			tvNote.setVisibility(View.VISIBLE);
			tvNote.setText(getResources().getString(R.string.childnote));
			childDialog.dismiss();

		}				
	}

	/**
	 *  add child webservice 
	 */
	private void addChildWs() {		
		// Posts mem_id, the first letter of the gender ("boy" gives "b", "no child" gives "n") and
		// the birth date to add_child_info.php. For "no child" the date is sent empty; otherwise
		// tvChildDob's text is reformatted from "dd MMM yyyy", the pattern the add dialog's date
		// picker is given, to "yyyy-MM-dd".
		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			childObject.put("mem_id", DataManager.getInstance().getUser().getId());		
			childObject.put("child_gender", tvChildGender.getText().toString().trim().substring(0, 1));	
			if(tvChildGender.getText().toString().equals("no child")){
				childObject.put("child_dob", "");
			}else{
				childObject.put("child_dob", Utils.change_Date_Format(tvChildDob.getText().toString().trim(), "dd MMM yyyy","yyyy-MM-dd"));
			}
			object.put("add_child", childObject.toString());		


		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_child_info.php");

		// Only childObject goes into the request body, and the params list stays empty.
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {				
				try {
					JSONObject jsonObject =new JSONObject(result);		
					if(jsonObject!=null){
						// Any status other than "0" counts as success; optString returns an empty
						// string when the key is absent, and that also passes this test.
						if(!jsonObject.optString("status").equals("0")){
							JSONObject dataobj =jsonObject.getJSONObject("data");															
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							
							// The new row keeps the server's child_id, the one-letter gender and
							// the date as it is displayed, not the reformatted date.
							Child child = new Child(Integer.parseInt(dataobj.optString("child_id")), tvChildGender.getText().toString().trim().substring(0, 1),tvChildDob.getText().toString().trim());
							childlist.add(child);				
							// childlist has just grown, so its size is at least 1, and the branch
							// really depends on whether listadapter already exists; it is still
							// null if viewChilds has not attached one yet.
							if (listadapter!=null && childlist.size()>=1) {	
								listadapter.notifyDataSetChanged();
								lvChildList.closeOpenedItems();
							} else {
								listadapter = new ChildListAdapter1(context, R.layout.list_item_swipelistchild,childlist);
								listadapter.setListener(AddChildActivity.this);
								listadapter.notifyDataSetChanged();
								lvChildList.setAdapter(listadapter);
							}
							childDialog.dismiss();
							tvNote.setVisibility(View.VISIBLE);
							tvNote.setText(getResources().getString(R.string.childnote));
						}else{
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
						}
					}								
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
			}
		});
		// Without a network the request is never sent and a dialog is shown instead; onFailed does
		// nothing, so a failed request leaves the child dialog open.
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}

	/**
	 * delete child webservice
	 */
	private void deleteChild(final int pos) {

		// Sends the child_id at childlist index pos to delete_child_info.php and, on a status
		// other than "0", removes that same index. Because pos is captured when the request is
		// built, the list must not shift before the response arrives.
		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {			
			childObject.put("child_id", childlist.get(pos).getChild_id()  );

		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_child_info.php"); 
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {				
				try {
					JSONObject resultobject =new JSONObject(result);
					if(!resultobject.optString("status").equals("0")){
						Helper.showToast("child deleted successfully", context);	
						childlist.remove(pos);
						listadapter.notifyDataSetChanged();
					}else{
						Helper.showToast(resultobject.optString("message").toLowerCase(), context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {				
			}
		});
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}

	/**
	 * edit child webservice
	 */
	private void editChild(final int pos) {

		// Sends the id at childlist index pos together with the dialog's one-letter gender and
		// date, the date reformatted from "dd-MM-yyyy" to "yyyy-MM-dd". On success the row at pos
		// is replaced in place and keeps its id.
		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {			
			childObject.put("child_id", childlist.get(pos).getChild_id());			
			childObject.put("child_gender", tvChildGender.getText().toString().trim().substring(0, 1));
			childObject.put("child_dob", Utils.change_Date_Format(tvChildDob.getText().toString().trim(), "dd-MM-yyyy","yyyy-MM-dd"));	
			object.put("edit_child", childObject);		


		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_child_info.php");
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {				
				try {
					JSONObject resultobject =new JSONObject(result);

					if(!resultobject.optString("status").equals("0")){
						Helper.showToast("child updated successfully", context);						

						Child child = new Child(childlist.get(pos).getChild_id(), tvChildGender.getText().toString().trim().substring(0, 1),tvChildDob.getText().toString().trim());						
						childlist.set(pos, child);

						if (listadapter!=null) {
							listadapter.notifyDataSetChanged();
						} 						
						childDialog.dismiss();
					}else{
						Helper.showToast(resultobject.optString("message"), context);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {				
			}
		});
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}	

	/** 
	 * view all childs webservice 
	 */
	private void viewChilds() {

		// Fetches every child of the logged-in member from view_all_children.php. Unlike the other
		// calls, success here needs status to be exactly "1", and getString throws JSONException
		// when status is missing; the catch then only prints the error, so no adapter is attached.
		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {			
			childObject.put("mem_id", DataManager.getInstance().getUser().getId());	

		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_all_children.php");
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {					
				try {
					JSONObject resultObject = new JSONObject(result);
					if(resultObject!=null){
						if(resultObject.getString("status").equals("1")){
							// childlist now refers to the parsed list, so the adapter is rebuilt
							// around that new object instead of being notified.
							childlist = ParseManager.parseChildList(result);
							System.out.println("ChildList:-"+childlist);

							listadapter = new ChildListAdapter1(AddChildActivity.this, R.layout.list_item_swipelistchild,childlist);
							listadapter.setListener(AddChildActivity.this);
							lvChildList.setAdapter(listadapter);
							if (childlist.size()==0) {
								tvNote.setVisibility(View.VISIBLE);
								tvNote.setText(getResources().getString(R.string.emptychild));
							}
						}else{
							// On any other status the adapter is still attached, over the empty
							// list created in onCreate, so later adds in addChildWs reuse it.
							listadapter = new ChildListAdapter1(AddChildActivity.this, R.layout.list_item_swipelistchild,childlist);
							listadapter.setListener(AddChildActivity.this);
							lvChildList.setAdapter(listadapter);
							tvNote.setVisibility(View.VISIBLE);
							tvNote.setText(getResources().getString(R.string.emptychild));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {				
			}
		});
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}


	@Override
	public void onClick(View v) {
		// One handler serves the action bar and the add dialog's views; the edit dialog installs
		// its own listeners instead.
		switch (v.getId()) {

		case R.id.ivClose:
			childDialog.dismiss();
			break;

		case R.id.tvChildGender:
			showDialogList(0, checkposition);
			break;

		case R.id.tvChildDob:
			// The pattern "dd MMM yyyy" must stay in step with the one addChildWs converts from.
			Utils.DatePickerFragment newFragment = new Utils.DatePickerFragment(tvChildDob, 0, "dd MMM yyyy", false);
			newFragment.show(getFragmentManager(), "DatePicker");
			break;

		case R.id.ivLeftMenu:
			finish();
			break;

		case R.id.ivRightMenu:
			openDialog("add");
			break;

		default:
			break;
		}
	}
	private void openDialog(String task) {
		// Builds the add dialog; checkposition is reset to 0, so the gender list opens on "boy"
		// for a new entry.
		childDialog = new Dialog(context);
		childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		childDialog.setContentView(R.layout.dialog_child);	
		TextView tvTitle =(TextView)childDialog.findViewById(R.id.tvTitle);		
		tvTitle.setText("add child");

		checkposition = 0;
		ivClose = (ImageView)  childDialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);

		tvChildGender = (TextView) childDialog.findViewById(R.id.tvChildGender);
		tvChildGender.setOnClickListener(this);	

		tvChildDob = (TextView) childDialog.findViewById(R.id.tvChildDob);
		tvChildDob.setOnClickListener(this);


		// Keeps checkposition in step with the chosen gender and hides the date field for "no
		// child"; any text other than "no child" or "boy" maps to index 1.
		tvChildGender.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

				if(s.toString().equals("no child")){	
					checkposition = 2;
					tvChildDob.setVisibility(View.INVISIBLE);
				}else if(s.toString().equals("boy")){
					checkposition = 0;
					tvChildDob.setVisibility(View.VISIBLE);
				}
				else {
					checkposition = 1;
					tvChildDob.setVisibility(View.VISIBLE);

				}				
			}
		});	

		ivDone = (ImageView)  childDialog.findViewById(R.id.ivDone);
		// Only the "add" task gets a Done handler here.
		if(task.equals("add")){
			ivDone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addChild();

				}
			});
		}

		childDialog.show();
	}

	/**
	 * Shows a single-choice list; only type 0 (gender) builds an adapter, with position as the
	 * checked row. Picking a row stores its id in genderid and writes its name into tvChildGender,
	 * which fires the current dialog's text watcher and so updates checkposition and the date
	 * field's visibility.
	 */
	public void showDialogList(final int type,final int position) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		if(type==0){
			builderSingle.setTitle("select child gender");
			arrayAdapter = new ArrayAdapter<NameList>(context, android.R.layout.select_dialog_singlechoice, childgenderlist);
		}


		builderSingle.setNegativeButton(
				"cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setSingleChoiceItems(arrayAdapter,position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(type==0){
					genderid = arrayAdapter.getItem(which).getId();
					tvChildGender.setText(arrayAdapter.getItem(which).getName());
				}
			}
		});

		// arrayAdapter is a field, so for other types it can still hold the last gender adapter;
		// it is null only before any gender list has been built.
		if(arrayAdapter!=null)
			builderSingle.show();
		else
			if(type==0)
				Helper.showToast("no country to select.", context);
	}

	/**
	 * Scans childgenderlist for the entry whose id equals genderid; the value returned is genderid
	 * itself.
	 */
	public int getPosition(int type) {
		if(type==0){
			int x=0;
			if(childgenderlist != null){	
				for (int i = 0; i < childgenderlist.size(); i++) {

					if (childgenderlist.get(i).getId() == genderid) {	
						x = i;
						break;
					}
				}	
			}
		}
		return genderid;

	}

	public void setListener(sizeChangeListener l) {
		Log.d("setListener------", "Called");
		this.listener = l;
	}

	@Override
	public void onSizeChange(int size) {
		listadapter.notifyDataSetChanged();
		lvChildList.closeOpenedItems();		
		if (size==0) {
			tvNote.setVisibility(View.VISIBLE);
			tvNote.setText(getResources().getString(R.string.emptychild));
		}
	}

	@Override
	public void onEditDelete(boolean isEdit,final int position) {

		lvChildList.closeOpenedItems();

		if(isEdit){
			openDialog(position);
		}else{			
			CustomDialogManager.showOkCancelDialog(context, "delete child", "are you sure you want to delete this child?",new DialogListener(){

				@Override
				public void onButtonClicked(int type) {
					if (type == DialogInterface.BUTTON_POSITIVE){
						regChildList.remove(position);
						listadapterReg.notifyDataSetChanged();
					}
				}});
		}
		// This check runs as soon as the confirmation is shown, before the user answers it.
		if(regChildList.size()==0){
			tvNote.setVisibility(View.VISIBLE);
			tvNote.setText(getResources().getString(R.string.emptychild));
		}
	}

	/**
	 * Builds the edit dialog for the child at regChildList index pos, prefilled from the stored
	 * entry. A stored gender can be one letter or the full word, e.g. "g" and "girl" both show
	 * "girl" with checkposition 1; anything else becomes "no child" and hides the date field.
	 */
	private void  openDialog(final int pos) {	
		final int position = pos;
		childDialog = new Dialog(context);
		childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		childDialog.setContentView(R.layout.dialog_child);	
		TextView tvTitle =(TextView)childDialog.findViewById(R.id.tvTitle);		
		tvTitle.setText("edit child");
		ivClose = (ImageView)  childDialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				childDialog.dismiss();
			}
		});

		tvChildGender = (TextView) childDialog.findViewById(R.id.tvChildGender);
		tvChildDob = (TextView) childDialog.findViewById(R.id.tvChildDob);

		if(regChildList.get(pos).getChild_gender().equalsIgnoreCase("b") || 
				regChildList.get(pos).getChild_gender().equalsIgnoreCase("boy")){
			tvChildGender.setText("boy");
			checkposition = 0;
		}else if(regChildList.get(pos).getChild_gender().equalsIgnoreCase("g") || 
				regChildList.get(pos).getChild_gender().equalsIgnoreCase("girl")){
			tvChildGender.setText("girl");
			checkposition = 1;
		}else{				
			tvChildGender.setText("no child");
			tvChildDob.setVisibility(View.INVISIBLE);
			checkposition = 2;								
		}

		// The edit dialog sets its own listeners here instead of routing them through the
		// activity's onClick.
		tvChildGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogList(0, checkposition);
			}
		});	


		tvChildGender.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

				if(s.toString().equals("no child")){	
					checkposition = 2;
					tvChildDob.setVisibility(View.INVISIBLE);
				}else if(s.toString().equals("boy")){
					checkposition = 0;
					tvChildDob.setVisibility(View.VISIBLE);
				}
				else {
					checkposition = 1;
					tvChildDob.setVisibility(View.VISIBLE);

				}
			}
		});	

		tvChildDob.setText(regChildList.get(pos).getChild_dob());		
		tvChildDob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FragmentManager fm = ((Activity)context).getFragmentManager();
				Utils.DatePickerFragment newFragment = new Utils.DatePickerFragment(tvChildDob, 0, "dd MMM yyyy", false);
				newFragment.show(fm, "DatePicker");
			}	
		});

		ivDone = (ImageView)  childDialog.findViewById(R.id.ivDone);

		// Runs the same checks as addChild, and also refuses a date of "-". On success the row is
		// replaced with id 0 and the full gender word, and the list is refreshed.
		ivDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(tvChildGender.getText().toString())){
					Helper.showToast("select child gender", context);
				}else if(!tvChildGender.getText().toString().equals("no child") && TextUtils.isEmpty(tvChildDob.getText().toString())){
					Helper.showToast("select child dob", context);
				}else if(tvChildDob.getText().toString().trim().equals("-")){
					Helper.showToast("select child dob", context);
				}else{
					regChildList.set(position,new Child(0, tvChildGender.getText().toString(), tvChildDob.getText().toString()));						
					childDialog.dismiss();
					listadapterReg.notifyDataSetChanged();
				}
			}
		});
		childDialog.show();
	}
}
