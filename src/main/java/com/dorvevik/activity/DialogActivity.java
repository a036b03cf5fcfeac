/*
 * A one-shot screen with no state of its own. Both text views are filled from the starting intent,
 * so a missing extra leaves that view empty. OK only finishes the screen and sets no result.
 */
package com.dorvevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvevik.R;

/**
 * Dialog-themed screen opened from a push notification: shows the "title" and "message" extras
 * that GCMIntentService puts, and closes on OK.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("message"));

		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
