/*
 * Shows the afjiank layout as its screen and has no other behavior.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.os.Bundle;

public class AF_ShiPin extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afjiank);
	}
}
