/*
 * Hosts six device-control activities as tabs of a `TabHost`, each started from an `Intent` with
 * `FLAG_ACTIVITY_CLEAR_TOP`. It sets up a shared header (title `biaoti`, back button `ret2` and
 * scroll strip `gundong`) and publishes these views as static fields, so tab activities such as
 * `YY_YinYue` can change them. An "id" int extra picks the starting tab, which sets both the
 * highlighted button and the current tab. Clicking a header button moves the highlight and
 * switches tabs by tag, while `ret` closes the screen.
 */
package com.jalnorex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

public class YinYing extends ActivityGroup implements OnClickListener {
	private TabHost mTabHost;
	/**
	 * Static so the tab activities can reach it. It is reassigned each time `getKey` runs.
	 */
	public static Button ret2;
	/**
	 * The highlighted tab button: it carries `yybtn2`, and the button it replaces goes back to
	 * `yybtn`.
	 */
	private Button selected;
	/**
	 * Tab position 0–5, in the order the tabs are added in `initTabs`.
	 */
	private int index = 0;
	public static TextView biaoti;
	public static HorizontalScrollView gundong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingyin);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// `getInt` yields 0 when "id" is absent, which selects the first tab.
			index = bundle.getInt("id");
		}
		// The static header views are assigned here, before any tab is added, because the tab
		// activities read them in their own `onCreate`.
		getKey();
		initTabs();
	}

	public void getKey() {
		findViewById(R.id.ret).setOnClickListener(this);
		biaoti = (TextView) findViewById(R.id.biaoti);
		ret2 = (Button) findViewById(R.id.ret2);
		gundong = (HorizontalScrollView) findViewById(R.id.gundong);
		findViewById(R.id.dianshi).setOnClickListener(this);
		findViewById(R.id.dvd).setOnClickListener(this);
		findViewById(R.id.touyingyi).setOnClickListener(this);
		findViewById(R.id.yinyue).setOnClickListener(this);
		findViewById(R.id.jidinghe).setOnClickListener(this);
		findViewById(R.id.yinxiang).setOnClickListener(this);
		// The cases follow the tab order in initTabs, not the button order above: 2 is jidinghe
		// and 3 is yinyue. Any index outside 0–5 leaves selected null, and the next line throws.
		switch (index) {
		case 0:
			selected = (Button) findViewById(R.id.dianshi);
			break;
		case 1:
			selected = (Button) findViewById(R.id.dvd);
			break;
		case 2:
			selected = (Button) findViewById(R.id.jidinghe);
			break;
		case 3:
			selected = (Button) findViewById(R.id.yinyue);
			break;
		case 4:
			selected = (Button) findViewById(R.id.touyingyi);
			break;
		case 5:
			selected = (Button) findViewById(R.id.yinxiang);
			break;
		}
		selected.setFocusable(true);
		selected.setFocusableInTouchMode(true);
		selected.requestFocus();
		selected.requestFocusFromTouch();
		selected.setBackgroundResource(R.drawable.yybtn2);
	}

	private void initTabs() {
		// Each tab gets its own indicator view, since one view cannot be the indicator of two
		// tabs.
		View ta = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta1 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta2 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta3 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta4 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta5 = LayoutInflater.from(this).inflate(R.layout.textview, null);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Setting up with the local activity manager is what lets tab content be an `Intent` that
		// starts an activity.
		mTabHost.setup(getLocalActivityManager());
		mTabHost.addTab(mTabHost
				.newTabSpec("dianshi")
				.setIndicator(ta)
				.setContent(
						new Intent(this, YY_DianShi.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost
				.newTabSpec("dvd")
				.setIndicator(ta1)
				.setContent(
						new Intent(this, YY_DVD.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost
				.newTabSpec("jidinghe")
				.setIndicator(ta2)
				.setContent(
						new Intent(this, YY_JiDingHe.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost
				.newTabSpec("yinyue")
				.setIndicator(ta3)
				.setContent(
						new Intent(this, YY_YinYue.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tyy")
				.setIndicator(ta4)
				.setContent(
						new Intent(this, YY_TYY.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost
				.newTabSpec("yinxiang")
				.setIndicator(ta5)
				.setContent(
						new Intent(this, YY_YinXiang.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// The tags given above must match the ones used in `onClick`.
		mTabHost.setCurrentTab(index);
	}

	@Override
	public void onClick(View v) {
		// The `ret` button never takes the highlight. Every other clicked view is cast to
		// `Button`.
		if (v.getId() != R.id.ret) {
			selected.setBackgroundResource(R.drawable.yybtn);
			selected = (Button) v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}
		switch (v.getId()) {
		case R.id.ret:
			this.finish();
			break;
		case R.id.dianshi:
			mTabHost.setCurrentTabByTag("dianshi");
			break;
		case R.id.dvd:
			mTabHost.setCurrentTabByTag("dvd");
			break;
		case R.id.jidinghe:
			mTabHost.setCurrentTabByTag("jidinghe");
			break;
		case R.id.yinyue:
			mTabHost.setCurrentTabByTag("yinyue");
			break;
		case R.id.touyingyi:
			mTabHost.setCurrentTabByTag("tyy");
			break;
		case R.id.yinxiang:
			mTabHost.setCurrentTabByTag("yinxiang");
			break;
		}
	}

}
