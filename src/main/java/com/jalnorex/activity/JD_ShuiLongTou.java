/*
 * An Android screen that lists stored devices of one type and, once one is picked, controls it
 * with a seek bar. Releasing the bar at 25 or below sends command "52" and stores status "0". Any
 * higher value sends "51" and stores status "1". When the login model is "1" the command goes out
 * through FaSong and is applied at once. Otherwise Send delivers it and the bar and database
 * change only when the callback reports "1". A refresh thread keeps sending "53" and reading the
 * stored status, then posts handler messages that snap the bar and start or stop a second thread
 * that animates the tap image.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * The screen's state lives in its fields. curDev names the device shown, times is the animation
 * frame index, and the two thread fields are read by the open and close methods.
 */
public class JD_ShuiLongTou extends Activity {
	private static final String DevType = "水龙头";
	private FaSong sendCmd = new FaSong();
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private List<Map<String, String>> chaZhuoList;
	/**
	 * This is the animation frame counter, cycling 0 to 3 in the handler. Commands reset it to 1,
	 * so the next frame drawn is img_watertap1.
	 */
	private int times = 0;
	private boolean isOpen = false;
	private Thread thread;
	private Thread drainThread;
	private ListView lv_chaZhuo;
	private String curDev;
	private MyAdapter adapter;
	private RelativeLayout layout;
	private String receivedDev;
	private ImageView iv_watertap;
	private SeekBar sb_power;
	private Button btn_tjsb;
	private Drain drain;
	private RefreshRunnable refrRun;
	/**
	 * This is read once when the activity is built. It picks the send path in the seek bar handler
	 * and the refresh sleep length.
	 */
	private final String loginModel = Values.getLogin();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		receivedDev = getIntent().getStringExtra("devId");
		if(receivedDev != null && !receivedDev.equals("")){
			getKey4(receivedDev);
		}else{
			getData();
			getKey();
		}
	}
	
	/**
	 * 开启刷新线程
	 */
	public void startRefreshThread(){
		// Each call builds a new runnable, and closeRefreshThread clears only the latest one. The
		// old loop stops after its current sleep.
		refrRun = new RefreshRunnable();
		refrRun.runnable = true;
		thread = new Thread(refrRun);
		thread.start();
	}
	
	/**
	 * 关闭刷新线程
	 */
	public void closeRefreshThread(){
		if(refrRun != null){
			refrRun.runnable = false;
		}
	}
	/**
	 * 刷新线程
	 */
	class RefreshRunnable implements Runnable {
		boolean runnable = true;

		@Override
		public void run() {
			runnable = true;

			Send2 send2 = new Send2();

			// On each pass the loop sends "53", reads the stored status, and posts message 1 for
			// "0" or 2 for "1". Any other status, or null, posts nothing.
			while (runnable) {
				// The send path checks Values.getLogin() live on every pass, while the sleep below
				// uses the captured loginModel.
				if ("1".equals(Values.getLogin())) {
					sendCmd.ChaoZuo(curDev, "53", 1);
				} else {
					send2.sendOutd(curDev, "53", 1);
				}

				// The one-element array lets the anonymous listener pass back a value. obj[0] is
				// read right after readDatabase returns, so the callback must have run by then.
				final Object[] obj = new Object[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

					@Override
					public void OnDatabaseIdle() {
						obj[0] = sqlite.findStatusByInput(curDev);
					}
				});
				String stu = (String) obj[0];
				if (stu != null) {
					if ("0".equals(stu)) {
						handler.sendEmptyMessage(1);
					} else if ("1".equals(stu)) {
						handler.sendEmptyMessage(2);
					}
				}

				try {
					// The loop sleeps 2 s in login model "1" and 4 s otherwise.
					if ("1".equals(loginModel)) {
						Thread.sleep(2000);
					} else {
						Thread.sleep(4000);
					}
				} catch (InterruptedException e) {
					// Restoring the interrupt flag does not end the loop; only clearing runnable
					// does.
					Thread.currentThread().interrupt();
				}
			}
		}
	};
	
	/**
	 * 开启动画线程
	 */
	public void startDrainThread(){
		// This guard allows one animation thread at a time. closeDrainThread nulls the field so a
		// later start can make a new one.
		if(drainThread == null){
			drain = new Drain();
			drain.runnable = true;
			drainThread = new Thread(drain);
			drainThread.start();
		}
	}
	
	/**
	 * 关闭动画线程
	 */
	public void closeDrainThread(){
		try {
			// The tap goes back to its first frame whether or not a thread is running.
			this.iv_watertap.setBackgroundResource(R.drawable.img_watertap);
			if(drainThread != null){
				drain.runnable = false;
				// The flag is cleared before the interrupt, so Drain's loop sees false once the
				// sleep is cut short.
				drainThread.interrupt();
				drainThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description:界面操作
	 *@param device
	 */
	public void getKey3(String device) {
		// A null receivedDev means the screen came from the device list, so JiaDian's back button
		// returns to that list. Otherwise Fangjian's buttons hide this view and show room1 again.
		if(receivedDev == null){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeRefreshThread();
					closeDrainThread();
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					JiaDian.gundong.setVisibility(View.VISIBLE);
					getKey();
				}
			});
		}else{
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeRefreshThread();
					closeDrainThread();
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		
		// This lets JiaDian stop both threads from outside this activity.
		JiaDian.setCloseThread(new CloseJDThread() {
			@Override
			public void close() {
				closeRefreshThread();
				closeDrainThread();
			}
		});
		
		setContentView(R.layout.jdshuilongtou);

		iv_watertap = (ImageView)this.findViewById(R.id.btn_watertap);
		layout = (RelativeLayout)this.findViewById(R.id.rl_cz);
		sb_power = (SeekBar)this.findViewById(R.id.sb_power);
		sb_power.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// The bar splits at 25. For example, a release at 30 takes the else branch and
				// steps the bar up to 50, while a release at 10 steps it down to 0.
				final int progress = seekBar.getProgress();
				final Send send = new Send();
				if(progress<=25){
					if ("1".equals(loginModel)) {
						/**
						 * 局域网内操作 操作
						 */
						for (int i = progress; i >= 0; i--) {
							seekBar.setProgress(i);
						}
						
						// In login model "1" the command is sent without waiting for a reply, and
						// the status is written as "0" right away.
						sendCmd.ChaoZuo(curDev, "52", 1);
						times = 1;
						closeDrainThread();
						
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0", curDev);
							}
						});
						
					} else {
						// A result of "-1" shows a timeout dialog and "0" shows a failure dialog.
						// Only "1" moves the bar and writes status "0"; any other result does
						// nothing.
						send.sendOutd(JD_ShuiLongTou.this, curDev, "52", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									alt("执行失败！");
								} else if ("1".equals(result)) {
									/**
									 * 外网操作
									 * 操作
									 */

									for (int i = progress; i >= 0; i--) {
										seekBar.setProgress(i);
									}
									times = 1;
									handler.sendEmptyMessage(0);
									
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("0", curDev);
										}
									});
								}
							}
						});
					}
				}else{
					if ("1".equals(loginModel)) {
						/**
						 * 局域网内操作 操作
						 */
						for (int i = progress; i <= 50; i++) {
							seekBar.setProgress(i);
						}
						// The open path mirrors the close path, but with command "51", status "1"
						// and the animation started.
						sendCmd.ChaoZuo(curDev, "51", 1);
						startDrainThread();
						
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("1", curDev);
							}
						});
						
					} else {
						send.sendOutd(JD_ShuiLongTou.this, curDev, "51", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									alt("执行失败！");
								} else if ("1".equals(result)) {
									for (int i = progress; i <= 50; i++) {
										seekBar.setProgress(i);
									}
									times = 1;
									startDrainThread();
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										
										@Override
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

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
		
		// A row with status "0" is inserted for the device before the refresh thread starts
		// reading its status.
		curDev = device;
		if(curDev != null){
			final List<Map<String,String>> stuList = new ArrayList<Map<String,String>>();
			Map<String,String> map = new HashMap<String, String>();
			map.put("device", curDev);
			map.put("status", "0");//0表示关闭
			stuList.add(map);
			
			new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
				
				@Override
				public void OnDatabaseIdle() {
					sqlite.insertPowerAndLightTable(stuList);
				}
			});
		}
		startRefreshThread();
	}
	
	/**
	 * The rows loaded here fill chaZhuoList, which serves both the adapter and the item clicks by
	 * position.
	 */
	public void getData(){
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				chaZhuoList = sqlite.selectDeviceByType(DevType);
			}
		});
	}

	/**
	 * This swaps the layout back to the list and builds a new adapter over chaZhuoList.
	 */
	public void getKey() {
		if(receivedDev == null){
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}
		setContentView(R.layout.jd_chuanglian_list);
		lv_chaZhuo = (ListView)this.findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter(this, chaZhuoList);
		lv_chaZhuo.setAdapter(adapter);
		setListEvent();
	}

	/**
	 * This looks up the stored row by id and opens the control view for that row's "device" value.
	 */
	public void getKey4(String devId) {
		final String deviceId = devId;
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(deviceId);
			}
		});
		
		String device = ((Map<String, String>)obj[0]).get("device");
		getKey3(device);
	}

	public void setListEvent() {
		lv_chaZhuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_title = (TextView)view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				// Position indexes chaZhuoList directly, which works because the adapter wraps
				// that same list.
				String device = chaZhuoList.get(position).get("device");
				getKey3(device);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		closeRefreshThread();
		closeDrainThread();
		if(JiaDian.btn_back.getVisibility() == View.VISIBLE) {
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			JiaDian.gundong.setVisibility(View.VISIBLE);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		} else {
			this.finish();
		}
	}
	/**
	 * Messages 1 and 2 come from the refresh thread and message 3 from Drain. All of them touch
	 * views, which is why they go through this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				isOpen = false;
				sb_power.setProgress(0);
				
				closeDrainThread();
			}else if(msg.what == 2){
				isOpen = true;
				sb_power.setProgress(50);
				
				startDrainThread();
			}else if(msg.what == 3){
				// times walks 0→1→2→3→0, so each message 3 shows the next of the four tap frames.
				if(times == 0){
					iv_watertap.setBackgroundResource(R.drawable.img_watertap);
					times++;
				}else if(times == 1){
					iv_watertap.setBackgroundResource(R.drawable.img_watertap1);
					times++;
				}else if(times == 2){
					iv_watertap.setBackgroundResource(R.drawable.img_watertap2);
					times++;
				}else if(times == 3){
					iv_watertap.setBackgroundResource(R.drawable.img_watertap3);
					times = 0;
				}
			}
		}
	};
	
	/**
	 * If a progress dialog is given it is dismissed first, then an alert with the message and one
	 * button is shown; the button does nothing extra.
	 */
	public void alert(String message, ProgressDialog pd) {
		if(null != pd){
			pd.dismiss();
		}
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.mianguanyu).setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}

	/**
	 * This is the same alert as above but without a progress dialog; the send callbacks use it for
	 * failures.
	 */
	public void alt(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.mianguanyu).setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}
	

	/**
	 * listView适配器
	 */
	class MyAdapter extends BaseAdapter {

		private List<Map<String, String>> list;
		private Context context;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row. The label joins floor, room and name with dashes, so
			// "F1", "R2" and "D3" give "F1-R2-D3".
			convertView = inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView)convertView.findViewById(R.id.iv_tubiao);
			// "tubiao" must hold a "/" followed by the drawable name; for example "a/b" becomes
			// "com.jalnorex.activity:drawable/b".
			String[] re = list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			// getIdentifier returns 0 when no drawable has that name, and passing 0 to
			// setBackgroundResource leaves the icon without a background.
			int tubiao = getResources().getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			tv_name.setText(new StringBuilder().append(floorName).append("-").append(roomName).append("-").append(deviceName).toString());
			return convertView;
		}
	}
	
	/**
	 * While runnable is set, Drain posts message 3 every 500 ms. An interrupt is caught and
	 * logged, then the loop checks the flag again.
	 */
	class Drain implements Runnable{
		boolean runnable = false;

		@Override
		public void run() {
			while(runnable){
				handler.sendEmptyMessage(3);
				try {
					Log.i("thread", Thread.currentThread() + "->休眠500ms");
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
