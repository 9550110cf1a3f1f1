/*
 * Shows the scenarios from the list held by Values as a grid of tiles. Each tile's "stu" status
 * code picks its button background, its icon and which markers are visible. The main button sends
 * start or cancel, and the icon button sends trigger. Commands go through FaSong when the login
 * mode is "1" and through sendOutdoor otherwise. sendOutdoor reports the result to the handler,
 * which closes the progress dialog, shows a toast and, on failure, puts back the status. A shared
 * two-second gate stops repeated taps, and background threads change the UI only by posting
 * messages to the handler.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 场景列表界面
 */
public class Profiles extends Activity implements View.OnClickListener {
	private ChitChatSQL sql = new ChitChatSQL(this);
	private GridView gridView;
	private MyProAdapter myProAdapter;
	private List<Map<String, String>> listpro;
	private List<Map<String, String>> listtem;
	/**
	 * Icons for tiles whose status is not "1". The array is indexed by the number parsed from the
	 * name suffix, so with 11 entries only indexes 0 to 10 are valid.
	 */
	int[] imghui = { R.drawable.profiles_ico1, R.drawable.profiles_ico2,
			R.drawable.profiles_ico3, R.drawable.profiles_ico4,
			R.drawable.profiles_ico5, R.drawable.profiles_ico6,
			R.drawable.profiles_ico7, R.drawable.profiles_ico8,
			R.drawable.profiles_ico9 ,R.drawable.profiles_ico10,R.drawable.profiles_ico11};
	/**
	 * Icons for tiles with status "1", indexed the same way as imghui.
	 */
	int[] imgOK = { R.drawable.profiles_ico1s, R.drawable.profiles_ico2s,
			R.drawable.profiles_ico3s, R.drawable.profiles_ico4s,
			R.drawable.profiles_ico5s, R.drawable.profiles_ico6s,
			R.drawable.profiles_ico7s,R.drawable.profiles_ico8s,
			R.drawable.profiles_ico9s,R.drawable.profiles_ico10s,R.drawable.profiles_ico11s };
	private FaSong song = new FaSong();
	private SendZNWG zn  = new SendZNWG();
	private ProgressDialog dialog2;
	/**
	 * Set only in login mode "2": the tapped tile and its status before the tap, so that message
	 * 11 can restore that status.
	 */
	private int clickedPosition;
	private String postu;
	private Toast mToast;
	/**
	 * Set in onCreate; used as the context for the reused "too frequent" toast.
	 */
	protected static Profiles profiles;
	
	/**
	 * Tap gate: false while the two-second pause started by timever() runs, and message 1 sets it
	 * back to true.
	 */
	private boolean timever = true;
	 /**
	  * Created during activity construction, so the handler runs on the UI thread; background
	  * threads reach the views only through these message codes.
	  */
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		 switch (msg.what) {
		 case 10:
		 	 if(dialog2!=null){
		 	 	dialog2.dismiss();
		 	 }
		 	
			 Toast.makeText(Profiles.this, "发送成功", Toast.LENGTH_SHORT).show();
			 myProAdapter .notifyDataSetChanged();
			 break;
		 case 11:
		 	// Failure path: the tile goes back to the status it had before the tap, and the
		 	// refresh redraws it.
		 	listpro.get(clickedPosition).put("stu", postu+"");
		 	myProAdapter .notifyDataSetChanged();
		 	if(dialog2!=null){
		 	 	dialog2.dismiss();
		 	 }
		 	
		 	 Toast.makeText(Profiles.this, "发送失败，请重新发送", Toast.LENGTH_SHORT).show();
			 break;
		 case 1:
			 timever = true;
			 break;
		 case 2:
			 myProAdapter .notifyDataSetChanged();
			 break;
		 }
		 }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profiles = this;
		setContentView(R.layout.profiles);
		findViewById(R.id.btn_profiles_ret).setOnClickListener(this);
		// 实例化控件
		gridView = (GridView) findViewById(R.id.gridview_profiles);
		// Must run before loadpro so the adapter never gets a null list; an empty list gives a
		// grid with no tiles.
		getlist();
		// 将已有的场景赋值给gridview
		loadpro();
		// 同一用户，在家中和别的地点登录时，用来控制场景状态的改变
		new Thread(){
			@Override
			public void run() {
				if(Values.getLogin().equals("1")){
					Main.main.getAllPro();
				}else if(Values.getLogin().equals("2")){
					Main.main.huwaigengxin();
				}
			}
		}.start();
	}

	/**
	 * When Values holds a list, listtem points to that same list object, so edits made through
	 * either field are seen by the adapter.
	 */
	public void getlist() {
		listpro = Values.getListmap();
		if (listpro == null) {
			listpro = new ArrayList<Map<String, String>>();
		} else {
			listtem = listpro;
			if(myProAdapter!=null){
			 myProAdapter .notifyDataSetChanged();
			}
		}
		
	}

	private void loadpro() {
		myProAdapter = new MyProAdapter(this, listpro);
		gridView.setAdapter(myProAdapter);
	}

	// 按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_profiles_ret:
			// Clears the scenario-update flag in Values before closing, as the back key does.
			Values.setChangjinggengxin(false);
			finish();
			break;
		}

	}

	// 设置场景启动按钮，在家和不在家时加载不同的启动方式
	private void profilestart(String string, int i) {
		switch (i) {
		case 1:
			cexiao(string);
			break;
		case 2:
			jihuo(string);
			break;
		case 3:
			
			chufa(string);
			break;
		}

	}

	/**
	 * In login mode "1", the command goes out on a background thread and no result reaches the
	 * handler. In other modes, sendOutdoor reports success or failure. jihuo and cexiao use the
	 * same routing.
	 */
	private void chufa(final String name) {
		if(Values.getLogin().equals("1")){
			new Thread() {
				@Override
				public void run() {
					
					String url = "CMD:SCENARIO:TRIGGER SCENARIO WITH NAME=" + name;
					song.ChaoZuo(url, null, 2);
					
				}
			}.start();
		}else{
			sendOutdoor("CMD:SCENARIO:TRIGGER SCENARIO WITH NAME=" + name);
		}
	}

	/** Sends url through the cloud off the UI thread and reports its code as message 10 or 11. */
	private void sendOutdoor(final String url) {
		new Thread() {
			@Override
			public void run() {
				String code = zn.sendOrder(url, null, 2);
				try {
					// Waits 500 ms after the reply before posting the result message.
					Thread.sleep(500);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Any code other than "1" counts as failure and posts message 11, which restores
				// the earlier status.
				if(code.equals("1")){
					handler.sendEmptyMessage(10);
				}else{
					handler.sendEmptyMessage(11);
				}
			}
		}.start();
	}

	private void jihuo(final String name) {
		if(Values.getLogin().equals("1")){
			new Thread() {
				@Override
				public void run() {
					String url = "CMD:SCENARIO:START SCENARIO WITH NAME=" + name;
					song.ChaoZuo(url, null, 2);
					
				}
			}.start();
		}else{
			sendOutdoor("CMD:SCENARIO:START SCENARIO WITH NAME=" + name);
		}

	}

	private void cexiao(final String name) {
		if(Values.getLogin().equals("1")){
			new Thread() {
				@Override
				public void run() {
					String url = "CMD:SCENARIO:CANCEL SCENARIO WITH NAME=" + name;
					song.ChaoZuo(url, null, 2);
					
				}
			}.start();
		}else{
			sendOutdoor("CMD:SCENARIO:CANCEL SCENARIO WITH NAME=" + name);
		}

	}

	// gridview的适配器
	private class MyProAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Points the outer listtem at the given list; getCount, getItem and the tile taps all read
		 * through it.
		 */
		public MyProAdapter(Context ctext, List<Map<String, String>> listpro) {
			listtem = listpro;
			inflater = LayoutInflater.from(ctext);
		}

		@Override
		public int getCount() {
			return listtem.size();
		}

		@Override
		public Object getItem(int position) {
			return listtem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View oldsetv, ViewGroup parent) {
			final View view;
			// Inflates a new view on every call and ignores the recycled one, so each tile's
			// listeners hold that tile's own views and position.
			view = inflater.inflate(R.layout.style_profiles_gridview, null);
			final Button btn = (Button) view.findViewById(R.id.btn_profiles_jihuo);
			Button btnLvss = (Button) view.findViewById(R.id.btn_pro_ico);
			final ImageView imico = (ImageView) view.findViewById(R.id.iv_profilse_ico);
			final TextView tvico = (TextView) view.findViewById(R.id.tv_profiles_yunxin);
			TextView tvname = (TextView) view.findViewById(R.id.tv_profiles_name);
			final TextView tvicos = (TextView) view.findViewById(R.id.tv_profiles_yunxins);
			int num = 0;
			
			// 名称格式为 "名称|:图标序号"
			if(listtem.get(position).get("name").contains("|:")){
				// The regex "[|]:" matches the literal "|:". For example, "Home|:3" shows "Home"
				// and uses icon index 3, while a name without the suffix uses index 0.
				String[] ssname =  listtem.get(position).get("name").split("[|]:");
				tvname.setText(ssname[0]);
					if(ssname.length>1)
						num=Integer.parseInt(ssname[1]);
			}else{
				tvname.setText(listtem.get(position).get("name"));
				num=0;
			}
			
			final String stu = listtem.get(position).get("stu");
			
				final int imageIndex = num;
				
				// Status "1" shows the daijihuo background with an imgOK icon. "2", "3" and "4"
				// show the jihuo background with an imghui icon, and "3" shows tvico while "4"
				// shows tvicos. Any other value keeps the layout defaults.
				if (stu.equals("1")) {
					btn.setBackgroundResource(R.drawable.btn_profiles_daijihuo);
					imico.setImageResource(imgOK[imageIndex]);
					tvico.setVisibility(View.GONE);
				}else if(stu.equals("2")){
					btn.setBackgroundResource(R.drawable.btn_profiles_jihuo);
					imico.setImageResource(imghui[imageIndex]);
					tvico.setVisibility(View.GONE);
				}else if(stu.equals("3")){
					btn.setBackgroundResource(R.drawable.btn_profiles_jihuo);
					imico.setImageResource(imghui[imageIndex]);
					tvico.setVisibility(View.VISIBLE);
				}else if(stu.equals("4")){
					btn.setBackgroundResource(R.drawable.btn_profiles_jihuo);
					imico.setImageResource(imghui[imageIndex]);
					tvico.setVisibility(View.GONE);
					tvicos.setVisibility(View.VISIBLE);
				}  
				
				final Button btn1 = btn;
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (timever) {
							timever();
							// The dialog is shown only in login mode "2", because only sendOutdoor
							// posts the messages that dismiss it; an older dialog is dismissed
							// first.
							if (Values.getLogin().equals("2")) {
								if(dialog2!=null){
									dialog2.dismiss();
								}
								dialog2 = new ProgressDialog(Profiles.this); 
								dialog2.setTitle("提示");       
								dialog2.setMessage("正在发送数据，请稍后......");
								dialog2.show();
								clickedPosition = position;
								postu = stu;
							}
							
							// stu is the status captured when the tile was bound. With "1", the
							// tap sends START and stores "2". With any other status, it sends
							// CANCEL and stores "1".
							if (stu.equals("1")) {
								btn1.setBackgroundResource(R.drawable.btn_profiles_jihuo);
								imico.setImageResource(imghui[imageIndex]);
								listpro.get(position).put("stu", "2");
								profilestart(listtem.get(position).get("name"),2);
								
							} else {
								btn1.setBackgroundResource(R.drawable.btn_profiles_daijihuo);
								imico.setImageResource(imgOK[imageIndex]);
								listpro.get(position).put("stu", "1");
								profilestart(listtem.get(position).get("name"),1);
							}
							// Rebinds every tile so the grid shows the status just stored.
							myProAdapter.notifyDataSetChanged();
						}else{
							// One Toast is reused so that repeated blocked taps update it instead
							// of queuing new toasts; a duration of 0 is LENGTH_SHORT.
							if(mToast==null){
								mToast= Toast.makeText(Profiles.profiles, "温馨提示：你的操作过于频繁！！",Toast.LENGTH_SHORT);  
							}else{
								mToast.setText("温馨提示：你的操作过于频繁！！");
								mToast.setDuration(0);
							}
							mToast.show();
						}
					}
				});
				btnLvss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (timever) {
							timever();
							if (Values.getLogin().equals("2")) {
								clickedPosition = position;
								postu = stu;
								if(dialog2!=null){
									dialog2.dismiss();
								}
								dialog2 = new ProgressDialog(Profiles.this); 
								dialog2.setTitle("提示");       
								dialog2.setMessage("正在发送数据，请稍后......");
								dialog2.show();
							}
							
							// Status "2" becomes "4" and sends trigger. Status "3" becomes "2" and
							// sends start. Status "1" becomes "4" and sends trigger. Any other
							// status sends nothing.
							if (stu.equals("2")||stu.equals("3")) {
								if (stu.equals("2")) {
									
									tvico.setVisibility(View.GONE);
									tvicos.setVisibility(View.VISIBLE);
									listpro.get(position).put("stu", "4");
									profilestart(listtem.get(position).get("name"),3);
									// 5秒后若仍为触发中状态则恢复
									new Thread(){
										@Override
										public void run() {
											super.run();
											try {
												Thread.sleep(5000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											if(listtem.get(position).get("stu").equals("4")){
												listtem.get(position).put("stu", "2");
											}
											handler.sendEmptyMessage(2);
										}
									}.start();
								}else{
									tvico.setVisibility(View.GONE);
									listpro.get(position).put("stu", "2");
									profilestart(listtem.get(position).get("name"),2);
								}
							}else if(stu.equals("1")){
								// In login mode "1", any dialog still open from an earlier tap is
								// closed here.
								if (Values.getLogin().equals("1")) {
									if(dialog2!=null){
										dialog2.dismiss();
									}
								}
								btn1.setBackgroundResource(R.drawable.btn_profiles_jihuo);
								imico.setImageResource(imghui[imageIndex]);
								tvico.setVisibility(View.GONE);
								tvicos.setVisibility(View.VISIBLE);
								listpro.get(position).put("stu", "4");
								profilestart(listtem.get(position).get("name"),3);
									new Thread(){
										@Override
										public void run() {
											super.run();
											try {
												Thread.sleep(5000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											if(listtem.get(position).get("stu").equals("4")){
												listtem.get(position).put("stu", "2");
											}
											handler.sendEmptyMessage(2);
											
										}
									}.start();
								
							}
							myProAdapter.notifyDataSetChanged();
						}else{
							if(mToast==null){
								mToast= Toast.makeText(Profiles.profiles, "温馨提示：你的操作过于频繁！！",Toast.LENGTH_SHORT);  
							}else{
								mToast.setText("温馨提示：你的操作过于频繁！！");
								mToast.setDuration(0);
							}
							mToast.show();
						}
					}
				});
			
			return view;
		}

		// 防止频繁点击，2秒后才允许再次操作
		protected void timever() {
			timever = false;
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}
			}.start();
		}
		
		
	}

	/**
	 * 当用户点击的键是返回键时退出上一界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back-key event (repeat count 0), then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			Values.setChangjinggengxin(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
