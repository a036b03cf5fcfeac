package com.dorvevik.browse;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void home() {
		signIn("buyer@shop.example", "buyer123");
		HomeActivity home = start(HomeActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		waitUntil("categories", () -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
	}
}
