/*
 * Shows the app's version, built by Login.banben, in tv_version and finishes when btn_back is
 * tapped; it keeps no state and, unlike Login, does not register with MyApplication.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 关于
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.tv_version)).setText(Login.banben(this));
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
