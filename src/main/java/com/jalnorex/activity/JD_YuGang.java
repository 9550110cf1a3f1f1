/*
 * Lists bathtub devices stored in the local database and, once one is picked, controls three
 * addresses: a fill output, a drain output and a third address whose status drives a full-water
 * alarm. onCreate either opens one device directly by id or lists every stored device of this
 * type; picking one calls getKey2, which swaps in the control layout, stores the addresses in
 * curDev and starts RefrThread. RefrThread polls every four seconds, reads the stored statuses
 * back and posts numbered messages to handler, and handler makes the view changes those messages
 * call for. MTimer counts seconds of filling and posts message 3 each second. closeThread has to
 * run whenever the control page is left, because it ends both loops and stops the alarm.
 */
package com.jalnorex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.MusicPlayer;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;
import com.jalnorex.monitor.Send2;

import java.util.List;
import java.util.Map;

public class JD_YuGang extends Activity implements View.OnClickListener{
	/**
	 * Used as the type filter in getData, so only rows stored with exactly this type string appear
	 * in the list.
	 */
	private static final String DevType = "浴缸";
	private ListView lv_yuGang;
	private MyAdapter3 adapter;
	/**
	 * Rows from the database; position in this list is the position MyAdapter3 shows and
	 * setListEvent reads back, so the list must not change between display and click.
	 */
	private List<Map<String, String>> yuGangList;
	private Button btn_zhuShui,btn_paiShui,btn_fh,btn_tjsb;
	private ProgressBar pb_shuiWei;
	private ImageView iv_yiMan;
	private TextView tv_timer;
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	private Thread thread,timerThread;
	private RefrThread refrRun;
	private MTimer mtimer;
	private String receivedDev;
	/**
	 * Addresses of the open device: index 0 is the fill output, 1 the drain output and 2 the input
	 * whose status "0" means the tub is full (see RefrThread and handler message 1).
	 */
	private String[] curDev = new String[3];
	/**
	 * Button commands use sendEms and the polling loop uses sendCmd, so a click and a poll never
	 * share one FaSong instance.
	 */
	private FaSong sendEms = new FaSong();
	private FaSong sendCmd = new FaSong();
	/**
	 * Hours, minutes and seconds of the current fill, written by refreshTimer on the timer thread
	 * and read by handler message 3.
	 */
	private int[] hourAndMinuteAndSecnd = new int[3];
	/**
	 * Read once when the activity is built, so a later login change does not reach onClick;
	 * RefrThread reads Values.getLogin() afresh on each loop instead.
	 */
	private final String loginModel = Values.getLogin();
	
	/**
	 * kgStatus is the on state of the fill button and kgStatu of the drain button; clicks, handler
	 * messages 4 to 7 and getKey all write them.
	 */
	private boolean kgStatus,kgStatu,flag;
	private long waterfloodingTime;//时间变量，当按键压下时变量开始递增，回弹则停止，且清零
	
	private MusicPlayer player = new MusicPlayer(this); //音频播放控制器
	/**
	 * "init" lets handler message 1 start the alarm; a click on the full icon sets "abolish" so
	 * the alarm stays silent until message 2 resets it to "init".
	 */
	private String soundFlag = "init"; //音频的播放能否的唯一标识，初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		receivedDev = this.getIntent().getStringExtra("devId");
		// A non-empty "devId" extra skips the list and shows that device's controls; an empty
		// string is treated like a missing extra.
		if (receivedDev != null && !receivedDev.equals("")) {
			getKey4(receivedDev);//直接打开设备
		}else {
			getData();
			if (refrRun != null) {
				refrRun.runnable = false;
			}
			getKey();//加载设备列表
		}
	}
	
	public void runThread(){
		refrRun = new RefrThread();
		refrRun.runnable = true;
		thread = new Thread(refrRun);
		thread.start();
	}
	public void closeThread(){
		if (refrRun != null) {
			refrRun.runnable = false;
		}
		if (mtimer != null) {
			mtimer.runnableTimer = false;
		}
		player.stop();
	}
	
	/**
	 * MyAdapter3 calls size() on yuGangList, so this query must have filled it before getKey
	 * builds the adapter.
	 */
	public void getData(){//查数据库将浴缸的信息取出来
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				yuGangList = sqlite.selectDeviceByType(DevType);
			}
		});
	}
	
	/**
	 * Returns to the list page: both toggles and the alarm flag are reset so the next device opens
	 * in the off state, and polling is told to stop before the list layout replaces the controls.
	 */
	public void getKey(){
		kgStatus = false;kgStatu = false;soundFlag="init";
		if (refrRun != null) {
			refrRun.runnable = false;
		}
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		setContentView(R.layout.jd_chuanglian_list);
		lv_yuGang = (ListView)this.findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter3(this, yuGangList);
		lv_yuGang.setAdapter(adapter);
		setListEvent();
	}

	/**
	 * Builds the control page for one device. The back action depends on how the page was reached:
	 * with no "devId" extra it returns to the list through the shared back button, otherwise it
	 * restores the room view. The close callback registered with JiaDian lets that screen end both
	 * loops from outside. runThread comes last, after curDev is filled, because RefrThread reads
	 * curDev as soon as it starts.
	 */
	public void getKey2(final String device,final String device2,final String device3){
		if (receivedDev == null) {
			JiaDian.btn_back.setVisibility(View.VISIBLE);//设置返回键可用，为可视
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					JiaDian.gundong.setVisibility(View.VISIBLE);
					closeThread();
					getKey();
				}
			});
		}else {
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeThread();
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		
		JiaDian.setCloseThread(new CloseJDThread() {
			@Override
			public void close() {
				closeThread();
			}
		});
		setContentView(R.layout.jdyugang);
		btn_zhuShui = (Button)this.findViewById(R.id.btn_zhushui);
		btn_paiShui = (Button)this.findViewById(R.id.btn_paishui);
		btn_fh = (Button)this.findViewById(R.id.btn_fh);
		pb_shuiWei = (ProgressBar)this.findViewById(R.id.vertical_progressbar);
		iv_yiMan = (ImageView)this.findViewById(R.id.iv_yiman);
		tv_timer = (TextView)this.findViewById(R.id.tv_timer);
		tv_timer.setVisibility(View.INVISIBLE);//设置计时器标签不可见
		
		btn_zhuShui.setOnClickListener(this);//为注水按钮设置监听器
		btn_paiShui.setOnClickListener(this);//为排水按钮设置监听器
		btn_fh.setOnClickListener(this);//为返回按钮设置监听器
		iv_yiMan.setOnClickListener(this); //为蜂鸣按钮设置监听器
		
		curDev[0]=device;
		curDev[1]=device2;
		curDev[2]=device3;
		
		runThread();//开启线程
	}
	/**
	 * Opens one device by id. The single-element array carries the row out of the callback; the
	 * row must exist and be set by the time readDatabase returns, since map is used without a null
	 * check.
	 */
	public void getKey4(final String devId){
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
		String device3 = map.get("device3");
		getKey2(device, device2, device3);//加载页面
	}
	public void setListEvent(){
		lv_yuGang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TextView tv_title = (TextView)view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);//隐藏公用的滚动导航栏
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device=yuGangList.get(position).get("device");
				String device2=yuGangList.get(position).get("device2");
				String device3=yuGangList.get(position).get("device3");
				getKey2(device,device2,device3);//加载页面,3个设备地址传入过去
			}
		});
	}
	

	@Override
	public void onClick(final View v) {//注水、排水、蜂鸣按钮点击事件
		// Created per click; its callbacks arrive through OnBackListener and only change the UI on
		// a "1" result.
		Send sendOd = new Send();
		switch(v.getId()){
		case R.id.btn_fh:
			onBackPressed();
			break;
		case R.id.btn_zhushui:
			// When the login mode is "1" the command goes out through sendEms and the button,
			// timer and database are changed at once without waiting for a reply. In the other
			// mode sendOutd reports "-1" for a timeout, "0" for a failure and "1" for success, and
			// only success changes the button, starts the timer and stores status "1".
			if (kgStatus == false) {//如果按钮当前状态是“暂时不注水”
				if ("1".equals(loginModel)) {//获取值为1的话，表示用户身份登录
					btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);//将按钮设置为“（暂时）注水”颜色
					if (curDev[0] != null) {//参数合理即可
						sendEms.ChaoZuo(curDev[0], "51", 1);//向智能中枢发送“注水”指令
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("1", curDev[0]);//同步数据状态到数据库
							}
						});
					}
					
					// A fresh MTimer and thread per fill; MTimer.run itself resets the seconds
					// counter to zero.
					mtimer = new MTimer();
					mtimer.runnableTimer = true;
					timerThread = new Thread(mtimer);//开启计时器
					timerThread.start();
					
					kgStatus = true;
				}else{
					if (curDev[0] != null) {//参数合理即可
						sendOd.sendOutd(this,curDev[0], "51", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {//获取中间件信号表示您网络不给力
									alt("访问网络超时！");
								}else if ("0".equals(result)) {
									alt("执行失败！");
								}else if ("1".equals(result)) {//注水命令执行成功之后，才做以下处理
									btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);//将按钮设置为“（暂时）注水”颜色					
									
									mtimer = new MTimer();
									mtimer.runnableTimer = true;
									timerThread = new Thread(mtimer);//开启计时器
									timerThread.start();
									
									kgStatus = true;
									
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("1", curDev[0]);//同步数据状态到数据库
										}
									});
								}
							}
						});
					}
				}
			} else {//如果按钮当前状态是“（暂时）注水”
				if ("1".equals(loginModel)) {//如果用户身份登录了
					btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);//将按钮设置为“暂时不注水”颜色
					if (curDev[0] != null) {//参数合理即可
						sendEms.ChaoZuo(curDev[0], "52", 1);//向智能中枢发送“停止注水”指令
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0", curDev[0]);//同步数据状态到数据库
							}
						});
					}
					
					// Counter and display are cleared here rather than in MTimer, because the
					// timer thread may still post one more message 3; handler then sees
					// runnableTimer false and keeps the "stopped" text.
					waterfloodingTime = 0L;
					tv_timer.setText("已停止注水");
					
					// The flag is cleared before interrupt so that when the sleep is woken the
					// while condition is already false and the loop ends instead of counting on.
					if (timerThread != null) {
						if (mtimer != null) {
							mtimer.runnableTimer = false;
						}
						timerThread.interrupt();
					}
					
					for (int i = 0;i < hourAndMinuteAndSecnd.length;i++) {
						hourAndMinuteAndSecnd[i] = 0;
					}
					kgStatus = false;
				}else{//如果用户身份没有登录
					if (curDev[0] != null) {//参数合理即可
						sendOd.sendOutd(this,curDev[0], "52", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {//获取中间件信号表示您网络不给力
									alt("访问网络超时！");
								}else if ("0".equals(result)) {
									alt("执行失败！");
								}else if ("1".equals(result)) {//停止注水命令执行成功之后，才做以下处理
									btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);//将按钮设置为“暂时不注水”颜色
									
									waterfloodingTime = 0L;
									tv_timer.setText("已停止注水");
									
									if (timerThread != null) {
										if (mtimer != null) {
											mtimer.runnableTimer = false;
										}
										timerThread.interrupt();
									}
									
									for (int i = 0;i < hourAndMinuteAndSecnd.length;i++) {
										hourAndMinuteAndSecnd[i] = 0;
									}
									kgStatus = false;//标志位取反
									
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("0", curDev[0]);//同步数据状态到数据库
										}
									});
								}
							}
						});
					}
				}
			}//注水按钮事件结束
			break;
		case R.id.btn_paishui:
			// The drain toggle follows the same two paths as the fill toggle but starts no timer;
			// it sends "51" to start and "52" to stop on curDev[1].
			if (kgStatu == false) {//如果按钮当前状态是“暂时不排水”
				if ("1".equals(loginModel)) {//如果用户身份登录了
					btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);//将按钮设置为“暂时排水”的颜色
					if (curDev[1] != null) {//参数合理即可
						sendEms.ChaoZuo(curDev[1], "51", 1);//向智能中枢发送“排水”指令
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("1", curDev[1]);//同步数据状态到数据库
							}
						});
					}
					kgStatu = true;
				}else{//如果用户没有登录
					if (curDev[1] != null) {//参数合理即可
						sendOd.sendOutd(this,curDev[1], "51", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {//获取中间件信号表示您网络不给力
									alt("访问网络超时！");
								}else if ("0".equals(result)) {
									alt("执行失败！");
								}else if ("1".equals(result)) {//排水命令执行成功之后，才做以下处理
									btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);//将按钮设置为“暂时排水”颜色
									kgStatu  = true;
									
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("1", curDev[1]);//同步数据状态到数据库
										}
									});
								}
							}
						});
					}
				}
			} else {//如果按钮当前状态是“暂时排水”
				if ("1".equals(loginModel)) {//如果用户身份登录了
					btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);//将按钮设置为“暂时不排水”颜色
					if (curDev[1] != null) {//参数合理即可
						sendEms.ChaoZuo(curDev[1], "52", 1);//向智能中枢发送“停止排水”指令
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0", curDev[1]);//同步数据状态到数据库
							}
						});
					}
					kgStatu = false;
				}else{//如果用户没有登录
					if (curDev[1] != null) {//参数合理即可
						sendOd.sendOutd(this,curDev[1], "52", 1, new OnBackListener() {
							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {//获取中间件信号表示您网络不给力
									alt("访问网络超时！");
								}else if ("0".equals(result)) {
									alt("执行失败！");
								}else if ("1".equals(result)) {//停止排水命令执行成功之后，才做以下处理
									btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);//将按钮设置为“暂时不排水”颜色
									kgStatu = false;
									
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("0", curDev[1]);//同步数据状态到数据库
										}
									});
								}
							}
						});
					}
				}
			}//排水按钮事件结束
			break;
		case R.id.iv_yiman:
			// Tapping the full icon silences the alarm for the rest of this full state; the icon
			// stays visible until a poll reports the tub no longer full.
			iv_yiMan.setBackgroundResource(R.drawable.jd_kt_tishi2);
			player.stop();//关闭蜂鸣
			soundFlag = "abolish";
			break;
		}
	}
	
	/**
	 * Splits the running seconds. For waterfloodingTime 3725: 3725 / 3600 = 1 hour, 3725 % 3600 =
	 * 125, 125 / 60 = 2 minutes, 125 % 60 = 5 seconds.
	 */
	public void refreshTimer(){//计算小时、分、秒
		int hours = (int) waterfloodingTime / 3600;
		int minutes = (int) waterfloodingTime % 3600 / 60;
		int seconds = (int) waterfloodingTime % 3600 % 60;
		hourAndMinuteAndSecnd[0] = hours;
		hourAndMinuteAndSecnd[1] = minutes;
		hourAndMinuteAndSecnd[2] = seconds;
	}
	
	/**
	 * Messages come from RefrThread and MTimer; this Handler is created with the activity, so the
	 * view changes below run on the main thread rather than on those workers. Numbers: 1 full, 2
	 * not full, 3 timer tick, 4 filling, 5 fill stopped, 6 draining, 7 drain stopped.
	 */
	Handler handler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The alarm loops until stopped, so it is started only while soundFlag is "init";
				// repeated full reports every poll would otherwise restart it.
				if ("init".equals(soundFlag)) {
					iv_yiMan.setBackgroundResource(R.drawable.jd_kt_tishi);
					player.play(R.raw.water_full_music, true);
				}
				pb_shuiWei.setSecondaryProgress(100);
				iv_yiMan.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				soundFlag="init";player.stop();//停止蜂鸣，并重置标识soundFlag
				pb_shuiWei.setSecondaryProgress(0);
				iv_yiMan.setVisibility(View.INVISIBLE);
			}else if (msg.what == 3) {
				String strTime = "注水："+hourAndMinuteAndSecnd[0]+"小时"+hourAndMinuteAndSecnd[1]+"分"+hourAndMinuteAndSecnd[2]+"秒";
				tv_timer.setText(strTime);
				tv_timer.setVisibility(View.VISIBLE);
				if (mtimer != null) {
					if (!mtimer.runnableTimer) {
						tv_timer.setText("已停止注水");
						waterfloodingTime = 0;
					}
				}
			} else if (msg.what == 4) {
				// Sent only when the fill status is "1" and no timer thread is alive, so the
				// button turns on and shows "filling" text without starting a timer.
				btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
				kgStatus = true;
				tv_timer.setVisibility(View.VISIBLE);
				tv_timer.setText("正在注水");
			} else if (msg.what == 5) {
				//停止注水
				if (kgStatus) {
					btn_zhuShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);
					kgStatus = false;
					tv_timer.setVisibility(View.VISIBLE);
					tv_timer.setText("已停止注水");
					waterfloodingTime = 0;
				}
			} else if (msg.what == 6) {
				btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
				kgStatu = true;
			}else if (msg.what == 7) {
				//停止排水
				btn_paiShui.setBackgroundResource(R.drawable.jd_kt_btn_moren);
				kgStatu = false;
			}
		}
	};
	
	/**
	 * Shows a dialog titled with the message; its OK button only closes the dialog.
	 */
	public void alt(String s) {
		new AlertDialog.Builder(this).setIcon(R.drawable.mianguanyu).setTitle(s)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	@Override
	public void onBackPressed() {
		closeThread();
		// A visible shared back button means the page was opened from the list, so back returns to
		// the list; otherwise the activity finishes.
		if (JiaDian.btn_back.getVisibility() == View.VISIBLE) {
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			JiaDian.gundong.setVisibility(View.VISIBLE);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}else {
			this.finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		// The loop flags are cleared and the alarm stopped. Each thread ends after its current
		// sleep, up to 4 s for polling and 1 s for the timer.
		closeThread();
		super.onDestroy();
	}
	
	/**
	 * 
	 * 设备列表适配器（内部类）
	 *
	 */
	class MyAdapter3 extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private List<Map<String,String>> list;
		public MyAdapter3(Context context,List<Map<String,String>> list){
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);//将xml渲染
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
		@SuppressLint("ViewHolder") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every call and convertView is never reused.
			View view = inflater.inflate(R.layout.style_jd_chuanglian_listitem,null);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_tubiao);
			
			// The icon path is split on "/" and its second part is used as the drawable name.
			// "a/b" becomes "com.jalnorex.activity:drawable/b". The path needs at least one "/".
			String[] re=list.get(position).get("tubiao").split("/");
			String imgName="com.jalnorex.activity:drawable/"+re[1];
			int tubiao=JD_YuGang.this.getResources().getIdentifier(imgName,null,null);
			iv_icon.setBackgroundResource(tubiao);
			
			// The label joins floor, room and device name with "-", for example "1-Bathroom-Tub".
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);
			return view;
		}
	}
	
	class RefrThread implements Runnable{
		/**
		 * Cleared by closeThread and getKey; the loop checks it once per pass, so a pass in
		 * progress finishes before the thread ends.
		 */
		boolean runnable ;
		@Override
		public void run() {
			runnable = true;
			Send2 send2 = new Send2();
			// Before the first poll the stored statuses are reset to fill off, drain off and
			// status "1" on the third address, which handler treats as not full.
			new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
				@Override
				public void OnDatabaseIdle() {
					sqlite.updateStatusByInput("0", curDev[0]);//同步数据状态到数据库
					sqlite.updateStatusByInput("0", curDev[1]);//同步数据状态到数据库
					sqlite.updateStatusByInput("1", curDev[2]);//同步数据状态到数据库
				}
			});
			// Each pass sends "54" to the fill and drain addresses and "51" to the third, 50 ms
			// and 150 ms apart, then reads the stored statuses and turns each into a handler
			// message.
			while (runnable) {
				if ("1".equals(Values.getLogin())) {
					sendCmd.ChaoZuo(curDev[0], "54", 1);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendCmd.ChaoZuo(curDev[1], "54", 1);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendCmd.ChaoZuo(curDev[2], "51", 1);
				}else {
					send2.sendOutd(curDev[0], "54", 1);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					send2.sendOutd(curDev[1], "54", 1);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					send2.sendOutd(curDev[2], "51", 1);
				}

				final Object[] obj = new Object[3];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
					@Override
					public void OnDatabaseIdle() {
						obj[0] = sqlite.findStatusByInput(curDev[0]);
						obj[1] = sqlite.findStatusByInput(curDev[1]);
						obj[2] = sqlite.findStatusByInput(curDev[2]);
					}
				});
				String stu = (String) obj[0];
				String stu2 = (String) obj[1];
				String stu3 = (String) obj[2];

				// A status of null or any value other than "0" or "1" sends no message, so the
				// view keeps its last state.
				if (stu2 != null) {
					if ("0".equals(stu2)) {
						Log.i("bathtup", "停止排水");
						handler.sendEmptyMessage(7);
					}else if ("1".equals(stu2)) {
						Log.i("bathtup", "正在排水");
						handler.sendEmptyMessage(6);
					}
				}
				if (stu3 != null) {
					if ("0".equals(stu3)) {			// 水已满
						handler.sendEmptyMessage(1);
					}else if ("1".equals(stu3)) {//水未满
						handler.sendEmptyMessage(2);
					}
				}
				if (stu != null) {
					if ("0".equals(stu)) {
						Log.i("bathtup", "停止注水");
						// A stored fill status of "0" also stops a running timer, the same way the
						// stop click does, before message 5 updates the button.
						if (timerThread != null) {
							if (mtimer != null) {
								mtimer.runnableTimer = false;
							}
							timerThread.interrupt();
						}
						handler.sendEmptyMessage(5);
					}else if ("1".equals(stu)) {
						Log.i("bathtup", "正在注水");
						// While a timer thread is alive the fill is already shown as running, so
						// no message 4 is sent.
						if (!(timerThread != null && timerThread.isAlive())) {
							handler.sendEmptyMessage(4);
						}
					}
				}
				// Both login modes wait the same 4000 ms between passes.
				try {
					if ("1".equals(loginModel)) {
						Thread.sleep(4000);
					}else {
						Thread.sleep(4000);
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the loop still ends only when runnable is
					// false.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * Counts filling seconds from zero: each pass converts the count for display, posts message 3,
	 * sleeps one second and then adds one, so the first tick shows 0 seconds.
	 */
	class MTimer implements Runnable{
		boolean runnableTimer = true;
		@Override
		public void run() {
			runnableTimer = true;
			waterfloodingTime = 0L;
			while (runnableTimer) {
				refreshTimer();
				handler.sendEmptyMessage(3);
				try {
					Log.i("lll", Thread.currentThread().getName()+"");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt from a stop click or a "0" poll lands here; runnableTimer is
					// already false by then, so the while test ends the loop after one more
					// increment.
					Thread.currentThread().interrupt();
				}
				waterfloodingTime++;
			}
		}
	}
}
