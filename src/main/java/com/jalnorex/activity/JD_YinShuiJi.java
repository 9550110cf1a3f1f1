/*
 * Shows a list of stored devices of one type, and a control screen for the chosen one whose seek
 * bar works as a two-position on/off switch. As on the socket screen, onCreate either opens the
 * control screen straight from a "devId" extra through getKey4 or loads and shows the list first.
 * getKey2 builds the control view, stores a status "0" row for the device and starts a background
 * loop. Every few seconds that loop sends a query command, reads the stored status and posts it to
 * handler, which moves the seek bar to 0 or 50. Releasing the bar sends the on or off command and
 * stores the new status; closeRefreshThread stops the loop, and every back path calls it.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;
import com.jalnorex.monitor.Send2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JD_YinShuiJi extends Activity implements OnClickListener {

	/**
	 * Null in the JiaDian list flow and the id string in the Fangjian flow; getKey2 uses it to
	 * choose which back button to wire.
	 */
	private String receivedDev;

	/**
	 * Null until getKey2 sets the control view, which is why handler checks it.
	 */
	private SeekBar sb_power;
 	private Button  btn_fh,btn_tjsb;
	private MyAdapter3 adapter;
	private ListView lv_yingShuiJi;
	private List<Map<String, String>> yingShuiJiList;
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private FaSong sendCmd = new FaSong();
	private String curDev; 
	private final static String DevType = "饮水机";
	/**
	 * Read once when the activity object is built. The seek bar handlers and the loop's sleep use
	 * this copy, while the loop reads Values.getLogin() again on each pass to choose how to send.
	 */
	private final String loginModel = Values.getLogin();
	
	private boolean kgStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		receivedDev = getIntent().getStringExtra("devId");
		if(receivedDev != null&&!receivedDev.equals("")){
			getKey4(receivedDev);
		}else{
			getData();
			getKey();
		}
   
	}
	//刷新线程
	private refrThread refrRun;
	private Thread thread;
	/**
	 * Each call makes a new refrThread and stores it in refrRun, so closeRefreshThread stops the
	 * one started last; the CloseJDThread registered with JiaDian lets JiaDian stop it too.
	 */
	public void startRefreshThread() {
		refrRun = new refrThread();
		refrRun.runnable = true;
		thread = new Thread(refrRun);
		thread.start();	
		
		JiaDian.setCloseThread(new CloseJDThread() {			
			public void close() {
				closeRefreshThread();		
			}
		});
	}
	/**
	 * Only clears the flag; the loop ends at its next check, after the current sleep of 3 or 5
	 * seconds finishes.
	 */
	public void closeRefreshThread(){
		if(refrRun!=null){
			refrRun.runnable = false;
		}
	}
	//定义线程
	class refrThread implements Runnable {
		/**
		 * Loop condition; closeRefreshThread sets it to false.
		 */
		boolean runnable = true;		
		
		public void run() {
			Send2 send2 = new Send2();
			runnable = true;	
			while(runnable){			
				// Each pass sends code "53" for curDev, through ChaoZuo when login is "1" or
				// through Send2 otherwise, and then reads the stored status for curDev.
				if("1".equals(Values.getLogin())){
					
					sendCmd.ChaoZuo(curDev,"53", 1);
				}else{
					send2.sendOutd(curDev, "53", 1);
				}			
				final Object[] obj = new Object[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {					
					public void OnDatabaseIdle() {
						obj[0] = sqlite.findStatusByInput(curDev);
					}
				});
				// Status "0" posts what 1 (bar to 0) and "1" posts what 2 (bar to 50); null or any
				// other value posts nothing.
				String stu = (String) obj[0];
				if(stu!=null){
					if("0".equals(stu)){
						handler.sendEmptyMessage(1);
					}else if("1".equals(stu)){
						handler.sendEmptyMessage(2);						
					}
				}
				// Passes repeat every 3 s when loginModel is "1" and every 5 s otherwise, on top
				// of the time the send and read take.
				try {
					if("1".equals(loginModel)){
						Thread.sleep(3000);
					}else{
						Thread.sleep(5000);
					}
				} catch (InterruptedException e) {
					// The loop keeps going after an interrupt; only runnable ends it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Loads yingShuiJiList under the read lock before getKey builds the adapter from it.
	 */
	public void getData() {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			public void OnDatabaseIdle() {
				yingShuiJiList = sqlite.selectDeviceByType(DevType);
			}
		});
	}
	/**
	 * Hides JiaDian.btn_back whether or not a devId was passed, then rebuilds the list view from
	 * the cached yingShuiJiList.
	 */
	public void getKey() {		
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		setContentView(R.layout.jd_chuanglian_list);
		lv_yingShuiJi = (ListView) super.findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter3(JD_YinShuiJi.this, yingShuiJiList);
		lv_yingShuiJi.setAdapter(adapter);
		setListEvent();
	}
	public void setListEvent() {
		
		// position indexes yingShuiJiList, the list the adapter shows, and the row text becomes
		// the JiaDian title.
		lv_yingShuiJi.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device = yingShuiJiList.get(position).get("device");
				getKey2(device);
			}
		});
	}
	
	/**
	 * Both back handlers call closeRefreshThread before leaving, so the loop stops sending for a
	 * device that is no longer shown.
	 */
	public void getKey2(String device) {
		
		if(receivedDev == null){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
		
			JiaDian.btn_back.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					JiaDian.gundong.setVisibility(View.VISIBLE);
					closeRefreshThread();	
					getKey();
				}
			});
		}else{
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					closeRefreshThread();	
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		
		setContentView(R.layout.jiadian_yinshuiji);
		btn_fh = (Button) super.findViewById(R.id.btn_fh);
 
		sb_power = (SeekBar) super.findViewById(R.id.sb_power);
		
		sb_power.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			// Only the release is acted on, and 25 is the split: at 25 or below the device gets
			// code "52" and status "0" is stored, above 25 it gets "51" and status "1". For
			// example, releasing at 30 steps the bar up to 50 and stores "1"; 0 and 50 match the
			// positions handler uses.
			public void onStopTrackingTouch(final SeekBar seekBar) {
				
				Send send = new Send();
				final int progress = seekBar.getProgress();
				
				if (progress <= 25) {
					
					if ("1".equals(loginModel)) {
						// The loop leaves the bar at 0.
						for (int i = progress; i >= 0; i--) {
							seekBar.setProgress(i);
						}	
						// With login "1" the bar moves and the status is stored without waiting
						// for any reply.
						sendCmd.ChaoZuo(curDev, "52", 1);	
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {							
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0", curDev);	
							}
						});						
					} else {
    					// Otherwise the bar and the stored status change only when the callback
    					// gets "1"; on "-1" or "0" an alert appears and the bar stays where the
    					// user released it.
    					send.sendOutd(JD_YinShuiJi.this, curDev, "52", 1,
							new OnBackListener() {
								
								public void operation(String result) {
									if ("-1".equals(result)) {
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										alt("执行失败！");
									} else if ("1".equals(result)) {											
										for (int i = progress; i >= 0; i--) {
											seekBar.setProgress(i);
										}									
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {											
											public void OnDatabaseIdle() {
												sqlite.updateStatusByInput("0", curDev);	
											}
										});										
									}
								}
							});
					}

				} else {
					if ("1".equals(loginModel)) {
						for (int i = progress; i <= 50; i++) {
							seekBar.setProgress(i);
						}
						sendCmd.ChaoZuo(curDev, "51", 1);
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("1", curDev);	
							}
						});
					} else {
						send.sendOutd(JD_YinShuiJi.this, curDev, "51", 1,
							new OnBackListener() {
								
								public void operation(String result) {
									if ("-1".equals(result)) {
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										alt("执行失败！");
									} else if ("1".equals(result)) {
										for (int i = progress; i <= 50; i++) {
											seekBar.setProgress(i);
										}
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {										
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("1", curDev);	
										}
									});
									}
									}
							});
					}
		
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});

		btn_fh.setOnClickListener(this);
		// curDev is set after the listener is built, but the listener and the refresh loop read
		// the field when they run, so they see this value.
		curDev = device;
		//向本地数据库中的设备表中插入电子设备
		if(curDev != null){
			// Stores the device with status "0" under the write lock before polling starts.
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
		// Polling starts only after curDev is set, since every pass sends and reads for curDev.
		startRefreshThread();
	}
	/**
	 * Fetches the row by id under the read lock, hands it out through a one-element array, and
	 * opens the control screen for its "device" value.
	 */
	public void getKey4(final String devId) {
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(devId);
			}
		});
		String device = ((Map<String, String>)obj[0]).get("device");
		getKey2(device);
	}
	/**
	 * btn_fh goes back as the back key does.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fh:
			onBackPressed();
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
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/**
	 * Created during field setup, so it handles the loop's messages on the thread that built the
	 * activity, where views can be changed; messages that arrive before getKey2 runs are dropped
	 * because sb_power is still null.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(sb_power!=null){
				if(msg.what == 1){
					sb_power.setProgress(0);
				}else if(msg.what == 2){
					sb_power.setProgress(50);
				}
			}
		};
	};
	/**
	 * Stops polling first. A visible JiaDian.btn_back means the control screen was opened from the
	 * list, so the list is rebuilt and the button hidden; otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		closeRefreshThread();
		if (JiaDian.btn_back.getVisibility() == View.VISIBLE) {
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			JiaDian.gundong.setVisibility(View.VISIBLE);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		} else {
			finish();
		}
	}
	/**
	 * Inflates a new row for every position, titled "floor-roomName-name", with its icon named by
	 * the second "/"-separated part of "tubiao".
	 */
	class MyAdapter3 extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, String>> list;
		private Context context;
		public MyAdapter3(Context context, List<Map<String, String>> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
		
			View view = inflater.inflate(R.layout.style_jd_chuanglian_listitem,null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_tubiao);
			String[] re = list.get(position).get("tubiao").split("/");
			// getIdentifier turns this full name into a drawable id, or 0 if none has that name.
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			Resources res = JD_YinShuiJi.this.getResources();
			int tubiao = res.getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);
			return view;
		}
	}
	
}
