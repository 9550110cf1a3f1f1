/*
 * Hosts three tab activities, AF_FangQu, AF_ShiPin and AF_JiLu, in a TabHost run by this
 * ActivityGroup's local activity manager. The launch extra ii picks the starting tab index. The
 * fangqu and baojing buttons switch to the fangqu and jilu tabs and move a highlight between them.
 * onCreate reads the extra before getKey and setEvents look up and highlight the buttons, and
 * before initTabs opens that tab. When destroyed it sets ShuJu.anonf to true.
 */
package com.jalnorex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.jalnorex.command.ShuJu;

public class AnFang extends ActivityGroup implements View.OnClickListener
{
	private TabHost mTabHost;
	private Button fangqu;
	private Button baojing;
	private Button selected;
	private int tab=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anfangmain);
		Bundle bundle=this.getIntent().getExtras();              //得到传递的值
		if(bundle!=null)
		{tab=bundle.getInt("ii");}
		getKey();
		setEvents();
		getDate();
		initTabs();
	}
	
	public void getKey()
	{
		findViewById(R.id.ret).setOnClickListener(this);
		findViewById(R.id.fangqu).setOnClickListener(this);
		findViewById(R.id.baojing).setOnClickListener(this);
		fangqu=(Button)findViewById(R.id.fangqu);
		baojing=(Button)findViewById(R.id.baojing);
		// selected tracks the highlighted button. It starts as the fangqu button (setEvents moves it to
		// baojing when the alarm tab opens first), and onClick moves the highlight from selected to the
		// clicked button.
		selected=(Button)findViewById(R.id.fangqu);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		ShuJu.anonf=true;
	}
	
	public void setEvents()
	{
		// Only index 2, the jilu tab, moves the highlight to baojing. Index 0 or 1 leaves fangqu
		// as selected.
		if(tab==2)
		{
			fangqu.setBackgroundDrawable(null);
			baojing.setBackgroundResource(R.drawable.tab_bj);
			selected=baojing;
		}
	}
	
	public void getDate()
	{
		
	}
	
	/**
	 * 初始化Tab
	 */
	private void initTabs() 
	{
		View ta = LayoutInflater.from(this).inflate(R.layout.textview, null);     //TextView转换为View传递给TabHost形式
		View ta1 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		View ta2 = LayoutInflater.from(this).inflate(R.layout.textview, null);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this.getLocalActivityManager());           //设置TabHost容器
		//setIndicator设置标题,setContent设置Tab中显示的Activity,setCurrentTab设置初始停留的Tab
		mTabHost.addTab(mTabHost.newTabSpec("fangqu").setIndicator(ta).setContent(new Intent(this,AF_FangQu.class)));
		// Tab order fixes the indexes 0 fangqu, 1 shipin, 2 jilu, which setCurrentTab(tab) depends
		// on.
		mTabHost.addTab(mTabHost.newTabSpec("shipin").setIndicator(ta1).setContent(new Intent(this,AF_ShiPin.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("jilu").setIndicator(ta2).setContent(new Intent(this,AF_JiLu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// An ii outside 0 to 2 is passed straight to setCurrentTab.
		mTabHost.setCurrentTab(tab);
	}
	
	public void onClick(View v)             //监听Tab单击事件
	{
		// ret is left out because only fangqu and baojing, the other registered views, are buttons
		// to highlight. Clicking the selected button again just repaints it with yybtn2.
		if(v.getId()!=R.id.ret)
		{
			selected.setBackgroundResource(R.drawable.yybtn);
			selected=(Button)v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}
		switch (v.getId()) 
		{
		case R.id.ret:
			this.finish();
			break;
		case R.id.fangqu:
			mTabHost.setCurrentTabByTag("fangqu");
			break;
		case R.id.baojing:
			mTabHost.setCurrentTabByTag("jilu");
			break;
		}
	}

}
