/*
 * Shows the household sockets from the local database as a list and, once one is picked, a control
 * screen whose on/off buttons send commands to that socket. onCreate picks the route: a "devId"
 * extra jumps straight to that device's control screen through getKey4, otherwise getData loads
 * the list and getKey shows it. getKey3 swaps in the control layout, stores a status row for the
 * device and starts RefreshRunnable, which polls the device and the database in a loop and posts
 * results to handler so the UI thread repaints the on/off look. Back navigation stops the loop and
 * either returns to the list or finishes the activity, depending on whether JiaDian's back button
 * is showing.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.jalnorex.monitor.Send2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插座开关类，用于插座开关的开和关
 **/
public class JD_KaiGuan extends Activity implements View.OnClickListener{

    /**
     * Used when Values.getLogin() is "1"; the other branch goes through Send or Send2 instead.
     */
    private FaSong sendCmd=new FaSong();
    private SendZNWG sendCmdHw=new SendZNWG();
    private Thread thread;
    private RefreshRunnable refrRun;//线程类
    private Button btn_on,btn_off;//定义开关按钮
    private Button btn_fh;//定义返回按钮
    private TextView tv_on,tv_off;//定义开关文本框
    private RelativeLayout layout;//定义背景图片
    private ChitChatSQL sqlite=new ChitChatSQL(this);
    /**
     * Device id of the socket on the control screen; read by the button handlers, the polling
     * thread and the database callbacks, so it must be set before startRefreshThread runs.
     */
    private String curDev;//定义当前设备
    private MyAdapter adapter;//定义适配器
    /**
     * Filled by getData and shared by the adapter and the item click handler, so list positions
     * map to the same rows in both.
     */
    private List<Map<String,String>> chaZhuoList;//列表
    private static final String DevType="插座";//定义设备类型
    private ListView lv_chaZhuo;//定义设备列表视图
    private Button btn_tjsb;//定义添加设备按钮
    /**
     * Non-empty only when the activity was opened for one device; getKey3 and getKey use null here
     * to tell the list route from the direct route.
     */
    private String receivedDev;// 返回接收的设备ID
    
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	MyApplication.getInstance().addActivity(this);
    	receivedDev=getIntent().getStringExtra("devId");
    	// An empty string is treated like a missing extra and falls back to the list.
    	if(receivedDev!=null&&!receivedDev.equals("")){
    		getKey4(receivedDev);
    	}else{
    	  getData();//查询设备
          getKey();//转到设备列表
    	}
    }

    
    /**
     * 启动线程 开启线程，周期查询设备状态
     */
    public void startRefreshThread() {
        refrRun = new RefreshRunnable();
        // run sets this flag to true again when it starts.
        refrRun.runnable = true;
        this.thread = new Thread(refrRun);
        thread.start();
        // Registers a callback on JiaDian so the hosting screen can stop this polling loop without
        // holding a reference to this activity.
        JiaDian.setCloseThread(new CloseJDThread() {
			@Override
			public void close() {
				closeRefreshThread();
			}
		});
    }
    
    

    /**
     * 关闭线程
     */
    public void closeRefreshThread() {
        // Only clears the flag; the loop notices it on its next check, so at most one more poll
        // and sleep can happen after this call.
        if (null != refrRun) {
            refrRun.runnable = false;
        }
    }
    
    /**
     * 控制开关
     */
    public void getKey3(String device){
		// The back action depends on how the screen was reached: from the list it restores
		// JiaDian's title and scroll view and rebuilds the list, while from a room it hides the
		// button and shows the first room panel again.
		if(receivedDev==null){
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					JiaDian.gundong.setVisibility(View.VISIBLE);
					closeRefreshThread();
					getKey();
				}
			});
		  }else{
			 Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			 Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeRefreshThread();
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			 });
		  }	
		// Each screen change replaces the whole content view, so the view fields below must be
		// looked up again after every call.
		setContentView(R.layout.jdchazuo);
		btn_on=(Button)findViewById(R.id.btn_on);
		btn_off=(Button)findViewById(R.id.btn_off);
		btn_fh=(Button)findViewById(R.id.btn_fh);
		layout=(RelativeLayout)findViewById(R.id.rl_cz);
		tv_on=(TextView)findViewById(R.id.tv_on);
		tv_off=(TextView)findViewById(R.id.tv_off);
		btn_on.setOnClickListener(this);
		btn_off.setOnClickListener( this);
		btn_fh.setOnClickListener(this);
		curDev=device;
 		if(curDev!=null){
			  // Stores a row for the device with status "0" before polling starts, so
			  // findStatusByInput has a row to read.
			  final List<Map<String,String>> stuList=new ArrayList<Map<String,String>>();
			  Map<String,String> map=new HashMap<String,String>();
			  map.put("device", curDev);
			  map.put("status", "0");
			  stuList.add(map);/*该map集合封入该设备的循环状态标志0*/
			  new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {  
		           @Override  
		           public void OnDatabaseIdle()  
		           {
			         sqlite.insertPowerAndLightTable(stuList);
		           }  
		       });     
			  
	    }
		// Called even when device is null; curDev is then null for every command and query.
		startRefreshThread();//定时查询设备状态
	}
    
    /**
     * 获取插座设备列表
     */
    public void getData(){
    	 new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {  
	           @Override  
	           public void OnDatabaseIdle()  
	           {
	        	// Fills the shared list that getKey later hands to the adapter, so getData must
	        	// run before getKey.
	        	chaZhuoList=sqlite.selectDeviceByType(DevType);//获取插座对象
	           }  
	       });    
   }
    
    /**
     * 显示插座设备列表
     */
    public void getKey(){
    	if(receivedDev==null){
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}
		// Rebuilding the layout and a new adapter each time is how returning from the control
		// screen refreshes the list.
		setContentView(R.layout.jd_chuanglian_list);
		lv_chaZhuo=(ListView)findViewById(R.id.lv_chuangLian);//定义列表视图
		adapter=new MyAdapter(this, chaZhuoList);
		lv_chaZhuo.setAdapter(adapter);
		setListEvent();//绑定列表事件
	  }
       
    /** 
     * 指定设备跳转
     */
    public void getKey4(String devId){
    	// A one-slot array lets the anonymous callback hand its result out, since a local captured
    	// by it must be effectively final.
    	final Object[] obj=new Object[1];
    	new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {  
            @Override  
            public void OnDatabaseIdle()  
            {
            	obj[0]=sqlite.selectSheBeiById(devId);/*按设备id检索数据*/
            }  
        });
	    // The lookup result is read as soon as readDatabase returns, so this relies on the
	    // callback having filled obj[0] by then.
	    String device=((Map<String,String>)obj[0]).get("device");
	    getKey3(device);//控制开关
    }
    
    /** 
     * 绑定列表事件
     */
    public void setListEvent(){
		lv_chaZhuo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title comes from the row's rendered text, for example "1F-Bedroom-Socket",
				// not from the map.
				TextView tv_title=(TextView)view.findViewById(R.id.tv_name);
				JiaDian.gundong.setVisibility(View.GONE);//隐藏当前滚动视图	
				JiaDian.biaoti.setText(tv_title.getText().toString());
				String device=chaZhuoList.get(position).get("device");
				getKey3(device);//控制开关
			  }
		});

 }
    
    
    
    /**
     *开关插座事件绑定 
     **/
	@Override
	 public void onClick(View v) {
		// Both switch branches follow the same pattern: login "1" updates the UI and database at
		// once and sends directly, while any other value waits for the remote reply before
		// changing anything.
		switch(v.getId()) {
		case R.id.btn_fh:
			onBackPressed();
			break;
		case R.id.btn_off:
			if(Values.getLogin().equals("1")){
				layout.setBackgroundResource(R.drawable.jd_cz_icon_off);//更改关闭背景图片
				sendCmd.ChaoZuo(curDev, "52", 1);
				new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {  
			           @Override  
			           public void OnDatabaseIdle()  
			           {
			        	 sqlite.updateStatusByInput("0", curDev);
			           }  
			       });      
		        tv_off.setTextColor(Color.rgb(255, 0, 0));//关闭文本框更改
		        tv_on.setTextColor(Color.rgb(255, 255, 255));//打开文本框更改
			}else{
				/**
				 * 外网状态下的操作
				 */
				Send.getNewInstance().sendOutd(this, curDev, "52", 1, new OnBackListener() { 
					@Override
					public void operation(String str) {
						// The reply string picks the outcome: "-1" and "0" only show a dialog and
						// leave the screen and database unchanged, "1" applies the change, and any
						// other value is ignored.
						if("-1".equals(str)){
							alt("访问网络超时！");
						}else if("0".equals(str)){
							alt("执行失败！");
						}else if("1".equals(str)){
							layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
							tv_off.setTextColor(Color.rgb(255, 0, 0));
				            tv_on.setTextColor(Color.rgb(255, 255, 255));
				            new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {  
					           @Override  
					           public void OnDatabaseIdle()  
					           {
					                sqlite.updateStatusByInput("0",curDev);//更改数据库数据状态
					           }  
						     });
						}
					}
				});
			}
			 break;
		  case R.id.btn_on:
			  // Unlike the off branch, this branch repaints before sending the command.
			  if(Values.getLogin().equals("1")){
				  	layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
				    tv_on.setTextColor(Color.rgb(255, 0, 0));
					tv_off.setTextColor(Color.rgb(255, 255, 255));
					sendCmd.ChaoZuo(curDev, "51", 1);
					new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {  
				           @Override  
				           public void OnDatabaseIdle()  
				           {
				            	sqlite.updateStatusByInput("1", curDev);//更改查询状态
				           }  
				       });    
			  }else{
				  Send.getNewInstance().sendOutd(this, curDev, "51", 1, new OnBackListener() {
					  @Override
					  public void operation(String str) {
						  if("-1".equals(str)){
							  alt("访问网络超时！");
						  }else if("0".equals(str)){
								alt("执行失败！");
						  }else if("1".equals(str)){
							  layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
							  tv_on.setTextColor(Color.rgb(255, 0, 0));
							  tv_off.setTextColor(Color.rgb(255, 255, 255));
							  sendCmd.ChaoZuo(curDev, "51", 1);
							  new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {  
						          @Override  
						          public void OnDatabaseIdle()  
						          {
						            	sqlite.updateStatusByInput("1", curDev);
						          }  
						      });
						  }
					  }
				  });
			  }
			 break;
		}
	}
   
	/**
	 * 弹窗
	 * */
	public void alt(String str){
		new AlertDialog.Builder(JD_KaiGuan.this).setIcon(R.drawable.mianguanyu).
		setTitle(str).
		setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				}}).show();
	}
	
	
	
	/**
	 * Repeats three steps until runnable is cleared: send a status query, read the stored status
	 * for curDev, and post a repaint message.
	 */
	class RefreshRunnable implements Runnable
    {
        /**
         * volatile so a value written by the UI thread in closeRefreshThread is seen by the
         * polling thread.
         */
        volatile boolean runnable;

        RefreshRunnable()
        {
            this.runnable = true;
        }

        @Override
        public void run()
        {
        	// Created once per run so every remote poll reuses the same sender.
        	Send2 send2=new Send2();
        	runnable=true;
            while (runnable) {
            	if("1".equals(Values.getLogin())){
            		sendCmd.ChaoZuo(curDev, "53",1);//内网：直接向设备发送状态查询
            	}else{
            		send2.sendOutd(curDev, "53",1);//外网：通过服务器向设备发送状态查询
            	}
                final Object[] obj=new Object[1];
                new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {  
                    @Override  
                    public void OnDatabaseIdle()  
                    {
                  	   // Reads the database copy of the status, which the button handlers also
                  	   // write, rather than the reply to the query just sent.
                  	   obj[0]=sqlite.findStatusByInput(curDev);
                    }  
                });
                String stu=(String)obj[0];
                // A missing row or a status other than "0" or "1" posts nothing, leaving the
                // screen as it is.
                if(stu!=null){
                	if("0".equals(stu)){//发送状态消息
                		// Views can only be changed on the UI thread, so the status is passed as a
                		// message code: 1 for off, 2 for on.
                		handler.sendEmptyMessage(1);
                	}else if("1".equals(stu)){
                		handler.sendEmptyMessage(2);
                	}
                }
                try {
                    // The login mode is checked again each pass, so a mode change while polling
                    // also changes the interval, 3000 ms for "1" and 5000 ms otherwise.
                    if("1".equals(Values.getLogin())){
                   	 Thread.sleep(3000);//若是内网，隔3秒发送一次
                   	 Log.i("sleep", "休眠了3秒");
                    }else{
                   	Thread.sleep(5000);//若是外网，则5秒发送一次
                    }
                } 
                catch (final InterruptedException ex) {
                    ex.printStackTrace();
                    // Restores the interrupt status that the caught exception cleared; the loop
                    // itself only checks runnable.
                    Thread.currentThread().interrupt();
                }
            }    
         }
        
    }
    
    /**
     * 根据设备状态更新开关显示
     ***/
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
              // The codes match RefreshRunnable: 1 shows the off image with the off label in red,
              // 2 the on image with the on label in red, and any other code is ignored.
              if( msg.what == 1)
              {
            	  layout.setBackgroundResource(R.drawable.jd_cz_icon_off);
            	  tv_off.setTextColor(Color.rgb(255, 0, 0));
            	  tv_on.setTextColor(Color.rgb(255, 255, 255));
              }
              else if( msg.what == 2)
              {
            	  layout.setBackgroundResource(R.drawable.jd_cz_icon_on);
            	  tv_on.setTextColor(Color.rgb(255, 0, 0));
            	  tv_off.setTextColor(Color.rgb(255, 255, 255));
              }
        }
    };
    
    class MyAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String,String>> list;
		private LayoutInflater inflater;
		public MyAdapter(Context context,List<Map<String,String>> list)
		{
			this.context=context;
			this.list=list;
			inflater=LayoutInflater.from(this.context);
		}
		@Override
		public int getCount(){
			// Throws if the adapter was built with a null list, which happens when getData found
			// nothing to assign.
			return list.size();
		}
		@Override
		public Object getItem(int position){
			return list.get(position);
		}
		@Override
		public long getItemId(int position){
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new row view is inflated on every call; convertView is not reused.
			View view=inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name=(TextView)view.findViewById(R.id.tv_name);//关联设备名称
		    String floorName=list.get(position).get("floor");/*获取楼层名称*/
		    String roomName=list.get(position).get("roomName");/*获取房间名称*/
		    String deviceName=list.get(position).get("name");/*获取该设备名称*/
		    ImageView iv_icon =(ImageView)view.findViewById(R.id.iv_tubiao);
		    // "tubiao" must contain a "/", and the part after the first one is the drawable name.
		    // For example, "a/cz_icon" gives "com.jalnorex.activity:drawable/cz_icon". With no "/",
		    // re[1] throws.
		    String re[] = list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// then clears the icon instead of throwing.
			int tubiao= getResources().getIdentifier(imgName, null, null);
			iv_icon.setBackgroundResource(tubiao);
			// Joins the fields with dashes, for example floor "1F", room "Bedroom" and name
			// "Socket" give "1F-Bedroom-Socket".
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);/*设置设备信息*/
			return view;
		}
		
	}
    
    /**
	 * 监听返回键退回上一级列表
	 * **/
    @Override  
    public void onBackPressed() {  
    	closeRefreshThread();//关闭线程
    	// A visible back button means the control screen was opened from the list, so going back
    	// returns to the list instead of leaving.
    	if(JiaDian.btn_back.getVisibility() == View.VISIBLE)
    	{
    		JiaDian.biaoti.setText(JiaDian.preBiaoTi);
    		JiaDian.gundong.setVisibility(View.VISIBLE);
    		getKey();//转到插座列表
    		JiaDian.btn_back.setVisibility(View.INVISIBLE);
    	 }else
    	 {	
    		 // Reached on the list screen and on the direct-device route, where getKey3 never
    		 // shows JiaDian's back button.
    		 finish();/*结束本地localActivity()*/
    	 }
    } 
}
