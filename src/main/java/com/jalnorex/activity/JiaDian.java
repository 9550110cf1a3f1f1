/*
 * Shows a screen of appliance categories, with one embedded activity per tab and a row of ten
 * category buttons in a horizontal scroller acting as the tab switcher. onCreate reads the
 * starting category position from the intent. getKey then wires and sizes the buttons, reveals
 * those whose category the database returns, and highlights the starting one. initTabs builds the
 * tabs in that same order and opens the starting tab. Clicks swap the highlight, update the shared
 * title and switch tabs by tag, and a static CloseJDThread slot is closed on every click, on
 * replacement and on destroy.
 */
package com.jalnorex.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ActivityGroup so that each tab can host a full activity through the local activity
 * manager, and handles clicks for both the return button and every category button.
 */
public class JiaDian extends ActivityGroup implements View.OnClickListener{
	/**
	 * Built at field initialization with this activity as its context, before onCreate runs.
	 */
	private ChitChatSQL sqlite=new ChitChatSQL(JiaDian.this);
	private int index;
	/**
	 * These view fields are static so code outside the class can reach them without an activity
	 * reference; each onCreate overwrites them, so they point at the views of the most recently
	 * created instance.
	 */
	public static TextView biaoti;
	public static Button btn_back;
	/**
	 * Holds the view id of the category whose tab is showing, not a position.
	 */
	private int curBtn;
	private TabHost mTabHost;
	public static String preBiaoTi ="";		//用于记录每个选项卡内的标题,后退用
	private Button btn_cl,btn_ch,btn_kt,btn_ysj,btn_ds,btn_yg,btn_hq,btn_cz,btn_slt,btn_bxg;
	//覆盖其他开启的线程前，先用该线程关闭前一个线程
	private static CloseJDThread closeThread;
	public static Button ret2;
	/**
	 * Receives the category names returned by the database query in getBtn.
	 */
	private List<String> list2=new ArrayList<String>();
	/**
	 * Starts above the highest category position 9 so the first matching category always lowers
	 * it.
	 */
	private int first=100;
	private Button selected;
	private String title="";
	public static HorizontalScrollView gundong;
	/**
	 * Set only after getKey and initTabs finish, so it is still null or the previous instance
	 * while they run.
	 */
	static JiaDian jiaDian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiadian);
		// With no extras, index keeps its default 0 and the curtain category opens.
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
			index = b.getInt("id");
		}
		// getKey must run before initTabs: it needs index and fills btnList and selected, and
		// initTabs then selects the tab at the same index.
		getKey();  
		initTabs();
		jiaDian = this;
	}
	//初始化操作
	public void getKey(){
		findViewById(R.id.ret).setOnClickListener(this);
		biaoti = (TextView)findViewById(R.id.biaoti);
		ret2 = (Button)findViewById(R.id.ret2);
		gundong=(HorizontalScrollView)findViewById(R.id.gundong);
		gundong.setVerticalFadingEdgeEnabled(false);
		gundong.setHorizontalFadingEdgeEnabled(false);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_cl=(Button)findViewById(R.id.chuanglian);
		btn_ch=(Button)findViewById(R.id.chuanghu);
		btn_kt=(Button)findViewById(R.id.kongtiao);
		btn_ysj=(Button)findViewById(R.id.yinshuiji);
		btn_ds=(Button)findViewById(R.id.dianshan);
		btn_yg=(Button)findViewById(R.id.yugang);
		btn_hq=(Button)findViewById(R.id.huanqi);
		btn_cz=(Button)findViewById(R.id.chazuo);
		btn_slt=(Button)findViewById(R.id.shuilongtou);
		btn_bxg=(Button)findViewById(R.id.baoxiangui);
		btnList.add(btn_cl);
		btnList.add(btn_ch);
		btnList.add(btn_kt);
		btnList.add(btn_ysj);
		btnList.add(btn_ds);
		btnList.add(btn_yg);
		btnList.add(btn_hq);
		btnList.add(btn_cz);
		btnList.add(btn_slt);
		btnList.add(btn_bxg);
		btn_cl.setOnClickListener(JiaDian.this);
		btn_ch.setOnClickListener(this);
		btn_kt.setOnClickListener(this);
		btn_ysj.setOnClickListener(this);
		btn_ds.setOnClickListener(this);
		btn_yg.setOnClickListener(this);
		btn_hq.setOnClickListener(this);
		btn_cz.setOnClickListener(this);
		btn_slt.setOnClickListener(this);
		btn_bxg.setOnClickListener(this);
		for (Button btn : btnList) 
		{  	 
			DisplayMetrics  dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			// Leaves 4 pixels for gaps and splits the rest three ways; a 1080-pixel-wide screen
			// gives (1080-4)/3 = 358 pixels per button.
			int btnWidth=(dm.widthPixels-4)/3;
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)btn.getLayoutParams();  
			linearParams.width = btnWidth;// 控件的宽设为屏幕宽度的三分之一
			btn.setLayoutParams(linearParams);  
		}  
		// Runs after the click listeners are set, so any button it makes visible can already be
		// clicked.
		getBtn();
		// index must be 0..9 and follows the same order as the tabs added in initTabs; any other
		// value leaves selected null, so selected.getId() below throws.
		switch (index) {
		case 0:
			biaoti.setText("窗帘列表");
			selected=(Button)findViewById(R.id.chuanglian);
			break;
		case 1:
			biaoti.setText("窗户列表");
			selected=(Button)findViewById(R.id.chuanghu);
			break;
		case 2:
			biaoti.setText("空调列表");
			selected=(Button)findViewById(R.id.kongtiao);
			break;
		case 3:
			biaoti.setText("饮水机列表");
			selected=(Button)findViewById(R.id.yinshuiji);
			break;
		case 4:
			biaoti.setText("电扇列表");
			selected=(Button)findViewById(R.id.dianshan);
			break;
		case 5:
			biaoti.setText("浴缸列表");
			selected=(Button)findViewById(R.id.yugang);
			break;
		case 6:
			biaoti.setText("换气列表");
			selected=(Button)findViewById(R.id.huanqi);
			break;
		case 7:
			biaoti.setText("插座列表");
			selected=(Button)findViewById(R.id.chazuo);
			break;
		case 8:
			biaoti.setText("水龙头列表");
			selected=(Button)findViewById(R.id.shuilongtou);
			break;
		case 9:
			biaoti.setText("保险柜列表");
			selected=(Button)findViewById(R.id.baoxiangui);
			break;
		default:
			break;
		}
		preBiaoTi = biaoti.getText().toString();
		//使选中的选项按钮获取焦点
		curBtn=selected.getId();
		selected.setFocusable(true);
		selected.setFocusableInTouchMode(true);
		selected.requestFocus();
		selected.requestFocusFromTouch();
		selected.setBackgroundResource(R.drawable.yybtn2);
	}
	//查询数据库
	@SuppressWarnings("unchecked")
	public void getBtn(){
		// The query runs inside the read-lock callback, and the loop below reads list2 right after
		// readDatabase returns.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener(){
			@Override
			public void OnDatabaseIdle() {
				//按类型查询设备
				list2=sqlite.selectSheBeiByType();
			}});
				// Each recognized name makes its button visible and lowers first to that
				// category's position, with title set to its heading; for names 空调 then 窗户, first
				// goes 100 to 2 to 1 and title ends as 窗户列表.
				if(list2.size()>0){
					for(int i=0;i<list2.size();i++){
						if(list2.get(i).equals("窗帘"))
						{
							if(first>0){
								first=0;
								title="窗帘列表";
							}
							btn_cl.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("窗户"))
						{
							if(first>1){
								first=1;
								title="窗户列表";
							}
							btn_ch.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("空调") ||list2.get(i).equals("空调2"))
						{
							if(first>2){
								first=2;
								title="空调列表";
							}
							btn_kt.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("饮水机")){
							if(first>3){
								first=3;
								title="饮水机列表";
							}
							btn_ysj.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("电扇")||list2.get(i).equals("红外电扇")){
							if(first>4){
								first=4;
								title="电扇列表";
							}
							btn_ds.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("浴缸")){
							if(first>5){
								first=5;
								title="浴缸列表";
							}
							btn_yg.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("换气")){
							if(first>6){
								first=6;
								title="换气列表";
							}
							btn_hq.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("插座")){
							if(first>7){
								first=7;
								title="插座列表";

							}
							btn_cz.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("水龙头")){
							if(first>8){
								first=8;
								title="水龙头列表";
							}
							btn_slt.setVisibility(View.VISIBLE);
						}
						else if(list2.get(i).equals("保险柜")){
							if(first>9){
								first=9;
								title="保险柜列表";
							}
							btn_bxg.setVisibility(View.VISIBLE);
						}
					}

				}}
	// 布局自定义多个Tabs  
	private void initTabs() {  
		mTabHost = (TabHost) findViewById(R.id.tabhost);  
		// Passing the local activity manager is what allows intent content in the tabs below;
		// without it addTab with an Intent cannot start the embedded activities.
		mTabHost.setup(this.getLocalActivityManager());  
		// Tab1  
		mTabHost.addTab(mTabHost.newTabSpec("chuanglian")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_ChuangLian.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))); 
		mTabHost.addTab(mTabHost.newTabSpec("chuanghu")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_ChuangHu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("kongtiao")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_KongTiao.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("yinshuiji")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_YinShuiJi.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("dianshan")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_DianShan.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("yugang")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_YuGang.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("huanqi")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_HuanQi.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// The socket tag hosts JD_KaiGuan, unlike the other tags, whose activity names follow the
		// tag.
		mTabHost.addTab(mTabHost.newTabSpec("chazuo")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_KaiGuan.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("shuilongtou")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_ShuiLongTou.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		mTabHost.addTab(mTabHost.newTabSpec("baoxiangui")  
				.setIndicator("1")  
				.setContent(new Intent(this, JD_BaoXianGui.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// Positions follow the addTab order above, so index 0..9 must match both the switch in
		// getKey and this order.
		mTabHost.setCurrentTab(index);    
	}
	@Override
	public void onBackPressed() {
		// Returns without calling super, so the back key does nothing here; only the ret button
		// finishes the activity.
		return;
	}
	@Override
	public void onClick(View v) {
		// Any registered close thread is stopped before the view changes, even when the same
		// button is tapped again.
		closeJDThd();
		selected.setFocusableInTouchMode(false);
		// The return button is excluded because it is not one of the category buttons, and the
		// cast to Button and the highlight swap apply only to them.
		if(v.getId()!=R.id.ret){
			selected.setBackgroundResource(R.drawable.yybtn);
			selected=(Button)v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}
		switch (v.getId()) {
		case R.id.ret:
			finish();
			break;
		case R.id.chuanglian:
			// The curBtn check stops a repeat tap from resetting the title and re-selecting the
			// current tab.
			if(curBtn!=R.id.chuanglian)
			{
				curBtn=R.id.chuanglian;
				biaoti.setText("窗帘列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("chuanglian");
			}
			break;
		case R.id.chuanghu:
			if(curBtn!=R.id.chuanghu)
			{
				curBtn=R.id.chuanghu;
				biaoti.setText("窗户列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("chuanghu");
			}
			break;
		case R.id.kongtiao:
			if(curBtn!=R.id.kongtiao)
			{
				curBtn=R.id.kongtiao;
				biaoti.setText("空调列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("kongtiao");
			}
			break;
		case R.id.yinshuiji:
			if(curBtn!=R.id.yinshuiji)
			{
				curBtn=R.id.yinshuiji;
				biaoti.setText("饮水机列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("yinshuiji");
			}
			break;
		case R.id.dianshan:
			if(curBtn!=R.id.dianshan)
			{
				curBtn=R.id.dianshan;
				biaoti.setText("电扇列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("dianshan");
			}
			break;
		case R.id.yugang:
			if(curBtn!=R.id.yugang)
			{
				curBtn=R.id.yugang;
				biaoti.setText("浴缸列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("yugang");
			}
			break;
		case R.id.huanqi:
			if(curBtn!=R.id.huanqi)
			{
				curBtn=R.id.huanqi;
				biaoti.setText("换气列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("huanqi");
			}
			break;
		case R.id.chazuo:
			if(curBtn!=R.id.chazuo)
			{
				curBtn=R.id.chazuo;
				biaoti.setText("插座列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("chazuo");
			}
			break;
		case R.id.shuilongtou:
			if(curBtn!=R.id.shuilongtou)
			{
				curBtn=R.id.shuilongtou;
				biaoti.setText("水龙头列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("shuilongtou");
			}
			break;
		case R.id.baoxiangui:
			if(curBtn!=R.id.baoxiangui)
			{
				curBtn=R.id.baoxiangui;
				biaoti.setText("保险柜列表");
				preBiaoTi = biaoti.getText().toString();
				mTabHost.setCurrentTabByTag("baoxiangui");
			}
			break;
		default:
			break;
		}
	}
	public static CloseJDThread getCloseThread() {
		return closeThread;
	}
	public static void setCloseThread(CloseJDThread closeThread) {
		// Closes whatever thread was registered before storing the new one, so at most one
		// registered thread is left running from this slot.
		closeJDThd();
		JiaDian.closeThread = closeThread;
	}
	public static void closeJDThd(){
		// A null slot is a no-op; the field is not cleared after close, so the same object can be
		// closed again later, for example on destroy.
		if(closeThread!=null)
		{
			closeThread.close();
		}
	}
	@Override
	protected void onDestroy() {
		closeJDThd();
		super.onDestroy();
	}
	/**
	 * Declared after the methods but initialized when the instance is created, so it exists before
	 * getKey adds the ten buttons in tab order.
	 */
	List<Button>btnList=new ArrayList<Button>();
}
