/*
 * Builds the home screen as three paged button grids and keeps scenario state in step with the
 * controller. Rooms come from the local database. Functions are derived from stored device types
 * and cameras. Community services are a fixed list. Each grid gets a ViewPager, a list of prebuilt
 * page views and a row of page dots. The items' label strings decide each button's icon and its
 * click target. A timer in setKey polls active scenarios every 3 s and hands the reply to qiege
 * through handd1, which can open AnFang. When ShuJu.cjIsK is set, loginpanduan picks a channel by
 * Values.getLogin(): FaSong for "1", otherwise SendZNWG. It then fills listmap with scenario names
 * and schedules timerone to merge open/closed states into it. Outdoor logins are also
 * session-checked over HTTP. setKey must run before the getDate methods because it sets mInflater.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.ShuJu;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.config.ContinueFTP;
import com.jalnorex.config.DownloadStatus;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.OnResultBackListener;
import com.jalnorex.monitor.RegisterCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import welvovo.camview.JNI;

/**
 * Also serves as the click listener for the about button and as the touch listener that snaps
 * gundong2 after a drag.
 */
public class Main extends Activity implements OnClickListener,
		android.view.View.OnTouchListener {
	/**
	 * Sends scenario commands when Values.getLogin() is "1"; znwg is used for every other login
	 * value.
	 */
	private FaSong song = new FaSong();
	private LayoutInflater mInflater;
	private View v;
	private LinearLayout t1, t2, t3, t4;
	private ViewPager viewPager;// 房间
	private ViewPager viewPager2;// 功能
	private ViewPager viewPager3;// 小区信息
	/**
	 * Page counts for the three pagers, each the ceiling of items divided by items per page; the
	 * adapters return them from getCount.
	 */
	private int geshu, geshu2, geshu3;
	private TextView textView;
	private TextView[] textViews;
	// 滚动位置
	private int x, x1;
	// 滚动页面
	private HorizontalScrollView gundong2;
	/**
	 * Set to the newest instance in onCreate; login() builds its dialogs on it and handler uses it
	 * as the Login intent's context.
	 */
	public static Main main;// 将Main丢到其他类中使用
	private ContinueFTP ftp = new ContinueFTP();
	/**
	 * Runs the periodic scenario refresh started by gengxinZj or gengxinHw; cancelled in
	 * onDestroy, after which it cannot be scheduled again.
	 */
	private Timer timerone = new Timer();
	private SendZNWG znwg = new SendZNWG();
	/**
	 * true sends the next room button to row t1 and false sends it to row t2; it flips each time
	 * ii reaches ye.
	 */
	private boolean is = true;// 房间以两行为基础换页的标示
	private boolean is2 = true;// 新一页开始的标示
	/**
	 * Count of room buttons placed in the current row, reset to 0 whenever is flips.
	 */
	private int ii = 0;// 房间以两行为基础换页的标示
	/**
	 * Room pages hold ye * 2 = 8 buttons in two rows; function and community pages hold ye = 4 in
	 * one row.
	 */
	private int ye = 4;// 显示的条目数
	// 设备类型
	private List<String> sb = new ArrayList<String>();
	// 摄像头
	private List<Map<String, String>> sxt = new ArrayList<Map<String, String>>();
	/**
	 * Rows from fangjianSelect; each map must carry "name", "img" and "id".
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Label texts; the same strings select icons and click targets below, so a label only works if
	 * it matches those literals exactly.
	 */
	private List<String> gongnlist = new ArrayList<String>();
	private List<String> xiaoxilist = new ArrayList<String>();
	// 引导页之三个
	private List<View> list1 = new ArrayList<View>();
	/**
	 * Prebuilt page views, indexed by pager position; the adapters add and remove these same
	 * objects.
	 */
	private List<View> gongnlist1 = new ArrayList<View>();
	private List<View> xiaoxilist1 = new ArrayList<View>();
	private Map<String, String> maplist;
	/**
	 * Scenario entries with "name" and "stu", where stu is "1" (no state reported), "2" (open) or
	 * "3" (closed); mirrored into Values.setListmap.
	 */
	private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private ChitChatSQL sql = new ChitChatSQL(Main.this);
	private ProgressDialog pdialog;
	private Timer fangqutimer;
	/**
	 * Written on the main thread and read on the fangqutimer thread, hence volatile; while true
	 * the polling task skips its work.
	 */
	private volatile boolean anfangDakai;
	/**
	 * Last active-scenario reply from the polling task, handed to qiege on the main thread via
	 * handd1.
	 */
	private String zhuangtai;
	/**
	 * Holds the "num" value that Shequ is opened with, set before login() so that its success
	 * branch (message 4) can forward it.
	 */
	private String huwaidenglu;// 社区登录保存的信息
	private ProgressDialog dialog;
	// 灯光只显示一个的标示
	private boolean deng = true;
	static {
		// Runs once when the class is loaded, so the native library is present before JNI.init and
		// before any instance exists.
		System.loadLibrary("cam");
		JNI.init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Published before shua so anything reached from the page builders can already see the
		// instance.
		main = this;
		shua();
		// Only the first Main after the flag is set starts the scenario refresh; clearing it means
		// a Main reopened later, for example by handler1 after a download, does not schedule
		// timerone again.
		if (ShuJu.cjIsK) {
			loginpanduan();
			ShuJu.cjIsK = false;
		}

	}

	/**
	 * setKey must come first: it assigns mInflater, which all three page builders use to inflate
	 * item views.
	 */
	private void shua() {
		setKey();
		// 房间
		getDate();
		// 功能
		getDate2();
		// 小区信息
		getDate3();

	}

	// 如果是家庭登录的刷新场景命令,如果是户外登录的刷新场景命令;
	private void loginpanduan() {
		// The flag is raised only around the synchronous call, because getAllPro and huwaigengxin
		// check it on entry and return without sending anything when it is false. Their replies
		// arrive later through listeners, so lowering the flag right afterwards does not cancel
		// them.
		if (Values.getLogin().equals("1")) {// 如果是家庭登录的刷新场景命令,
			Values.setChangjinggengxin(true);
			getAllPro();
			Values.setChangjinggengxin(false);
			// Home channel: refresh active states every 3 s starting now; the outdoor branch uses
			// 10 s and also re-validates the session on each tick.
			gengxinZj();
		} else {
			Values.setChangjinggengxin(true);// (true: 设置场景界面刷新)
			huwaigengxin();
			Values.setChangjinggengxin(false);
			gengxinHw();
		}
	}

	// 房间
	private void getDate() {
		// The page count and views below are built from whatever list holds once readDatabase
		// returns.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				list = sql.fangjianSelect();
			}
		});
	
					// 房间页数
					geshu = list.size() / (ye * 2);
					// Ceiling division: 10 rooms give 10 / 8 = 1 plus 1 for the remainder 2, so 2
					// pages.
					if (list.size() % (ye * 2) != 0) {
						geshu++;
					}
					list1 = new ArrayList<View>();
					LayoutInflater flater = getLayoutInflater();
					for (int j = 0; j < list.size(); j++) {
						// Every 8th room (index 0, 8, 16, ...) starts a new two-row page; the
						// other rooms fall into the page held in v.
						if (j % (ye * 2) == 0) {
							is2 = true;
						} else {
							is2 = false;
						}
						if (is2) {
							v = flater.inflate(R.layout.main_zi, null);
							t1 = (LinearLayout) v.findViewById(R.id.t1);
							t2 = (LinearLayout) v.findViewById(R.id.t2);
						}
						// Trace with ye = 4: rooms 0-3 raise ii to 4 in t1; at room 4 ii == 4, so
						// is becomes false and rooms 4-7 go to t2; at room 8 the flip returns to
						// t1 on a fresh page. This alignment relies on is and ii starting at true
						// and 0, which holds because getDate runs first on a new instance.
						if (ii == ye) {
							if (is) {
								is = false;
								ii = 0;
							} else {
								is = true;
								ii = 0;
							}
						}
						ii++;
						View v1 = mInflater.inflate(R.layout.main_item, null);
						final Map<String, String> map = list.get(j);
						// 页面房间名字
						TextView te = (TextView) v1.findViewById(R.id.name);
						te.setText(map.get("name"));
						Button btn = (Button) v1.findViewById(R.id.btn);
						// 房间图标
						String dd=map.get("img");
						String[] re=dd.split("/");
						String dt="com.jalnorex.activity:drawable/"+re[1];
						int tubiao=getResources().getIdentifier(dt,null, null);
						btn.setBackgroundResource(tubiao);
						btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Main.this,
										Fangjian.class);
								Bundle bundle = new Bundle();
								// The room's database id is the only thing Fangjian receives.
								bundle.putString("roomId", map.get("id"));
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
						if (is) {
							t1.addView(v1);
						} else {
							t2.addView(v1);
						}
						// The page is recorded once, on its first item; later items are added to
						// the same v object, so they still appear on it.
						if (is2) {
							list1.add(v);
						}

					}
					// One dot per page; the first starts as baidian (selected) and the rest as
					// heidian.
					textViews = new TextView[geshu];
					// 圆点
					ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
					// 画布容器
					viewPager = (ViewPager) findViewById(R.id.gundong2);
					for (int i = 0; i < geshu; i++) {
						textView = new TextView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								10, 10);
						lp.setMargins(7, 0, 0, 0);
						textView.setLayoutParams(lp);
						textViews[i] = textView;

						if (i == 0) {
							textViews[i]
									.setBackgroundResource(R.drawable.baidian);
						} else {
							textViews[i]
									.setBackgroundResource(R.drawable.heidian);
						}
						group.addView(textViews[i]);
					}
					viewPager.setAdapter(new MyAdapter());
					viewPager.setOnPageChangeListener(new MyListener());

	}

	// 功能
	private void getDate2() {
		// "场景" is always first. "视频" appears only when at least one camera row exists. "安防" and
		// "账号管理" follow.
		gongnlist.add("场景");
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				sb = sql.selectSheBeiByType();
			
			}
		});
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				sxt = sql.selectSheXiangTou(null);
		
			}
		});
		if (sxt.size() > 0) {
			gongnlist.add("视频");
		}
		gongnlist.add("安防");
		gongnlist.add("账号管理");
		// 添加家电
		for (int i = 0; i < sb.size(); i++) {
			if (sb.get(i).equals("可调光灯") || sb.get(i).equals("不可调光灯")) {
				if (deng == true) {
					gongnlist.add(1, "灯光");
					deng = false;
				}
			} else if (sb.get(i).equals("可调光灯") || sb.get(i).equals("不可调光灯")
					|| sb.get(i).equals("红外探头") || sb.get(i).equals("开关")) {

			} else {
				gongnlist.add(sb.get(i));
			}
		}
		gongnlist.add("注销");
		// With the 7 items of that trace, 7 / 4 = 1 plus 1 for the remainder 3, so 2 pages.
		geshu2 = gongnlist.size() / ye;
		if (gongnlist.size() % ye != 0) {
			geshu2++;
		}
		gongnlist1 = new ArrayList<View>();
		LayoutInflater flater = getLayoutInflater();
		for (int j = 0; j < gongnlist.size(); j++) {
			// Function pages use a single row t1; a new page starts every ye = 4 items.
			if (j % ye == 0) {
				is2 = true;
			} else {
				is2 = false;
			}
			if (is2) {
				v = flater.inflate(R.layout.main_zi, null);
				t1 = (LinearLayout) v.findViewById(R.id.t1);
			}
			View v1 = mInflater.inflate(R.layout.main_item, null);
			TextView te = (TextView) v1.findViewById(R.id.name);
			final String name = gongnlist.get(j);
			te.setText(name);
			Button btn = (Button) v1.findViewById(R.id.btn);
			// A label with no match here keeps the background defined in main_item.
			if (name.equals("电视")) {
				btn.setBackgroundResource(R.drawable.icon_dshi2);
			} else if (name.equals("DVD")) {
				btn.setBackgroundResource(R.drawable.icon_dvd);
			} else if (name.equals("机顶盒")) {
				btn.setBackgroundResource(R.drawable.icon_jdh);
			} else if (name.equals("音乐")) {
				btn.setBackgroundResource(R.drawable.icon_yy);
			} else if (name.equals("音响")) {
				btn.setBackgroundResource(R.drawable.icon_yx);
			} else if (name.equals("投影仪")) {
				btn.setBackgroundResource(R.drawable.icon_tyy);
			} else if (name.equals("窗帘")) {
				btn.setBackgroundResource(R.drawable.icon_cl);
			} else if (name.equals("窗户")) {
				btn.setBackgroundResource(R.drawable.icon_ch);
			} else if (name.equals("空调")) {
				btn.setBackgroundResource(R.drawable.icon_kongt);
			} else if (name.equals("饮水机")) {
				btn.setBackgroundResource(R.drawable.icon_ysj);
			} else if (name.equals("电扇")) {
				btn.setBackgroundResource(R.drawable.icon_ds);
			} else if (name.equals("红外电扇")) {
				btn.setBackgroundResource(R.drawable.icon_ds);
			} else if (name.equals("浴缸")) {
				btn.setBackgroundResource(R.drawable.icon_yg);
			} else if (name.equals("换气")) {
				btn.setBackgroundResource(R.drawable.icon_hq);
			} else if (name.equals("插座")) {
				btn.setBackgroundResource(R.drawable.icon_cz);
			} else if (name.equals("水龙头")) {
				btn.setBackgroundResource(R.drawable.icon_slt);
			} else if (name.equals("保险柜")) {
				btn.setBackgroundResource(R.drawable.icon_bxg);
			} else if (name.equals("灯光")) {
				btn.setBackgroundResource(R.drawable.icon_dg);
			} else if (name.equals("场景")) {
				btn.setBackgroundResource(R.drawable.icon_cj);
			} else if (name.equals("安防")) {
				btn.setBackgroundResource(R.drawable.icon_af);
			}
			else if (name.equals("视频")) {
				btn.setBackgroundResource(R.drawable.icon_sp);
			} else if (name.equals("注销")) {
				btn.setBackgroundResource(R.drawable.icon_zx);
			} else if (name.equals("空调2")) {
				btn.setBackgroundResource(R.drawable.icon_kongt);
			}
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// YinYing and JiaDian receive an integer "id" that picks the device inside
					// them. Both "空调" and "空调2" map to JiaDian id 2, and both fan labels map to id
					// 4.
					if (name.equals("电视")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("DVD")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("机顶盒")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("音乐")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 3);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("音响")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 5);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("投影仪")) {
						Intent intent = new Intent(Main.this, YinYing.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 4);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("窗帘")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("窗户")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("空调") || name.equals("空调2")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("饮水机")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 3);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("电扇") || name.equals("红外电扇")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 4);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("浴缸")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 5);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("换气")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 6);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("插座")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 7);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("水龙头")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 8);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("保险柜")) {
						Intent intent = new Intent(Main.this, JiaDian.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", 9);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (name.equals("灯光")) {
						Intent intent = new Intent(Main.this, Power.class);
						startActivity(intent);
					} else if (name.equals("场景")) {
						// Raised before Profiles opens, so code that checks the flag will reload
						// the scenario list.
						Values.setChangjinggengxin(true);
						Intent intent = new Intent(Main.this, Profiles.class);
						startActivity(intent);
					}
					else if (name.equals("安防")) {
						// Setting anfangDakai pauses the fangqutimer work while AnFang is in
						// front; onResume clears it when this screen returns.
						ShuJu.anYS = false;
						ShuJu.anonf = false;
						anfangDakai = true;
						Intent intent = new Intent(Main.this, AnFang.class);
						startActivity(intent);
					} else if (name.equals("账号管理")) {
						Intent intent = new Intent(Main.this,
								ZhangHaoGuanLi.class);
						startActivity(intent);
					} else if (name.equals("视频")) {
						Intent intent = new Intent(Main.this, AF_ShiPing.class);
						startActivity(intent);

					} else if (name.equals("注销")) {
						// Same exit or relogin prompt as the back key.
						tanchu();
					}
				}
			});
			t1.addView(v1);
			if (is2) {
				gongnlist1.add(v);
			}
		}
		// Dots for the function pager, built the same way as the room dots.
		textgongn = new TextView[geshu2];
		ViewGroup group2 = (ViewGroup) findViewById(R.id.baidian2);
		viewPager2 = (ViewPager) findViewById(R.id.gundong);
		for (int i = 0; i < geshu2; i++) {
			textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(7, 0, 0, 0);
			textView.setLayoutParams(params);
			textgongn[i] = textView;
			if (i == 0) {
				textgongn[i].setBackgroundResource(R.drawable.baidian);
			} else {
				textgongn[i].setBackgroundResource(R.drawable.heidian);
			}
			group2.addView(textgongn[i]);
		}
		viewPager2.setAdapter(new MyAdapter2());
		viewPager2.setOnPageChangeListener(new MyListener2());

	}

	// 小区信息
	private void getDate3() {
		// 小区信息
		xiaoxilist.add("小区信息");
		xiaoxilist.add("家政预约");
		xiaoxilist.add("快递通知");
		xiaoxilist.add("下载数据");
		// Four fixed items with ye = 4 give exactly one page.
		geshu3 = xiaoxilist.size() / ye;
		if (xiaoxilist.size() % ye != 0) {
			geshu3++;
		}
		xiaoxilist1 = new ArrayList<View>();
		LayoutInflater flater = getLayoutInflater();
		for (int j = 0; j < xiaoxilist.size(); j++) {
			if (j % ye == 0) {
				is2 = true;
			} else {
				is2 = false;
			}
			if (is2) {
				v = flater.inflate(R.layout.main_zi, null);
				t1 = (LinearLayout) v.findViewById(R.id.t1);
			}
			View v1 = mInflater.inflate(R.layout.main_item, null);
			TextView te = (TextView) v1.findViewById(R.id.name);
			te.setText(xiaoxilist.get(j));
			final String name = xiaoxilist.get(j);
			Button btn = (Button) v1.findViewById(R.id.btn);
			if (name.equals("小区信息")) {
				btn.setBackgroundResource(R.drawable.icon_xqxx);
			} else if (name.equals("家政预约")) {
				btn.setBackgroundResource(R.drawable.icon_jzyy);
			} else if (name.equals("在线物业")) {
				btn.setBackgroundResource(R.drawable.icon_zxwy);
			} else if (name.equals("快递通知")) {
				btn.setBackgroundResource(R.drawable.icon_kdtz);
			} else if (name.equals("小区论坛")) {
				btn.setBackgroundResource(R.drawable.icon_xqlt);
			} else if (name.equals("下载数据")) {
				btn.setBackgroundResource(R.drawable.icon_xzsj);
			}

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (name.equals("小区信息")) {
						// Login "2" already has an outdoor session, so Shequ opens directly.
						// Otherwise login() authenticates first and opens Shequ with huwaidenglu
						// on success.
						if (Values.getLogin().equals("2")) {
							Intent intent = new Intent(Main.this, Shequ.class);
							Bundle bundle = new Bundle();
							bundle.putString("num", "1");
							huwaidenglu = "1";
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							huwaidenglu = "1";
							login();
						}

					} else if (name.equals("家政预约")) {
						if (Values.getLogin().equals("2")) {
							Intent intent = new Intent(Main.this, Shequ.class);
							Bundle bundle = new Bundle();
							bundle.putString("num", "2");
							huwaidenglu = "2";
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							huwaidenglu = "2";
							login();

						}

					} else if (name.equals("在线物业")) {
						if (Values.getLogin().equals("2")) {
							Intent intent = new Intent(Main.this, Shequ.class);
							Bundle bundle = new Bundle();
							bundle.putString("num", "3");
							huwaidenglu = "3";
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							huwaidenglu = "3";
							login();
						}

					} else if (name.equals("快递通知")) {
						if (Values.getLogin().equals("2")) {
							Intent intent = new Intent(Main.this, Shequ.class);
							Bundle bundle = new Bundle();
							bundle.putString("num", "4");
							huwaidenglu = "4";
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							huwaidenglu = "4";
							login();
						}
					} else if (name.equals("小区论坛")) {
						if (Values.getLogin().equals("2")) {
							Intent intent = new Intent(Main.this, Shequ.class);
							Bundle bundle = new Bundle();
							bundle.putString("num", "5");
							huwaidenglu = "5";
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							huwaidenglu = "5";

							login();
						}
					} else if (name.equals("下载数据")) {
						new AlertDialog.Builder(Main.this)
								.setTitle("确认下载吗?")
								.setMessage("这会覆盖本地数据..")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Shown on the main thread before the worker starts;
												// handler1 dismisses it on both outcomes.
												pdialog = ProgressDialog.show(
														Main.this, "请稍等片刻...",
														"正在下载数据...", true);
												new Thread() {

													public void run() {
														super.run();
														boolean downloaded = false;
														try {
															// Anonymous FTP on port 1234 of the controller
															// address from Values.getIPadress().
															ftp.connect(
																	Values.getIPadress(),
																	1234,
																	"Anonymous",
																	"");
															// 下载到临时文件(如果存在,删除),成功后再替换本地数据库
															File part = new File(
																	"/data/data/com.jalnorex.activity/databases/household.db.part");
															part.delete();
															DownloadStatus status = ftp.download(
																	"/sqlite/household.db",
																	part.getPath());
															ftp.disconnect();
															// downloaded becomes true only when the transfer
															// reports Download_New_Success and the rename over
															// household.db succeeds. An exception thrown earlier
															// skips this line and leaves it false.
															downloaded = status == DownloadStatus.Download_New_Success
																	&& part.renameTo(new File("/data/data/com.jalnorex.activity/databases/household.db"));
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
														// The worker cannot touch dialogs, so the outcome
														// goes to handler1 on the main thread: 1 for
														// success, 2 for failure.
														handler1.sendEmptyMessage(downloaded ? 1 : 2);
													}
												}.start();
											}
										})
								.setNegativeButton("返回",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				}
			});

			t1.addView(v1);
			if (is2) {
				xiaoxilist1.add(v);
			}
		}
		textxiaoxi = new TextView[geshu3];
		ViewGroup group3 = (ViewGroup) findViewById(R.id.baidian3);
		viewPager3 = (ViewPager) findViewById(R.id.gundong3);
		for (int i = 0; i < geshu3; i++) {
			textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(7, 0, 0, 0);
			textView.setLayoutParams(params);
			textxiaoxi[i] = textView;
			if (i == 0) {
				textxiaoxi[i].setBackgroundResource(R.drawable.baidian);
			} else {
				textxiaoxi[i].setBackgroundResource(R.drawable.heidian);
			}
			group3.addView(textxiaoxi[i]);
		}
		viewPager3.setAdapter(new MyAdapter3());
		viewPager3.setOnPageChangeListener(new MyListener3());

	}

	private void setKey() {
		mInflater = LayoutInflater.from(this);// initView

		// The screen size is only logged.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;

		int width = dm.widthPixels;

		Log.i("fenbian", "宽：" + width + "高:" + height);

		// 关于
		findViewById(R.id.guanyu).setOnClickListener(this);
		// 安防
		fangqutimer = new Timer();
		// Runs on the Timer's own thread, first immediately and then every 3000 ms, until
		// onDestroy cancels it.
		fangqutimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 从这里打开的安防页面由它轮询,回到主页面后这里继续
				if (anfangDakai) {
					return;
				}
				if (Values.getLogin().equals("1")) {
					// The listener is registered before the command is sent so the reply has a
					// receiver. It unregisters itself after one reply, stores the text in
					// zhuangtai and posts to handd1, because qiege starts activities and must run
					// on the main thread.
					OnResultBackListener result = new OnResultBackListener() {

						@Override
						public void onResultBack(String x) {
							zhuangtai = x;
							RegisterCallBack.setAnFangListener(null);
							handd1.sendEmptyMessage(1);
						}
					};
					RegisterCallBack.setAnFangListener(result);
					song.ChaoZuo(
							"CMD:SCENARIO:LIST ACTIVE SCENARIOS",
							null, 2);

				} else {
					// On this channel the command is sent first and the listener is set before
					// getorderString, the same order huwaigengxin and shuaxinhuwais use.
					znwg.sendOrder(
							"CMD:SCENARIO:LIST ACTIVE SCENARIOS", null,
							2);
					OnResultBackListener result = new OnResultBackListener() {

						@Override
						public void onResultBack(String x) {
							zhuangtai = x;
							RegisterCallBack.setSceneStatusListener(null);
							handd1.sendEmptyMessage(1);
						}
					};
					RegisterCallBack.setSceneStatusListener(result);
					znwg.getorderString();

				}
			}
		}, 0, 3000);
	}

	@Override
	public void onClick(View v) {
		// Only the about button is registered with this listener.
		switch (v.getId()) {
		case R.id.guanyu:
			// 关于
			startActivity(new Intent(Main.this, About.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the scenario polling after returning from an AnFang screen opened by this
		// activity, and on first display.
		anfangDakai = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both polling timers so their tasks do not keep sending commands or posting to
		// handlers of a destroyed activity.
		timerone.cancel();
		fangqutimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) is consumed and shows the exit or relogin prompt
		// instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			tanchu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 家庭加载页面成功后执行
	public void gengxinZj() {
		// Polls active scenario states every 3 s from now on; each tick registers a new listener
		// through shuaxin.
		timerone.schedule(new TimerTask() {

			@Override
			public void run() {
				shuaxin();
			}
		}, 0, 3000);
	}

	// 户外加载页面成功需要
	public void gengxinHw() {
		// Each 10 s tick refreshes scenario states and checks the outdoor session; both calls
		// return without waiting for a reply.
		timerone.schedule(new TimerTask() {

			@Override
			public void run() {
				shuaxinhuwais();
				loginpanduan1();
			}
		}, 0, 10000);
	}

	// 户外会话校验,会话失效时重新登录
	private void loginpanduan1() {
		new Thread() {
			public void run() {
				super.run();
				String url = "http://" + Values.getHuwaiIP()
						+ "/go-framework/session_validate_and_log";
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Accept", "application/json");
				String result = null;
				String dataset = "{\"beanName\":\"\",\"propNames\":[\"visitUrl\"],\"propChineseNames\":[\"\"],\"propTypes\":[\"string\"],\"propValues\":[[\"/session_validate_and_log\"]]}";
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("sessionId", Values.getID()));
				pair.add(new BasicNameValuePair("dataset", dataset));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
						Log.i("灵api", result);
					}

					if (result != null) {
						JSONObject js = new JSONObject(result);
						Log.i("123123", result);
						// The loop body runs exactly once.
						for (int i = 0; i < 1; i++) {
							String code = js.getString("code");
							if (code.equals("-1") || code.equals("-2")) {
								handler.sendEmptyMessage(52);
							} else {
								handler.sendEmptyMessage(51);

							}
						}
					} else {
						handler.sendEmptyMessage(52);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 家庭刷新
	public void shuaxin() {
		// A reply looks like "RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS
		// ->a=Home&b=OPENED\ta=Away&b=CLOSED". That one gives maptype {Home: "2", Away: "3"}. The
		// prefix check needs the space before "->". Entries without "&", or without a value after
		// the second "=", are skipped.
		String url = "CMD:SCENARIO:LIST ACTIVE SCENARIOS";
		final Map<String, String> maptype = new HashMap<String, String>();
		OnResultBackListener listener = new OnResultBackListener() {

			@Override
			public void onResultBack(String code) {
				String[] st = code.split("->");
				if (st.length > 0) {
					if (st[0].equals("RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ")) {
						String[] strs = st[1].split("\t");
						for (int i = 0; i < strs.length; i++) {
							String[] ssi;
							ssi = strs[i].split("&");
							String ss1 = ssi[0];
							if (ssi.length > 1) {
								String ss2 = ssi[1];
								String[] sso1 = ss1.split("=");
								String[] sso2 = ss2.split("=");
								if (sso2.length > 0) {
									String name = sso1[1];
									if (sso2.length > 1) {
										if (sso2[1].equals("OPENED")) {
											maptype.put(name, "2");// 开状态
										} else {
											maptype.put(name, "3");// 关闭状态
										}
									}
								}
							}
						}
						gengxinmap(maptype);
					}
				}
				// One-shot listener: it clears itself after any reply, matching or not, and
				// shuaxin registers a new one on the next tick.
				RegisterCallBack.setSceneStatusListener(null);
			}
		};
		RegisterCallBack.setSceneStatusListener(listener);
		song.ChaoZuo(url, null, 2);
	}

	// 初始化获取场景名称集合
	void getAllPro() {
		// Does nothing unless the flag was raised by the caller. The reply's tab-separated entries
		// are kept only when their second "/"-part is "SCENARIO". For example
		// "…->Home/SCENARIO\tLamp/DEVICE" yields one entry, Home, with stu "1". States are then
		// fetched at once through shuaxin.
		if (Values.isChangjinggengxin()) {

			String url = "CMD:SCENARIO:LIST SCENARIOS";
			// A fresh list is assigned before sending, so the listener fills this list and not the
			// one Values may already hold.
			listmap = new ArrayList<Map<String, String>>();
			OnResultBackListener listener = new OnResultBackListener() {

				@Override
				public void onResultBack(String code) {
					String[] ss1 = code.split("->");
					if (ss1.length > 1) {
						String[] ss2 = ss1[1].split("\t");
						for (int i = 0; i < ss2.length; i++) {
							if (ss2[i].contains("/")) {
								String[] ss3 = ss2[i].split("/");
								if (ss3.length > 1) {
									if (ss3[1].equals("SCENARIO")) {
										maplist = new HashMap<String, String>();
										maplist.put("name", ss3[0]);// 名称
										maplist.put("stu", "1");// 刚获取状态应该为默认状态
										listmap.add(maplist);
									}
								}
							}
						}
						Values.setListmap(listmap);
						shuaxin();
					}
					RegisterCallBack.setSceneNameListener(null);
				}
			};
			RegisterCallBack.setSceneNameListener(listener);
			song.ChaoZuo(url, null, 2);
		}
	}

	// 户外刷新
	public void huwaigengxin() {
		if (Values.isChangjinggengxin()) {
			listmap = new ArrayList<Map<String, String>>();
			String statu = znwg.sendOrder("CMD:SCENARIO:LIST SCENARIOS",
					null, 2);
			if (statu.equals("1")) {
				OnResultBackListener listener = new OnResultBackListener() {

					@Override
					public void onResultBack(String code) {
						String[] ss1 = code.split("->");
						if (ss1.length > 1) {
							String[] ss2 = ss1[1].split("\t");
							for (int i = 0; i < ss2.length; i++) {
								if (ss2[i].contains("/")) {
									String[] ss3 = ss2[i].split("/");
									if (ss3.length > 1) {
										if (ss3[1].equals("SCENARIO")) {
											maplist = new HashMap<String, String>();
											maplist.put("name", ss3[0]);// 名称
											maplist.put("stu", "1");// 刚获取状态应该为默认状态
											listmap.add(maplist);
										}
									}
								}
							}
							Values.setListmap(listmap);
							shuaxinhuwais();
						}
						RegisterCallBack.setSceneNameListener(null);
					}
				};
				RegisterCallBack.setSceneNameListener(listener);
				znwg.getorderString();
			}
		}
	}

	/**
	 * Outdoor version of shuaxin, parsing the same reply format into maptype and passing it to
	 * gengxinmap.
	 */
	public void shuaxinhuwais() {
		znwg.sendOrder(
				"CMD:SCENARIO:LIST ACTIVE SCENARIOS", null, 2);
		final Map<String, String> maptype = new HashMap<String, String>();
		OnResultBackListener listener = new OnResultBackListener() {
			@Override
			public void onResultBack(String code) {
				String[] st = code.split("->");
				if (st.length > 0) {
					if (st[0].equals("RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ")) {
						String[] strs = st[1].split("\t");
						for (int i = 0; i < strs.length; i++) {
							String[] ssi;
							ssi = strs[i].split("&");
							String ss1 = ssi[0];
							if (ssi.length > 1) {
								String ss2 = ssi[1];
								String[] sso1 = ss1.split("=");
								String[] sso2 = ss2.split("=");
								if (sso2.length > 0) {
									String name = sso1[1];
									if (sso2.length > 1) {
										if (sso2[1].equals("OPENED")) {
											maptype.put(name, "2");// 开状态
										} else {
											maptype.put(name, "3");// 关闭状态
										}
									}
								}

							}
						}
						gengxinmap(maptype);
					}
				}
				RegisterCallBack.setSceneStatusListener(null);
			}
		};
		RegisterCallBack.setSceneStatusListener(listener);
		znwg.getorderString();
	}

	/**
	 * Merges the parsed states into listmap by scenario name. Names missing from maptype reset to
	 * "1". Example: listmap [Home, Away] with maptype {Home: "2"} becomes Home "2" and Away "1".
	 * When listmap is empty, it falls back to Values.getListmap().
	 */
	protected void gengxinmap(Map<String, String> maptype) {
		if (listmap == null || listmap.size() == 0) {
			listmap = Values.getListmap();
		}
		if (listmap != null) {
			for (int i = 0; i < listmap.size(); i++) {
				String statu = maptype.get(listmap.get(i).get("name"));
				if (statu == null) {
					listmap.get(i).put("stu", "1");// 没有条目默认值
				} else if (statu.equals("2")) {
					listmap.get(i).put("stu", "2");// 开状态
				} else if (statu.equals("3")) {
					listmap.get(i).put("stu", "3");// 关状态
				}
			}

			if (listmap.size() != 0) {
				Values.setListmap(listmap);
			}
			// handler was created with the activity on the main thread, so Profiles is refreshed
			// there even though this runs in a reply callback.
			handler.sendEmptyMessage(1);

		} else {
			listmap = new ArrayList<Map<String, String>>();
		}
	}

	/**
	 * diff is the scroll offset at touch-down minus the offset at touch-up. Example: 200 down and
	 * 150 up gives 50, which is over 20, so the view snaps to 0. A difference of -20 to 20 leaves
	 * the position unchanged.
	 */
	private void pdwy(int x, int x1) {
		int diff = x - x1;
		Log.i("ni", "差值" + diff);
		// 下一页
		if (diff > 20) {
			gundong2.scrollTo(0, 0);
		}
		if (diff < -20) {
			gundong2.scrollTo(250, 0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = gundong2.getScrollX();
			Log.i("haha", "长度" + gundong2.getScrollX());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x1 = gundong2.getScrollX();
			Log.i("haha", "长度" + gundong2.getScrollX());
			pdwy(x, x1);
		}
		return false;
	}

	// 使用DIALOG
	public void kuang(String ff) {
		// 创建一个对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框的
		// 题目
		builder.setTitle("温馨提示：");
		// 消息
		builder.setMessage(ff);
		// 添加确定按钮，即指定确定按到后的执行的动作，
		builder.setPositiveButton("确认", null);
		// 创建对话框
		builder.create().show();
	}

	/**
	 * Both choices end the process with System.exit(0). Relogin first starts the login screen that
	 * matches Values.getLogin(): Login_search for "1", Login_huwai for "2".
	 */
	private void tanchu() {
		new AlertDialog.Builder(Main.this).setTitle("您想?..")
				// 提示框标题
				.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(
						"退出程序",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {// 确定按钮的响应事件
								System.exit(0);
							}
						})
				.setNegativeButton("重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {// 取消按钮的响应事件
								Intent intent = new Intent();
								if (Values.getLogin().equals("1")) {
									intent.setClass(Main.this,
											Login_search.class);
									intent.putExtra("login", "1");
								} else if (Values.getLogin().equals("2")) {
									intent.setClass(Main.this,
											Login_huwai.class);
									intent.putExtra("login", "2");
								}
								startActivity(intent);
								System.exit(0);
							}
						}).show();// 在按键响应事件中显示此对话框
	}

	/**
	 * Authenticates with the stored mode "3" account on a worker thread. Success stores the
	 * session id through Values.setID and sends 4, which opens Shequ with huwaidenglu. A missing
	 * account, non-200 reply, "-1"/"-2" code or request failure sends 3, which shows the failure
	 * dialog.
	 */
	private void login() {
		// 实例化一个ProgressDialog弹出一个正在加载的提示框.
		dialog = new ProgressDialog(main);
		dialog.setTitle("提示");
		dialog.setMessage("正在登陆中,请稍后......");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Created on the main thread, since login() is called from a click, so its dialogs and
		// startActivity run there.
		final Handler han = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 3:
					if (dialog != null) {
						dialog.dismiss();
					}
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							main);
					builder1.setTitle("提示");
					builder1.setMessage("登录失败，请检查本地账号设置");
					builder1.setPositiveButton("确定",
							new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();// 关闭窗体
								}
							});
					builder1.setCancelable(false);
					builder1.show();
					break;
				case 4:
					Intent intent = new Intent(Main.this, Shequ.class);
					Bundle bundle = new Bundle();
					bundle.putString("num", huwaidenglu);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 读取户外账号,如果没有,提示登录失败
				final Object[] obj=new Object[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
					
					@Override
					public void OnDatabaseIdle() {
						obj[0] = sql.findUserByMode("3");
					}
				});
				List<Map<String, String>> listtem =(List<Map<String, String>>) obj[0];
				if (listtem == null || listtem.size() == 0) {
					han.sendEmptyMessage(3);
				} else {
					// The host is built as ip:port, and Values.setHuwaiIP stores it for
					// loginpanduan1.
					String ip = listtem.get(0).get("ip")
							+ ":" + listtem.get(0).get("port");
					String user = listtem.get(0).get("username");
					String pass = listtem.get(0).get("password");
					if (ip != null && user != null && pass != null) {
						Values.setHuwaiIP(ip);
						String url = "http://" + ip + "/go-framework/login";
						HttpPost httpPost = new HttpPost(url);
						httpPost.setHeader("Accept", "application/json");
						String result = null;
						String dataset = "{"
								+ "\"beanName\":\"\","
								+ "\"propNames\":[\"userSn\",\"password\"],"
								+ "\"propChineseNames\":[],"
								+ "\"propTypes\":[\"string\",\"string\"],"
								+ "\"propValues\":[[" + JSONObject.quote(user) + ","
								+ JSONObject.quote(pass) + "]]" + "}";
						List<NameValuePair> pair = new ArrayList<NameValuePair>();
						pair.add(new BasicNameValuePair("sessionId", ""));
						pair.add(new BasicNameValuePair("dataset", dataset));
						try {
							httpPost.setEntity(new UrlEncodedFormEntity(pair,
									"UTF-8"));
							HttpResponse httpResponse = new DefaultHttpClient()
									.execute(httpPost);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								result = EntityUtils.toString(
										httpResponse.getEntity(), "UTF-8");
							}
							if (result == null) {
								han.sendEmptyMessage(3);
								return;
							}
							JSONObject js = new JSONObject(result);
							for (int i = 0; i < 1; i++) {
								String ID = js.getString("sessionId");
								String code = js.getString("code");
								Values.setID(ID);
								// The session id is stored before the 2 s pause, and the result
								// message is sent after it.
								Thread.sleep(2000);
								if (code.equals("-1") || code.equals("-2")) { // 有错，密码验证错误
									han.sendEmptyMessage(3);
								} else {
									han.sendEmptyMessage(4);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							han.sendEmptyMessage(3);
						} catch (IOException e) {
							e.printStackTrace();
							han.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
							han.sendEmptyMessage(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();

	}

	/**
	 * 1 refreshes the scenario screen if one is open. 52 means the outdoor session is invalid: it
	 * opens Login, calls its tishi, closes the app's activities and ends the process. Other codes,
	 * such as 51 from loginpanduan1, are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (Profiles.profiles != null) {
					Profiles.profiles.getlist();
				}
				break;

			case 52:
				// 会话ID过期
				Intent intent = new Intent();
				intent.setClass(main, Login.class);
				startActivity(intent);
				Login.login.tishi();
				MyApplication.getInstance().exit();
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ignores the reply that reports no active scenarios. Otherwise it checks the 39-character
	 * prefix and splits the text after the first ">" on tabs. Any entry lacking "&" aborts the
	 * whole check. An entry longer than 50 characters whose key before the first "=" is "monitor"
	 * opens AnFang and raises anfangDakai, which pauses the polling until onResume.
	 */
	public void qiege(String result) {
		Log.i("hah", result + "这是测试");
		if (!result.equals("RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ->NO ACTIVE SCENARIOS")) {
			String flag;
			if (ShuJu.anIsK) {
				flag = "true";
			} else {
				flag = "false";
			}
			// flag only reflects ShuJu.anIsK in the log and does not affect the branches below.
			Log.i("jibo", flag);
			int s;
			int e;
			try {
				if (result.length() >= 39) {
					if (result.substring(0, 39).equals(
							"RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS")) {
						String ee = result.substring(result.indexOf(">") + 1,
								result.length());
						String[] str = ee.split("\t");
						for (int i = 0; i < str.length; i++) {
							s = str[i].indexOf("=") + 1;
							e = str[i].indexOf("&");
							if (s < 0 || e < 0) {
								return;
							}
						}
						for (int i = 0; i < str.length; i++) {
							if (str.length >= 1) {
								if (str[i].length() >= 1
										|| str[i].length() <= 100) {
									if (str[i].length() > 50) {
										Log.i("chu", str[i] + "触发");
										if (str[i].substring(0,
												str[i].indexOf("=")).equals(
												"monitor")) {
											ShuJu.anonf = false;
											Main.this.startActivity(new Intent(
													Main.this, AnFang.class));
											anfangDakai = true;
										}
									}
								}
							}
						}
					}
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Delivers the polling reply stored in zhuangtai to qiege on the main thread.
	 */
	private Handler handd1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				qiege(zhuangtai);
				break;

			default:
				break;
			}
		}
	};

	// 房间

	class MyAdapter extends PagerAdapter {

		/**
		 * Page count computed in getDate; it must match list1.size() or instantiateItem would
		 * index past the list.
		 */
		@Override
		public int getCount() {
			return geshu;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself is the key returned by instantiateItem, so identity comparison
			// suffices.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list1.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * Pages are prebuilt once, so the same view object is added back each time ViewPager asks
		 * for the page again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list1.get(position));
			return list1.get(position);
		}

	}

	class MyListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the selected page's dot as baidian and every other dot as heidian.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < textViews.length; i++) {
				textViews[arg0].setBackgroundResource(R.drawable.baidian);
				if (arg0 != i) {
					textViews[i].setBackgroundResource(R.drawable.heidian);
				}
			}
		}
	}

	// 功能
	private TextView[] textgongn;

	/**
	 * Same prebuilt-page scheme as MyAdapter, over gongnlist1 with geshu2 pages.
	 */
	class MyAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return geshu2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(gongnlist1.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(gongnlist1.get(position));
			return gongnlist1.get(position);
		}

	}

	/**
	 * Keeps the function pager's dots in step with its current page.
	 */
	class MyListener2 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < textgongn.length; i++) {
				textgongn[arg0].setBackgroundResource(R.drawable.baidian);
				if (arg0 != i) {
					textgongn[i].setBackgroundResource(R.drawable.heidian);
				}
			}
		}
	}

	/**
	 * Dots for the community pager, created in getDate3.
	 */
	private TextView[] textxiaoxi;

	// 小区信息
	class MyAdapter3 extends PagerAdapter {

		/**
		 * Always 1 with the four fixed community items.
		 */
		@Override
		public int getCount() {
			return geshu3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(xiaoxilist1.get(position));

		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(xiaoxilist1.get(position));
			return xiaoxilist1.get(position);

		}

	}

	/**
	 * Keeps the community pager's dots in step with its current page.
	 */
	class MyListener3 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < textxiaoxi.length; i++) {
				textxiaoxi[arg0].setBackgroundResource(R.drawable.baidian);
				if (arg0 != i) {
					textxiaoxi[i].setBackgroundResource(R.drawable.heidian);
				}
			}
		}
	}

	// 显示下载数据完成
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// After a successful download, a new Main is started and this one finished, so the
			// pages are rebuilt from the replaced database. The new instance does not restart the
			// refresh timer because ShuJu.cjIsK was already cleared.
			case 1:
				pdialog.dismiss();
				kuang("下载完成..");
				// 重新打开主页面
				startActivity(new Intent(Main.this, Main.class));
				finish();
				break;
			// On failure the existing local database and screen stay as they were; only the
			// progress dialog is closed and a notice shown.
			case 2:
				pdialog.dismiss();
				kuang("下载失败..");
				break;
			default:
				break;
			}
		}
	};
}
