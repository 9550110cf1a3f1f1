/*
 * Shows a list of stored devices of one type and, once one is picked or passed in by id, a
 * two-button on/off control for it. onCreate picks the path: with a "devId" extra it looks the
 * device up with getKey4 and goes straight to getKey3; without one it loads the list with getData
 * and shows it with getKey. getKey3 swaps the content view to the control layout, sets curDev and
 * stores a row for the device with status "0". onClick then sends commands for curDev. The back
 * buttons of JiaDian or Fangjian.fangjian return to the list or to the room view.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both screens live in one activity, which swaps its content view between them; receivedDev
 * decides which outer screen's back button gets wired.
 */
public class JD_Socket extends Activity implements OnClickListener{
	/**
	 * Device shown on the control screen; null until getKey3 runs, and the target of every command
	 * sent from onClick.
	 */
	private String curDev;
	/**
	 * The "devId" intent extra: null in the JiaDian list flow, non-null in the Fangjian room flow,
	 * and getKey, getKey3 and btn_fh branch on it.
	 */
	private String receivedDev;
	/**
	 * Sender used directly when Values.getLogin() returns "1".
	 */
	private FaSong sendCmd = new FaSong();
	private SendZNWG sendCmdHw = new SendZNWG();
	private Button btn_on, btn_off, btn_fh,btn_tjsb;
	private RelativeLayout layout;
	private TextView tv_on,tv_off;
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private ListView lv_chaZhuo;
	private MyAdapter adapter;
	/**
	 * Rows from selectDeviceByType; each map is read for "device", "floor", "roomName", "name" and
	 * "tubiao".
	 */
	private List<Map<String, String>> chaZhuoList;
	/**
	 * Type string passed to selectDeviceByType to choose which devices the list shows.
	 */
	private final static String DevType = "开关";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		receivedDev = getIntent().getStringExtra("devId");
		// An empty extra is handled like a missing one, so the list is shown instead.
		if(receivedDev != null&&!receivedDev.equals("")){
			getKey4(receivedDev);
		}else{
			getData();
			getKey();
		}
	}

	/**
	 * 显示插座控制界面，并把该设备写入本地数据库。
	 * @param device  要控制的设备
	 */
	public void getKey3(String device) {

		// With no devId the screen sits inside JiaDian, so its back button is shown and rewired to
		// restore the saved title, show gundong again and rebuild the list; otherwise the Fangjian
		// room button is shown and, when clicked, hides itself and brings back room1 in place of
		// room2.
		if(receivedDev == null){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new OnClickListener() {			
				public void onClick(View v) {
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					JiaDian.gundong.setVisibility(View.VISIBLE);
					getKey();
				}
			});
		}else{
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}

		// Replacing the content view drops the list views, so the control widgets are looked up
		// again on every call.
		setContentView(R.layout.jdchazuo);
		btn_on = (Button) super.findViewById(R.id.btn_on);
		btn_off = (Button) super.findViewById(R.id.btn_off);
		btn_fh = (Button) super.findViewById(R.id.btn_fh);
		layout = (RelativeLayout) super.findViewById(R.id.rl_cz);
		tv_on = (TextView) super.findViewById(R.id.tv_on);
		tv_off = (TextView) super.findViewById(R.id.tv_off);
		
		btn_on.setOnClickListener(this);
		btn_off.setOnClickListener(this);		
		btn_fh.setOnClickListener(this);
		curDev = device;
		//向本地数据库中的设备表中插入电子设备
		if(curDev != null){
			// The device is stored with status "0" under the database write lock, handed to
			// insertPowerAndLightTable as a one-element list.
			final List<Map<String, String>> stuList = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("device", curDev);
			map.put("status", "0");
			stuList.add(map);
			new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
				public void OnDatabaseIdle() {
					sqlite.insertPowerAndLightTable(stuList);
				}
			});
		}
	}

	/**
	 * Fills chaZhuoList under the read lock; getKey builds the adapter from it, so onCreate calls
	 * getData first.
	 */
	public void getData() {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				chaZhuoList = sqlite.selectDeviceByType(DevType);
			}
		});
	}
	/**
	 * The list is not queried again here, so returning through the back button reuses the
	 * chaZhuoList loaded by getData.
	 */
	public void getKey() {

		if(receivedDev == null){
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}
		setContentView(R.layout.jd_chuanglian_list);
		lv_chaZhuo = (ListView) super.findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter(this, chaZhuoList);
		lv_chaZhuo.setAdapter(adapter);
		setListEvent();			
	}
	/**
	 * The row is fetched by id under the read lock and passed out through a one-element array,
	 * since the anonymous listener can only capture final locals; its "device" value then opens
	 * the control screen.
	 */
	public void getKey4(final String devId) {
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(devId);
			}
		});
		String device = ((Map<String, String>)obj[0]).get("device");
		getKey3(device);
	}
	/**
	 * 给插座列表配置点击事件
	 */
	public void setListEvent() {
		
		// position indexes chaZhuoList, the same list the adapter shows, and the clicked row's
		// text becomes the JiaDian title.
		lv_chaZhuo.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device = chaZhuoList.get(position).get("device");
				getKey3(device);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// btn_on sends code "51" and btn_off code "52". When Values.getLogin() is "1" the command
		// goes out through sendCmd.ChaoZuo and the background and label colours change at once;
		// otherwise Send.sendOutd is used and the view changes only when its callback gets "1",
		// while "-1" and "0" each show an alert and any other result is ignored.
		switch (v.getId()) {
		case R.id.btn_off:
			final String loginModel = Values.getLogin();
			if (loginModel.equals("1")) {
				layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
				sendCmd.ChaoZuo(curDev, "52", 1);
				// The active label turns red (255, 0, 0) and the other one white.
				tv_off.setTextColor(Color.rgb(255, 0, 0));
				tv_on.setTextColor(Color.rgb(255, 255, 255));
			}else{
				Send.getNewInstance().sendOutd(this,curDev, "52", 1,new OnBackListener() {
					public void operation(String result) {
						if("-1".equals(result)){
							alt("访问网络超时！");
						}else if("0".equals(result)){
							alt("执行失败！");
						}else if("1".equals(result)){
							layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
							tv_off.setTextColor(Color.rgb(255, 0, 0));
							tv_on.setTextColor(Color.rgb(255, 255, 255));
						}
					}
				});
			}
			break;
		case R.id.btn_fh:
			// The same way back as the list's or the room's back button.
			(receivedDev == null ? JiaDian.btn_back : Fangjian.fangjian.buttons).performClick();
			break;
		case R.id.btn_on:
			final String login = Values.getLogin();
			if (login.equals("1")) {
				layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
				tv_on.setTextColor(Color.rgb(255, 0, 0));
				tv_off.setTextColor(Color.rgb(255, 255, 255));
				sendCmd.ChaoZuo(curDev, "51", 1);
			}else{
				Send.getNewInstance().sendOutd(this,curDev, "51", 1,new OnBackListener() {
					public void operation(String result) {
						if("-1".equals(result)){
							alt("访问网络超时！");
						}else if("0".equals(result)){
							alt("执行失败！");
						}else if("1".equals(result)){
							layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
							tv_on.setTextColor(Color.rgb(255, 0, 0));
							tv_off.setTextColor(Color.rgb(255, 255, 255));
							sendCmd.ChaoZuo(curDev, "51", 1);
						}
					}
				});
			}
			break;
		}
	}
	/**
	 * Shows mess as the dialog title, with a single button that only closes it.
	 */
	public void alt(String mess) {

		new AlertDialog.Builder(this).setIcon(R.drawable.mianguanyu)
				.setTitle(mess)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						})
				.show();
	}
	//通过handler来刷新组件
	Handler handler = new Handler(){
		// what 1 applies the off look and what 2 the on look, the same view changes onClick makes;
		// any other value does nothing.
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
				tv_off.setTextColor(Color.rgb(255, 0, 0));
				tv_on.setTextColor(Color.rgb(255, 255, 255));
			}else if(msg.what == 2){
				layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
				tv_on.setTextColor(Color.rgb(255, 0, 0));
				tv_off.setTextColor(Color.rgb(255, 255, 255));
			}
		};
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Inflates a new row for every position without reusing convertView; each row reads
	 * "floor-roomName-name", for example "1-Kitchen-Socket".
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, String>> list;
		private Context context;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.style_jd_chuanglian_listitem,null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_tubiao);
			// "tubiao" must contain a "/", and the text after the first one is the drawable name.
			// For example, "a/icon_x" gives "com.jalnorex.activity:drawable/icon_x". A value without
			// a slash throws ArrayIndexOutOfBoundsException.
			String[] re = list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			Resources res = JD_Socket.this.getResources();
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// then leaves the icon with no background.
			int tubiao = res.getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);
			
			return view;
		}
	}
}
