/*
 * Shows either a list of television devices read from the local database or a remote-control
 * keypad for one device, which is chosen by an "id" extra or by tapping a list row. Swipes on the
 * pad and button clicks become key names such as "shang" or "one", and fas turns each into a
 * stored key code and sends it. The selected device lives in bmap, which is written before getKey2
 * runs and is read by every send. The static YinYing views serve as a shared header: ret2 is shown
 * only while a keypad opened from the list is up, and the back button uses that to decide whether
 * to return to the list or finish.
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

public class YY_DianShi extends Activity implements View.OnTouchListener,
		View.OnClickListener {

	private RelativeLayout huadong;
	private RelativeLayout anjian;
	private ListView nvalist;
	protected Animation animation;
	Button dong;
	int x1;
	int x2;
	int y1;
	int y2;
	private ProgressDialog pdialog;
	Bundle bundle;
	private Button selected;
	/**
	 * Guards only the reads made on the main thread; each send in fas creates its own lock
	 * instead.
	 */
	private DatabaseReadWriteLock dr = new DatabaseReadWriteLock();

	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * The device whose keypad is shown; its "id", "idname" and "page" entries feed every command
	 * that fas sends.
	 */
	Map<String, String> bmap;
	private MyListViewAdapter listviewAdapter;
	/**
	 * Result of the last network send, written on the worker thread and checked by handler: "-1"
	 * means timeout and "0" means failure.
	 */
	String value;
	/**
	 * Key code found by the lookup in fas, rewritten as hex before it is put into the command.
	 */
	String sno = "";
	FaSong fs = new FaSong();
	private ChitChatSQL sql = new ChitChatSQL(YY_DianShi.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		// A non-null bundle means a single device was requested directly, so no list or
		// back-to-list header is used.
		bundle = getIntent().getExtras();
		if (bundle != null) {

			// bmap must be loaded here, because getKey2 wires buttons whose sends read
			// bmap.get("id").
			dr.readDatabase(new OnDatabaseIdleListener() {

				@Override
				public void OnDatabaseIdle() {
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			getKey2();
		} else {
			getKey();

			// The header's back control returns from a keypad to the list and shows gundong again,
			// which a row click hid.
			YinYing.ret2.setOnClickListener(new View.OnClickListener() {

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
		// In list mode, leaving the screen resets the shared header so the next screen does not
		// inherit the keypad state.
		if (bundle == null) {
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the list screen from scratch; it hides ret2, so onBackPressed will then finish
	 * instead of returning here.
	 */
	public void getKey() {
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("电视列表");
		nvalist = (ListView) findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		getDate();

	}

	/**
	 * Swaps in the keypad layout and attaches this activity as the listener for every key. The
	 * title and ret2 are set only in list mode, where the device came from a row click.
	 */
	private void getKey2() {
		setContentView(R.layout.yaokong);
		if (bundle == null) {
			YinYing.biaoti.setText(bmap.get("shuyute") + "-" + bmap.get("name"));
			YinYing.ret2.setVisibility(View.VISIBLE);
		}
		Button im = (Button) findViewById(R.id.tu);

		// The large pad takes only touch events; swipes on it go to panduan.
		im.setOnTouchListener(this);
		dong = (Button) findViewById(R.id.dong);
		huadong = (RelativeLayout) findViewById(R.id.huad);
		anjian = (RelativeLayout) findViewById(R.id.anjian);
		findViewById(R.id.hua).setOnClickListener(this);
		findViewById(R.id.an).setOnClickListener(this);
		// Matches the tab whose panel is shown at first, so onClick can reset its background on
		// the first switch.
		selected = (Button) findViewById(R.id.hua);
		findViewById(R.id.shang).setOnTouchListener(this);
		findViewById(R.id.zuo).setOnTouchListener(this);
		findViewById(R.id.xia).setOnTouchListener(this);
		findViewById(R.id.you).setOnTouchListener(this);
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
		findViewById(R.id.yina).setOnClickListener(this);
		findViewById(R.id.yinb).setOnClickListener(this);
		findViewById(R.id.yinc).setOnClickListener(this);
		findViewById(R.id.yind).setOnClickListener(this);
		findViewById(R.id.daiji).setOnClickListener(this);
		findViewById(R.id.jingyin).setOnClickListener(this);
		findViewById(R.id.spy).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and after each return to the screen, so the list is reloaded from
		// the database every time.
		if (bundle == null) {
			getKey();
		}
		super.onResume();

	}

	private void getDate() {
		dr.readDatabase(new OnDatabaseIdleListener() {

			@Override
			public void OnDatabaseIdle() {
				listmap = sql.selectSheBeiType("电视");
			}
		});
		// The adapter keeps the list that listmap refers to once readDatabase has returned.
		listviewAdapter = new MyListViewAdapter(YY_DianShi.this, listmap);
		nvalist.setAdapter(listviewAdapter);
	}

	/**
	 * Turns each device map into a row with an icon and a "shuyute-name" label, and makes a tapped
	 * row open that device's keypad.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<Map<String, String>> temp;

		public MyListViewAdapter(Context context,
				List<Map<String, String>> listview) {
			mInflater = LayoutInflater.from(context);
			temp = listview;
		}

		public int getCount() {
			return temp.size();
		}

		public Object getItem(int position) {
			return temp.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = temp.get(position);
			// A new row is inflated on every call, and convertView is not reused.
			View view = mInflater.inflate(R.layout.shebeito_item, null);
			ImageView tu = (ImageView) view.findViewById(R.id.tubiao);
			// The icon path must contain a slash. With "drawable/tv" this becomes
			// "com.jalnorex.activity:drawable/tv", and an unknown name resolves to id 0.
			String[] re = map.get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int tubiao = getResources().getIdentifier(imgName, null, null);
			tu.setBackgroundResource(tubiao);
			TextView ming = (TextView) view.findViewById(R.id.mingzi);

			ming.setText(map.get("shuyute") + "-" + map.get("name"));
			RelativeLayout lei = (RelativeLayout) view
					.findViewById(R.id.leibiao);
			// Sets the tapped row as the current device before getKey2 runs, so later sends use
			// that row's id, idname and page.
			lei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					bmap = map;
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);

				}
			});
			return view;
		}
	}

	/**
	 * Keeps the down point in x1 and y1 until the matching up event arrives, then judges the swipe
	 * from the two points.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)// 按下
		{
			x1 = (int) event.getX();
			y1 = (int) event.getY();

			Log.i("yx", "y=" + y1 + "X=" + x1);
		}

		if (event.getAction() == MotionEvent.ACTION_UP)// 抬起
		{
			x2 = (int) event.getX();
			y2 = (int) event.getY();
			Log.i("yx", "y=" + y2 + "X=" + x2);
			panduan(x1, x2, y1, y2);
		}
		// Returning false lets the view handle the event as well, so taps on the arrow buttons
		// still reach onClick.
		return false;
	}

	/**
	 * Moves are press minus release, so a negative y means the finger went down. Vertical moves
	 * are checked before horizontal ones, so a diagonal swipe of more than 50 px on both axes
	 * counts as up or down.
	 */
	private String panduan(int x1, int x2, int y1, int y2) {
		String s = null;
		String wei = "无效";
		int x = x1 - x2;
		int y = y1 - y2;
		Log.i("shu", y + "x" + x);
		// Example: press at y=100 and release at y=180 gives y=-80, so "xia" is sent. A move of 50
		// px or less on both axes sends nothing and returns "无效".
		if (y < -50)// 下
		{

			animation = AnimationUtils.loadAnimation(YY_DianShi.this,
					R.anim.jianx);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.xia8);
			dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("xia");

		} else if (y > 50)// 上
		{

			animation = AnimationUtils.loadAnimation(YY_DianShi.this,
					R.anim.jians);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.shang7);
			dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("shang");
		} else if (x < -50)// 右
		{

			animation = AnimationUtils.loadAnimation(YY_DianShi.this,
					R.anim.jianz);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.right6);
			dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("you");
		} else if (x > 50)// 左
		{

			animation = AnimationUtils.loadAnimation(YY_DianShi.this,
					R.anim.jiany);
			dong.setVisibility(View.VISIBLE);
			dong.setBackgroundResource(R.drawable.left7);
			dong.startAnimation(animation);
			dong.setVisibility(View.GONE);
			fas("zuo");

		} else
			s = wei;

		return s;
	}

	/**
	 * Shows a simple notice whose confirm button only closes the dialog.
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

		// selected always holds the highlighted mode tab. It starts as the "hua" button set in
		// getKey2, so the previous one can be reset before highlighting the new one.
		if (v.getId() == R.id.hua || v.getId() == R.id.an) {
			selected.setBackgroundResource(R.drawable.yybtn);
			selected = (Button) v;
			selected.setBackgroundResource(R.drawable.yybtn2);
		}
		// The two tabs switch between the swipe panel and the button panel. Every other key id
		// sends its fixed key name through fas, and ids not listed do nothing.
		switch (v.getId()) {
		case R.id.hua:
			huadong.setVisibility(View.VISIBLE);
			anjian.setVisibility(View.GONE);

			break;
		case R.id.an:
			huadong.setVisibility(View.GONE);
			anjian.setVisibility(View.VISIBLE);
			break;
		case R.id.zuo:
			fas("zuo");
			break;
		case R.id.you:
			fas("you");
			break;
		case R.id.shu1:
			fas("one");
			break;
		case R.id.shu2:
			fas("two");
			break;
		case R.id.shu3:
			fas("three");
			break;
		case R.id.shu4:
			fas("four");
			break;
		case R.id.shu5:
			fas("five");
			break;
		case R.id.shu6:
			fas("six");
			break;
		case R.id.shu7:
			fas("seven");
			break;
		case R.id.shu8:
			fas("eight");
			break;
		case R.id.shu9:
			fas("nine");
			break;
		case R.id.shu0:
			fas("zero");
			break;
		case R.id.shux:
			fas("xuantai");
			break;
		case R.id.shuj:
			fas("fanhui");
			break;
		case R.id.shang:
			fas("shang");
			break;
		case R.id.xia:
			fas("xia");
			break;
		case R.id.yina:
			fas("a");
			break;
		case R.id.yinb:
			fas("b");
			break;
		case R.id.yinc:
			fas("c");
			break;
		case R.id.yind:
			fas("d");
			break;
		case R.id.daiji:
			fas("daiji");
			break;
		case R.id.jingyin:
			fas("jingyin");
			break;
		case R.id.jinru:
			fas("jinru");
			break;
		case R.id.spy:
			fas("xinhaoyuan");
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up the code stored for this device and key name, then sends it on a background thread
	 * so the database and network work stay off the UI thread.
	 */
	public void fas(final String lie) {
		// When login is "1", the code goes straight to FaSong.ChaoZuo with the device's idname and
		// page, with no progress dialog and no result shown.
		if (Values.getLogin().equals("1")) {

			new Thread() {
				public void run() {
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

						@Override
						public void OnDatabaseIdle() {
							String code = sql
									.selectDianShiSno("dianshi_sno_table",
											bmap.get("id"), lie, 0);

							fs.ChaoZuo(bmap.get("idname"), bmap.get("page"), code);
						}
					});
				}
			}.start();
		} else {
			// pdialog is assigned before the worker starts, because handler dismisses it when the
			// result arrives.
			pdialog = ProgressDialog.show(YY_DianShi.this, "请稍等片刻...",
					"发送指令...", true);
			new Thread() {
				public void run() {
					String page = bmap.get("page");
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

						@Override
						public void OnDatabaseIdle() {
							sno = sql.selectDianShiSno("dianshi_sno_table",
									bmap.get("id"), lie, 0);
						}
					});
					// Without a key code or a page there is nothing to send, so failure is
					// reported through the same handler path that dismisses the dialog.
					if (sno == null || sno.equals("") || page == null || page.equals("")) {
						// 没有找到按键代码,不发送
						value = "0";
						handler.sendEmptyMessage(1);
						return;
					} else {
						// Example: page "5" and sno "26" become "05" and "1a", giving
						// OPERATION=51AAF3FF051a000000. Only values below 16 get a leading zero.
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
					}

					SendZNWG sendZNWG = new SendZNWG();

					// The command is sent once the lookup found both, with page and sno as two-digit
					// hex.
					value = sendZNWG.sendOrder("CMD:CAN TARGET="
							+ bmap.get("idname") + "&OPERATION=51AAF3FF"
							+ page + sno + "000000", null, 2);
					handler.sendEmptyMessage(1);

				}
			}.start();

		}
	}

	/**
	 * Created during activity construction, so handleMessage runs on the main thread, where the
	 * dialog can be dismissed and alerts shown. Any value other than "-1" or "0" counts as success
	 * and shows nothing.
	 */
	private Handler handler = new Handler() {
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
	 * Shows the message as the title of an alert whose button only dismisses it.
	 */
	public void kk(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.mianguanyu)
				.setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * A visible ret2 means a keypad was opened from the list, so back returns to the list.
	 * Otherwise the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if (YinYing.ret2.getVisibility() == View.VISIBLE) {
			getKey();
		} else {
			finish();
		}

	}
}
