/*
 * The login screen. Username and password login posts JSON to login.php, sending the GCM
 * registration id as the device id. Facebook and Twitter logins go through SocialNetworkingManager
 * and then checkUser, which either signs the user in or opens RegisterActivity with the social
 * profile. A successful user is put in DataManager, and in Session as well when remember-me is
 * checked. The int extra "login_type" (0 by default) decides how the screen ends: 0 starts
 * HomeActivity and finishes, while any other value returns RESULT_OK to the caller. Request code
 * 100 is shared by every register launch, and onActivityResult passes that success back up.
 */
package com.dorvevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.android.gcm.GCMRegistrar;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.User;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves every button; it branches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	EditText edtUserName, edtPassword;
	Button btnForgotPassword;
	ImageView ivLogin, ivRegister, ivFacebook, ivTwitter;
	CheckBox chkRememberMe;
	private Context context;
	/**
	 * Stays 0 unless the "login_type" extra is present. Any nonzero value means a caller opened
	 * this screen and waits for RESULT_OK.
	 */
	int loginType = 0;
	Dialog dialog_bankdetails, offer_dialog;
	TextView tvClickHere, tvTerms;
	
	 /**
	  * These cart fields are filled only by the getCartProducts response.
	  */
	 protected ArrayList<CartProductItem> alCartProductItems;
	    CartItem cartItem;
	    private int cartsize;

	/**
	 * Shared app-wide state: this is the same singleton that DataManager.getInstance() returns
	 * elsewhere in this class.
	 */
	DataManager datamanager = DataManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context  = this;
		
		/**
		 * this is used to check whether the devie supports for gcm or not
		 */
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// Registration is started only when no id is stored yet. The id is read again at login
		// time.
		if (GCMRegistrar.getRegistrationId(this).equals(""))
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		
		getLeftMenu().setVisibility(View.GONE);
		edtUserName = (EditText) findViewById(R.id.edtUsername);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		ivLogin = (ImageView) findViewById(R.id.ivLogin);
		ivRegister = (ImageView) findViewById(R.id.ivRegister);
		ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
		ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
		chkRememberMe = (CheckBox) findViewById(R.id.chkRememberMe);

		ivLogin.setOnClickListener(this);
		ivRegister.setOnClickListener(this);
		ivFacebook.setOnClickListener(this);
		ivTwitter.setOnClickListener(this);
		btnForgotPassword.setOnClickListener(this);
		// The skip icon is shown only on this screen. Its click is handled in onClick.
		ivRightMenuSkip.setVisibility(View.VISIBLE);

		ivRightMenuSkip.setOnClickListener(this);
		getPageTitle().setText(R.string.login);
		btnForgotPassword.setText(Html.fromHtml(getString(R.string.lost_password)));
		
		// Pressing Done on the password keyboard runs the same validation and request as the login
		// button.
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					validateInputAndLogin();
					handled = true;
				}
				// Returning false for any other action leaves it to the default handling.
				return handled;
			}
		});
		
		// getInt returns 0 when the key is missing, so extras without "login_type" also keep the
		// home-screen flow.
		if (getIntent().getExtras() != null)
		{
			loginType = getIntent().getExtras().getInt("login_type");
		}
		
		
		//Google Analytics screen name
		DorveVikApplication.getGaTracker().set("&cd", "Android/Login View");
	}

	@Override
	public void onClick(View v)
	{
		// The view is disabled only while the handler runs. Network calls are just started here,
		// so it is enabled again long before their responses arrive.
		v.setEnabled(false);
		switch (v.getId())
		{
		case R.id.btnForgotPassword:
			Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.ivLogin:
			validateInputAndLogin();
			break;
		case R.id.ivFacebook:
			// Only onLoginCompled acts: it passes the Facebook user to checkUser with "F". Success
			// and failure callbacks do nothing.
			SocialNetworkingManager networkingManager = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);
			networkingManager.setStateListener(new SocialNetworkingManager.StateListener()
			{
				
				@Override
				public void onSuccess()
				{
				}
				
				@Override
				public void onLoginCompled(User user)
				{
					checkUser(user, "F");
				}
				
				@Override
				public void onFailed()
				{
				}
			});
			networkingManager.login();
			break;
		case R.id.tvClickHere:
			tvClickHere.postInvalidate();
			break;
		case R.id.tvTerms:
			tvTerms.invalidate();
			break;

		case R.id.ivTwitter:
			// This mirrors the Facebook case, with "T" marking the Twitter source for checkUser.
			SocialNetworkingManager networkingManager1 = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.TWITTER);
			networkingManager1.setStateListener(new SocialNetworkingManager.StateListener()
			{
			
				@Override
				public void onSuccess()
				{
				}
				
				@Override
				public void onLoginCompled(User user)
				{
					 checkUser(user, "T");
					
					
				}
				
				@Override
				public void onFailed()
				{
				}
			});
			networkingManager1.login();
			
			break;

		case R.id.ivRegister:
			Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
			intent1.putExtra("login_type", loginType);
			// Request code 100 is the one onActivityResult turns into this screen's own RESULT_OK.
			startActivityForResult(intent1, 100);
			// Only a login opened for a result waits for the register result; from the start
			// the register screen goes on to HomeActivity itself.
			if (loginType == 0)
				finish();
			break;

		case R.id.ivRightMenuSkip:
				// From the start screen a guest user with id -1 is stored before going home. The
				// login check only accepts positive ids, so -1 never passes it. A caller waiting
				// for a result just gets this screen closed.
				if(loginType==0){
					User user = new User();
					user.setFirstName("welcome");
					user.setLastName("guest");
					user.setId(-1);
					DataManager.getInstance().setUser(user);
					Intent intent2 = new Intent(this, HomeActivity.class);
					intent2.putExtra("fromLogin",true);
					// CLEAR_TOP reuses a HomeActivity already on the stack and closes the
					// activities above it.
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					finish();
				}else{
					finish();
				}
			break;	
		
		

		default:
			break;
		}
		v.setEnabled(true);
	}

	/**
	 * The username is checked first, so with both fields empty only the username toast shows. The
	 * request body is shaped as
	 * {"login":{"txtUserName":…,"txtPassword":…,"txtDeviceId":…,"txtDeviceType":"A"}}.
	 */
	public void validateInputAndLogin()
	{
		if (TextUtils.isEmpty(edtUserName.getText()))
			Helper.showToast("please enter valid username", LoginActivity.this);
		else if (TextUtils.isEmpty(edtPassword.getText()))
			Helper.showToast("please enter valid password", LoginActivity.this);
		else
		{
			Helper.hidekeybord(edtPassword);
			JSONObject object = null;
			try
			{
				String regID = GCMRegistrar.getRegistrationId(this);
				// GCM registration started in onCreate may not have finished yet. In that case
				// this fixed value is sent so the device id is never empty.
				if (regID == null || regID.isEmpty())
					regID = "ABC";
				JSONObject loginObject = new JSONObject();
				object = new JSONObject();
				loginObject.put("txtUserName",Utils.getData(edtUserName));
				loginObject.put("txtPassword", Utils.getData(edtPassword));
				loginObject.put("txtDeviceId", regID);
				loginObject.put("txtDeviceType", "A");
				object.put("login", loginObject);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("login.php");
			webServiceData.setData(object.toString());
			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener()
			{
				@Override
				public void onSuccess(String strResult)
				{
					User user;
					// A null result means the reply is not a user, and the else branch then reads
					// it as a status message.
					user = ParseManager.parseLoginData1(strResult);
					if (user != null)
					{
						user.setUserName(Utils.getData(edtUserName));
						// Only a positive id counts as a login. A parsed user with id 0 or less
						// gets the invalid-credentials toast.
						if (user.getId() > 0)
						{
							// Without remember-me the user is kept in DataManager only and is not
							// written to Session.
							if (chkRememberMe.isChecked())
							{
								user.setRememberMe(true);
								Session.save(user, LoginActivity.this);
							}
							datamanager.setUser(user);
							// Both home launches are the same except for the "bankDetails" extra,
							// which is added when the parsed user has no bank details.
							if(loginType==0){
								if(user.isBank_details_present())
								{
									Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
									intent.putExtra("fromLogin",true);
									startActivity(intent);
									finish();
									
								}
								else{
									Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
									intent.putExtra("fromLogin",true);
									// home asks for the bank details: a dialog shown here would close with this screen
									intent.putExtra("bankDetails",true);
									startActivity(intent);
									finish();
								}
								
								}else{
									
									// Opened for a result: the caller resumes with RESULT_OK and
									// reads the user from DataManager.
									setResult(RESULT_OK);
									finish();
									
								}
							
							
						}
						else
							Helper.showToast("invalid username or password", LoginActivity.this);
					}
					else
					{
						JSONObject jObject;
						try
						{
							jObject = new JSONObject(strResult);
							if (jObject != null)
							{
								// A reply such as {"status":0,"msg":"X"} shows "X". A nonzero
								// status, or status 0 without msg, shows the generic connection
								// message.
								if (jObject.optInt("status", 0) == 0)
									Helper.showToast(jObject.optString("msg", "error while connecting, please try later.."), LoginActivity.this);
								else
									Helper.showToast("error while connecting, please try later..", LoginActivity.this);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							Helper.showToast("error while connecting, please try later..", LoginActivity.this);
						}
					}
				}

				@Override
				public void onFailed()
				{
					Helper.showToast("error while connecting, please try later..", LoginActivity.this);
				}
			});
			// When offline, no request is sent and a no-internet dialog is shown instead.
			if (HelperHttp.isNetworkAvailable(this))
				webServiceManager.execute(webServiceData);
			else
				DialogManager.noInternetDialog(LoginActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on. Code 100 (register success) closes this screen with success
		// for its own caller, and code 300 only logs the returned intent.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 100:
				setResult(RESULT_OK);
				finish();
				break;
				case 300:
				if(data!=null){
					Helper.Log("ttt",""+data.toString());
				}
				break;	

			default:
				break;
			}

		}
		// Every result is forwarded to an active Facebook session whatever its code, so a Facebook
		// login that returns through this activity can finish.
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Facebook users are looked up by email ("F") and Twitter users by screen name ("T").
	 * txtSignFrom carries the source either way.
	 */
	void checkUser(final User user, final String from)
	{
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("check_user.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (from.equals("F"))
			params.add(new BasicNameValuePair("txtEmailAddress", user.getEmail()));
		else if (from.equals("T"))
			params.add(new BasicNameValuePair("txtUserName", user.getScreenName()));
		params.add(new BasicNameValuePair("txtSignFrom", from));
		Helper.hidekeybord(edtPassword);
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(LoginActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String strResult)
			{
				// An empty reply opens registration, exactly as the register button does. From the
				// start screen this login screen closes.
				if(TextUtils.isEmpty(strResult)){
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("login_type", loginType);
					startActivityForResult(intent, 100);
					if (loginType == 0)
						finish();
				}
				else
				{
				JSONObject jObject;
				try
					{
						jObject = new JSONObject(strResult);
						if (jObject != null)
						{
							// A nonzero status means the social account already exists. The reply
							// is parsed as a login and the user is flagged as a social login.
							if (jObject.optInt("status", 0) != 0)
							{
								User user = ParseManager.parseLoginData(strResult);
								user.setSocialLogin(true);
								if (chkRememberMe.isChecked())
								{
									user.setRememberMe(true);
									Session.save(user, LoginActivity.this);
								}
								DataManager.getInstance().setUser(user);
								if(loginType==0)
								{
									// Calling finish first still lets the following startActivity
									// run, because the activity is only scheduled to close.
									finish();
									Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
									startActivity(intent);
								}else{
									setResult(RESULT_OK);
									finish();
								}
								
							}
							else
							{
								// Status 0 means the account is new, so registration opens
								// prefilled with the social user and its network type. From the
								// start screen it is a plain launch and this screen stays open.
								// Otherwise it uses request 100 so a registered user ends this
								// screen with success.
								if(loginType==0)
								{
									if(from.equals("F"))
									{
										Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
										intent.putExtra("type", SocialNetworkingManager.SocialNetworkType.FACEBOOK);
										intent.putExtra("data", user);
										startActivity(intent);
									}
									if(from.equals("T"))
									{
										Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
										intent.putExtra("type", SocialNetworkingManager.SocialNetworkType.TWITTER);
										intent.putExtra("data", user);
										startActivity(intent);
									}
								}else{
									if(from.equals("F"))
									{
										Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
										intent.putExtra("type", SocialNetworkingManager.SocialNetworkType.FACEBOOK);
										intent.putExtra("data", user);
										startActivityForResult(intent, 100);
									}
									if(from.equals("T"))
									{
										Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
										intent.putExtra("type", SocialNetworkingManager.SocialNetworkType.TWITTER);
										intent.putExtra("data", user);
										startActivityForResult(intent, 100);
									}
									
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error while connecting, please try later..", LoginActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(LoginActivity.this);
	}
	    /**
	     * Builds a dialog without a title that cannot be cancelled. It holds two link spans: one
	     * opens BankingDetails with the user, the other opens the terms page, and both dismiss the
	     * dialog.
	     */
	    private void showBankDetailsDialog(User user)
		{
			dialog_bankdetails = new Dialog(this);
			dialog_bankdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_bankdetails.setContentView(R.layout.dialog_ecommerce);
			dialog_bankdetails.setCancelable(false);
			final User userobj = user;

			tvClickHere = (TextView) dialog_bankdetails.findViewById(R.id.tvClickHere);
			tvTerms = (TextView) dialog_bankdetails.findViewById(R.id.tvTerms);

			SpannableString s = new SpannableString(getResources().getString(R.string.click_here));
			ClickableSpan clickableSpan = new ClickableSpan()
			{

				@Override
				public void onClick(View view)
				{
					view.invalidate();
					Intent banking_intent = new Intent(LoginActivity.this, BankingDetails.class);
					banking_intent.putExtra("data", userobj);
					startActivity(banking_intent);
					dialog_bankdetails.dismiss();
				}
			};
			// The link covers characters 7 to 16 of the click_here string (end index 17 is
			// exclusive, so 10 characters). These offsets must match the resource text, or the
			// span shifts or the call throws.
			s.setSpan(clickableSpan, 7, 17, 0);
			ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#EC7476"));
			s.setSpan(foregroundSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvClickHere.setMovementMethod(LinkMovementMethod.getInstance());
			tvClickHere.setText(s, TextView.BufferType.SPANNABLE);

			SpannableString sps = new SpannableString(getResources().getString(R.string.terms));
			ClickableSpan clickableSpan1 = new ClickableSpan()
			{
				@Override
				public void onClick(View view)
				{
					Intent tncintent = new Intent(LoginActivity.this, TermsCondActivity.class);
					tncintent.putExtra("Title", "terms & conditions");
					tncintent.putExtra("URL", "http://app.example/webservices//terms-conditions-m");
					startActivity(tncintent);
					view.invalidate();
					dialog_bankdetails.dismiss();
				}
			};
			// Characters 4 to 20 of the terms string (17 characters) become the terms link, and
			// 541 colours the same range. Changing the resource text requires changing these
			// bounds.
			sps.setSpan(clickableSpan1, 4, 21, 0);
			ForegroundColorSpan foregroundSpans = new ForegroundColorSpan(Color.parseColor("#EC7476"));

			sps.setSpan(foregroundSpans, 4, 21, 0);
			tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
			tvTerms.setText(sps, TextView.BufferType.SPANNABLE);

			dialog_bankdetails.show();

		}

	    /**
	     * Posts the current user's mem_id and sho_id to shopping_card.php. The params list is sent
	     * empty.
	     */
	    public void getCartProducts() {

	        JSONObject cartobj = new JSONObject();

	        try {
	            cartobj.put("mem_id", DataManager.getInstance().getUser().getId());
	            cartobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        WebServiceData webServiceData = new WebServiceData();
	        webServiceData.setUrl("shopping_card.php");
	        webServiceData.setData(cartobj.toString());
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        webServiceData.setParams(params);
	        WebServiceManager webServiceManager = new WebServiceManager(this);
	        webServiceManager.setWebResponseListener(new WebResponseListener() {

	            @Override
	            public void onSuccess(String strResult)
	            {
	                Response response = null;
	                response = ParseManager.isValidResponse(strResult);
	                // On status 1 the parsed cart is stored in DataManager, and the user's cart
	                // count becomes its product count, e.g. 3 products give a count of 3. Any
	                // other status, like a network failure, leaves the stored cart unchanged.
	                if (response.getStatus() == 1) {
	                    cartItem = ParseManager.parseCartItem(strResult);
	                    cartsize = cartItem.getCartProducts().size();
	                    DataManager.getInstance().getUser().setCartCount(cartsize);
	                    alCartProductItems = cartItem.getCartProducts();
	                    DataManager.getInstance().setCartItems(alCartProductItems);
	                    DataManager.getInstance().setCartItem(cartItem);


	                }

	            }

	            @Override
	            public void onFailed() {

	            }
	        });


	        if (HelperHttp.isNetworkAvailable(this))
	        {
	            webServiceManager.execute(webServiceData);
	        }
	        else
	            DialogManager.noInternetDialog(this);

	    }

	  
}
