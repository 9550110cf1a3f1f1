/*
 * Provides a set-top-box remote control screen with two modes. When the intent has extras, it
 * loads one device row by its "id" extra and shows the remote layout directly. Without extras, it
 * lists every set-top-box device from the database, and tapping a row switches this same activity
 * to the remote layout for that row. Buttons and swipes on the remote are turned into key names
 * and passed to fas, which looks up the device's stored code and sends it on a background thread.
 * The static views on YinYing (biaoti, ret2, gundong) are shared with the hosting screen to set
 * the title and a back button. bmap must hold a device row before fas runs.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YY_JiDingHe extends Activity implements OnTouchListener, OnClickListener{
	
	protected Animation animation;
	/**
	 * selected is the tab button (hua or an) whose background is currently highlighted.
	 */
	private Button dong,selected;
	private RelativeLayout huadong,anjian;
	private MyListViewAdapter listviewAdapter;
	private ListView nvalist;
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * Touch-down and touch-up coordinates, kept between the two touch events of one swipe.
	 */
	int x1, x2, y1, y2;
	private ChitChatSQL sql = new ChitChatSQL(this);
	FaSong fs = new FaSong();
	private ProgressDialog pdialog;
	/**
	 * Key code read from the database, later replaced by its two-digit hex form.
	 */
	String sno;
	/**
	 * Result of the last send, read by handler: "-1" reports a timeout and "0" reports a failure.
	 */
	String value;
	Bundle bundle;
	/**
	 * Row of the device being controlled; the keys read are id, idname, page, shuyute and name.
	 */
	Map<String, String> bmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
		bundle = getIntent().getExtras();
		// Extras mean the activity was opened for one device, so it skips the list.
		if (bundle!=null) {
			DatabaseReadWriteLock databaseReadWriteLock = new DatabaseReadWriteLock();
			databaseReadWriteLock.readDatabase(new OnDatabaseIdleListener() {	
				@Override
				public void OnDatabaseIdle() {
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			getKey2();
		}else {
			getKey();
			// In list mode, the shared back button returns from a remote layout to the list.
			YinYing.ret2.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					getKey();
					YinYing.gundong.setVisibility(View.VISIBLE);
				}
			});
		}	
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// ret2 and gundong are shared with the hosting screen, so list mode restores them when
		// this activity leaves the foreground.
		if(bundle==null){
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	public void getKey(){
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("机顶盒列表");
		nvalist = (ListView)findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		getDate();
	}
	
	private void getKey2(){	
		setContentView(R.layout.yaokongjdh);
		// bundle is null only when the remote was opened from a list row. The title then shows
		// "shuyute-name", and the back button is shown so the user can return to the list.
		if (bundle==null) {
			YinYing.biaoti.setText(bmap.get("shuyute")+"-"+bmap.get("name"));
			YinYing.ret2.setVisibility(View.VISIBLE);
		}	
		Button im = (Button) findViewById(R.id.tu);
		im.setOnTouchListener(this);
		dong = (Button) findViewById(R.id.dong);
		huadong=(RelativeLayout) findViewById(R.id.huad);
		anjian=(RelativeLayout) findViewById(R.id.anjian);
		findViewById(R.id.hua).setOnClickListener(this);
		findViewById(R.id.an).setOnClickListener(this);
		// The swipe tab starts highlighted, matching the swipe panel.
		selected = (Button)findViewById(R.id.hua);
		findViewById(R.id.shang).setOnClickListener(this);
		findViewById(R.id.zuo).setOnClickListener(this);
		findViewById(R.id.xia).setOnClickListener(this);
		findViewById(R.id.you).setOnClickListener(this);
		findViewById(R.id.jinru).setOnClickListener(this);
		findViewById(R.id.shu0).setOnClickListener(this);
		findViewById(R.id.shu1).setOnClickListener(this);
		findViewById(R.id.shu2).setOnClickListener(this);
		findViewById(R.id.shu3).setOnClickListener(this);
		findViewById(R.id.shu4).setOnClickListener(this);
		findViewById(R.id.shu5).setOnClickListener(this);
		findViewById(R.id.shu6).setOnClickListener(this);
		findViewById(R.id.shu7).setOnClickListener(this);
		findViewById(R.id.shu8).setOnClickListener(this);
		findViewById(R.id.shu9).setOnClickListener(this);		
		findViewById(R.id.shux).setOnClickListener(this);
		findViewById(R.id.shuj).setOnClickListener(this);
	}
	
	private void getDate(){
		DatabaseReadWriteLock databaseReadWriteLock = new DatabaseReadWriteLock();
		databaseReadWriteLock.readDatabase(new OnDatabaseIdleListener() {	
			@Override
			public void OnDatabaseIdle() {
				listmap = sql.selectSheBeiType("机顶盒");
			}
		});
		// The adapter takes listmap as it is right after the read call; if the callback has not
		// run yet, it gets the earlier list.
		listviewAdapter  = new MyListViewAdapter(YY_JiDingHe.this,listmap);
		nvalist.setAdapter(listviewAdapter);
	}
	
	/**
	 * Records touch-down and touch-up points and judges the swipe on release. It returns false, so
	 * the button still handles the touch normally.
	 */
	public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = (int) event.getX();
				y1 = (int) event.getY();
				Log.i("yx", "y="+y1 +"X="+x1);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = (int) event.getX();
					y2 = (int) event.getY();
					Log.i("yx", "y="+y2+"X="+x2);
					panduan(x1, x2, y1, y2);
				}
			return false;			
	}
	/**
	 * Differences are start minus end, with a 50-pixel threshold, and vertical is tested first.
	 * Example: down at (100,200) and up at (110,320) gives y=-120 and x=-10, so "xia" is sent. A
	 * diagonal past both thresholds counts as vertical. It returns null when a key is sent and
	 * "无效" otherwise.
	 */
	private String panduan(int x1,int x2,int y1,int y2){
		String s=null;
		String wei="无效";
		int x=x1-x2;
	    int y=y1-y2;
	    Log.i("shu", y+"x"+x);
	    if (y<-50) {		    	
	    	animation = AnimationUtils.loadAnimation(this, R.anim.jianx);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.xia8);
			dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("xia");
		}else if (y>50) {
		    animation = AnimationUtils.loadAnimation(this, R.anim.jians);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.shang7);
		    dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("shang");
		}else if (x<-50) {
			animation = AnimationUtils.loadAnimation(this, R.anim.jianz);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.right6);
		    dong.startAnimation(animation);
		    dong.setVisibility(View.GONE);
		    fas("you");
		}else if (x>50) {
			animation = AnimationUtils.loadAnimation(this, R.anim.jiany);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.left7);
		    dong.startAnimation(animation);
		    dong.setVisibility(View.GONE);
		    fas("zuo");
		}else {
			s=wei;
		}		
		return s;
	}
	public void kuang(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}
	
	
	public void onClick(View v) {
		// The tab buttons hand the highlight over before the switch below changes which panel is
		// visible.
		if (v.getId()==R.id.hua||v.getId()==R.id.an) {
			selected.setBackgroundResource(R.drawable.yybtn);
			selected = (Button)v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}		
			switch (v.getId()) {
			case R.id.shu1:
				fas("one");
				break;
			case R.id.shu4:
				fas("four");
				break;
			case R.id.shu7:
				fas("seven");
				break;
			case R.id.shux:
				fas("xing");
				break;
			case R.id.shu2:
				fas("two");
				break;
			case R.id.shu5:
				fas("five");
				break;
			case R.id.shu8:
				fas("eight");
				break;
			case R.id.shu0:
				fas("zero");
				break;
			case R.id.shu3:
				fas("three");
				break;
			case R.id.shu6:
				fas("six");
				break;
			case R.id.shu9:
				fas("nine");
				break;
			case R.id.shuj:
				fas("jing");
				break;
			case R.id.jinru:
				fas("jinru");
				break;				
			case R.id.shang:
				fas("shang");
				break;
			case R.id.zuo:
				fas("zuo");
				break;
			case R.id.xia:
				fas("xia");
				break;
			case R.id.you:
				fas("you");
				break;
			case R.id.hua:
				huadong.setVisibility(View.VISIBLE);
				anjian.setVisibility(View.GONE);
				break;
			case R.id.an:
				huadong.setVisibility(View.GONE);
				anjian.setVisibility(View.VISIBLE);				
				break;				
			default:
				break;
			}
	}
	
	public void fas(final String lie) {	
		// When the login flag is "1", the looked-up code goes straight to FaSong.ChaoZuo, with no
		// progress dialog and no result message. Otherwise, a CAN command is built and its result
		// is reported through handler.
		if (Values.getLogin().equals("1")) {		
			new Thread() {
				public void run() {
					DatabaseReadWriteLock databaseReadWriteLock = new DatabaseReadWriteLock();
					databaseReadWriteLock.readDatabase(new OnDatabaseIdleListener() {	
						@Override
						public void OnDatabaseIdle() {
							// The code is looked up by table name, device id and key name.
							String code = sql.selectDianShiSno("jidinghe_sno_table", bmap.get("id"), lie, 0);
							fs.ChaoZuo(bmap.get("idname"), bmap.get("page"), code);
						}
					});
				};
			}.start();
		}else {
			// The dialog is shown on the UI thread before the worker starts, and handler dismisses
			// it.
			pdialog = ProgressDialog.show(YY_JiDingHe.this, "请稍等片刻...", "发送指令...", true);
			new Thread() {
				public void run() {
					String page = bmap.get("page");
					DatabaseReadWriteLock databaseReadWriteLock = new DatabaseReadWriteLock();
					databaseReadWriteLock.readDatabase(new OnDatabaseIdleListener() {	
						@Override
						public void OnDatabaseIdle() {
							sno = sql.selectDianShiSno("jidinghe_sno_table", bmap.get("id"), lie, 0);
						}
					});
					int pages;
					int iSno;
					String pageHex = null;
					String snoHex = null;
					// The page and the key code must both be non-empty numeric strings; parseInt
					// throws on anything else.
					if (sno != null && !sno.equals("") && page != null && !page.equals("")) {
						pages = Integer.parseInt(page);
						iSno = Integer.parseInt(sno);
						pageHex = Integer.toHexString(pages);
						// Pads to two hex digits. For example, page 5 becomes "05" and code 26
						// becomes "1a", which gives the operation "51AAF3FF051a000000". Values of
						// 256 or more give three digits.
						if (pages < 16) {
							pageHex = "0" + pageHex;
						}
						snoHex = Integer.toHexString(iSno);
						if (iSno < 16) {
							snoHex =  "0" + snoHex;
						}
						page = pageHex;
						sno = snoHex;
					} else {
						// 没有找到按键代码,不发送
						value = "0";
						handler.sendEmptyMessage(1);
						return;
					}
					SendZNWG sendZNWG = new SendZNWG();
					// The send is blocking on this worker thread. Its result is stored in value
					// before handler is signalled.
					value = sendZNWG.sendOrder("CMD:CAN TARGET="+bmap.get("idname")+"&OPERATION=51AAF3FF"+page+sno+"000000", null, 2);
					handler.sendEmptyMessage(1);
				};
			}.start();
		}
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there. Only the non-"1" branch of
	 * fas sends messages, and that branch always creates pdialog first. Values other than "-1" and
	 * "0" show nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdialog.dismiss();
			if ("-1".equals(value)) {
				kk("访问网络超时！");
			}else if ("0".equals(value)) {
				kk("执行失败！");
			}
		}
	};
	
	public void kk(String message) {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.mianguanyu)
		.setTitle(message)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}

				}).show();
	}
	
	@Override
	public void onBackPressed() {
		// ret2 is visible only on a remote layout reached from the list. Back therefore returns to
		// the list, and otherwise it closes the activity.
		if (YinYing.ret2.getVisibility()==View.VISIBLE) {
			getKey();
		}else {
			finish();
		}
	}
	
	/**
	 * Adapter over the device rows. Each call to getView inflates a new row and does not reuse
	 * convertView.
	 */
	public class MyListViewAdapter extends BaseAdapter { 
		
		 private LayoutInflater mInflater;
		 List<Map<String, String>> temp;
		public MyListViewAdapter(Context context,List<Map<String, String>> listview){
			mInflater = LayoutInflater.from(context);
			temp = listview;
		}
		@Override
		public int getCount() {
			return temp.size();
		}

		@Override
		public Object getItem(int position) {
			return temp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = temp.get(position);
			final View view = mInflater.inflate(R.layout.shebeito_item, null);
			ImageView tu = (ImageView) view.findViewById(R.id.tubiao);
			// tubiao must contain a "/", and the part after the first slash is used as a drawable
			// name. For example, "x/jdh" resolves "com.jalnorex.activity:drawable/jdh".
			String[] re = map.get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
	    	int tubiao = getResources().getIdentifier(imgName, null, null);
	    	tu.setBackgroundResource(tubiao);
			TextView ming = (TextView) view.findViewById(R.id.mingzi);		
			ming.setText(map.get("shuyute")+"-"+map.get("name"));
			RelativeLayout lei = (RelativeLayout) view.findViewById(R.id.leibiao);
			lei.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The tapped row becomes the controlled device before the remote layout is
					// built, and the hosting screen's gundong view is hidden.
					bmap = map;
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);
				}
			});
			return view;
		}
	}


}
