/*
 * Shows live camera video through the JNI library in one of two modes, chosen by the launch
 * extras. With ip, zh, mm and dk it shows the single-camera panel, connects on a background thread
 * into conn, and lets the four arrow buttons send PTZ moves. Without extras it loads every camera
 * from selectSheXiangTou, adds a name button per camera to gundong and a video tile per camera to
 * the grid rows. Each tile connects on its own thread when its start button is tapped and adds its
 * handle to ons. Results reach the UI through handler xian, and onDestroy stops and destroys every
 * handle in ons and conn.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import welvovo.camview.JNI;
import welvovo.camview.VideoActivity;

public class AF_ShiPing extends Activity implements View.OnClickListener,View.OnTouchListener
{
	private LinearLayout gundong;
	private LinearLayout quanxian;
	private RelativeLayout dange;
	private RelativeLayout duoge;
	private List<Integer> ons=new ArrayList<Integer>();                //存放连接成功的连接句柄
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private LayoutInflater mInflater;                               //转换layout
	private RelativeLayout lunpan;                   //云台方向轮盘
	private String ip;                                                    //摄像头的ip地址
	private String zh;                                                    //摄像头的账号
	private String mm;                                                    //摄像头的密码
	private int dk;                                                       //摄像头的端口
	private int conn;                                                     //连接句柄
	private TextView dandushibai;                                                //连接不上是进行提示
	ChitChatSQL sql=new ChitChatSQL(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afjiank);
		Bundle bundle=this.getIntent().getExtras();              //得到传递的值
		// setKey must run before the branches below, since they use dange, duoge, mInflater and
		// the other views it looks up.
		setKey();
		if(bundle!=null)
		{
			// These extras are filled by the tile and name-button listeners below, which copy the
			// database keys zhanghao, mima and duankou into zh, mm and dk.
			ip=bundle.getString("ip");
			zh=bundle.getString("zh");
			mm=bundle.getString("mm");
			dk=bundle.getInt("dk");
			dange.setVisibility(dange.VISIBLE);
			duoge.setVisibility(duoge.GONE);
			getDate();
		}
		else
		{
			duoge.setVisibility(duoge.VISIBLE);
			dange.setVisibility(dange.GONE);
			getDate2();
			if(list.size()>0)
			{
				for(int i=0;i<list.size();i++)
				{
					// Tiles go two per row: i 0 and 1 go to quanxian1, i 5 goes to quanxian3, and
					// every i from 8 up shares quanxian5.
					if(i<2){
						quanxian=(LinearLayout) findViewById(R.id.quanxian1);}
						else if(i<4){
							quanxian=(LinearLayout) findViewById(R.id.quanxian2);}
							else if(i<6){
							quanxian=(LinearLayout) findViewById(R.id.quanxian3);}
							else if(i<8){
							quanxian=(LinearLayout) findViewById(R.id.quanxian4);}
							else if(i<10){
							quanxian=(LinearLayout) findViewById(R.id.quanxian5);}
							else{
							quanxian=(LinearLayout) findViewById(R.id.quanxian5);}
					final Map<String,String> map=list.get(i);
					View view=mInflater.inflate(R.layout.xst_item2, null);
					final SurfaceView mSV = (SurfaceView) view.findViewById(R.id.liveview);
					// shibai is the tile button passed to xian, which hides it on success or puts
					// the failure text on it.
					final Button shibai=(Button)view.findViewById(R.id.shibai);
					final Button kaishi=(Button)view.findViewById(R.id.kaishi);
					kaishi.setText(map.get("name"));
					final SurfaceHolder mHolder = mSV.getHolder();
					mSV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							AF_ShiPing.this.finish();                            //抹掉该Activity
							//重新打开本界面，单独连接选中的摄像头
							Intent intent1=new Intent(AF_ShiPing.this,AF_ShiPing.class);
							Bundle bundle =new Bundle();
							bundle.putString("ip", map.get("ip"));
							bundle.putString("zh", map.get("zhanghao"));
							bundle.putString("mm", map.get("mima"));
							bundle.putInt("dk", Integer.parseInt(map.get("duankou")));
							intent1.putExtras(bundle);                           //把Bundle塞入Intent里面
							AF_ShiPing.this.startActivity(intent1);
						}
					});
					kaishi.setOnClickListener(new View.OnClickListener() 
					{	
						@Override
						public void onClick(View v) 
						{
							// The start button is hidden before connecting. If parsing duankou
							// throws, the exception is only printed, no message is sent and the
							// button stays hidden.
							kaishi.setVisibility(Button.GONE);
							new Thread(){
								public void run() 
								{
									try{
									int conn2 = JNI.createDevice();
									int err = JNI.connectDevice(conn2, map.get("ip"), Integer.parseInt(map.get("duankou")), map.get("zhanghao"), map.get("mima"));
									Log.i("hen", Integer.toString(err));
									// The message carries this tile's button, which xian updates.
									if(err==0)
									{
										// Only connected handles are kept in ons, which onDestroy
										// closes. A failed handle is destroyed at once.
										ons.add(conn2);
										VideoActivity va = new VideoActivity(mSV, mHolder);
									    JNI.startSession(conn2, 2, va);
										xian.obtainMessage(1, shibai).sendToTarget();
									}
									else
									{
										JNI.destroyDevice(conn2);
										xian.obtainMessage(2, shibai).sendToTarget();
									}
									}catch (NumberFormatException e) 
									{e.printStackTrace();}
								};
							}.start();
						}
					});
					quanxian.addView(view);
				}
			}
		}
	}
	
	private void setKey()
	{
		findViewById(R.id.ret).setOnClickListener(this);
		findViewById(R.id.afshang).setOnTouchListener(this);
		findViewById(R.id.afxia).setOnTouchListener(this);
		findViewById(R.id.afzuo).setOnTouchListener(this);
		findViewById(R.id.afyou).setOnTouchListener(this);
		lunpan=(RelativeLayout) findViewById(R.id.lunpan);
		dandushibai=(TextView) findViewById(R.id.dandushibai);
		gundong=(LinearLayout) findViewById(R.id.gundong);
		dange=(RelativeLayout) findViewById(R.id.dange);
		duoge=(RelativeLayout) findViewById(R.id.duoge);
		mInflater=LayoutInflater.from(this);
	}
	
	private void getDate()
	{
		new Thread()
		{
			public void run() 
			{
				try
				{
				final SurfaceView mSV = (SurfaceView) findViewById(R.id.liveview);
				final SurfaceHolder mHolder = mSV.getHolder();
				// Tapping the single video finishes and restarts this activity without extras,
				// which returns it to grid mode.
				mSV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						AF_ShiPing.this.finish();
						AF_ShiPing.this.startActivity(new Intent(AF_ShiPing.this,AF_ShiPing.class));
					}
				});
				// conn stays set even when the connect fails, so onDestroy and the arrow buttons
				// still use it. It is 0 only until this line runs.
				conn = JNI.createDevice();
				int err = JNI.connectDevice(conn, ip, dk, zh, mm);
				if(err==0)
				{
					Log.i("LiveVideoActivity", "Call JNI.startSession");
					VideoActivity va = new VideoActivity(mSV, mHolder);
				    JNI.startSession(conn, 2, va);
					xian.sendEmptyMessage(3);
				}
				else
				{
					xian.sendEmptyMessage(4);
				}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	public void getDate2()
	{
		// list is replaced inside the read-lock callback. This loop and the tile loop in onCreate
		// read list after readDatabase returns.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				list=sql.selectSheXiangTou(null);
			}
		});
		for(int i=0;i<list.size();i++)
		{
			final Map<String,String> map=list.get(i);
			View view=mInflater.inflate(R.layout.sxt_item, null);
			Button bt=(Button) view.findViewById(R.id.anjian);
			bt.setText(map.get("name"));
			// Each name button reopens this activity in single mode for its camera. duankou must
			// parse as an int, or parseInt throws here.
			bt.setOnClickListener(new View.OnClickListener() 
			{
                @Override
                public void onClick(View v) 
                {
                	AF_ShiPing.this.finish();                            //抹掉该Activity
                	//重新打开本界面，单独连接选中的摄像头
                	Intent intent1=new Intent(AF_ShiPing.this,AF_ShiPing.class);
                	Bundle bundle =new Bundle();
                	bundle.putString("ip", map.get("ip"));
                	bundle.putString("zh", map.get("zhanghao"));
                	bundle.putString("mm", map.get("mima"));
                	bundle.putInt("dk", Integer.parseInt(map.get("duankou")));
                	intent1.putExtras(bundle);                           //把Bundle塞入Intent里面
                	AF_ShiPing.this.startActivity(intent1);
                }
            });
			gundong.addView(view);
		}
	}
	
	
	private Handler xian=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 1 and 2 come from grid tiles and act on the tile's button they carry. Codes 3
			// and 4 come from single mode and act on dandushibai.
			case 1:
				((Button) msg.obj).setVisibility(Button.GONE);
				break;
			case 2:
				((Button) msg.obj).setText("摄像头连接失败,请检查网络...");
				break;
			case 3:
				dandushibai.setVisibility(dandushibai.GONE);
			case 4:
				dandushibai.setText("摄像头连接失败,请检查网络...");
				break;
			}
		}
	};
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes this screen's camera sessions and handles: every connected tile's, and single
		// mode's.
		for (int c : ons)
		{
			JNI.stopSession(c);
			JNI.destroyDevice(c);
		}
		// conn keeps its default 0 in grid mode, where getDate never runs, so only single mode
		// reaches these calls.
		if (conn != 0)
		{
			JNI.stopSession(conn);
			JNI.destroyDevice(conn);
		}
	}
	
	/**
	 * Only the ret button is registered for clicks here, and it closes the screen.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.ret:
			this.finish();
			break;
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Releasing any arrow sends action 0 with zero arguments and restores the neutral wheel
		// image. Every other action, such as down or move, repeats the move for the touched arrow.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			JNI.ptzControl(conn, 0, 0, 0); 
			lunpan.setBackgroundResource(R.drawable.lunpanm);
		}
		else
		{
		switch (v.getId()) 
		{
		case R.id.afzuo:
			JNI.ptzControl(conn, JNI.PTZACTION.PTZ_MOVE_LEFT.ordinal(), 0, 0); 
			lunpan.setBackgroundResource(R.drawable.lunpanz);
			break;
		case R.id.afyou:
			JNI.ptzControl(conn, JNI.PTZACTION.PTZ_MOVE_RIGHT.ordinal(), 0, 0); 
			lunpan.setBackgroundResource(R.drawable.lunpany);
			break;
		case R.id.afshang:
			JNI.ptzControl(conn, JNI.PTZACTION.PTZ_MOVE_UP.ordinal(), 0, 0); 
			lunpan.setBackgroundResource(R.drawable.lunpans);
			break;
		case R.id.afxia:
			JNI.ptzControl(conn, JNI.PTZACTION.PTZ_MOVE_DOWN.ordinal(), 0, 0); 
			lunpan.setBackgroundResource(R.drawable.lunpanx);
			break;
		}
		}
		// Returning false leaves the event to the touched view's own handling.
		return false;
	}
}
