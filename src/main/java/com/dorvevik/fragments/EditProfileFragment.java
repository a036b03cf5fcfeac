/*
 * Lets the signed-in user edit their profile. The form is filled from the user held by
 * DataManager, and any edit or checkbox toggle shows the done button through the menu listener.
 * Tapping done posts the names, mobile number and subscribe flag as JSON. On a success reply the
 * in-memory user is updated and saved through Session, unless a new picture is pending, in which
 * case UploadImageTask sends the file and does the saving. Picking a picture runs a chain of
 * activity results: the camera (499), a crop when the image is large (500), then the image editor
 * (501), which sets the preview and the file to upload.
 */
package com.dorvevik.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.webservices.Constants;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.utils.DecodeUtils;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.onMenuChangeListener;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.dorvevik.activity.CustomCameraActivity;
import com.dorvevik.activity.EditProfileActivity;
import com.dorvevik.activity.ImageCropActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends Fragment implements View.OnClickListener, TextWatcher {

	TextView tvUserName, tvEmailAddress, tvChangePassword, tvChangeAddress, tvUpdateBank, tvAddChild;
	EditText edtFirstName, edtLastName, edtMobileNumber;
	ImageView ivProfilePicture;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	CheckBox checkBoxSubscribe;
	/**
	 * Static, so it outlives this fragment instance; it is set to true only after a save made
	 * without a new picture.
	 */
	public static boolean bIsProfileUpdated;
	RelativeLayout rlSubsribe;
	View viewDivider;
	/**
	 * Set to true as soon as any reply to the profile request arrives, before its status is
	 * checked; the ivLeftMenu branch of onClick reads it to choose RESULT_OK.
	 */
	boolean isDataChanged = false;
	/**
	 * Set by the editor result (501) and cleared when the upload task finishes; while true, a
	 * successful profile save hands over to the upload instead of finishing itself.
	 */
	public boolean profilePictureChanged = false;
	LinearLayout llChangePassord, llBankManage, llChildManage;
	ScrollView scrollView;
	/**
	 * Handed to UploadImageTask; it is only assigned in the 501 result, so an upload relies on
	 * that result having run first.
	 */
	File profilePicure;
	/**
	 * May be null, and every use is guarded; it has to be set through setListener before
	 * onActivityCreated for the initial menu state to be applied.
	 */
	private onMenuChangeListener listener;

	/**
	 * Inflates the layout, binds the views and wires the click listeners. The host is cast to
	 * BaseActivity to set the title and show the left menu with the cancel icon, so the fragment
	 * needs a BaseActivity host. The field values are filled later, in onActivityCreated.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_edit_profile, container, false);
		edtFirstName = (EditText) rootView.findViewById(R.id.edtFirstName);
		edtLastName = (EditText) rootView.findViewById(R.id.edtLastName);
		edtMobileNumber = (EditText) rootView.findViewById(R.id.edtMobileNumber);

		tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		tvEmailAddress = (TextView) rootView.findViewById(R.id.tvEmailAddress);

		tvChangePassword = (TextView) rootView.findViewById(R.id.tvChangePassword);
		tvChangePassword.setOnClickListener(this);
		tvChangeAddress = (TextView) rootView.findViewById(R.id.tvChangeAddress);
		tvChangeAddress.setOnClickListener(this);

		tvUpdateBank = (TextView) rootView.findViewById(R.id.tvUpdateBank);
		tvUpdateBank.setOnClickListener(this);
		
		tvAddChild = (TextView) rootView.findViewById(R.id.tvAddChild);
		tvAddChild.setOnClickListener(this);
		
		ivProfilePicture = (ImageView) rootView.findViewById(R.id.ivProfilePicture);
		ivProfilePicture.setOnClickListener(this);

		llChangePassord = (LinearLayout) rootView.findViewById(R.id.llChangePassord);
		llBankManage = (LinearLayout) rootView.findViewById(R.id.llBankManage);
		llChildManage = (LinearLayout) rootView.findViewById(R.id.llChildManage);

		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);

		rlSubsribe = (RelativeLayout) rootView.findViewById(R.id.rlSubsribe);
		viewDivider = rootView.findViewById(R.id.dividerSubscribe);
		checkBoxSubscribe = (CheckBox) rootView.findViewById(R.id.chkSubscribeNewsLetter);
		// Any toggle, on or off, shows the done button; the checked state itself is only read when
		// the request body is built.
		checkBoxSubscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (listener != null)
					listener.onShowHideRightMenu(true);

			}
		});

		// Touching the scroll area hides the keyboard; returning false leaves the event to the
		// ScrollView, so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtFirstName);
				return false;
			}
		});

		((BaseActivity) getActivity()).getPageTitle().setText("edit profile");
		((BaseActivity) getActivity()).getLeftMenu().setImageResource(R.drawable.cancel_icon);
		((BaseActivity) getActivity()).getLeftMenu().setVisibility(View.VISIBLE);
		return rootView;
	}

	/**
	 * Hides the done button, sets its icon and the title, then fills the form, so the screen opens
	 * with nothing to save.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (listener != null) {
			listener.onShowHideRightMenu(false);
			listener.onChangeDrawable(R.drawable.done_icon);
			listener.setTitle("edit profile");
		}
		setData();
	}

	private void setData() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault).showImageOnFail(R.drawable.profile_picdefault)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
		// The subscribe row is offered only when the stored flag equals "0"; for any other value
		// it stays as the layout defines it.
		if (DataManager.getInstance().getUser().getMemSubsribe().equals("0")) {
			rlSubsribe.setVisibility(View.VISIBLE);
			viewDivider.setVisibility(View.VISIBLE);
		}
		tvUserName.setText(DataManager.getInstance().getUser().getUserName());
		tvEmailAddress.setText(DataManager.getInstance().getUser().getEmail());

		edtFirstName.setText(DataManager.getInstance().getUser().getFirstName());
		// Places the cursor at the end of the prefilled text.
		edtFirstName.setSelection(edtFirstName.getText().length());
		edtLastName.setText(DataManager.getInstance().getUser().getLastName());
		edtLastName.setSelection(edtLastName.getText().length());
		edtMobileNumber.setText(DataManager.getInstance().getUser().getMobile());
		edtMobileNumber.setSelection(edtMobileNumber.getText().length());

		imageLoader.displayImage(DataManager.getInstance().getUser().getProfileImageUrl(), ivProfilePicture, options);
		// The watchers are attached only after the fields are filled, so the setText calls above
		// do not reveal the done button.
		edtFirstName.addTextChangedListener(this);
		edtLastName.addTextChangedListener(this);
		edtMobileNumber.addTextChangedListener(this);

		// Accounts with a social login get no change-password row.
		if (DataManager.getInstance().getUser().isSocialLogin()) {
			llChangePassord.setVisibility(View.GONE);
		}
	}

	/**
	 * Validates the form, builds the JSON body and posts it to edit_profile.php through
	 * WebServiceManager; the reply is handled by the listener below. Only the first and last names
	 * are required, and an empty mobile number is sent as it is.
	 */
	protected void updateProfileDetails() {

		// The checks run in order, so with both names empty only the first-name toast appears and
		// focus goes to the first-name field.
		if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
			Helper.showToast("first name can not empty", getActivity());
			edtFirstName.requestFocus();
		} else if (TextUtils.isEmpty(edtLastName.getText().toString())) {
			Helper.showToast("last name can not empty", getActivity());
			edtLastName.requestFocus();
		} else {
			Helper.hidekeybord(edtFirstName);

			JSONObject registerObject = new JSONObject();
			try {
				registerObject.put("txtMemId", DataManager.getInstance().getUser().getId());
				registerObject.put("txtFirstName", Utils.getData(edtFirstName));
				registerObject.put("txtLastName", Utils.getData(edtLastName));
				registerObject.put("txtMobile", Utils.getData(edtMobileNumber));
				// The email is taken from the stored user rather than from the form, since it is
				// shown only in a TextView.
				registerObject.put("txtEmailAddress", DataManager.getInstance().getUser().getEmail());
				// The flag is sent as the string "1" or "0", never as a boolean.
				if (checkBoxSubscribe.isChecked()) {
					registerObject.put("chkSubscribe", "1");
				} else {
					registerObject.put("chkSubscribe", "0");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("edit_profile.php");
			webServiceData.setData(registerObject.toString());
			// The parameter list stays empty; the payload travels in the data string set above.
			List<NameValuePair> params = new ArrayList<>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(getActivity());
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					try {

						isDataChanged = true;
						Response response = ParseManager.isValidResponse(result);
						// Only status 1 counts as success; any other status leaves the form
						// unchanged and shows no message.
						if (response != null && response.getStatus() == 1) {
							// With a new picture pending, the in-memory name and mobile number are
							// updated and the upload runs. On this path the subscribe row is not
							// updated, and bIsProfileUpdated is not set.
							if (profilePictureChanged) {
								DataManager.getInstance().getUser()
										.setFirstName(edtFirstName.getText().toString().trim());
								DataManager.getInstance().getUser().setLastName(edtLastName.getText().toString().trim());
								DataManager.getInstance().getUser()
										.setMobile(edtMobileNumber.getText().toString().trim());
								new UploadImageTask().execute();
							} else {
								// Once the user has subscribed, the row is hidden so this view
								// does not offer it again.
								if (checkBoxSubscribe.isChecked()) {
									rlSubsribe.setVisibility(View.GONE);
									viewDivider.setVisibility(View.GONE);
								}

								DataManager.getInstance().getUser()
										.setFirstName(edtFirstName.getText().toString().trim());
								DataManager.getInstance().getUser().setLastName(edtLastName.getText().toString().trim());
								DataManager.getInstance().getUser()
										.setMobile(edtMobileNumber.getText().toString().trim());

								((BaseActivity) getActivity()).getRightMenu().setVisibility(View.INVISIBLE);
								Helper.showToast("profile updated successfully.", getActivity());
								// Saves the updated user through Session, so the stored copy
								// matches what was just sent.
								Session.save(DataManager.getInstance().getUser(), getActivity());
								bIsProfileUpdated = true;
							}
							
						}
					} catch (Exception e) {
						Helper.showToast("invalid response", getActivity());
					}
				}

				@Override
				public void onFailed() {
					DialogManager.showShortToast("error occured,please try later", getActivity());
				}
			});
			// The network check runs after the listener is in place; with no connection no request
			// is made and a dialog is shown instead.
			if (HelperHttp.isNetworkAvailable(getActivity())) {
				webServiceManager.execute(webServiceData);
			} else {
				DialogManager.noInternetDialog(getActivity());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivProfilePicture:
			Intent intent = new Intent(getActivity(), CustomCameraActivity.class);
			intent.putExtra("profile", true);
			// Request code 499 starts the picture chain handled in onActivityResult.
			startActivityForResult(intent, 499);
			break;

		case R.id.tvChangeAddress:
			Helper.hidekeybord(edtFirstName);
			Intent changeadd = new Intent(getActivity(), ChangeAddressActivity.class);
			startActivity(changeadd);
			break;

		case R.id.tvChangePassword:
			Helper.hidekeybord(edtFirstName);
			Intent changepass = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivity(changepass);
			break;
		case R.id.tvUpdateBank:
			Helper.hidekeybord(edtFirstName);
			Intent changebank = new Intent(getActivity(), ChangeBankActivity.class);
			startActivity(changebank);
			break;
		case R.id.tvAddChild:
			Helper.hidekeybord(edtFirstName);
			Intent addchild = new Intent(getActivity(), AddChildActivity.class);
			addchild.putExtra("fromProfile", true);
			startActivity(addchild);
			break;
		case R.id.ivLeftMenu:
			Helper.hidekeybord(edtFirstName);

			// RESULT_OK tells the caller that something changed, here or in the host's address,
			// child or bank screens; otherwise the activity finishes with no result set. These
			// casts require an EditProfileActivity host.
			if (isDataChanged ||
					((EditProfileActivity) getActivity ()).addressedChaged ||
					((EditProfileActivity) getActivity ()).childAdded ||
					((EditProfileActivity) getActivity ()).bankdetailsChanged
					) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.ivRightMenu:
			// The done button saves the form.
			updateProfileDetails();

			break;

		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled camera, crop or editor step ends the chain
	 * silently. Each step starts the next one under a new request code, and only 501 changes this
	 * fragment's state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 499) {
				// This step expects data to be present; the resolved path is only checked for
				// being empty.
				String strPath = Utils.getRealPath(getActivity(), data.getData());

				if (!strPath.isEmpty()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the image dimensions, without loading the pixels.
					options.inJustDecodeBounds = true;
					int imageHeight = 0;
					int imageWidth = 0;
					BitmapFactory.decodeFile(strPath, options);
					imageHeight = options.outHeight;
					imageWidth = options.outWidth;

					// For example, a 1024x768 photo exceeds 800 in width, so it goes to cropping
					// (500); a 640x480 one fits both limits and goes straight to the editor.
					if (imageWidth > 800 || imageHeight > 493) {
						Intent intent = new Intent(getActivity(), ImageCropActivity.class);
						intent.setData(data.getData());
						startActivityForResult(intent, 500);
					} else {
						// The editor is opened directly only on API 19 or lower; on newer devices
						// a toast is shown and the picture is dropped.
						if (Build.VERSION.SDK_INT <= 19) {
							Intent newIntent = new Intent(getActivity(), FeatherActivity.class);
							newIntent.setData(data.getData());
							newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);
							startActivityForResult(newIntent, 501);
						} else {
							Helper.showToast("device doesn't support editing", getActivity());
						}
					}
				} else {
					Helper.showToast("Failed to load image data,Please try again later", getActivity());
				}
			}

			// A cropped image always goes on to the editor under 501.
			if (requestCode == 500) {

				Intent newIntent = new Intent(getActivity(), FeatherActivity.class);
				newIntent.setData(data.getData());
				newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);
				startActivityForResult(newIntent, 501);
			}

			if (requestCode == 501) {

				com.aviary.android.feather.library.utils.ImageLoader.ImageSizes sizes = new com.aviary.android.feather.library.utils.ImageLoader.ImageSizes();
				// The preview bitmap is decoded on its own; the upload uses the file resolved by
				// Helper.getPath.
				final Bitmap bitmap = DecodeUtils.decode(getActivity(), data.getData(), 40, 40, sizes);
				profilePicure = new File(Helper.getPath(getActivity(), data.getData()));
				ivProfilePicture.setImageBitmap(bitmap);
				// Marks the picture as pending and shows the done button, so the next save uploads
				// it.
				profilePictureChanged = true;
				ivProfilePicture.setTag("1");
				((BaseActivity) getActivity()).getRightMenu().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up the file path for a media URI from the DATA column of the first row; it returns
	 * null when the query gives no cursor.
	 */
	public String getPath(Uri uri) {
		String s = null;
		String[] projection = { Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
			cursor.close();
		}
		return s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Any edit in the first-name, last-name or mobile fields shows the done button; the other two
	 * watcher callbacks do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null)
			listener.onShowHideRightMenu(true);
	}

	/**
	 * Uploads profilePicure together with the user id off the UI thread and records success in
	 * status, which onPostExecute then reads on the UI thread.
	 */
	class UploadImageTask extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;
		int status = 0;

		@Override
		protected String doInBackground(String... params) {

			// The reply is parsed as JSON; a status of 1 is the only success, and a parse failure
			// leaves status at 0.
			String serverResponse = HelperHttp.uploadFile(profilePicure,
					"http://service.example/webservices/edit_profile_image.php",
					"" + DataManager.getInstance().getUser().getId());

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(serverResponse);

				if (jsonObject.optInt("status") == 1) {
					status = 1;
					Helper.Log("Upload profile picture success", "done");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in onPostExecute, whatever the outcome.
			dialog = DialogManager.getProgressDialog(getActivity());
			dialog.setMessage("uploading profile picture");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Cleared whether or not the upload succeeded, so after a failure a new picture has to
			// be picked before the upload runs again.
			profilePictureChanged = false;
			// Stops here if the fragment has lost its activity during the upload, since the toasts
			// and Session need one.
			if (getActivity() == null) {
				return;
			}
			if (status == 1) {
				((BaseActivity) getActivity()).getRightMenu().setVisibility(View.INVISIBLE);
				Helper.showToast("profile updated successfully.", getActivity());
				Session.save(DataManager.getInstance().getUser(), getActivity());
			} else {
				Helper.showToast("error occured, Please try later.", getActivity());
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Must be called before onActivityCreated for the initial title and icon to be set.
	 */
	public void setListener(onMenuChangeListener l) {
		listener = l;
	}
}
