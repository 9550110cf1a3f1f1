/*
 * An Android screen that drives one device of a fixed type, either picked from a list built from
 * the local database or opened directly from a "devId" intent extra. Picking a row or opening by
 * id loads three device codes into curDev and swaps the layout to a control panel with three
 * buttons. btn_kg and btn_gb send code "5305" to the first or second device and start a matching
 * image animation, while btn_tz resends to whichever of the two preOper remembers. When loginModel
 * is "1" commands go through FaSong.ChaoZuo at once; otherwise Send.sendOutd reports a result
 * string to a callback.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class JD_ChuangHu extends Activity implements OnClickListener {
	private ListView lv_chuangHu;
	private MyAdapter adapter;
	private List<Map<String, String>> chuangHuList;
	private Button btn_kg, btn_tz, btn_gb,btn_fh,btn_tjsb;
	private FaSong sendCmd = new FaSong();
	private Context context;
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private ImageView iv_ycch,iv_zcch;
	
	/**
	 * Indexes 0 and 1 are the targets of btn_kg and btn_gb, filled by getKey3 from the "device",
	 * "device2" and "device3" fields of the chosen row.
	 */
	private String[] curDev = new String[3];
	
	/**
	 * "1" after btn_kg, "2" after btn_gb, "" when nothing is pending; in remote mode it is set
	 * only once the callback reports "1", and btn_tz clears it after resending.
	 */
	private String preOper = "";
	/**
	 * Read once when the activity is constructed, so a later change of login mode is not seen by
	 * this screen.
	 */
	private final String loginModel=Values.getLogin();
	private static final String DevType="窗户";
	
	//传入的设备ID
	private String receivedDev;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		receivedDev = this.getIntent().getStringExtra("devId");
		
		// An empty extra is treated like a missing one and falls back to the list screen.
		if(receivedDev!=null&&!receivedDev.equals("")){
			//固定跳转
			getKey4(receivedDev);
		}else{
			getData(); //得到设备数据
			getKey(); //得到控件的选项，如按键的代码
		}
		
	}

	/**
	 * The query result is stored inside the idle callback, and getKey hands chuangHuList to the
	 * adapter right after, so the callback is expected to have run by then.
	 */
	public void getData() {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener(){

			@Override
			public void OnDatabaseIdle() {
				chuangHuList = sqlite.selectDeviceByType(DevType);
			}});
	
	}

	public void getKey() {
		// The list is the top level, so the shared back button is hidden; onBackPressed reads this
		// visibility to choose between returning to the list and finishing.
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		
		setContentView(R.layout.jd_chuanglian_list);
		lv_chuangHu = (ListView) findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter(JD_ChuangHu.this, chuangHuList);
		lv_chuangHu.setAdapter(adapter);
		setListEvent();
	}

	/**
	 * With no devId the shared back button leads back to the list; when opened from the room
	 * screen its button restores room1 and hides room2. The control layout then replaces whatever
	 * content was shown.
	 */
	public void getKey3(String device,String device2,String device3) {
		if(receivedDev==null){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		}else{
			//从房间页面进入时的返回按钮
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		setContentView(R.layout.jd_chuanghu);
		btn_kg = (Button) findViewById(R.id.btn_kg);
		btn_tz = (Button) findViewById(R.id.btn_tz);
		btn_gb = (Button) findViewById(R.id.btn_gb);
		iv_zcch = (ImageView) findViewById(R.id.iv_ycch);
		iv_ycch = (ImageView) findViewById(R.id.iv_zcch);
		btn_kg.setOnClickListener(this);
		btn_tz.setOnClickListener(this);
		btn_gb.setOnClickListener(this);
		context = this;
		curDev[0]=device;
		curDev[1]=device2;
		curDev[2]=device3;
	}
	/**
	 * The one-element array lets the anonymous listener pass the row out, and the map is read
	 * right after readDatabase returns, so the query must have finished by then.
	 */
	public void getKey4(final String devId){
		final Object[] obj=new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener(){

			@Override
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(devId);
			}});
		
		Map<String, String> map = (Map<String, String>) obj[0];
		String device = map.get("device");
		String device2 = map.get("device2");
		String device3 = map.get("device3");
		getKey3(device,device2,device3);
	}

	/**
	 * A row click hides gundong, copies the row's label into the title and opens the control panel
	 * for that row's codes.
	 */
	public void setListEvent() {

		lv_chuangHu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JiaDian.gundong.setVisibility(View.GONE);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device = chuangHuList.get(position).get("device");
				String device2 = chuangHuList.get(position).get("device2");
				String device3 = chuangHuList.get(position).get("device3");
				getKey3(device,device2,device3);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Send send=new Send();
		switch (v.getId()) {
		case R.id.btn_kg:
			// Without a first device code the button does nothing, neither animating nor sending.
			if(curDev[0]!=null){
				// The animation starts before any send result is known, so it plays even if the
				// remote call later fails.
				threads(1);
				if ("1".equals(loginModel)) {
					preOper="1";
					sendCmd.ChaoZuo(curDev[0], "5305", 1);
				}else{
					send.sendOutd(this, curDev[0], "5305", 1,new OnBackListener() {
						
						@Override
						public void operation(String result) {
							// "-1" and "0" raise an alert and leave preOper unchanged, so btn_tz
							// will not target this device.
							if("-1".equals(result)){
								alt("访问网络超时！");
							}else if("0".equals(result)){
								alt("执行失败！");
							}else if("1".equals(result)){
								preOper="1";
							}
						}
					});
				}
			}
			break;
		case R.id.btn_tz:
			// Example: after a successful btn_gb press preOper is "2", so this press sends "5305"
			// to curDev[1] and then resets preOper to "".
			if(!(preOper.equals(""))){
				if(preOper.equals("1")){
					if ("1".equals(loginModel)) {
						sendCmd.ChaoZuo(curDev[0], "5305", 1);
						preOper="";
					}else {
						send.sendOutd(this, curDev[0], "5305", 1,new OnBackListener() {
							
							@Override
							public void operation(String result) {
								if("-1".equals(result)){
									alt("访问网络超时！");
								}else if("0".equals(result)){
									alt("执行失败！");
								}else if("1".equals(result)){
									preOper="";
								}
							}
						});
					}
				}else if(preOper.equals("2")){
					if ("1".equals(loginModel)) {
						sendCmd.ChaoZuo(curDev[1], "5305", 1);
						preOper="";
					}else {
						send.sendOutd(this, curDev[1], "5305", 1,new OnBackListener() {
							
							@Override
							public void operation(String result) {
								if("-1".equals(result)){
									alt("访问网络超时！");
								}else if("0".equals(result)){
									alt("执行失败！");
								}else if("1".equals(result)){
									preOper="";
								}
							}
						});
					}
				}
			}
			break;
		case R.id.btn_gb:
			if(curDev[1]!=null){
				threads(2);
				if ("1".equals(loginModel)) {
					preOper="2";
					sendCmd.ChaoZuo(curDev[1], "5305", 1);
				}else {
					send.sendOutd(this, curDev[1], "5305", 1,new OnBackListener() {
						
						@Override
						public void operation(String result) {
							if("-1".equals(result)){
								alt("访问网络超时！");
							}else if("0".equals(result)){
								alt("执行失败！");
							}else if("1".equals(result)){
								preOper="2";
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
	 * The handler is created with the activity on the main thread, so these messages run there in
	 * the order sent: kind 1 gives 3 then 1 (start the first animation pair, then hide both
	 * images), any other kind gives 4 then 2.
	 */
	private void threads(final int kind){
		new Thread(){
			public void run() {
				super.run();
				if(kind==1){
					handler.sendEmptyMessage(3);
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(4);
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private Animation anim,anim2;
	/**
	 * Codes 1 and 2 set the visibility of both images, while 3 and 4 load and start the animation
	 * pairs for btn_kg and btn_gb.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				iv_ycch.setVisibility(View.GONE);
				iv_zcch.setVisibility(View.GONE);
				break;
			case 2:
				iv_ycch.setVisibility(View.VISIBLE);
				iv_zcch.setVisibility(View.VISIBLE);
				break;
			case 3:
				anim=AnimationUtils.loadAnimation(JD_ChuangHu.this, R.anim.cl_anim);
				iv_ycch.startAnimation(anim);
				anim2=AnimationUtils.loadAnimation(JD_ChuangHu.this, R.anim.cl_anim2);
				iv_zcch.startAnimation(anim2);
				break;
			case 4:
				anim=AnimationUtils.loadAnimation(JD_ChuangHu.this, R.anim.ch_anim3);
				iv_ycch.startAnimation(anim);
				anim2=AnimationUtils.loadAnimation(JD_ChuangHu.this, R.anim.ch_anim4);
				iv_zcch.startAnimation(anim2);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows the message as the dialog title; the OK button only closes the dialog.
	 */
	public void alt(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.mianguanyu)
				.setTitle(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Adapter for the device list; each row is one map from the database query.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<Map<String, String>> list) {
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

		/**
		 * A new row view is inflated on every call and convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater
					.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_tubiao);
			// tubiao must contain a "/", and the part after the first one is used as the drawable
			// name, e.g. "x/icon" becomes "com.jalnorex.activity:drawable/icon".
			String[] re = list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			// getIdentifier returns 0 when no drawable has that name.
			int tubiao = getResources().getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			// The row label takes the form floor-room-name.
			tv_name.setText(floorName + "-" + roomName + "-" + deviceName);
			return view;
		}

	}
	
	/**
	 * When the back button is visible the control panel was reached from the list, so back returns
	 * to the list and hides the button; otherwise the activity closes.
	 */
	@Override
	public void onBackPressed(){
		if(JiaDian.btn_back.getVisibility()==View.VISIBLE){
			JiaDian.gundong.setVisibility(View.VISIBLE);
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}else{
			finish();
		}
	}
}
