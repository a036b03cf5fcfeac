/*
 * Lets the signed-in user change their password on a screen hosted by EditProfileActivity.
 * onActivityCreated sets the title, shows both menu icons and stores this fragment in the
 * activity's changePasswordFragment field. onClick routes the right menu icon to changePassword
 * and the left one back to the edit-profile screen. changePassword checks the three fields, posts
 * the member id with the old and new passwords as JSON through WebServiceManager, and on a status
 * of 1 undoes the activity setup and pops the back stack.
 */
package com.dorvevik.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.Response;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.dorvevik.activity.EditProfileActivity;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener{
	EditText edtCurrentPassword,edtNewPassword,edtRepeatNewPassword;
	
	@Override
	
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.activity_change_password, container, false);
		
		edtCurrentPassword=(EditText) rootView.findViewById(R.id.edtCurrentPassword);
		edtNewPassword=(EditText) rootView.findViewById(R.id.edtNewPassword);
		edtRepeatNewPassword=(EditText) rootView.findViewById(R.id.edtRepeatNewPassword);
		
		ScrollView scrollView=(ScrollView) rootView.findViewById(R.id.scrollView1);
		// Returning false leaves the touch unconsumed, so the view still scrolls while any touch
		// on it hides the keyboard.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtCurrentPassword);
				return false;
			}
		});
		
		return rootView;
		
		}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((BaseActivity)getActivity()).getPageTitle().setText("change password");
		
		((EditProfileActivity)getActivity()).changePasswordFragment=this;
		
		((BaseActivity)getActivity()).getRightMenu().setVisibility(View.VISIBLE);
		((BaseActivity)getActivity()).getLeftMenu().setVisibility(View.VISIBLE);	
	
	}
	/**
	 * Stops at the first failed check and shows one toast per tap. The checks run in order:
	 * current password empty, new password empty, repeat empty, then repeat not equal to new. The
	 * match is exact, so "abc" and "abc " count as different.
	 */
	private void changePassword()
    {
		if(TextUtils.isEmpty(edtCurrentPassword.getText().toString()))
			Helper.showToast("current password can not empty", getActivity());
		else if(TextUtils.isEmpty(edtNewPassword.getText().toString()))
			Helper.showToast("new password can not empty", getActivity());
		else if(TextUtils.isEmpty(edtRepeatNewPassword.getText().toString()))
			Helper.showToast("repeat password can not empty", getActivity());
		else if(!edtRepeatNewPassword.getText().toString().equals(edtNewPassword.getText().toString()))
			Helper.showToast("repeat password and new passowrd not matched", getActivity());
		else
        {   Helper.hidekeybord(edtCurrentPassword);
    		JSONObject paramobj=new JSONObject();
    		// If a put throws, the trace is printed and the request still goes out with only the
    		// fields added before it.
    		try {
    		paramobj.put("txtMemId", DataManager.getInstance().getUser().getId());
			paramobj.put("txtNewPass",Utils.getData(edtNewPassword) );
			paramobj.put("txtOldPass",Utils.getData(edtCurrentPassword));
			} catch (JSONException e1) {
				e1.printStackTrace();
				
			}

        	WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("change_password.php");
			webServiceData.setData(paramobj.toString());
			
			// The params list stays empty, because the whole payload travels as the JSON string
			// set by setData.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			webServiceData.setParams(params);

			WebServiceManager webServiceManager= new WebServiceManager(getActivity());
			
			webServiceManager.setWebResponseListener(new WebResponseListener() {
				
				@Override
				public void onSuccess(String response) {
					try {
						Response webresponse;
						
							webresponse=ParseManager.isValidResponse(response);
							// A null result from isValidResponse ends the callback silently, with
							// no toast and no change to the screen.
							if (webresponse!=null) {
								
								// response success
								if (webresponse.getStatus()==1) 
								{
									Helper.showToast("password changed sucessfully.", getActivity());
									Helper.hidekeybord(edtCurrentPassword);
									
									((BaseActivity)getActivity()).getPageTitle().setText("edit profile");
									
									((EditProfileActivity)getActivity()).changePasswordFragment=null;
									
									// The title and the activity field are reset before the pop,
									// in the same order as the left-menu path in onClick.
									getActivity().getSupportFragmentManager().popBackStack();
								}
								
								// response error
								else{
									// Only the current-password field is cleared, so the user can
									// retype it without re-entering the new password twice.
									edtCurrentPassword.setText("");
									Helper.showToast(webresponse.getError(), getActivity());
									
								}
															
								

							}
							
					} 
									
				
					catch (Exception e) {
						Helper.showToast("invalid response", getActivity());
					}
					
				}
				
				@Override
				public void onFailed() {
					
					DialogManager.showShortToast("error occured,please try later", getActivity());
				
				}
			});

			// The request is sent only when a network is available; otherwise a dialog is shown
			// and nothing is queued.
			if (HelperHttp.isNetworkAvailable(getActivity())){
				webServiceManager.execute(new WebServiceData[] { webServiceData });
				
			}else{
				DialogManager.noInternetDialog(getActivity());
			}
		
		
        }
    }
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.ivLeftMenu:
			
			Helper.hidekeybord(edtCurrentPassword);
			
			((BaseActivity)getActivity()).getPageTitle().setText("edit profile");
			
			((EditProfileActivity)getActivity()).changePasswordFragment=null;
			
			getActivity().getSupportFragmentManager().popBackStack();
			
			break;
		case R.id.ivRightMenu:

			changePassword();			
	
			break;
		}
	}
}
