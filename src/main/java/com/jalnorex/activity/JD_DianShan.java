/*
 * Lets the user pick and control one registered fan. onCreate either opens the device named by the
 * "devId" intent extra or lists every device registered as 红外电扇 or 电扇. Picking a device sets
 * curDev, curDevMap, page and devType, which the button handlers need. A 红外电扇 gets speed, swing
 * and mode buttons whose codes come from dianshan_sno_table. A 电扇 gets on/off buttons and a
 * background RefreshRunnable that polls its status and recolours the view through handler until
 * closeRefreshThread stops it. Each command goes through FaSong when the login value is "1", and
 * otherwise through Send or Send2, in which case the view changes only after result "1".
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class JD_DianShan extends Activity implements View.OnClickListener{

	private ChitChatSQL sqlite=new ChitChatSQL(JD_DianShan.this);
	private FaSong sendCmd=new FaSong();
	private LayoutInflater factory;
	private ImageView iv_icon;
	private TextView tv_on,tv_off,tv_fengshu;
	private Button btn_dingshi;
	private Button btn_xiangxia;
	private Button btn_xiangshang;
	private Button btn_zidong;
	private Button btn_yaotou;
	private Button btn_kaiguan;
	private Button btn_fh;
	private Button btn_tjsb,btn_on,btn_off;
	private ListView lv_dianShan;
	private RelativeLayout layout;
	private Dialog dialog;
	private MyAdapter3 adapter;
	
	/**
	 * Registry "type" value that selects the speed-button layout (getKey2); DevType2 selects the
	 * on/off layout with status polling (getFan2View).
	 */
	private static final String DevType="红外电扇";
	private static final String DevType2="电扇";
	
	/**
	 * curDev is the "device" value of the chosen registry row and is the target of every command
	 * and status lookup; page is only filled for the DevType entry and defaults to "0" when
	 * missing.
	 */
	private String curId,devType,page,curDev,receivedDev;
	private Map<String, String> curDevMap;
	/**
	 * Current speed index into listIcon, kept within 0..2 by the up/down handlers.
	 */
	private int fengShu;
	/**
	 * Starts true and no code here changes it.
	 */
	private boolean kgstatus=true;
	private List<Map<String, Object>> listIcon=new ArrayList<Map<String,Object>>();
	private List<Map<String, String>> dianShanList;
	private List<String> li=new ArrayList<String>();
	private List<Map<String, String>> listSno=new ArrayList<Map<String,String>>();
	
	List<Map<String,Object>> list ;
	List<Map<String,Object>> list2 ;
	
	private RefreshRunnable refrRun;
	// 电扇状态刷新线程
	private Thread thread;
	
	private int xiaoshi;
	private int fen;
	
	private final String loginModel=Values.getLogin();
	
    /**
     * Created on the main thread, so RefreshRunnable posts here rather than touching views itself.
     * what 1 and 2 use layout, tv_on and tv_off, which only getFan2View assigns, so they are only
     * safe once that layout is shown.
     */
    Handler handler=new Handler()
    {
    	public void handleMessage(Message msg) {
    		if(msg.what==0)
    		{
    			alert("注册信息配置不完整！");
    		}
    		if (msg.what==1) {
    			layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
    			tv_off.setTextColor(Color.rgb(255, 0, 0));
    			tv_on.setTextColor(Color.rgb(255, 255, 255));
				}
			if (msg.what==2) {
    			layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
    			tv_on.setTextColor(Color.rgb(255, 0, 0));
    			tv_off.setTextColor(Color.rgb(255, 255, 255));
    		}
    	}
    };
	
	/**
	 * A non-empty devId opens that device's control view directly. Otherwise getData must run
	 * before getKey, because getKey hands dianShanList to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//放入activity堆栈管理
		MyApplication.getInstance().addActivity(JD_DianShan.this);
		// 判断是否是从房间传过来的  不是 则走原流程
		receivedDev=getIntent().getStringExtra("devId");
		if (receivedDev!=null&&!receivedDev.equals("")) {
   		    getKey4(receivedDev);
		}else {
			getData();
			getKey();
	   }
	}
	
	/**
	 *	 开启刷新线程
	 */
	public void startRefreshThread()
	{
		// Every call builds a new runnable and thread, and the close hook given to JiaDian stops
		// whichever one is current.
		refrRun=new RefreshRunnable();
		refrRun.runnable=true;
		thread=new Thread(refrRun);
		thread.start();
		
		//响应主界面线程的关闭方法(用于在主界面点击返回键时等其它情况无需查询(也便于释放线程资源))
		JiaDian.setCloseThread(new CloseJDThread()
		{
			@Override
			public void close() 
			{
				closeRefreshThread();
			}
		});
	}
	
	/**
	 * Only clears the flag, so the loop ends at its next check, which can be up to one sleep (3 or
	 * 5 s) later.
	 */
	public void closeRefreshThread()
	{
		if(thread!=null&&refrRun!=null)
		   refrRun.runnable=false;
	}
	
	class RefreshRunnable implements Runnable
	{
		boolean runnable=true;
		
		@Override
		public void run() 
		{
			// Each pass sends query code "53" for curDev, then reads the stored status. "0" posts
			// what=1 (off colours), "1" posts what=2 (on colours), and null or any other value
			// leaves the view unchanged.
			Send2 send2=new Send2();
			runnable=true;

			while(runnable)
			{
				if("1".equals(Values.getLogin()))
				{
					sendCmd.ChaoZuo(curDev, "53",1);
				}
				else
				{
					send2.sendOutd(curDev, "53",1);
				}
				
				// A one-element array lets the anonymous listener hand its result back. It is read
				// right after readDatabase returns, so the listener must have run by then.
				final String[] stu=new String[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() 
				{
					@Override
					public void OnDatabaseIdle()
					{
						stu[0]=sqlite.findStatusByInput(curDev);
					}
				});
				if(stu[0]!=null)
				{
					if("0".equals(stu[0]))
					{
						handler.sendEmptyMessage(1);
					}
					else if("1".equals(stu[0]))
					{
						handler.sendEmptyMessage(2);
					}
				}
				
				try 
				{
					// The pause uses loginModel, captured when the activity was built, while the
					// send branch above re-reads Values.getLogin() on every pass.
					if("1".equals(loginModel))
					{
						Thread.sleep(1000*3);
					}
					else
					{
						Thread.sleep(1000*5);
					}
				} catch (InterruptedException e) 
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	public void getData()
	{
		// 从注册表中查出来全部电扇
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() 
		{
			@Override
			public void OnDatabaseIdle() 
			{
				// Fills dianShanList with rows of either fan type. The list adapter and the
				// item-click handler both index this same list by position.
				dianShanList=sqlite.selectDeviceByType(DevType, DevType2);
			}
		});
	}
	
	public void setListEvent()
	{
		lv_dianShan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				// The clicked row's "floor-room-name" text becomes the title in JiaDian.
				TextView tv_title =(TextView)view.findViewById(R.id.tv_name); //获取详细信息标题
				JiaDian.biaoti.setText(tv_title.getText().toString());
				
				devType=dianShanList.get(position).get("type");
				if (DevType.equals(devType)) {
					page=dianShanList.get(position).get("page");
					// A DevType row without "page" still opens, with page "0". The alert's OK then
					// calls getKey, which brings the list back.
					if (page==null) {
						alert("注册的设备PAGE号丢失！");
						page="0";
					}
				}
				JiaDian.gundong.setVisibility(View.GONE);
				curDevMap=dianShanList.get(position);
				curId=dianShanList.get(position).get("id");
				String device=dianShanList.get(position).get("device");
				if (DevType.equals(devType)) {    //红外电扇
					getKey2(device);
				}
				else {     //普通电扇
					getFan2View(device);
				}
				
			}
		});
	}
	
	/**
	 * Called at start-up and by every back action. Each call rebuilds the list layout, adapter and
	 * click listener from the current dianShanList.
	 */
	public void getKey()
	{
		if (receivedDev==null) {
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}
		setContentView(R.layout.jd_chuanglian_list);
		lv_dianShan=(ListView) findViewById(R.id.lv_chuangLian);
		adapter=new MyAdapter3(JD_DianShan.this,dianShanList);
		lv_dianShan.setAdapter(adapter);
		
		setListEvent();
	}
	
	public void getKey4(final String devId)
	{
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				obj[0] = sqlite.selectSheBeiById(devId);
			}
		});
		// Assumes selectSheBeiById returns a String map. Any type other than the two fan types
		// gets only the alert, and because receivedDev is set here, its OK just closes the dialog.
		Map<String, String> map = (Map<String, String>) obj[0];
		curDevMap=map;
		String device=map.get("device");
		page=map.get("page");
		String type=map.get("type");
		devType=type;
		if (DevType.equals(type)&&page==null) {
			alert("注册的设备PAGE号丢失！");
			page="0";
		}
		if (DevType.equals(type)) {    //红外电扇
			getKey2(device);
		}else if (DevType2.equals(type)) {     //普通电扇
			getFan2View(device);
		}
		else{
			alert("注册数据出错！");
		}
	}
	
	public void getKey2(String device)
	{
		// The back action depends on the entry route. From the list it restores the JiaDian title
		// and list; from a room it hides the room's buttons bar and shows room1 again.
		if (receivedDev==null) {   // 从家电列表进入
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		}
		else {      // 从房间跳过来的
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
		
		setContentView(R.layout.jd_dianshan);
	     
	     btn_kaiguan=(Button) findViewById(R.id.btn_kaiguan);         
	     btn_yaotou=(Button) findViewById(R.id.btn_yaotou);
	     btn_zidong=(Button) findViewById(R.id.btn_zidong);
	     btn_xiangshang=(Button) findViewById(R.id.btn_xiangshang);
	     btn_xiangxia=(Button) findViewById(R.id.btn_xiangxia);
	     btn_dingshi=(Button) findViewById(R.id.btn_dingshi);
	     
	     iv_icon=(ImageView) findViewById(R.id.iv_icon);
	     tv_fengshu=(TextView) findViewById(R.id.tv_fengshu);
	      
	     btn_kaiguan.setOnClickListener(this);        
	     btn_yaotou.setOnClickListener(this);
	     btn_zidong.setOnClickListener(this);
	     btn_xiangshang.setOnClickListener(this);
	     btn_xiangxia.setOnClickListener(this);
	     btn_dingshi.setOnClickListener(this);
	     
	     // listIcon order matters: index 0 low, 1 medium, 2 high, matching fengShu. Entries are
	     // appended on every call, so after repeat visits indexes 0–2 still hold these three in
	     // order.
	     Map<String, Object> map=new HashMap<String, Object>();
	     map.put("status", "低速");
	     map.put("icon", R.drawable.jd_kt_dishu_da);
	     listIcon.add(map);
	     
	     Map<String, Object> map1=new HashMap<String, Object>();
	     map1.put("status", "中速");
	     map1.put("icon", R.drawable.jd_kt_zhongshu_da);
	     listIcon.add(map1);
	     
	     Map<String, Object> map2=new HashMap<String, Object>();
	     map2.put("status", "高速");
	     map2.put("icon", R.drawable.jd_kt_gaoshu_da);
	     listIcon.add(map2);
	     
	     curDev=device;
	}
	
	public void getFan2View(String device)
	{
		if (receivedDev==null) {   // 从家电列表进入
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back actions here also stop status polling, unlike those in getKey2.
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					closeRefreshThread();//退出电扇状态查询
					getKey();
				}
			});
		}else {
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeRefreshThread();//退出电扇状态查询
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		
		setContentView(R.layout.jd_dianshan2);
	     
	    btn_on=(Button) findViewById(R.id.btn_on);
	    btn_off=(Button) findViewById(R.id.btn_off);
	    btn_fh=(Button) findViewById(R.id.btn_fh);
	    layout=(RelativeLayout) findViewById(R.id.rl_cz);
	    tv_on=(TextView) findViewById(R.id.tv_on);
	    tv_off=(TextView) findViewById(R.id.tv_off);
	    btn_on.setOnClickListener(this);
	    btn_off.setOnClickListener(this);
	    btn_fh.setOnClickListener(this);
	    
	    curDev=device;
	    
	    if(curDev!=null)
	    {
	    	// 先写入初始状态，再开启状态刷新
	    	final List<Map<String, String>> stuList=new ArrayList<Map<String, String>>();
	    	Map<String, String> map=new HashMap<String, String>();
		    map.put("device", curDev);
		    map.put("status", "0");
		    stuList.add(map);
		    // Write lock, since this inserts into the status table that the polling loop then
		    // reads.
		    new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() 
			{
				@Override
				public void OnDatabaseIdle() 
				{
				    sqlite.insertPowerAndLightTable(stuList);
				}
			});
	    	
	    	startRefreshThread();//刷新电扇状态
	    }
	}
	
	@Override
	public void onClick(View v) 
	{
		// In the non-"1" paths, Send reports "-1" (timeout alert), "0" (failure alert) or "1"
		// (success). The view and fengShu change only on "1".
		final Send send=new Send();
		
		switch(v.getId())
		{
		case R.id.btn_fh:
			onBackPressed();
			break;
		case R.id.btn_kaiguan:
			// Either branch sends the same "kaiguan" code.
			if (kgstatus==false) {
				if("1".equals(loginModel))
				{
					fas("kaiguan");
				}
				else
				{
					String cmd=returnCMD("kaiguan");
					send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
					{
						@Override
						public void operation(String result) 
						{
							if("-1".equals(result))
							{
								alt("访问网络超时！");
							}
							else if("0".equals(result))
							{
								alt("执行失败！");
							}
							else if("1".equals(result))
							{
			    			}
						}
					});
				}
				
			}else {
				if("1".equals(loginModel))
				{
					fas("kaiguan");
				}
				else
				{
					String cmd=returnCMD("kaiguan");
					send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
					{
						@Override
						public void operation(String result) 
						{
							if("-1".equals(result))
							{
								alt("访问网络超时！");
							}
							else if("0".equals(result))
							{
								alt("执行失败！");
							}
							else if("1".equals(result))
							{
			    			}
						}
					});
				}
				
			}
			break;
		case R.id.btn_yaotou:
			if("1".equals(loginModel))
			{
				fas("yaotou");
			}
			else
			{
				String cmd=returnCMD("yaotou");
				send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
				{
					@Override
					public void operation(String result) 
					{
						if("-1".equals(result))
						{
							alt("访问网络超时！");
						}
						else if("0".equals(result))
						{
							alt("执行失败！");
						}
						else if("1".equals(result))
						{
						}
					}
				});
			}
			break;
		case R.id.btn_zidong:
			if("1".equals(loginModel))
			{
				fas("zidong");
			}
			else
			{
				String cmd=returnCMD("zidong");
				send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
				{
					@Override
					public void operation(String result) 
					{
						if("-1".equals(result))
						{
							alt("访问网络超时！");
						}
						else if("0".equals(result))
						{
							alt("执行失败！");
						}
						else if("1".equals(result))
						{
						}
					}
				});
			}
			break;
		case R.id.btn_xiangshang:
			if("1".equals(loginModel))
			{
				// With login "1", the speed index rises optimistically before sending, and fsjia
				// is sent even at the cap. For example, at fengShu 2 the icon stays "高速" but the
				// command still goes out. In the other mode nothing is sent at 2, and the index
				// rises only when the result is "1".
				if (fengShu<2) {
					fengShu++;
					changeFengShu(fengShu);
				}
				fas("fsjia");
			}
			else
			{
				if (fengShu<2) {
					String cmd=returnCMD("fsjia");
					send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
					{
						@Override
						public void operation(String result) 
						{
							if("-1".equals(result))
							{
								alt("访问网络超时！");
							}
							else if("0".equals(result))
							{
								alt("执行失败！");
							}
							else if("1".equals(result))
							{
								fengShu++;
								changeFengShu(fengShu);
							}
						}
					});
				}
			}
			break;
		case R.id.btn_xiangxia:
			// Mirrors the fsjia case with a floor of 0 instead of a cap of 2.
			if (kgstatus==true) {
				if("1".equals(loginModel))
				{
					if (fengShu>0) {
						fengShu--;
						changeFengShu(fengShu);
					}
					fas("fsjian");
				}
				else
				{
					if (fengShu>0) {
						String cmd=returnCMD("fsjian");
						send.sendOutd(JD_DianShan.this, cmd, null,  2, new OnBackListener() 
						{
							@Override
							public void operation(String result) 
							{
								if("-1".equals(result))
								{
									alt("访问网络超时！");
								}
								else if("0".equals(result))
								{
									alt("执行失败！");
								}
								else if("1".equals(result))
								{
									fengShu--;
									changeFengShu(fengShu);
								}
							}
						});
					}
				}
			}
			break;
		case R.id.btn_off:
			if("1".equals(loginModel))
			{
				// With login "1", the view and the stored status "0" are updated at once, without
				// waiting for any reply. Code "52" is paired with off and "51" with on.
				layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
				sendCmd.ChaoZuo(curDev, "52",1);
				tv_off.setTextColor(Color.rgb(255, 0, 0));
				tv_on.setTextColor(Color.rgb(255, 255, 255));
		    	new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() 
				{
					@Override
					public void OnDatabaseIdle() 
					{
						sqlite.updateStatusByInput("0",curDev);
					}
				});
			}
			else
			{
				// Here curDev and the code are passed directly, unlike the other handlers, which
				// pass a full string from returnCMD.
				send.sendOutd(JD_DianShan.this, curDev, "52",  1, new OnBackListener() 
				{
					@Override
					public void operation(String result) 
					{
						if("-1".equals(result))
						{
							alt("访问网络超时！");
						}
						else if("0".equals(result))
						{
							alt("执行失败！");
						}
						else if("1".equals(result))
						{
							layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
							tv_off.setTextColor(Color.rgb(255, 0, 0));
							tv_on.setTextColor(Color.rgb(255, 255, 255));
			    	    	new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() 
							{
								
								@Override
								public void OnDatabaseIdle() 
								{
									sqlite.updateStatusByInput("0",curDev);
								}
							});
						}
					}
				});
			}
				break;
		case R.id.btn_on:
			if("1".equals(loginModel))
			{
				layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
				tv_on.setTextColor(Color.rgb(255, 0, 0));
				tv_off.setTextColor(Color.rgb(255, 255, 255));
				sendCmd.ChaoZuo(curDev, "51",1);
		    	new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() 
				{
					@Override
					public void OnDatabaseIdle() 
					{
						sqlite.updateStatusByInput("1",curDev);
					}
				});
			}
			else
			{
				send.sendOutd(JD_DianShan.this, curDev, "51",  1, new OnBackListener() 
				{
					@Override
					public void operation(String result) 
					{
						if("-1".equals(result))
						{
							alt("访问网络超时！");
						}
						else if("0".equals(result))
						{
							alt("执行失败！");
						}
						else if("1".equals(result))
						{
							layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
							tv_on.setTextColor(Color.rgb(255, 0, 0));
							tv_off.setTextColor(Color.rgb(255, 255, 255));
			    	    	new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() 
							{
								
								@Override
								public void OnDatabaseIdle() 
								{
									sqlite.updateStatusByInput("1",curDev);
								}
							});
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Index must be 0..2 to hit listIcon. The stored Integer drawable id goes through toString and
	 * back to int.
	 */
	public void changeFengShu(int fengShu) {
		int icon= Integer.parseInt((listIcon.get(fengShu).get("icon")).toString());
		String status=(String) listIcon.get(fengShu).get("status");
		iv_icon.setBackgroundResource(icon);
		tv_fengshu.setText(status);
	}
	
	/**
	 * The code is looked up by column name for this device's id, then sent with the device and
	 * page. Any exception, including a null curDevMap, shows the handler's what=0 alert.
	 */
	public void fas(final String column){
		try {
			final String[] sno=new String[1];
			new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() 
			{
				@Override
				public void OnDatabaseIdle() 
				{
					sno[0]=sqlite.selectDianShiSno("dianshan_sno_table", curDevMap.get("id"), column, 0);//查询表 靠名字来寻找对应的指令
				}
			});
			
			sendCmd.ChaoZuo(curDevMap.get("device"), page, sno[0]);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Builds the command text for the non-"1" login path from the same dianshan_sno_table lookup
	 * that fas uses.
	 */
	public String returnCMD(final String column)
	{
		final String sno[]=new String[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() 
		{
			@Override
			public void OnDatabaseIdle() 
			{
				sno[0]=sqlite.selectDianShiSno("dianshan_sno_table", curDevMap.get("id"), column, 0);//查询表 靠名字来寻找对应的指令
			}
		});
		String hexSno="";
		// A null lookup only warns. The command is still built, with an empty code part.
		if (sno[0]==null) {
			alert("SNO号不添加不完整！");
		}
		// The stored code is decimal. It is increased by one and written as lowercase hex, with a
		// leading zero below 16. For example, "9" gives 10, "a" and then "0a", while "20" gives 21
		// and "15". Values of 256 or more produce three digits.
		if (sno[0]!=null&&!sno[0].equals("")) {
			int iSno=Integer.parseInt(sno[0])+1;
			hexSno=Integer.toHexString(iSno);
			if (iSno<16) {
				hexSno="0"+hexSno;
			}
		}
		//目标设备
		String mCmd="CMD:CAN TARGET="+curDevMap.get("device")+"&OPERATION=51AAF3FF"+page+hexSno+"000000";
		return mCmd;
	}
	
	/**
	 * Modal and not cancelable. When reached from the list, OK rebuilds the list screen, replacing
	 * any control layout opened after the alert.
	 */
	public void alert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(JD_DianShan.this);  
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
            
            @Override
            public void onClick(DialogInterface dialog, int which) { 
            	if (receivedDev==null) {
            		getKey();
				}
            	dialog.dismiss();
            } 
        }); 
        builder.create().show(); 
	}
	/**
	 * A title-only dialog for command results. OK only dismisses it.
	 */
	public void alt(String message) {
		new AlertDialog.Builder(JD_DianShan.this)   
		.setIcon(R.drawable.mianguanyu)  		   
		.setTitle(message)   
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog,int which)   
		    {   
		       
		    }   
		})
		.show();   

	}
	
	
	/**
	 * Reads the same list object that the click handler indexes, so rows and positions stay
	 * aligned.
	 */
	class MyAdapter3 extends BaseAdapter{
		private List<Map<String, String>> list;
		private LayoutInflater inflater;
		private Context context;
		
		public MyAdapter3(Context context,List<Map<String, String>> list) {
			this.context=context;
			this.list=list;
			inflater=LayoutInflater.from(this.context);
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
			// A new row is inflated on every call, and convertView is not reused.
			View view=inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			String floorName=list.get(position).get("floor");
			String roomName=list.get(position).get("roomName");//房间名称
			String deviceName=list.get(position).get("name");
			ImageView iv_icon=(ImageView) view.findViewById(R.id.iv_tubiao); //小头像
			// tubiao must contain '/'. The part after the first slash names a drawable, so "x/fan"
			// gives com.jalnorex.activity:drawable/fan. An unknown name yields id 0.
			String re[]=list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/"+re[1];
			int tubiao = getResources().getIdentifier(imgName,null,null);// 返回图片id
			iv_icon.setBackgroundResource(tubiao);
			tv_name.setText(floorName +"-"+roomName+ "-"+deviceName);
			return view;
		}
	}
	
	// 返回键响应
  	@Override
  	public void onBackPressed() 
  	{
  		// Only the 电扇 layout runs the polling thread, so only it needs stopping.
  		if (DevType2.equals(devType)) {
  			closeRefreshThread();
		}
  		
  		// A visible JiaDian back button means a control view was opened from the list, so back
  		// returns to the list. Otherwise the activity finishes.
  		if(JiaDian.btn_back.getVisibility()==View.VISIBLE)
  		{
  			JiaDian.gundong.setVisibility(View.VISIBLE);
  			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
  			getKey();
  			JiaDian.btn_back.setVisibility(View.INVISIBLE);
  		}
  		else
  		{
  			finish();
  		}
  	}
  	
  	@Override
  	protected void onDestroy() {
  		// Stops the polling loop so it does not keep sending queries after the activity is
  		// destroyed.
  		if (DevType2.equals(devType)) {
  			closeRefreshThread();
		}
  		
  		super.onDestroy();
  	}


}
