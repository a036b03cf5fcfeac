/*
 * Builds a MySpinnerAdapter on the platform's spinner layouts, so callers pass only a context and
 * the choices.
 */
package com.dorvevik.adapter;

import android.content.Context;

import com.jalbetra.entity.SpinnerData;

import java.util.ArrayList;

/**
 * MySpinnerAdapter with the platform's spinner layouts: simple_spinner_item for the closed
 * spinner and simple_spinner_dropdown_item for the list.
 */
public class MySpinnerAdapter1 extends MySpinnerAdapter {

	public MySpinnerAdapter1(Context context, ArrayList<SpinnerData> objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		// Without this, the drop-down list would reuse the closed spinner's layout.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
