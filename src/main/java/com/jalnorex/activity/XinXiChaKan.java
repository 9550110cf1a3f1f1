/*
 * Displays the title, message and time that Shequ.judgeXinxi stored in Values just before starting
 * this activity, and closes on its return button or Back.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorex.command.Values;

public class XinXiChaKan extends Activity{

	TextView tvtitle;
	TextView tvmessage;
	TextView tvtime;
	Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxichakan);
		tvtitle = (TextView) findViewById(R.id.xinxi_title);
		tvmessage = (TextView) findViewById(R.id.xinxi_message);
		tvtime = (TextView) findViewById(R.id.xinxi_time);
		button  = (Button) findViewById(R.id.btn_xinxi_ret);
		// Values must already hold the entry, since nothing is passed in the intent.
		tvtitle.setText(Values.getTitle());
		tvmessage.setText(Values.getMessage());
		tvtime.setText(Values.getTime());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
