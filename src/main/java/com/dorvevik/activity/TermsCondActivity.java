/*
 * Displays the page named by the "URL" extra under the "Title" extra in a WebView with JavaScript
 * on, covering the load with a progress dialog that the page-finished callback dismisses.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;

public class TermsCondActivity extends BaseActivity
{
	private Dialog dialog;
	private static final int DIALOG_VISIBILITY = 7;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_cond);
		String strTitle = getIntent().getStringExtra("Title");
		String strUrl = getIntent().getStringExtra("URL");
		boolean isSell= getIntent().getBooleanExtra("fromsell", false);
		// Clears any icons set on the title text.
		getPageTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getPageTitle().setText(strTitle);
		// Only a launch with "fromsell" set true shows the back arrow; otherwise the left menu is
		// removed from the layout.
		if(isSell)
		{
			ivLeftMenu.setVisibility(View.VISIBLE);
			ivLeftMenu.setImageResource(R.drawable.ic_action_previous_item);
			ivLeftMenu.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		else{
			ivLeftMenu.setVisibility(View.GONE);
		}

		// Shown before loadUrl so the dialog already exists when onPageFinished fires.
		dialog = CustomDialogManager.showProgressDialog(TermsCondActivity.this);

		WebView webView = (WebView) findViewById(R.id.webview_url);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// onPageFinished can run more than once for one load, so the dialog is dismissed
				// only while it is still showing.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(strUrl);
	}

}
