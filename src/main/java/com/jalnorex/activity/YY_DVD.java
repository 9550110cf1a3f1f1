/*
 * Remote-control screen for DVD devices stored in the local database. Started with an extra "id",
 * it loads that device's row into bmap and shows the remote layout directly. Started without
 * extras, it shows a list of DVD devices; tapping one stores its row in bmap and switches to the
 * remote, and YinYing.ret2 or the back key returns to the list. Every key press or swipe on the
 * remote ends in fas, which looks up the key's code in dvd_sno_table for the device in bmap. It
 * sends the code through FaSong or, in the other login mode, as a CAN command through SendZNWG,
 * whose reply handler turns into an error dialog.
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

public class YY_DVD extends Activity implements View.OnTouchListener, View.OnClickListener {
	/*
	 * 家用电器 DVD
	 */
	// 声明字段
	Button dong;
	/**
	 * Touch-down and touch-up coordinates on the swipe pad, filled by onTouch and compared in
	 * panduan.
	 */
	int x1, x2, y1, y2;
	protected Animation animation;
	private RelativeLayout huadong;
	private RelativeLayout anjian;
	private Button selected;
	private DatabaseReadWriteLock dr = new DatabaseReadWriteLock();
	private ListView nvalist;
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private MyListViewAdapter listviewAdapter;
	Bundle bundle;
	/**
	 * Row of the device being controlled. fas reads its id, idname and page; getKey2 and the list
	 * rows use shuyute and name for titles.
	 */
	Map<String, String> bmap;
	FaSong fs = new FaSong();
	private ChitChatSQL sql = new ChitChatSQL(this);
	private ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// The extras fix the mode for the whole life of the activity: non-null means a single
		// device opened by id, null means list mode using the shared YinYing header controls.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			dr.readDatabase(new OnDatabaseIdleListener() {

				@Override
				public void OnDatabaseIdle() {
					// The row is stored for fas; getKey2 skips the title in this mode because
					// bundle is not null.
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			// 获取页面
			getKey2();
		} else {
			// 获取页面
			getKey();
			// 查看区域点击事件
			YinYing.ret2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取页面
					getKey();
					// ret2 goes back from a remote to the list and shows gundong again, which a
					// list row hides when it opens a remote.
					YinYing.gundong.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only in list mode: leaving the screen puts the shared YinYing header back to its list
		// state, with ret2 hidden and gundong shown.
		if (bundle == null) {
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches to the list layout and reloads the DVD rows on every call, so returning from a
	 * remote rebuilds the list; ret2 is hidden because the list is the top level.
	 */
	public void getKey() {
		// 设定页面为列表
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("DVD列表");
		// 获取得到列表
		nvalist = (ListView) findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		// 获得适配数据
		getDate();
	}

	/**
	 * Replaces the content with the remote layout and wires each button to this activity's onClick
	 * and the swipe pad to onTouch. The title and ret2 are set only when bundle is null, that is,
	 * when the remote was opened from the list, and bmap must already hold the chosen row then.
	 */
	private void getKey2() {
		// 设置页面样式
		setContentView(R.layout.yaokongdvd);
		// 区域点击进入 获取设备名称
		if (bundle == null) {

			YinYing.biaoti.setText(bmap.get("shuyute") + "-" + bmap.get("name"));

			YinYing.ret2.setVisibility(View.VISIBLE);
		}
		Button im = (Button) findViewById(R.id.tu);
		im.setOnTouchListener(this);
		dong = (Button) findViewById(R.id.dong);
		huadong = (RelativeLayout) findViewById(R.id.huad);
		anjian = (RelativeLayout) findViewById(R.id.anjian);
		View anjian1 = findViewById(R.id.hua);
		anjian1.setOnClickListener(this);
		View anjian2 = findViewById(R.id.an);
		anjian2.setOnClickListener(this);
		// selected tracks which of the two tab buttons (hua, an) is highlighted; it starts as hua.
		selected = (Button) findViewById(R.id.hua);
		View shu0 = findViewById(R.id.shu0);
		shu0.setOnClickListener(this);
		View shu1 = findViewById(R.id.shu1);
		shu1.setOnClickListener(this);
		View shu2 = findViewById(R.id.shu2);
		shu2.setOnClickListener(this);
		View shu3 = findViewById(R.id.shu3);
		shu3.setOnClickListener(this);
		View shu4 = findViewById(R.id.shu4);
		shu4.setOnClickListener(this);
		View shu5 = findViewById(R.id.shu5);
		shu5.setOnClickListener(this);
		View shu6 = findViewById(R.id.shu6);
		shu6.setOnClickListener(this);
		View shu7 = findViewById(R.id.shu7);
		shu7.setOnClickListener(this);
		View shu8 = findViewById(R.id.shu8);
		shu8.setOnClickListener(this);
		View shu9 = findViewById(R.id.shu9);
		shu9.setOnClickListener(this);
		View shux = findViewById(R.id.shux);
		shux.setOnClickListener(this);
		View shuj = findViewById(R.id.shuj);
		shuj.setOnClickListener(this);
		View zhanting = findViewById(R.id.zhanting);
		zhanting.setOnClickListener(this);
		View play = findViewById(R.id.play);
		play.setOnClickListener(this);
		View tingzi = findViewById(R.id.tingzi);
		tingzi.setOnClickListener(this);
		View shang = findViewById(R.id.shang);
		shang.setOnClickListener(this);
		View tui = findViewById(R.id.tui);
		tui.setOnClickListener(this);
		View jin = findViewById(R.id.jin);
		jin.setOnClickListener(this);
		View xia = findViewById(R.id.xia);
		xia.setOnClickListener(this);
		View dayin = findViewById(R.id.dayin);
		dayin.setOnClickListener(this);
		View xiaoyin = findViewById(R.id.xiaoyin);
		xiaoyin.setOnClickListener(this);
		View daiji = findViewById(R.id.daiji);
		daiji.setOnClickListener(this);
	}

	// 获取DVD的适配数据
	private void getDate() {
		dr.readDatabase(new OnDatabaseIdleListener() {

			@Override
			public void OnDatabaseIdle() {
				// 获取DVD表单信息
				listmap = sql.selectSheBeiType("DVD");
			}
		});
		// The adapter wraps the listmap reference assigned by the listener above.
		listviewAdapter = new MyListViewAdapter(this, listmap);
		nvalist.setAdapter(listviewAdapter);
	}

	// 触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A swipe is measured only from ACTION_DOWN to ACTION_UP; the moves in between are
		// ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = (int) event.getX();
			y1 = (int) event.getY();
			Log.i("yx", "y=" + y1 + "X=" + x1);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = (int) event.getX();
			y2 = (int) event.getY();
			Log.i("yx", "y=" + y2 + "X=" + x2);
			panduan(x1, x2, y1, y2);
		}
		// Returning false leaves the Button's own touch handling in place; as a clickable view it
		// takes the DOWN, so the following UP still reaches this listener.
		return false;
	}

	// 判断方向
	private String panduan(int x1, int x2, int y1, int y2) {
		String s = null;
		String wei = "无效";
		// Deltas are start minus end, so a negative y means the finger moved down and a negative x
		// means it moved right. Vertical is tested first, so a diagonal past 50 pixels on both
		// axes counts as up or down. Down at (100,100) and up at (300,120) gives x=-200, y=-20,
		// which sends "you".
		int x = x1 - x2;
		int y = y1 - y2;
		Log.i("shu", y + "x" + x);
		if (y < -50) {
			// Each direction shows its arrow image on dong, starts the matching animation, hides
			// dong again and then sends the key name.
			animation = AnimationUtils.loadAnimation(this, R.anim.jianx);
			dong.setVisibility(RelativeLayout.VISIBLE);
			dong.setBackgroundResource(R.drawable.xia8);
			dong.startAnimation(animation);
			dong.setVisibility(RelativeLayout.GONE);
			fas("xia");
		} else if (y > 50) {
			animation = AnimationUtils.loadAnimation(this, R.anim.jians);
			dong.setVisibility(RelativeLayout.VISIBLE);
			dong.setBackgroundResource(R.drawable.shang7);
			dong.startAnimation(animation);
			dong.setVisibility(RelativeLayout.GONE);
			fas("shang");
		} else if (x < -50) {
			animation = AnimationUtils.loadAnimation(this, R.anim.jianz);
			dong.setVisibility(RelativeLayout.VISIBLE);
			dong.setBackgroundResource(R.drawable.right6);
			dong.startAnimation(animation);
			dong.setVisibility(RelativeLayout.GONE);
			fas("you");
		} else if (x > 50) {
			animation = AnimationUtils.loadAnimation(this, R.anim.jiany);
			dong.setVisibility(RelativeLayout.VISIBLE);
			dong.setBackgroundResource(R.drawable.left7);
			dong.startAnimation(animation);
			dong.setVisibility(RelativeLayout.GONE);
			fas("zuo");
		} else {
			// A move of 50 pixels or less on both axes sends nothing. The return value is null
			// after a send and "无效" otherwise; onTouch does not read it.
			s = wei;
		}
		return s;
	}

	/**
	 * Plain alert with the message as its body and a confirm button without a listener, which just
	 * closes the dialog.
	 */
	public void kuang(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		// The two tab buttons swap highlight: the previous selection gets yybtn and the tapped one
		// gets yybtn2. The switch below then shows the matching panel.
		if (v.getId() == R.id.hua || v.getId() == R.id.an) {
			selected.setBackgroundResource(R.drawable.yybtn);
			selected = (Button) v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}
		switch (v.getId()) {
		// Each remote button maps to a key name; fas looks that name up in dvd_sno_table for the
		// current device.
		case R.id.shu0:// 0
			fas("zero");
			break;
		case R.id.shu1:// 1
			fas("one");
			break;
		case R.id.shu2:// 2
			fas("two");
			break;
		case R.id.shu3:// 3
			fas("three");
			break;
		case R.id.shu4:// 4
			fas("four");
			break;
		case R.id.shu5:// 5
			fas("five");
			break;
		case R.id.shu6:// 6
			fas("six");
			break;
		case R.id.shu7:// 7
			fas("seven");
			break;
		case R.id.shu8:// 8
			fas("eight");
			break;
		case R.id.shu9:// 9
			fas("nine");
			break;
		case R.id.shux:// x
			fas("xing");
			break;
		case R.id.shuj:// #
			fas("jing");
			break;
		case R.id.shang:// 上
			fas("shang");
			break;
		case R.id.xia:// 下
			fas("xia");
			break;
		case R.id.daiji:// 待机
			fas("daiji");
			break;
		case R.id.hua:// 滑动
			huadong.setVisibility(RelativeLayout.VISIBLE);
			anjian.setVisibility(RelativeLayout.GONE);
			break;
		case R.id.an:// 按键
			huadong.setVisibility(RelativeLayout.GONE);
			anjian.setVisibility(RelativeLayout.VISIBLE);
			break;
		case R.id.zhanting:// 暂停
			fas("zanting");
			break;
		case R.id.play:// 开始
			fas("kaishi");
			break;
		case R.id.tingzi:// 停止
			fas("tingzhi");
			break;
		case R.id.tui:// 快退
			fas("kuaitui");
			break;
		case R.id.jin:// 快进
			fas("kuaijin");
			break;
		case R.id.dayin:// 音量+
			fas("yinliangjia");
			break;
		case R.id.xiaoyin:// 音量-
			fas("yinliangjian");
			break;
		default:
			break;
		}
	}

	// 发送命令
	String sno;// 设备编号

	/**
	 * Login value "1" selects the direct path: a thread looks up the code and passes the device's
	 * idname, page and code to FaSong.ChaoZuo, with no dialog and no reply check. Any other value
	 * shows a progress dialog and builds the CAN command here. Only that second path posts to
	 * handler, which dismisses the dialog.
	 */
	public void fas(final String lie) {
		if (Values.getLogin().equals("1")) {
			new Thread() {
				public void run() {
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						@Override
						public void OnDatabaseIdle() {
							String code = sql.selectDianShiSno(
									"dvd_sno_table", bmap.get("id"), lie, 0);
							fs.ChaoZuo(bmap.get("idname"), bmap.get("page"),
									code);
						}
					});
				};
			}.start();
		} else {
			pdialog = ProgressDialog.show(YY_DVD.this, "请稍等片刻...", "发送指令...",
					true);
			new Thread() {
				@Override
				public void run() {
					String page = bmap.get("page");// 获取页面
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

						@Override
						public void OnDatabaseIdle() {
							// The code goes into the field sno because the anonymous listener
							// cannot assign a local variable of run; the check below reads it
							// after readDatabase returns.
							sno = sql.selectDianShiSno("dvd_sno_table",
									bmap.get("id"), lie, 0);
						}
					});
					// Page and code arrive as decimal strings and become lowercase hex, padded to
					// two digits only when below 16. A missing or empty code or page stores "0" in
					// value, so handler reports failure and nothing is sent.
					if (sno != null && !sno.equals("") && page != null && !page.equals("")) {
						int pages = Integer.parseInt(page);
						int iSno = Integer.parseInt(sno);
						String pageHex = Integer.toHexString(pages);
						if (pages < 16) {
							pageHex = "0" + pageHex;
						}
						String snoHex = Integer.toHexString(iSno);
						if (iSno < 16) {
							snoHex = "0" + snoHex;
						}
						page = pageHex;
						sno = snoHex;
					} else {
						// 没有找到按键代码,不发送
						value = "0";
						handler.sendEmptyMessage(1);
						return;
					}
					SendZNWG snw = new SendZNWG();
					// OPERATION is 51AAF3FF, then page and sno as two-digit hex, then 000000;
					// page "3" with sno "12" gives 51AAF3FF030c000000. value is written here on the
					// worker thread and read by handler after message 1.
					value = snw.sendOrder(
							"CMD:CAN TARGET=" + bmap.get("idname")
									+ "&OPERATION=51AAF3FF" + page + sno
									+ "000000", null, 2);

					handler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	/**
	 * Handles only messages from the second fas path, so pdialog is the dialog that path opened.
	 * value "-1" means a timeout and "0" a failure; any other value just closes the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdialog.dismiss();
			if ("-1".equals(value)) {
				kk("访问网络超时！");
			} else if ("0".equals(value)) {
				kk("执行失败！");
			}
		}

	};

	/**
	 * Shows the message as the dialog title, with an icon and a confirm button that only closes
	 * it.
	 */
	public void kk(String message) {
		/*
		 * 消息弹出 Dialog： title Button
		 */
		new AlertDialog.Builder(YY_DVD.this)
				.setIcon(R.drawable.mianguanyu)
				.setTitle(message)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	// 定义适配数据
	public class MyListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<Map<String, String>> temp;

		public MyListViewAdapter(Context context,
				List<Map<String, String>> listview) {
			// 取得lauoutinflater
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
			// A new row view is inflated on every call; the passed convertView is not reused.
			convertView = mInflater.inflate(R.layout.shebeito_item, null);

			ImageView tu = (ImageView) convertView.findViewById(R.id.tubiao);
			String tubiao = map.get("tubiao");
			// tubiao must contain a '/'; the segment after the first slash names a drawable, so
			// "x/dvd" resolves to com.jalnorex.activity:drawable/dvd. getIdentifier returns 0 for
			// an unknown name, which leaves the icon without a background.
			String[] re = tubiao.split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int imgId = getResources().getIdentifier(imgName, null, null);
			tu.setBackgroundResource(imgId);

			TextView ming = (TextView) convertView.findViewById(R.id.mingzi);
			ming.setText(map.get("shuyute") + "-" + map.get("name"));

			RelativeLayout lei = (RelativeLayout) convertView
					.findViewById(R.id.leibiao);
			lei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row makes it the controlled device and opens the remote. With
					// bundle null, getKey2 sets the title and shows ret2, and gundong stays hidden
					// until ret2 or onPause shows it again.
					bmap = map;
					// 获取控制页面
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);
				}
			});
			return convertView;
		}

	}

	/**
	 * Result of the last CAN send. "0" is also stored when no key code or page was found, so both
	 * cases show the same failure dialog.
	 */
	String value;

	// 通知返回
	@Override
	public void onBackPressed() {// 当前点击的是返回按钮
		// 0 is View.VISIBLE. ret2 is visible only on a remote opened from the list, so back
		// returns to the list there and otherwise closes the activity.
		if (YinYing.ret2.getVisibility() == 0) {
			getKey();
		} else {
			finish(); // 返回上一级页面
		}
	}
}
