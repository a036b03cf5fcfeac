/*
 * Full-screen splash that starts push registration and sets the analytics screen name. After 2000
 * ms it opens LoginActivity when Session has no saved user. Otherwise it loads that user into
 * DataManager and opens HomeActivity.
 */
package com.dorvevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.android.push.PushManager;
import com.android.webservices.DataManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Session;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;

public class SplashActivity extends Activity{

	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		setContentView(R.layout.activity_splash);
		UserActivity.isListShown=false;
		DorveVikApplication.getGaTracker().set("&cd","Android/Splash");
		
		PushManager pushManager=new PushManager(this);
		pushManager.registerDevice();
		
	    handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	// Finishing first keeps the splash off the back stack; the next activity still
	        	// starts afterwards.
	        	finish();
	            if(Session.getUser(SplashActivity.this)==null){
					Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				else{
					DataManager.getInstance().setUser(Session.getUser(SplashActivity.this));
					Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
					startActivity(intent);
				}
	        }
	    }, 2000);
    
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Each onStart sends an app-view hit under the screen name set in onCreate.
		DorveVikApplication.getGaTracker().send( MapBuilder.createAppView().build() );
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the pending delayed runnable, so leaving the splash early does not launch the next
		// screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
