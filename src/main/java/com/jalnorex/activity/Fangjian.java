/*
 * Shows the rooms of a home and the devices in the chosen room, and hosts each device's control
 * screen inside itself. onCreate reads the room id from the launching intent and shows a progress
 * dialog. After a short pause, a background thread posts messages to a main-thread handler, which
 * first builds the row of room buttons and then fills the device list. Both lists come from
 * ChitChatSQL queries run inside DatabaseReadWriteLock listeners. Tapping a room changes roomId
 * and reloads the devices; tapping a device embeds its control activity in room2 and shows the
 * return button.
 */
package com.jalnorex.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fangjian extends ActivityGroup implements View.OnClickListener {
	/**
	 * Set to the current instance in onCreate; used below as the ProgressDialog context and in
	 * onKeyDown to switch the views back.
	 */
	public static Fangjian fangjian;
	ChitChatSQL sql = new ChitChatSQL(Fangjian.this);
	LocalActivityManager manager = null;
	RelativeLayout btnxuanzhong;
	private LinearLayout layout;		// 房间线性布局
	private List<Map<String, String>> listmap;
	private GridView gridView;
	private List<Map<String, String>> listshe;
	private ListView listView;
	private MySheBeiAdapter mySheBeiAdapter;
	private TextView tvname;
	/**
	 * Holds the decor view of the embedded device activity; it is shown while room1 is hidden, and
	 * the reverse.
	 */
	public RelativeLayout room2;		// 设备子activity界面
	public RelativeLayout room1;		// 主界面
	/**
	 * Return-to-room button; it is visible only while a device screen is shown in room2, and
	 * onKeyDown reads that visibility to decide whether back closes the device view or the whole
	 * activity.
	 */
	public Button buttons;
	private String roomId;				// 房间ID
	private String proroom;
	/**
	 * Created once and reused for the first load and for every room tap; shebeilist dismisses it
	 * when the device list is ready.
	 */
	ProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangjian);
		manager = this.getLocalActivityManager();
		fangjian = Fangjian.this;
		findViewById(R.id.btn_room_roomret).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview_room);
		listView = (ListView) findViewById(R.id.lv_room_);
		tvname = (TextView) findViewById(R.id.tv_room_roomname);
		layout = (LinearLayout) findViewById(R.id.room_linear);
		room1 = (RelativeLayout) findViewById(R.id.relativie_room1);
		room2 = (RelativeLayout) findViewById(R.id.relative_room2);
		buttons = (Button) findViewById(R.id.btn_room_roomrets);
		buttons.setOnClickListener(this);

		roomId = this.getIntent().getStringExtra("roomId");
		if (roomId != null) {	// 有房间ID
			proroom = roomId;
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(fangjian);
			}
			progressDialog.setMessage("请稍后...");
			progressDialog.show();
			// The worker thread only waits and then sends messages; all view and database work
			// happens in the handler on the main thread.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Message 2 is queued before message 1, so the room buttons are built before
					// the device list is filled, and that list's dismiss call ends the dialog.
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(1);
				}
			}.start();
		} else {
			Toast.makeText(this, "获取房间ID失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views; any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	// 设备list更新
				shebeilist(roomId);
				break;
			case 2:	// 房间列表更新
				loadgridview();
				break;
			}
		}
	};

	/**
	 * 加载房间按钮列表
	 */
	private void loadgridview() {
		// Starts as an empty list, so the size check below finds a list even if the listener does
		// not assign one.
		listmap = new ArrayList<Map<String, String>>();
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				listmap = sql.findAllRoomAndTheirParent();
			}
		});
		if (listmap.size() == 0) {
			return;
		} else {
			// 当前房间移到首位
			for (int i = 0; i < listmap.size(); i++) {
				// Moves the current room to index 0; for rooms [A, B, C] with roomId matching C,
				// the list becomes [C, A, B], and the loop stops at the first match.
				if (listmap.get(i).get("roomId").equals(roomId)) {
					Map<String, String> temp = listmap.get(i);
					listmap.remove(i);
					listmap.add(0, temp);
					break;
				}
			}
			// Each room adds one inflated button view to the linear layout, in list order.
			for (int i = 0; i < listmap.size(); i++) {
				getLayoutInflater();
				View btnview = LayoutInflater.from(Fangjian.this).inflate(
						R.layout.fangjian_room, null);
				Button button = (Button) btnview.findViewById(R.id.btn_item);
				final RelativeLayout rl_room = (RelativeLayout) btnview
						.findViewById(R.id.rl_room);
				final ImageView iv_roomIcon = (ImageView) btnview
						.findViewById(R.id.iv_roomIcon);
				final TextView tv_roomName = (TextView) btnview
						.findViewById(R.id.tv_roomName);
				// roomImg must contain a slash; the part after the first one is the drawable name.
				// For example, "x/lamp" gives "com.jalnorex.activity:drawable/lamp".
				String[] re = listmap.get(i).get("roomImg").split("/");
				String imgName = "com.jalnorex.activity" + ":" + "drawable"
						+ "/" + re[1];
				int tubiao = getResources().getIdentifier(imgName, null, null);
				iv_roomIcon.setImageResource(tubiao);
				tv_roomName.setText(listmap.get(i).get("floorName") + "-"
						+ listmap.get(i).get("roomName"));
				// Index 0 is the current room after the move above, so it gets the selected
				// background, is remembered in btnxuanzhong and names the title.
				if (i == 0) {
					rl_room.setBackgroundResource(R.drawable.tyy_gb2);
					btnxuanzhong = rl_room;
					tvname.setText(listmap.get(i).get("floorName") + "-"
							+ listmap.get(i).get("roomName"));
				}
				// The loop index is copied into a final local so the click listener can read this
				// room's map later.
				final int fi = i;
				button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Clears the old selection's highlight before marking this one;
						// btnxuanzhong always points at the highlighted room view.
						btnxuanzhong
								.setBackgroundResource(R.drawable.tyy_gb);
						btnxuanzhong = rl_room;
						rl_room.setBackgroundResource(R.drawable.tyy_gb2);
						// Updating the field matters because the handler's case 1 reads roomId
						// when the message arrives, not when it was sent.
						roomId = listmap.get(fi).get("roomId");
						buttons.setVisibility(View.GONE);
						tvname.setText(listmap.get(fi).get("floorName") + "-"
								+ listmap.get(fi).get("roomName"));
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(fangjian);
						}
						progressDialog.setMessage("请稍后...");
						progressDialog.show();
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Only message 1 is sent, so the room buttons are not rebuilt;
								// only the device list is reloaded.
								handler.sendEmptyMessage(1);
							}
						}.start();
					}
				});
				layout.addView(btnview);
			}
		}
	}

	/**
	 * 加载当前房间设备list
	 * 
	 * @param id
	 *            房间ID
	 */
	private void shebeilist(final String id) {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				listshe = sql.findDeviceByRoomId(id);
			}
		});
		// 去除前端不显示的设备
		for (int i = 0; i < listshe.size(); i++) {
			// Removing shifts the later items down, so --i checks the same index again; for [红外探头,
			// 开关, C], both are removed at index 0 and only C stays.
			if (listshe.get(i).get("type").equals("红外探头") || listshe.get(i).get("type").equals("开关")) {
				listshe.remove(i);
				--i;
			}
		}
		
		// A new adapter is built on each reload, so the list always shows the filtered listshe for
		// the current room.
		mySheBeiAdapter = new MySheBeiAdapter(Fangjian.this, listshe);
		listView.setAdapter(mySheBeiAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Switches from the room view to the device view before the device activity is
				// started and its view attached.
				room1.setVisibility(View.GONE);
				room2.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// arg2 is the row position, which matches the index in listshe because the adapter
				// shows that same list unsorted.
				String type = listshe.get(arg2).get("type");
				String id = listshe.get(arg2).get("id");
				if (type.equals("不可调光灯")) {
					intent.setClass(Fangjian.this, Power2.class);
				} else if (type.equals("可调光灯")) {
					intent.setClass(Fangjian.this, Power2.class);
				} else if (type.equals("电视")) {
					intent.setClass(Fangjian.this, YY_DianShi.class);
				} else if (type.equals("DVD")) {
					intent.setClass(Fangjian.this, YY_DVD.class);
				} else if (type.equals("机顶盒")) {
					intent.setClass(Fangjian.this, YY_JiDingHe.class);
				} else if (type.equals("投影仪")) {
					intent.setClass(Fangjian.this, YY_TYY.class);
				} else if (type.equals("音响")) {
					intent.setClass(Fangjian.this, YY_YinXiang.class);
				} else if (type.equals("音乐")) {
					intent.setClass(Fangjian.this, YY_YinYue.class);
				} else if (type.equals("电视")) {
					intent.setClass(Fangjian.this, YY_DianShi.class);
				} 
				else if (type.equals("保险柜")) {
					intent.setClass(Fangjian.this, JD_BaoXianGui.class);
				}
				else if (type.equals("窗户")) {
					intent.setClass(Fangjian.this, JD_ChuangHu.class);
				} 
				else if (type.equals("窗帘")) {
					intent.setClass(Fangjian.this, JD_ChuangLian.class);
				}
				else if (type.equals("电扇")|| type.equals("红外电扇")) {
					intent.setClass(Fangjian.this, JD_DianShan.class);
				}
				else if (type.equals("换气")) {
					intent.setClass(Fangjian.this, JD_HuanQi.class);
				} 
				else if (type.equals("插座")) {
					intent.setClass(Fangjian.this, JD_KaiGuan.class);
				}
				else if (type.equals("空调")|| type.equals("空调2")) {
					intent.setClass(Fangjian.this, JD_KongTiao.class);
				} 
				else if (type.equals("水龙头")) {
					intent.setClass(Fangjian.this, JD_ShuiLongTou.class);
				}
				else if (type.equals("饮水机")) {
					intent.setClass(Fangjian.this, JD_YinShuiJi.class);
				} 
				else if (type.equals("浴缸")) {
					intent.setClass(Fangjian.this, JD_YuGang.class);
				} 
				else if (type.equals("开关")) {
					intent.setClass(Fangjian.this, JD_Socket.class);
				}
				// The device id is sent under both "id" and "devId", so the started activities can
				// read it under either key.
				intent.putExtra("id", id);
				intent.putExtra("devId", id);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Every device is started under the same id "123" in the LocalActivityManager, so
				// each tap replaces the one embedded activity.
				Window w = manager.startActivity("123", intent);
				View view = w.getDecorView();
				// Old views are removed first, so room2 holds only the newest device screen,
				// filling it in both directions.
				room2.removeAllViews();
				room2.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				buttons.setVisibility(View.VISIBLE);
			}
		});
		// Ends the dialog shown by onCreate or by a room tap, whichever started this load.
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_room_roomret:
			finish();
			break;
		// Closes the device screen, calling JiaDian.closeJDThd first, and shows the room and
		// device list again.
		case R.id.btn_room_roomrets:	// 从设备返回房间
			JiaDian.closeJDThd();
			buttons.setVisibility(View.GONE);
			room1.setVisibility(View.VISIBLE);
			room2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on auto-repeat; the visible return button means a
		// device screen is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (buttons.getVisibility() == View.VISIBLE) {
				JiaDian.closeJDThd();
				fangjian.buttons.setVisibility(View.GONE);
				fangjian.room1.setVisibility(View.VISIBLE);
				fangjian.room2.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Maps each device map to a row with an icon and the device name; it keeps the list passed to
	 * it rather than a copy.
	 */
	private class MySheBeiAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private List<Map<String, String>> listtem;

		public MySheBeiAdapter(Context context, List<Map<String, String>> listshe) {
			listtem = listshe;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listtem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listtem.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (inflater != null) {
					convertView = inflater.inflate(R.layout.style_room_shebei,
							null);
				}
			}
			ImageView sheico = (ImageView) convertView
					.findViewById(R.id.im_room_shebeiico);
			TextView tvshename = (TextView) convertView
					.findViewById(R.id.tv_room_shebeiname);
			// Splits the icon value on "/" to tell a resource path from a plain number.
			String[] re = listtem.get(position).get("tubiao").split("/");
			int tubiao;
			// 图标为资源路径时按名称查找, 否则直接为资源ID
			if(re.length > 1) {
				// For "x/fan" the lookup name is "com.jalnorex.activity:drawable/fan"; for
				// "2130837504" there is no slash, so the value is parsed as the resource id
				// itself.
				String imgName = "com.jalnorex.activity" + ":" + "drawable"
						+ "/" + re[1];
				tubiao = getResources().getIdentifier(imgName, null, null);
			} else {
				tubiao = Integer.parseInt(re[0]);
			}
			sheico.setImageResource(tubiao);
			tvshename.setText(listtem.get(position).get("name"));
			return convertView;
		}

	}
}
