/*
 * Static helpers that build and show alert dialogs, toasts and a progress dialog from a given
 * Context, keeping no state between calls. The plain overloads use a platform AlertDialog whose OK
 * button only dismisses it. noInternetDialog goes through the four-argument showCustomDialog. That
 * overload inflates the dialog_yes layout, fills in its title and message, and reports the OK
 * press to an optional DialogStateListener. The Context passed in must be able to host a window
 * for the dialog methods to show anything.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevik.R;

public class DialogManager {
	/**
	 * Builds a dialog with a title and message but no buttons, and does not show it, so the caller
	 * decides when to show it and how it is closed.
	 */
	public static AlertDialog getCustomDialog(CharSequence title,
			CharSequence msg, Context c) {
		
		AlertDialog.Builder build = new AlertDialog.Builder(c);
		 
		build.setTitle(title)
		     .setMessage(msg);
		 
		return build.create();

	}
	/**
	 * Shows the dialog at once and also returns it, so the caller can dismiss it early or check
	 * whether it is still showing.
	 */
	public static AlertDialog showCustomDialog(CharSequence title, CharSequence msg, Context ctx) {
		AlertDialog.Builder build = new AlertDialog.Builder(ctx);
		 
		build.setTitle(title)
		     .setMessage(msg);
		     AlertDialog dialog = build.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).create();
					dialog.show();
		
			return dialog;
}
	
	public static void showLongToast(CharSequence msg,Context ctx){
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	public static void showShortToast(CharSequence msg,Context ctx){
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Takes string resource ids instead of text. The dialog is created and shown but not returned,
	 * so the caller cannot dismiss it from code.
	 */
	public static void showCustomDialog(int title, int msg, Context ctx) {
		AlertDialog.Builder build = new AlertDialog.Builder(ctx);
		
		build.setTitle(title)
		     .setMessage(msg);
		     
		     build.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).create().show();
			
	}
	/**
	 * Passes a null listener, so pressing OK only closes the dialog and nothing is reported back.
	 */
	public static void noInternetDialog(Context mContext ) {
		showCustomDialog(mContext.getText(R.string.network_error),
                mContext.getText(R.string.no_connection), mContext,null);
    }
	public static void noInternetDialog(Context mContext,final DialogStateListener dialogStateListener) {
		showCustomDialog(mContext.getText(R.string.network_error),
                mContext.getText(R.string.no_connection), mContext,dialogStateListener);
    }
	/**
	 * The two boolean arguments make the dialog indeterminate and not cancelable, so the user
	 * cannot close it and the caller must dismiss the returned dialog itself.
	 */
	public static ProgressDialog getProgressDialog(Context ctx) {
		return ProgressDialog.show(ctx,ctx.getString(R.string.loading), ctx.getString(R.string.pleasewait), true,false);
	}
	/**
	 * The close icon only dismisses the dialog. The OK button dismisses it and then calls the
	 * listener with state 2, if a listener was given.
	 */
	@SuppressLint("NewApi")
	public static void showCustomDialog(CharSequence title, CharSequence msg,final Context ctx,final DialogStateListener dialogStateListener) {
		AlertDialog.Builder build = new AlertDialog.Builder(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_yes,null);
		build.setView(view);
		// The dialog is created before the views are wired so the click handlers below can capture
		// it and dismiss it.
		final AlertDialog okCancelDialog = build.create();
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
		
		ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
		
		Button btnYes = (Button)view.findViewById(R.id.btnYes);
		// The button label is set here in code, so it replaces any text given in the layout.
		btnYes.setText("ok");
				
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okCancelDialog.dismiss();
				if(null!=dialogStateListener)
				{
					
				dialogStateListener.onClick(2);
				}
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okCancelDialog.dismiss();
			}
		});
		// A null or empty title falls back to the app name, while an empty message shows as blank
		// text.
		if(TextUtils.isEmpty(title))
			tvTitle.setText(R.string.app_name);
		else
			tvTitle.setText(title);
			
		if(TextUtils.isEmpty(msg))
			tvMessage.setText("");
		else
			tvMessage.setText(msg);
		
		  okCancelDialog.show();
	}
	 /**
	  * Receives an int state from the custom dialog. The only value sent in this file is 2, when
	  * OK is pressed.
	  */
	 public interface DialogStateListener{
	        public void onClick(int state);
	    }
}
