/*
 * Lists the music devices stored in the local database and, once one is chosen, turns the screen
 * into a remote control whose buttons send key commands for it. It runs as a tab inside YinYing
 * and shares that screen's static header views: it sets the title `biaoti`, toggles the back
 * button `ret2` and hides the tab strip `gundong`. With intent extras, the device with the given
 * "id" is loaded and the remote is shown at once; without extras, the list comes first and a row
 * click fills `bmap` and switches layouts. Each button click goes through `onClick` to `fas`,
 * which looks up the device's key code and sends it on a background thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

public class YY_YinYue extends Activity implements OnClickListener {
	/**
	 * Database helper used for the device list, the single-device lookup and every key-code lookup
	 * in `fas`.
	 */
	private ChitChatSQL sql = new ChitChatSQL(this);
	private Button play, zhanting,  dong;
	Bundle bundle;
	String value;
	/**
	 * Sender used by `fas` only when `Values.getLogin()` returns "1".
	 */
	FaSong faSender = new FaSong();
	private String[] xhz = new String[] { "单曲", "随机", "全部" };
	private String[] yxz = new String[] { "摇滚", "爵士", "轻音" };
	/**
	 * The chosen device row; `getKey2` reads "shuyute" and "name" from it, and `fas` reads "id",
	 * "idname" and "page".
	 */
	Map<String, String> bmap;
	/**
	 * Key code found by the lookup in `fas`, then overwritten with its two-digit hex form before
	 * it is sent.
	 */
	String sno;
	int x1, x2, y1, y2;
	/**
	 * Device rows of type "音乐"; each map needs "tubiao", "shuyute" and "name" for `getView`.
	 */
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private ListView nvalist;
	private MyListViewAdapter listviewAdapter;
	private RelativeLayout huadong, anjian;
	protected Animation animation;
	private TextView xh, yx;
	private ProgressDialog pdialog;
	/**
	 * Shows one row per device map. A row click makes that device the current one.
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<Map<String, String>> temp;

		public MyListViewAdapter(Context context,
				List<Map<String, String>> listview) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Map<String, String> map = temp.get(position);
			// The recycled `convertView` is not reused; every call inflates a fresh row.
			convertView = mInflater.inflate(R.layout.shebeito_item, null);
			ImageView tu = (ImageView) convertView
					.findViewById(R.id.tubiao);
			// The "tubiao" value needs at least one "/". The part after the first slash names a
			// drawable, e.g. "a/icon1" gives "com.jalnorex.activity:drawable/icon1". With no slash,
			// re[1] throws ArrayIndexOutOfBoundsException.
			String[] re = map.get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int tubiao = getResources().getIdentifier(imgName, null, null);
			tu.setBackgroundResource(tubiao);
			TextView ming = (TextView) convertView.findViewById(R.id.mingzi);
			// The label joins the two fields with a dash, so shuyute "A" and name "B" show "A-B",
			// the same form `getKey2` uses for the title.
			ming.setText(map.get("shuyute")+"-"+map.get("name"));
			RelativeLayout lei = (RelativeLayout) convertView
					.findViewById(R.id.leibiao);
			lei.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// `bmap` must be set before `getKey2`, because `getKey2` builds the title from
					// it when there are no extras.
					bmap=map;
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);

				}
			});
			return convertView;
		}

	}

	/**
	 * Created on the UI thread with the activity, so `handleMessage` can touch dialogs. The
	 * message code is ignored, and the outcome is read from `value`. Only the second branch of
	 * `fas` posts here, and that branch is also where `pdialog` is shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			pdialog.dismiss();
			// "-1" means a network timeout and "0" means failure. Any other reply just closes the
			// dialog.
			if ("-1".equals(value)) {
				kk("访问网络超时！");
			} else {
				if ("0".equals(value)) {
					kk("执行失败！");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
				@Override
				public void OnDatabaseIdle() {
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			// Started with extras, `getKey2` leaves the title and `ret2` alone, so the remote
			// shows without a way back to a list.
			getKey2();
		} else {
			getKey();
			// In list mode, the header back button reloads the list and shows the tab strip again.
			YinYing.ret2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getKey();
					YinYing.gundong.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the tab in list mode puts the shared header back, so the next tab does not
		// inherit a visible back button or a hidden strip.
		if (bundle == null) {
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps in the list layout, resets the title and hides `ret2`, then reloads the rows from the
	 * database each time.
	 */
	public void getKey() {
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("音乐列表");
		nvalist = (ListView) findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		getDate();
	}

	/**
	 * Swaps in the remote layout and sends all 21 control buttons to `onClick`. Without extras,
	 * `bmap` must already be set, or the title line throws.
	 */
	private void getKey2() {
		setContentView(R.layout.yinyue);
		if (bundle == null) {
			YinYing.biaoti
					.setText(bmap.get("shuyute") + "-" + bmap.get("name"));
			YinYing.ret2.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.zhanting).setOnClickListener(this);
		findViewById(R.id.qianyi).setOnClickListener(this);
		findViewById(R.id.xiayi).setOnClickListener(this);
		findViewById(R.id.xiaoyin).setOnClickListener(this);
		findViewById(R.id.dayin).setOnClickListener(this);
		findViewById(R.id.shang).setOnClickListener(this);
		findViewById(R.id.xia).setOnClickListener(this);
		findViewById(R.id.zuo).setOnClickListener(this);
		findViewById(R.id.you).setOnClickListener(this);
		findViewById(R.id.jinru).setOnClickListener(this);
		findViewById(R.id.daiji).setOnClickListener(this);
		findViewById(R.id.jingyin).setOnClickListener(this);
		findViewById(R.id.tingzi).setOnClickListener(this);
		findViewById(R.id.yinyue).setOnClickListener(this);
		findViewById(R.id.dianying).setOnClickListener(this);
		findViewById(R.id.shouyin).setOnClickListener(this);
		findViewById(R.id.soutai).setOnClickListener(this);
		findViewById(R.id.aux).setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.yinxiao).setOnClickListener(this);
	}

	/**
	 * A new adapter is built over `listmap` on every call, so a reload replaces the previous rows.
	 */
	private void getDate() {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

			@Override
			public void OnDatabaseIdle() {
				listmap = sql.selectSheBeiType("音乐");
			}
		});
		listviewAdapter = new MyListViewAdapter(YY_YinYue.this,
				listmap);
		nvalist.setAdapter(listviewAdapter);
	}

	/**
	 * Shows an alert titled "温馨提示：" whose single confirm button only closes it.
	 */
	public void kuang(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jinru:
			fas("pjin");
			break;
		case R.id.shang:
			fas("pshang");
			break;
		case R.id.zuo:
			fas("pzuo");
			break;
		case R.id.xia:
			fas("pxia");
			break;
		case R.id.you:
			fas("pyou");
			break;
		case R.id.daiji:
			fas("daiji");
			break;
		case R.id.jingyin:
			fas("jingyin");
			break;
		case R.id.play:
			fas("bofang");
			break;
		case R.id.tingzi:
			fas("tingzhi");
			break;
		case R.id.dayin:
			fas("yinjia");
			break;
		case R.id.xiaoyin:
			fas("yinjian");
			break;
		case R.id.yinyue:
			fas("yinyue");
			break;
		case R.id.dianying:
			fas("dianying");
			break;
		case R.id.fanhui:
			fas("FM");
			break;
		case R.id.shouyin:
			fas("shouyin");
			break;
		case R.id.soutai:
			fas("soutai");
			break;
		case R.id.aux:
			fas("aux");
			break;
		case R.id.qianyi:
			fas("shang");
			break;
		case R.id.xiayi:
			fas("xia");
			break;
		case R.id.yinxiao:
			fas("yinxiao");
			break;
		}
	}

	/**
	 * Takes one of two paths, chosen by `Values.getLogin()`. For "1", a background thread looks up
	 * the code and passes `idname`, `page` and the code to `FaSong.ChaoZuo`, with no dialog or
	 * reply. Otherwise, a progress dialog stays up while a thread builds a CAN order and sends it
	 * with `SendZNWG`.
	 */
	public void fas(final String lie2) {
		String islogin = Values.getLogin();
		if (islogin.equals("1")) {
			final String lie = lie2;
			new Thread() {
				public void run() {
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						@Override
						public void OnDatabaseIdle() {
							String code = sql.selectDianShiSno("yinyue_sno_table",bmap.get("id"),lie,0);
							faSender.ChaoZuo(bmap.get("idname"),bmap.get("page"), code);
						}
					});
				};
			}.start();
		} else {

			final String lie = lie2;
			pdialog = ProgressDialog.show(YY_YinYue.this, "请稍等片刻...","发送指令...", true);
			Thread thread = new Thread() {
				@Override
				public void run() {
					// "page" and the looked-up code must both be decimal integer strings for the
					// conversion below.
					String page = bmap.get("page");
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						@Override
						public void OnDatabaseIdle() {
							sno =  sql.selectDianShiSno("yinyue_sno_table",bmap.get("id"),lie,0);
						}
					});
					if (sno != null && !"".equals(sno) && page != null && !"".equals(page)) {
						int pages = Integer.parseInt(page);
						int iSno = Integer.parseInt(sno);
						String pageHex = Integer.toHexString(pages);
						String snoHex = "";
						// Pads to two hex digits: page 3 gives "3", which becomes "03"; code 200
						// gives "c8", which is kept as is. Values of 256 or more give three or
						// more digits.
						if (pages < 16) {
							pageHex = "0" + pageHex;
						}
						snoHex = Integer.toHexString(iSno);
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

					SendZNWG sendZNWG = new SendZNWG();
					// Example: idname "A", page "3" and sno "12" give "CMD:CAN
					// TARGET=A&OPERATION=51AAF3FF030c000000".
					value = sendZNWG.sendOrder(
							"CMD:CAN TARGET=" + bmap.get("idname") + "&OPERATION=51AAF3FF"+ page + sno + "000000", null, 2);
					// `value` is assigned before the message is posted, so the handler reads this
					// send's reply.
					handler.sendEmptyMessage(0X001);
				}
			};
			thread.start();

		}

	}
	/**
	 * Shows an alert with the given text as its title; the OK button only closes it.
	 */
	public void kk(String message) {
		new AlertDialog.Builder(YY_YinYue.this).setIcon(R.drawable.mianguanyu)
				.setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
		
					}
				}).show();
	}
	@Override
	public void onBackPressed() {
		if (YinYing.ret2.getVisibility() == View.VISIBLE) {
			getKey();
		} else {
			finish();
		}

	}
}
