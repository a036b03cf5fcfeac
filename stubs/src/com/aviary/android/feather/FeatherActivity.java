// Stands in for Aviary's photo editor screen, FeatherActivity (com.aviary.android.feather). No
// editing is done: the picture it is given (the intent's data Uri) is handed back as its result.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
		finish();
	}
}
