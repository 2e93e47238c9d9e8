package com.zalvolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/** The one short example: a host activity with a Material Components theme showing a LongProgressBar. */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the Material bar resolves its theme.
		setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
		super.onCreate(savedInstanceState);
		LongProgressBar bar = new LongProgressBar(this);
		bar.setMax(200);
		// 50 of 200 is 25 %, which placesBarInAnApp expects.
		bar.setProgress(50);
		bar.setProgressColor(0xFF4CAF50);
		setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
