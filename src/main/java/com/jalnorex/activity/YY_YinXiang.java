/*
 * Shows speaker devices: with extras it loads one device row by its "id" and opens the control
 * screen, and otherwise it lists the rows of the speaker type and opens the control screen for a
 * tapped row. The control screen has two buttons and an on/off toggle, each mapped to a key name
 * that fas looks up in yinxiang_sno_table for the selected row held in bmap. fas sends through
 * FaSong when the login flag is "1", and otherwise builds a CAN operation string for SendZNWG and
 * reports its reply through handler. In list mode the activity drives the static title, back
 * button and scroll view of YinYing.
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

/**
 *  音箱
 *
 */
public class YY_YinXiang extends Activity implements View.OnClickListener {

	protected Animation animation;
	/**
	 * Drives only the toggle icon: both branches send the same "dianyuan" key, and true means the
	 * next tap shows the off icon.
	 */
	private boolean dyyn = true;
	// 发送指令
	FaSong fs = new FaSong();
	String sno, value;
	int x1, x2, y1, y2;
	private RelativeLayout huadong, anjian;
	Button dong;
	private Button yxkg;
	private ProgressDialog pdialog;
	/**
	 * Runs on the main thread; it closes pdialog and raises a dialog only for the replies "-1"
	 * (timeout) and "0" (failure).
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
	/***** 列表 *****/
	private ListView nvalist;
	private MyListViewAdapter listviewAdapter;
	Bundle bundle;
	/**
	 * The selected device row, set from the extras or from a tapped row; fas reads its "id",
	 * "idname" and "page".
	 */
	Map<String, String> bmap;
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	private ChitChatSQL sql = new ChitChatSQL(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		bundle = getIntent().getExtras();
		// With extras the activity controls the device given by the "id" extra and skips list
		// mode.
		if (bundle != null) {
			
			new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
				
				@Override
				public void OnDatabaseIdle() {
					
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			getKey2();
		} else {
			getKey();
			// In list mode the shared back button returns to the list and shows the scroll view.
			YinYing.ret2.setOnClickListener(new View.OnClickListener() {
				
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
		// Resets the shared YinYing controls on leaving, in list mode only.
		if (bundle == null) {
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps in the list layout, sets the title, hides the back button and fills the list.
	 */
	public void getKey() {
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("音响列表");
		nvalist = (ListView) findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		getDate();
	}

	/**
	 * The title and back button are set only in list mode, where bmap has just been set from the
	 * tapped row.
	 */
	private void getKey2() {
		setContentView(R.layout.yinxiang);
		if (bundle == null) {
			YinYing.biaoti.setText(bmap.get("shuyute")+"-"+bmap.get("name"));
			YinYing.ret2.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		yxkg = (Button) findViewById(R.id.dvdkg);
		yxkg.setOnClickListener(this);
	}

	/**
	 * The adapter uses listmap as set by the read listener once readDatabase returns.
	 */
	private void getDate() {

		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				
				listmap = sql.selectSheBeiType("音响");
			}
		});
		listviewAdapter = new MyListViewAdapter(YY_YinXiang.this, listmap);
		nvalist.setAdapter(listviewAdapter);
	}

	// 对话框
	public void kuang(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);
		builder.setPositiveButton("确认", null);// 什么都不做
		builder.create().show();
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			fas("yinjian");
			break;
		case R.id.hua:
			huadong.setVisibility(View.VISIBLE);
			anjian.setVisibility(View.GONE);
			break;
		case R.id.an:
			huadong.setVisibility(View.GONE);
			anjian.setVisibility(View.VISIBLE);
			break;
		case R.id.button2:
			fas("yinjia");
			break;
		case R.id.dvdkg:
			// dyyn starts true, so the first tap shows the off icon; each tap flips the icon and
			// sends "dianyuan" either way.
			if (dyyn) {
				yxkg.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_off), null);
				dyyn = false;
				fas("dianyuan");
			} else {
				yxkg.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_on), null);
				dyyn = true;
				fas("dianyuan");
			}
			
			break;
		}
	}

	/**
	 * With the login flag "1" the code goes to FaSong on a new thread with no dialog; otherwise
	 * the reply of sendOrder is kept in value for handler.
	 */
	public void fas(final String lie) {
		if (Values.getLogin().equals("1")) {
			new Thread(){
				public void run() {
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						
						@Override
						public void OnDatabaseIdle() {
							
							String code = sql.selectDianShiSno("yinxiang_sno_table", bmap.get("id"), lie, 0);
							fs.ChaoZuo(bmap.get("idname"), bmap.get("page"), code);
						}
					});
				};
			}.start();
		} else {
			pdialog = ProgressDialog.show(YY_YinXiang.this, "请稍等片刻...", "发送指令...", true);
			new Thread() {
				public void run() {
					String page = bmap.get("page");
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						
						@Override
						public void OnDatabaseIdle() {
							
							sno = sql.selectDianShiSno("yinxiang_sno_table", bmap.get("id"), lie, 0);
						}
					});
					
					// The code and the row's "page" must be non-empty decimal strings; a
					// non-numeric one throws NumberFormatException before handler is messaged, and
					// values below 16 are padded to two lowercase hex digits.
					if (sno != null && !sno.isEmpty() && page != null && !page.isEmpty()) {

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
					SendZNWG sendZNWG = new SendZNWG();
					// page and sno are appended as two-digit hex. For example, "3" and "12" give
					// "...51AAF3FF030c000000".
					value = sendZNWG.sendOrder("CMD:CAN TARGET=" + bmap.get("idname")
							+ "&OPERATION=51AAF3FF" + page+sno+"000000", null, 2);

					// handler then closes the dialog and checks the reply kept in value.
					handler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	/**
	 * Keeps the list given at creation and inflates a fresh row for each position, ignoring
	 * convertView.
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		List<Map<String, String>> temp;

		public MyListViewAdapter(Context context, List<Map<String, String>> listview) {
			mInflater = LayoutInflater.from(context);
			this.temp = listview;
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
			View view = mInflater.inflate(R.layout.shebeito_item, null);
			ImageView tu = (ImageView) view.findViewById(R.id.tubiao);
			// The text after the first "/" in "tubiao" names the drawable; a value with no "/"
			// makes re[1] throw ArrayIndexOutOfBoundsException.
			String[] re = map.get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int tubiao = getResources().getIdentifier(imgName, null, null);
			tu.setBackgroundResource(tubiao);
			TextView ming = (TextView) view.findViewById(R.id.mingzi);
			ming.setText(map.get("shuyute")+"-"+map.get("name"));
			RelativeLayout lei = (RelativeLayout) view.findViewById(R.id.leibiao);
			lei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tapped row becomes the selected device, and the control screen replaces
					// the list.
					bmap = map;
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);
				}
			});
			return view;
		}
	}

	/**
	 * Shows message as the dialog title; the OK button only closes it.
	 */
	public void kk(String message) {
		new AlertDialog.Builder(this)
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

	@Override
	public void onBackPressed() {
		// A visible ret2 means a device screen opened from the list, so back returns to the list;
		// otherwise the activity closes.
		if (YinYing.ret2.getVisibility() == View.VISIBLE) {
			getKey();
		} else {
			finish();
		}
	}

}
