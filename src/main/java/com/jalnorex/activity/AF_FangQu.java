/*
 * Shows the MONITOR zones from a scenario controller in a grid, keeps each zone's stored state in
 * step with the controller, and flags triggered zones with a blinking background and a looping
 * alarm sound. On create, a background thread asks for the scenario list. tjfangqu rewrites the
 * zone table from the reply, then yikais builds the grid and starts a 3-second poll for the active
 * scenarios. Each poll reply goes through handd to qiege, which collects active and triggered
 * names, lets statXiugai store changed states, records triggers, and drives the sound and the
 * blink loop. Commands go through FaSong when Values.getLogin() is "1" and through SendZNWG
 * otherwise.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.ShuJu;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.OnResultBackListener;
import com.jalnorex.monitor.RegisterCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AF_FangQu extends  Activity implements OnClickListener{
	private GridView gridView;
	private Button heimu;
	private LayoutInflater factory;
	private Dialog dialog;
	private String[] list3;
	private MyListViewAdapter listviewAdapter;
	private ImageView tu;
	private String idq;
	/**
	 * is is the blink phase that handd1 flips on each tick; iss holds the result of the most
	 * recent state or password check.
	 */
	boolean is ,iss;
	private ProgressDialog pdialog;
	private boolean ys;
	/**
	 * Last reply to the active-scenario poll, handed to qiege through handd.
	 */
	private String zhuangtai;
	SendZNWG znwg=new SendZNWG();
	TimerTask task;
	private Timer timer,timer1,timer2,timer3;
	/**
	 * True while the password dialog is open; statXiugai does nothing then, so a poll cannot
	 * rewrite states or reload the grid under the dialog.
	 */
	private boolean kis;
	private List<String> anfpd=new ArrayList<String>();
	boolean is12=true,is2=true,is3=true;
	/**
	 * ia is the size of rl2 that handd1 last saw; a change makes it reload the grid.
	 */
	int i=0,ia=0,i2=0;
	/**
	 * Lets mimaYS open only one password dialog at a time.
	 */
	boolean isk=true;
	private FaSong song=new FaSong();
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Zone names listed under the "monitor" key in the latest active-scenario reply.
	 */
	private List<String> list2=new ArrayList<String>();
	/**
	 * Previous state snapshot for statXiugai; its single "x" differs from any real state, so the
	 * first poll always counts as a change.
	 */
	private String[] list33={"x"};
	/**
	 * Every zone layout getView has produced, matched to names by tag when blinking.
	 */
	public List<RelativeLayout> rl1=new ArrayList<RelativeLayout>();
	private String anfangmima;
	/**
	 * Names of zones found triggered in the latest poll; sgrl holds the subset whose sgswitch is
	 * "0", and only those sound the alarm.
	 */
	private List<String> rl2=new ArrayList<String>();
	private List<String> sgrl=new ArrayList<String>();
	private List<Map<String, String>> rllist=new ArrayList<Map<String,String>>();
	private ChitChatSQL sql=new ChitChatSQL(this);
	private RelativeLayout qrl;
	/**
	 * Per-zone flag: "y" lets the next trigger be written to the record table, "n" blocks further
	 * records until the zone shows up untriggered.
	 */
	private Map<String,String> cffq=new HashMap<String, String>();
	/**
	 * Static, so a new instance releases the player left by the previous one in onCreate.
	 */
	public static MediaPlayer mMediaPlayer;
	
	/**
	 * Also stored in ShuJu.anTime, which lets the next instance cancel this poll before starting
	 * its own.
	 */
	public Timer fangqutimer;
	
	/**
	 * Poll callbacks post here so that qiege and the dialog dismissals run on the main thread,
	 * where this Handler and the views were created.
	 */
	private Handler handd=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				qiege(zhuangtai);
				break;
			case 2:
				pdialog.dismiss();
				break;
			case 3:
				pdialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * One tick of the blink loop, posted every 100 ms by the task in shan.
	 */
	private Handler handd1=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A new set of triggered zones means new layouts may be needed, so the grid is rebuilt
			// before painting.
			if(rl2.size()!=ia){
				getDate();
				ia=rl2.size();
			}
				// Alternates baojing1 and baojing2 on each matching layout, one per tick, which
				// gives the blink.
				if(is){
					
					for(int i=0;i<rl2.size();i++){
						for (int i2 = 0; i2 < rl1.size(); i2++) {
							
							if(rl1.get(i2).getTag().equals(rl2.get(i))){
								
								if(is2){
									is2=false;
								}
								rl1.get(i2).setBackgroundResource(R.drawable.baojing1);
							}
					  }
					}
					
					is=false;
				}else{
					for(int i=0;i<rl2.size();i++){
						for (int i2 = 0; i2 < rl1.size(); i2++) {
							if(rl1.get(i2).getTag().equals(rl2.get(i))){
								rl1.get(i2).setBackgroundResource(R.drawable.baojing2);
							}
							}
					}
					is=true;
				}
		}
	};
	
	
	
	
	
	
	
	
	
	/**
	 * Result of the last SendZNWG.sendOrder, read by handler on the main thread.
	 */
	String value;
		/**
		 * Runs once, after tjfangqu has stored the zones: it finds the grid, loads it, marks every
		 * zone as recordable and starts the active-scenario poll.
		 */
		private Handler yikais = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getKey();
				getDate();
				
				for (int i = 0; i < list.size(); i++) {
					cffq.put(list.get(i).get("name"), "y");
				}
				Log.i("fangqu", cffq.toString()+"----");
					// A poll left running by an earlier instance is stopped so only one poll runs.
					if(ShuJu.anTime!=null){
						ShuJu.anTime.cancel();
					}
					fangqutimer = new Timer();
					fangqutimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// With login "1" the listener is registered before the request; otherwise
						// the order is sent, the listener is registered, and getorderString is
						// called.
						if(Values.getLogin().equals("1")){
							OnResultBackListener listener=new OnResultBackListener() {
								
								@Override
								public void onResultBack(String result) {
									zhuangtai=result;
									RegisterCallBack.setAnFangListener(null);
									handd.sendEmptyMessage(1);
								}
							};
							RegisterCallBack.setAnFangListener(listener);

							song.ChaoZuo("CMD:SCENARIO:LIST ACTIVE SCENARIOS", null, 2);
						}else{
							znwg.sendOrder("CMD:SCENARIO:LIST ACTIVE SCENARIOS", null, 2);
							OnResultBackListener listener=new OnResultBackListener() {
								
								@Override
								public void onResultBack(String result) {
									zhuangtai=result;
									RegisterCallBack.setSceneStatusListener(null);
									handd.sendEmptyMessage(1);
								}
							};
							RegisterCallBack.setSceneStatusListener(listener);
							znwg.getorderString();
							}
						}
					}, 0, 3000);
					ShuJu.anTime=fangqutimer;
			}
		};
		/**
		 * Counts messages; on the twentieth it shows a connection-timeout alert, resets the count
		 * and stops timer3.
		 */
		private Handler han2=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				i2++;
				if(i2==20){
					kuang("连接超时，请检查网络..");
					i2=0;
					if (timer3 != null) {
						timer3.cancel();
						timer3 = null;
					}
				}
			}
		};
		/**
		 * Reports a failed SendZNWG command: "-1" shows a network-timeout alert, "0" an
		 * execution-failed alert, and any other value shows nothing.
		 */
		private Handler handler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if("-1".equals(value)){
					if(pdialog!=null){
						pdialog.dismiss();
					}
					kk("访问网络超时！");
				}else if("0".equals(value)){
					if(pdialog!=null){
						pdialog.dismiss();
					}
					kk("执行失败！");
				}
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.affangqu);
		try {
			MyApplication.getInstance().addActivity(this);
			// A player kept from an earlier instance is released before the looping alarm player
			// is created, so only one exists.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(this, R.raw.firealarm);
			mMediaPlayer.setLooping(true);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The scenario list is requested off the main thread; its reply fills the zone table and
		// then starts the grid and poll through yikais.
		new Thread(){
			public void run() {
				OnResultBackListener listener=new OnResultBackListener() {
					
					@Override
					public void onResultBack(String result) {
						tjfangqu(result);	
						RegisterCallBack.setAnFangNameListener(null);
						yikais.sendEmptyMessage(1);
					}
				};
				RegisterCallBack.setAnFangNameListener(listener);
				if(Values.getLogin().equals("1")){
					song.ChaoZuo("CMD:SCENARIO:LIST SCENARIOS", null, 2);
				}else{
					znwg.sendOrder("CMD:SCENARIO:LIST SCENARIOS", null, 2);
					znwg.getorderString();
				}
			};
		}.start();
	}

	/**
	 * Stops the poll and the blink timer and silences the alarm; ShuJu.anIsK is set back to true.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShuJu.anIsK=true;
		if (fangqutimer != null) {
			fangqutimer.cancel();
		}
		if (timer1 != null) {
			timer1.cancel();
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void getKey(){
		gridView=(GridView) this.findViewById(R.id.grid_view);
	}
	
	/**
	 * Needs gridView set by getKey first. Reads the stored password, then the zone rows, and
	 * attaches a new adapter, so every call rebuilds the grid.
	 */
	public void getDate(){
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				anfangmima=sql.selectAnFangMiMa();
			}
		});
		
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				list=sql.anfangSelect(null);
				listviewAdapter=new MyListViewAdapter(AF_FangQu.this, list);
				gridView.setAdapter(listviewAdapter);
			}
		});

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Grid adapter over the zone rows; getItem and getItemId return placeholders, so only getView
	 * matters.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
		private LayoutInflater mInflater;

		public MyListViewAdapter(Context context,
				List<Map<String, String>> listview) {
			mInflater = LayoutInflater.from(context);
			this.temp = listview;
		}

		@Override
		public int getCount() {
			return temp.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				
			final Map<String, String> map = this.temp
					.get(position);
			// A new view is inflated on every call and its layout is appended to rl1, so rl1 keeps
			// growing as the grid redraws.
			convertView = mInflater.inflate(R.layout.fangqu_item, null);
			final RelativeLayout rl=(RelativeLayout) convertView.findViewById(R.id.fangqu);
			final RelativeLayout kkk=(RelativeLayout) convertView.findViewById(R.id.kkk);
			rl.setTag(map.get("name"));
			// State "1" is what statXiugai writes for a zone absent from the active list; such
			// zones get the chefang background.
			if (map.get("state") != null && map.get("state").equals("1")) {
				rl.setBackgroundResource(R.drawable.chefang);
			}
			
			rl1.add(rl);
			
			
			TextView ming=(TextView) convertView.findViewById(R.id.fqmingzi);
			
				ming.setText(map.get("name"));
			
			rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kkk.setVisibility(RelativeLayout.VISIBLE);
					try {

						new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								// The state is read fresh from the database by id, not taken from
								// the row shown.
								iss=sql.anfangSelect(map.get("id")).get(0).get("state").equals("1");
							}
						});
						// State "1" sends action code 3 for the zone and, on the FaSong path,
						// stores "0", the value statXiugai uses for an active zone.
						if (iss) {
							
								if(Values.getLogin().equals("1")){
									new Thread(new Runnable() {
										@Override
										public void run() {
											song.ChaoZuo(map.get("name"), null, 3);
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													
													sql.upDateAnFang(map.get("name"), "0");
													
												}
											});
										}
									}).start();
								
								}else{
									new Thread(new Runnable() {
										@Override
										public void run() {
											SendZNWG znwg = new SendZNWG();
											value=znwg.sendOrder(map.get("name"), null, 3);
											handler.sendEmptyMessage(1);
										}
									}).start();
								}
							
							
						}else{
							
							// A stored password makes this path go through mimaYS; with none,
							// action code 4 is sent at once and "1" is stored on the FaSong path.
							if(anfangmima.length()>0){
								qrl=kkk;
								mimaYS(kkk, map.get("name"), map.get("name"));
							}else{
							
							if(Values.getLogin().equals("1")){
								new Thread(new Runnable() {
									@Override
									public void run() {
										song.ChaoZuo(map.get("name"), null, 4);
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
											@Override
											public void OnDatabaseIdle() {
												sql.upDateAnFang(map.get("name"), "1");
											}
										});
									}
								}).start();
							}else{
								new Thread(new Runnable() {
									@Override
									public void run() {
										SendZNWG znwg = new SendZNWG();
										value=znwg.sendOrder(map.get("name"), null, 4);
										handler.sendEmptyMessage(1);
									}
								}).start();
							}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					
				}
			});
			

			return convertView;
		}

	}
	
	/**
	 * Opens the password dialog for one zone. On a match it sends action code 4 for qingjing and
	 * stores "1" under id; both come from the zone name. A mismatch shows the error alert and
	 * leaves the dialog open.
	 */
	public boolean mimaYS(RelativeLayout rl,final String id,final String qingjing){
		boolean z=true;
		// While a dialog is open, further taps do nothing here and return true.
		if(isk) {
			isk=false;
			kis=true;
			factory = LayoutInflater.from(this);
			View view = factory.inflate(R.layout.afmimashuru, null);
			Button addnew = (Button) view.findViewById(R.id.queding);
			Button quxiao = (Button) view.findViewById(R.id.quxiao);	
			final EditText mima=(EditText)view.findViewById(R.id.mima);
			
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
			addnew.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kis=false;
					isk=true;
					// Compares the text typed in with the password read now from the database, not
					// the copy cached in anfangmima.
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						@Override
						public void OnDatabaseIdle() {
							iss=sql.selectAnFangMiMa().equals(mima.getText().toString());
						}
					});
					if (iss) {
						try {
							if(Values.getLogin().equals("1")){
								new Thread() {
									public void run() {
										song.ChaoZuo(qingjing, null, 4);
										dialog.dismiss();
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
											@Override
											public void OnDatabaseIdle() {
												sql.upDateAnFang(id, "1");
											}
										});
									};
								}.start();
								
							}else{
								dialog.dismiss();
								new Thread() {
									public void run() {
										SendZNWG znwg = new SendZNWG();
										value=znwg.sendOrder(qingjing, null, 4);
										handler.sendEmptyMessage(1);
									};
								}.start();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						kuang();
					}
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kis=false;
					isk=true;
					dialog.dismiss();
					getDate();
				}
			});
			// Closing the dialog with the back key or a touch outside counts as cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface d) {
					quxiao.performClick();
				}
			});
			// When a dialog was opened, the result is whatever ys holds at this point.
			z=ys;
			}
		return z;
	}
	public void kuang(){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("安防密码错误");	
		builder.setPositiveButton("确认", null); 
		builder.create().show();
	}
	
	/**
	 * Parses one active-scenario reply: tab-separated entries after the first ">", each read as a
	 * key, "=", a zone name and "&". For example, "monitor=Door&t=5" gives the key "monitor" and
	 * the name "Door".
	 */
	public void qiege(String result){
		Log.i("hah", result+"这是测试");
		rl2=new ArrayList<String>();
		sgrl=new ArrayList<String>();
		list2=new ArrayList<String>();
			// With no active scenarios, list2 stays empty, so statXiugai marks every zone "1", and
			// an alarm still sounding or blinking stops.
			if (result.equals("RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ->NO ACTIVE SCENARIOS")) {
				statXiugai();
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
				}
				stopShan();
			}else{
				String flag;
				if (ShuJu.anIsK) {
					flag="true";
				}else {
					flag="false";
				}
				Log.i("jibo", flag);	
				
				try {
				// 39 is the length of the "RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS" prefix checked
				// next.
				if(result.length()<39){
					return;
				}
					if(result.substring(0, 39).equals("RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS")){
					String[] str = result.substring(result.indexOf(">") + 1, result.length())
							.split("\t");
					
					int s;
					int e;
					
					for (int i = 0; i < str.length; i++) {
						s=str[i].indexOf("=") + 1;
						e=str[i].indexOf("&");
						// s is at least 0 because of the +1, so only a missing "&" ends parsing
						// here, before any state is touched.
						if(s<0||e<0){
							return;
						}
						final String jd=str[i].substring(s,e);
						if (str[i].substring(0, str[i].indexOf("=")).equals(
								"monitor")) {
							list2.add(jd);
						}
					}
			
				// States are stored before the trigger pass, so the grid reload reflects the new
				// active set.
				statXiugai();
				for(int i=0;i<str.length;i++){
					if(str.length<1){
						return;
					}
					if(str[i].length()<1&&str[i].length()>100){
						return;
					}
					final String jd=str[i].substring(str[i].indexOf("=") + 1, str[i].indexOf("&"));
					// An entry longer than 50 characters whose name is a known zone counts as
					// triggered. "monitor=Door&t=5" is 16 characters, so it only sets Door back to
					// "y".
					if(str[i].length()>50&&isAnFang(jd)){
						Log.i("chu", str[i]+"触发");
						// AnFang is started only while ShuJu.anonf is true, and the flag is
						// cleared first, so repeat polls do not start it again.
						if(ShuJu.anonf){
							ShuJu.anonf=false;
							startActivity(new Intent(this,AnFang.class));
						}
						if(rl1.size()>0){
							rl2.add(jd);
							for(int j=0;j<list.size();j++){
								if(list.get(j).get("name").equals(jd)){
									if(list.get(j).get("sgswitch")!=null&&list.get(j).get("sgswitch").equals("0")){
										sgrl.add(jd);
									}
								}
							}
							// The text after the last "=" is stored with the trigger record.
							final String shijian=str[i].substring(str[i].lastIndexOf("=") + 1, str[i].length());
						
							// A zone flagged "y" gets one record and is set to "n", so a zone that
							// stays triggered across polls is recorded once.
							if(cffq.get(jd)!=null&&cffq.get(jd).equals("y")){
								new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sql.insertFangQuJiLu(jd, shijian);
										cffq.put(jd, "n");
									}
								});
							}
						}
					}else {
						cffq.put(jd, "y");
					}
				}
				// The looping sound plays while any triggered zone has sgswitch "0" and pauses
				// once none does.
				if(sgrl.size()>0){
					if (!mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
					
				}else{
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.pause();
					}
				}
				// is12 is re-armed only after stopShan has dropped timer1, so shan schedules a
				// fresh task on a fresh timer.
				if(rl2.size()>0){
					if(timer1==null) is12=true;
					shan();
					return;
				}else{

					// When no zone is triggered, blinking stops.
					stopShan();
					return;
				}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Starts the 100 ms blink loop. A TimerTask may be scheduled only once, so is12 blocks a
	 * second schedule of the same task.
	 */
	public void shan(){
		if(timer1==null) timer1=new Timer();
			if(task==null){
				task=new TimerTask() {
			
				@Override
				public void run() {
					handd1.sendEmptyMessage(1);
				}
			};
			}
		if(timer1!=null&&task!=null&&is12){
			timer1.schedule(task, 0, 100);
			is12=false;
			}
	}

	/** Stops the blink loop, and reloads the grid so the normal backgrounds come back. */
	public void stopShan(){
		if(timer1!=null){
			getDate();
			timer1.cancel();
			timer1=null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}
	
	/**
	 * Linear search of the zone rows by exact name.
	 */
	public boolean isAnFang(String name){
		boolean  found=false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).get("name").equals(name)){
				found=true;
				break;
			}
		}
		return found;
	}
	
	public void kuang(String message){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);	
		builder.setPositiveButton("确认", null); 
		builder.create().show();
	}
	
	/**
	 * Asks whether to open AnFang. ShuJu.anIsK is false while the dialog is up and becomes true
	 * again only on "返回".
	 */
	public void kuang2(){
		ShuJu.anIsK=false;
		new AlertDialog.Builder(this)
		.setTitle("防区被触发!") 
		.setMessage("是否现在跳到防区页面?")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						startActivity(new Intent(AF_FangQu.this,AnFang.class));

					}
				})
		.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ShuJu.anIsK=true;
					}
				}).show();
	}
	
	
	/**
	 * Stores a state for every zone: "0" if named in list2, else "1". For three zones with list2 =
	 * ["B"] and B second, list3 is {"1","0","1"}; compared with the starting {"x"} the lengths
	 * differ, so all three are written and the grid reloads. The next identical poll writes
	 * nothing.
	 */
	public void statXiugai() {
		boolean changed = false;
		if (!kis) {
			if (list != null && list.size() > 0) {
				// With no zone rows, list3 keeps its previous array, so the comparison below sees
				// no change.
				list3 = new String[list.size()];
				for (int i = 0; i < list3.length; i++) {
					list3[i] = "1";
				}
			}
			
			try {
				
				for (int j = 0; j < list2.size(); j++) {

					for (int h = 0; h < list.size(); h++) {
						if (list.get(h).get("name")
								.equals(list2.get(j))) {
							list3[h] = "0";
						}
					}
				}

				if (list33 == null) {
					list33 = list3;
				}
				if (list3 != null) {

					if (list3.length == list33.length) {
						for (int j = 0; j < list3.length; j++) {

							if (!list3[j].equals(list33[j])) {
								changed = true;
								break;
							} else {
								changed = false;
							}
						}

					} else {
						changed = true;
					}

				
				Log.i("asd", list33[0]+"----------"+list3[0]+"----------"+changed);
				list33 = list3;
				// Only a change triggers the writes, the grid reload and the closing of a pending
				// progress dialog and its timer.
				if (changed) {

					for (int i = 0; i < list3.length; i++) {
						final int ii=i;
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sql.upDateAnFang(list.get(ii).get("name"),list3[ii]);
							}
						});
					}
					if(!kis){
						getDate();
					}
	         		
					if(pdialog!=null){
						pdialog.dismiss();
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						i=0;
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	/**
	 * Alert that shows message as its title, with an OK button that only closes it.
	 */
	public void kk(String message) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.mianguanyu);
		build.setTitle(message);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		build.show();
	}
	
		/**
		 * Rebuilds the zone table from a scenario-list reply: tab-separated "name/TYPE" entries
		 * after the first ">", of which only TYPE "MONITOR" is kept.
		 */
		public void tjfangqu(String st){
			try {
				Log.i("zhuye", "开始"+st);
				new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
					@Override
					public void OnDatabaseIdle() {
						// The table is cleared first, so zones missing from the reply disappear.
						sql.fangquDelete(null);
					}
				});
				
				if(st.length()>5){
					
				String[] str =st.substring(st.indexOf(">") + 1, st.length()).split("\t");
				for(int i=0;i<str.length;i++){
					
					// An entry without "/" throws here; the catch below logs it, and the remaining
					// entries are skipped.
					final String[] st1=str[i].split("/");
					if(st1[1].equals("MONITOR")){
						
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								// Names containing "|" are inserted with "asd" as the second
								// value, the others with null.
								if(st1[0].indexOf("|")!=-1){
									sql.insertAnFang(st1[0], "asd");
								}else{
									sql.insertAnFang(st1[0], null);
								}
							}
						});
						Log.i("zhuye", i+"次");
					}
				}
				}
			} catch (Exception e) {
				System.out.println("1111111111111111111111111");
				e.printStackTrace();
			}
		}
		
}
