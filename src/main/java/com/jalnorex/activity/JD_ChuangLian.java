/*
 * Shows either a list of all devices of the DevType type from the local database, or a control
 * screen for one device pair with open, stop and close buttons. ini() picks the path from the
 * devId intent extra: with it, getKey4 loads that device and goes straight to getKey3; without it,
 * getData fills chuangLianList and getKey shows the list, whose item clicks call getKey3. getKey3
 * stores the pair in curDev, and onClick sends to curDev[0] or curDev[1], either directly or
 * through Send depending on loginModel, recording the last direction in preOper so stop knows
 * which device to address. A worker thread drives the image animations through handler messages
 * handled on the UI thread.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;

import java.util.List;
import java.util.Map;

public class JD_ChuangLian extends Activity implements View.OnClickListener{

	/**
	 * Rows of device maps from selectDeviceByType, filled by getData and read by position in the
	 * list click handler, so it must stay the same list the adapter shows.
	 */
	private List<Map<String, String>> chuangLianList;
	private ListView lv_chuangLian;
	private MyAdapter adapter;
	private static final String DevType = "窗帘";
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private Context context;
	private Button btn_tjsb;
	private ImageView iv_yccl,iv_zccl;
	private Button btn_kg,btn_tz,btn_gb;
	private FaSong sendCmd = new FaSong();
	private String receivedDev;
	private Animation anim,anim2;
	/**
	 * Device pair of the control screen: index 0 receives the open command, index 1 the close
	 * command. A null entry makes its button do nothing.
	 */
	private String[] curDev =new String[2];
	private boolean runnable;
	/**
	 * Last direction sent: "1" after open, "2" after close, empty before any command or after
	 * stop. Stop uses it to pick curDev[0] or curDev[1] and does nothing while it is empty.
	 */
	private String preOper = "";
	

	/**
	 * Created on the UI thread, so messages posted from the worker in threads() run here, where
	 * views may be touched. Codes: 1 hides both images, 2 shows them, 3 starts the first animation
	 * pair, 4 the second. It touches iv_zccl and iv_yccl, so it only works after getKey3 has bound
	 * them.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				iv_zccl.setVisibility(View.GONE);
				iv_yccl.setVisibility(View.GONE);
				break;
			case 2:
				iv_zccl.setVisibility(View.VISIBLE);
				iv_yccl.setVisibility(View.VISIBLE);
				break;
			case 3:
				 anim = AnimationUtils.loadAnimation(JD_ChuangLian.this, R.anim.cl_anim);
				iv_zccl.startAnimation(anim);
				 anim2 = AnimationUtils.loadAnimation(JD_ChuangLian.this, R.anim.cl_anim2);
				iv_yccl.startAnimation(anim2);
				
				break;
			case 4:
				anim = AnimationUtils.loadAnimation(JD_ChuangLian.this, R.anim.cl_anim3);
				iv_zccl.startAnimation(anim);
				anim2 = AnimationUtils.loadAnimation(JD_ChuangLian.this, R.anim.cl_anim4);
				iv_yccl.startAnimation(anim2);
				break;
			}
		};
	};
	/**
	 * Read once when the activity is constructed. "1" selects the direct send path in onClick; any
	 * other value selects the Send path with a result callback.
	 */
	private final String loginModel = Values.getLogin(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		ini();
	}
	
	public void ini(){
		//判断intent里有没有设备id的数据，如果有说明窗帘的打开是从房间进入的，那么就不给予全部设备的窗帘列表功能
		receivedDev = this.getIntent().getStringExtra("devId");
		// An empty extra is treated the same as a missing one.
		if(receivedDev !=null && !receivedDev.equals("")){
			getKey4(receivedDev);
		}else{
			//没有传入intent的话说明是在家电的窗帘活动从窗帘按钮进的，放回全部窗帘列表
			getData();
			getKey();
		}
	}
	
	@Override
	protected void onResume() {
		 // ini runs again on every resume, so the first launch builds the screen twice (onCreate,
		 // then onResume), and returning to the activity resets it to its entry view.
		 ini();
		super.onResume();
	}
	
	public void getData(){
		// getKey reads chuangLianList right after this returns, so the list is only ready there if
		// the idle callback has already run.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				chuangLianList = sqlite.selectDeviceByType(DevType);
			}
		});
	}
	
	
	
	public void getKey(){
		// A hidden JiaDian back button marks the list state; onBackPressed treats a visible one as
		// being on a control screen.
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		// The list shows under the tab's header and title, also when a resume rebuilds it.
		JiaDian.gundong.setVisibility(View.VISIBLE);
		JiaDian.biaoti.setText(JiaDian.preBiaoTi);
		setContentView(R.layout.jd_chuanglian_list);
		lv_chuangLian = (ListView) findViewById(R.id.lv_chuangLian);
		
		// A new adapter is built over the current list each time; a null list would make getCount
		// throw.
		adapter = new MyAdapter(this, chuangLianList);
		lv_chuangLian.setAdapter(adapter);
		setListEvent();
	
	}
	
	/**
	 * The back handler depends on the entry path. A null or empty devId, a list entry as in ini(),
	 * wires the JiaDian back button; any other the room's.
	 */
	public void getKey3(String device,String device2){
		if(receivedDev == null || receivedDev.equals("")){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		}else{
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		// Swapping the layout replaces the list view, so the buttons are found and bound afresh on
		// every call.
		setContentView(R.layout.jd_chuanglian);
		iv_yccl = (ImageView) findViewById(R.id.iv_yccl);
		iv_zccl = (ImageView) findViewById(R.id.iv_zccl);
	
		btn_kg = (Button) findViewById(R.id.btn_kg);
		btn_tz = (Button) findViewById(R.id.btn_tz);
		btn_gb = (Button) findViewById(R.id.btn_gb);
		
		btn_kg.setOnClickListener(this);
		btn_tz.setOnClickListener(this);
		btn_gb.setOnClickListener(this);
		context = this;
		curDev[0] = device;
		curDev[1] = device2;
	}
	
	public void getKey4(final String devId){
		// The one-element array lets the anonymous callback hand the row back out.
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(devId);
			}
		});
				
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) obj[0];
		String device = map.get("device");
		String device2 = map.get("device2");
		getKey3(device, device2);
	}

	public void backToList(){
		
	}
	public void setListEvent(){
		lv_chuangLian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JiaDian.gundong.setVisibility(View.GONE);
			      // The title comes from the row's displayed text, floor-room-name as built in
			      // getView, not from the map.
			      TextView tv_title = (TextView ) view.findViewById(R.id.tv_name);
			      JiaDian.biaoti.setText(tv_title.getText().toString());
				String device=chuangLianList.get(position).get("device");
				String device2=chuangLianList.get(position).get("device2");
				getKey3(device,device2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Send send = new Send();
		switch (v.getId()) {
		case R.id.btn_gb://关按钮
			// Close targets curDev[1]. The animation starts at once, before any send result is
			// known.
			if (curDev[1] != null) {
				threads(2);
				// In local mode preOper is set before sending. In remote mode it is set only when
				// the callback reports "1"; "-1" and "0" show a dialog and leave preOper
				// unchanged.
				if("1".equals(loginModel)){//如果是本地登录
					preOper =  "2";
				sendCmd.ChaoZuo(curDev[1], "5305", 1);
				}else{//远程登录
				
					send.sendOutd(this, curDev[1], "5305", 1, new OnBackListener() {
						
						@Override
						public void operation(String result) {
							if("-1".equals(result)){
								alt("访问网络超时！");
							}else if("0".equals(result)){
								alt("执行失败！");
							}else if("1".equals(result)){
								preOper = "2";
							}
						}
					});
				}
			}
			break;
		case R.id.btn_tz: // 停止按钮
			// Stop resends the same command code to the device of the last direction. For example,
			// after open preOper is "1", so curDev[0] gets it, and preOper is then cleared.
			if (!preOper.equals("")) {
				if (preOper.equals("1")) {
					if("1".equals(loginModel)){//如果是本地登录
					sendCmd.ChaoZuo(curDev[0], "5305", 1);
					preOper = "";
					}else{//远程登录
						
						send.sendOutd(this, curDev[0], "5305", 1, new OnBackListener() {
							
							@Override
							public void operation(String result) {
								if("-1".equals(result)){
									alt("访问网络超时！");
								}else if("0".equals(result)){
									alt("执行失败！");
								}else if("1".equals(result)){
									preOper = "";
								}
							}
						});
					}

				}else if (preOper.equals("2")) {
					if("1".equals(loginModel)){//如果是本地登录
					sendCmd.ChaoZuo(curDev[1], "5305", 1);
					preOper = "";
					}else{//远程登录
						
						send.sendOutd(this, curDev[1], "5305", 1, new OnBackListener() {
							
							@Override
							public void operation(String result) {
								if("-1".equals(result)){
									alt("访问网络超时！");
								}else if("0".equals(result)){
									alt("执行失败！");
								}else if("1".equals(result)){
									preOper = "";
								}
							}
						});
					}
				}
			}
			break;
		case R.id.btn_kg: //开按钮
			if (curDev[0] != null) {
				// Open runs animation type 1 and targets curDev[0]; otherwise it mirrors the close
				// branch, with preOper set to "1".
				threads(1);
				if("1".equals(loginModel)){//如果是本地登录
				preOper =  "1";
				sendCmd.ChaoZuo(curDev[0], "5305", 1);
				}else{//远程登录
					
					send.sendOutd(this, curDev[0], "5305", 1, new OnBackListener() {
						
						@Override
						public void operation(String result) {
							if("-1".equals(result)){
								alt("访问网络超时！");
							}else if("0".equals(result)){
								alt("执行失败！");
							}else if("1".equals(result)){
								preOper = "1";
							}
						}
					});
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 posts 3 and then 1 back to back, starting the first animations and hiding the images.
	 * Any other type posts 4, waits 200 ms, then posts 2 to show them again.
	 */
	private void threads(final int type) {
		final int typeValue = type;
		new Thread(){
			@Override
			public void run() {
				super.run();
				if (typeValue == 1) {
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(1);
				}else {
					handler.sendEmptyMessage(4);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(2);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
		/**
		 * Shows the message as the dialog title with a single button whose handler is empty, so
		 * pressing it just closes the dialog.
		 */
		public void alt(String message){
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.mianguanyu)
			.setTitle(message)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					
				}
			}).show();
		
	}
		
		@Override
		public void onBackPressed() {
			// A visible JiaDian back button means a control screen opened from the list, so back
			// returns to the list and hides the button again; otherwise the activity finishes.
			if(JiaDian.btn_back.getVisibility() == View.VISIBLE){
				JiaDian.gundong.setVisibility(View.VISIBLE);
				JiaDian.biaoti.setText(JiaDian.preBiaoTi);
				getKey();
				JiaDian.btn_back.setVisibility(View.INVISIBLE);
			}else{
				this.finish();
			}
			
		}
		
		
	/**
	 * Adapter over the given list, read only. Positions index the list directly and also serve as
	 * item ids.
	 */
	class MyAdapter extends BaseAdapter{

		private List<Map<String, String>> list;
		private LayoutInflater inflater;
		private Context context;
		
		public MyAdapter(Context context,List<Map<String, String>> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//获取列表中对应的控件
			View view = inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name = (TextView ) view.findViewById(R.id.tv_name);
			//获取对应控件的数据
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			//设置图标
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_tubiao);
			// tubiao must contain a '/'; the part after the first one becomes the drawable name,
			// e.g. "img/cl1" gives "com.jalnorex.activity:drawable/cl1". getIdentifier returns 0 if
			// no such drawable exists.
			String [] re=list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/"+re[1];
			int tubiao=getResources().getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			//为控件设置所需要的具体数据
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);
			return view;
		}
		
	}


}
