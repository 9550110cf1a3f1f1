/*
 * Shows devices of the DevType category and lets the user switch one on or off with a slider. When
 * started without a device id, or with the literal marker "devId", it loads the matching devices
 * from the local database into a list. Picking a device, or starting with an id, opens the control
 * view through getKey2, which sends command "51" to switch on or "52" to switch off and records
 * the new status locally. A background RefreshRunnable keeps sending "53" and reading the stored
 * status, and passes that status to handler to move the slider until closeRefreshThread clears its
 * flag.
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

public class JD_HuanQi extends Activity implements OnClickListener {
	private ListView lv_huanQi;
	private Button btn_tjsb;
	private Button btn_fh;
	private SeekBar sb_power;
	private MyAdapter3 adapter;
	// Moves the slider to the polled on/off state: 1 = off, 2 = on
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
        	if(sb_power!=null){
        	if(msg.what==1){
        		sb_power.setProgress(0);
        	}else if(msg.what==2){
        		sb_power.setProgress(50);
        	}
        	}
		}
        
    };
	private boolean kgStatus;
	/**
	 * Device id from the intent extra "devId"; null or the literal "devId" selects list mode in
	 * onCreate.
	 */
	private String receivedDev;
	/**
	 * Device the control view acts on; getKey2 sets it, and RefreshRunnable reads it on every
	 * poll, as does every slider command.
	 */
	private String curDev;
	private RefreshRunnable refrRun;
	private Thread thread;
	private ChitChatSQL sqlite=new ChitChatSQL(this);
	/**
	 * Login mode, read once at construction. "1" sends commands directly through FaSong and polls
	 * every 3 seconds; any other value goes through Send or Send2 and polls every 5 seconds.
	 */
	private final String loginModel=Values.getLogin();
	/**
	 * Devices loaded by getData. The adapter and the item click handler both index this same list,
	 * so a row position maps straight to its entry.
	 */
	private List<Map<String,String>> huanQiList;
	private FaSong sendCmd=new FaSong();
	private static final String DevType="换气";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		receivedDev=this.getIntent().getStringExtra("devId");
		if(receivedDev==null||receivedDev.equals("devId")){
			getData();
			getKey();
		}else{
			getKey4(receivedDev);
		}
		
		
	}
	/**
	 * Each call creates a new RefreshRunnable and replaces refrRun, so a runnable that is still
	 * going is stopped only if closeRefreshThread ran before this call. The registered callback
	 * lets JiaDian stop polling from outside.
	 */
	public void startRefreshThread(){
		
		
		refrRun = new RefreshRunnable();
		refrRun.runnable=true;
		thread = new Thread(refrRun);  
		thread.start();
		JiaDian.setCloseThread(new CloseJDThread(){

			@Override
			public void close() {
				closeRefreshThread();
			}
			
		});
		
	}
	/**
	 * Only clears the flag. The loop exits after its current request and sleep, so polling can go
	 * on for up to 3 or 5 more seconds.
	 */
	public void closeRefreshThread(){
		if(refrRun!=null){
			refrRun.runnable=false;
		}
	}
	
	public void getData(){
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				huanQiList=sqlite.selectDeviceByType(DevType);
			}
			});
		
		
		
	}
	/**
	 * huanQiList must already be loaded by getData, because the adapter calls size() on it.
	 */
	public void getKey(){
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		setContentView(R.layout.jd_chuanglian_list);
		lv_huanQi=(ListView)findViewById(R.id.lv_chuangLian);
		adapter=new MyAdapter3(this, huanQiList);
		lv_huanQi.setAdapter(adapter);
		setListEvent();
		
	}
	
	/**
	 * Opens the control view for one device. It wires the back action, inflates the slider layout,
	 * stores the device in curDev, seeds its status row and starts polling.
	 */
	public void getKey2(String device){
		
		// Where the back button leads depends on receivedDev. When it is null or the list marker
		// "devId", back returns to the device list. Otherwise the room page's button closes the
		// control view.
		if(receivedDev==null||receivedDev.equals("devId")){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
		JiaDian.btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				JiaDian.gundong.setVisibility(View.VISIBLE);
				JiaDian.biaoti.setText(JiaDian.preBiaoTi);
				closeRefreshThread();
				getKey();
			}
       });	
		}else{
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					closeRefreshThread();
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}});
		}
		setContentView(R.layout.jiadian_huanqi);
		sb_power=(SeekBar)findViewById(R.id.sb_power);
		btn_fh=(Button)findViewById(R.id.btn_fh);
		btn_fh.setOnClickListener(this);
		sb_power.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				Send send=new Send();
				final int progress=seekBar.getProgress();
				// A release at 0 to 25 counts as off and sends "52"; a release above 25 counts as
				// on and sends "51".
				if(progress<=25){		
						if("1".equals(loginModel)){
							// Steps the slider down to 0 one value at a time. For example, a
							// release at 20 sets 20, 19 and so on down to 0.
							for(int i=progress;i>=0;i--){
								seekBar.setProgress(i);
							}
							sendCmd.ChaoZuo(curDev, "52", 1);
							new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
								@Override
								public void OnDatabaseIdle() {
									// The stored status "0" is what the polling thread maps to the
									// off position.
									sqlite.updateStatusByInput("0", curDev);
								}
								});
						}else{
						// In remote mode the slider and the stored status change only when the
						// callback reports "1". A result of "-1" or "0" shows an alert and leaves
						// both unchanged.
						send.sendOutd(JD_HuanQi.this, curDev, "52", 1, new OnBackListener(){
							@Override
							public void operation(String results) {
								if("-1".equals(results)){
									alt("访问网络超时！");
								}else if("0".equals(results)){
									alt("执行失败！");
								}else if("1".equals(results)){
									for(int i=progress;i>=0;i--){
										seekBar.setProgress(i);
								        }
									new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
										@Override
										public void OnDatabaseIdle() {
											sqlite.updateStatusByInput("0", curDev);
										}
										});
								}
								
							}});
						}
				}else{
					if("1".equals(loginModel)){
						// Moves the slider up to 49 when it is released below 50. For example, a
						// release at 40 steps through 40 to 49, while a release at 50 or above
						// stays put. The next poll that reads status "1" then sets it to 50.
						for(int i=progress;i<50;i++){
							seekBar.setProgress(i);
						}
						sendCmd.ChaoZuo(curDev, "51", 1);
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("1", curDev);
							}
							});
					}else{
					send.sendOutd(JD_HuanQi.this, curDev, "51", 1, new OnBackListener(){
						@Override
						public void operation(String results) {
							if("-1".equals(results)){
								alt("访问网络超时！");
							}else if("0".equals(results)){
								alt("执行失败！");
							}else if("1".equals(results)){
							for(int i=progress;i<50;i++){
								seekBar.setProgress(i);
							}
							new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
								@Override
								public void OnDatabaseIdle() {
									sqlite.updateStatusByInput("1", curDev);
								}
								});
							}
						}});
				}
			}
		}
		});
		// Set after the listener is wired but before the status row insert and startRefreshThread
		// below, both of which use it.
		curDev=device;
		
		
		if(curDev!=null){
			// Seeds a status row for this device with status "0" through insertPowerAndLightTable.
			final List<Map<String,String>> stuList=new ArrayList<Map<String,String>>();
		 final Map<String,String> map=new HashMap<String,String>();
		 map.put("device", curDev);
		 map.put("status", "0");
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
	 * Looks up the device row by id and opens its control view. It reads holder[0] right after
	 * readDatabase returns, so the lookup must run within that call; a null result throws when get
	 * is called on it.
	 */
	public void getKey4(String dev_id){
		final String devId=dev_id;
		final Object[]holder=new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				holder[0]=sqlite.selectSheBeiById(devId);
			}
			});
		
		String device=((Map<String,String>)holder[0]).get("device");
		getKey2(device);
	}
	
	public void setListEvent(){
		lv_huanQi.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				   
				// The title bar takes the clicked row's floor-room-name text, and the scrolling
				// area is hidden while the control view is open.
				TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device=huanQiList.get(position).get("device");
				
				getKey2(device);
				
			}	
		});
	}

	@Override
	public void onClick(View v) {
		// Only btn_fh is handled, and it shares the back logic in onBackPressed.
		switch(v.getId()){
		case R.id.btn_fh:
			onBackPressed();
			break;
		
			
		}
		
	}
	/**
	 * Shows a titled alert whose OK button only dismisses it.
	 */
	public void alt(String message){
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.mianguanyu)
		.setTitle(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return ;
			}}).show();
	}
	
	/**
	 * Row adapter over device maps, reading the keys "floor", "roomName", "name" and "tubiao".
	 */
	class MyAdapter3 extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		  private List<Map<String,String>> list;
		 
		  
		public MyAdapter3(Context context,List<Map<String,String>> list){		
		this.context=context;
		inflater=LayoutInflater.from(this.context);	
		this.list = list;}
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
			// Inflates a fresh row on every call and does not reuse convertView.
			View view=inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
			String floorName=list.get(position).get("floor");
			String roomName=list.get(position).get("roomName");
			String deviceName=list.get(position).get("name");
			ImageView  iv_icon=(ImageView)view.findViewById(R.id.iv_tubiao);
			String []tubiao=list.get(position).get("tubiao").split("/");
			// The icon name is the part of "tubiao" after the first "/". For example, "a/fan"
			// gives "com.jalnorex.activity:drawable/fan". A value with no "/" throws here.
			String imgName="com.jalnorex.activity:drawable/"+tubiao[1];
			int  tubiaoId=JD_HuanQi.this.getResources().getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiaoId);
			// The label is floor-room-name; for example "1F", "Kitchen" and "Fan" give
			// "1F-Kitchen-Fan". String.valueOf turns a missing floor into "null".
			tv_name.setText(new StringBuilder(String.valueOf(floorName)).append("-").append(roomName)
					.append("-").append(deviceName).toString());
		return view;
		}
		
	}
	@Override
	public void onBackPressed() {
		closeRefreshThread();
		// 0 is View.VISIBLE. The top back button is visible only in a control view opened from the
		// list, so back returns to the list there; otherwise the activity finishes.
		if(JiaDian.btn_back.getVisibility()==0){
			JiaDian.gundong.setVisibility(View.VISIBLE);
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}else{
			this.finish();	
		}
	}
	// Polls the device status and reflects it on the slider until stopped
	class RefreshRunnable implements Runnable{
		volatile boolean runnable=true;
		@Override
		public void run() {
			runnable=true;
			Send2 send2 = new Send2();
			while(runnable){
				if("1".equals(Values.getLogin())){
					// Asks the device for its status with command "53". The loop then reads the
					// status stored in the database, not a reply to this request.
					sendCmd.ChaoZuo(curDev, "53", 1);}
				else{
				send2.sendOutd(curDev, "53", 1);
				}
				final Object[]holder=new Object[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
					@Override
					public void OnDatabaseIdle() {
						holder[0]=sqlite.findStatusByInput(curDev);
					}
					});
			String stu=(String)holder[0];
			
			// A null or unrecognized status posts nothing, so the slider stays where it is.
			if(stu!=null){ 
			  if("0".equals(stu)){
				  handler.sendEmptyMessage(1);
			  }else if("1".equals(stu)){
				  handler.sendEmptyMessage(2);
			  }
		  }
			  try {
		         if("1".equals(loginModel)){
				    Thread.sleep(3000);
				  }else{
					Thread.sleep(5000);  
				  }
		      } catch (InterruptedException e) {
		          // Restores the interrupt flag; the loop still continues while runnable is true.
		          Thread.currentThread().interrupt();
		      }
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops polling so the thread does not keep sending "53" and posting to handler after the
		// activity is destroyed.
		closeRefreshThread();
		super.onDestroy();
		
	}
}
