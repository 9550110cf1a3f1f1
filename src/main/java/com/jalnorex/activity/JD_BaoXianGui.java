/*
 * Controls one safe-box device, which is addressed by two device ids. The screen either lists
 * every device of this type read from SQLite, where a tap opens the control screen, or, when a
 * "devId" extra is given, opens the control screen for that device at once. The buttons and
 * rotateArrows move the shared status field between "close", "pause" and "open", and opera then
 * sends the two commands that geneCmd builds for the new status; moving to "open" first asks for
 * the stored password. In login mode "1" the commands go through FaSong and the arrow animates at
 * once. In other modes Send chains the two commands, animates only after both succeed, and
 * restores the previous status on failure.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保险柜
 *
 */
public class JD_BaoXianGui extends Activity implements View.OnClickListener {

	private static final String DevType="保险柜";
	private List<Map<String, String>> safeBoxList;
	public static RelativeLayout rl_pivot;
	private RelativeLayout rl_bg;
	private ListView lv_safeBox;
	private MyAdapter adapter;
	private ImageView iv_arrows;
	private Button btn_close;
	private Button btn_stop;
	private Button btn_open;
	public static int[] posi=new int[2];
	private Animation animation;
	private FaSong sendCmd=new FaSong();
	/**
	 * Read once when the activity is built; "1" selects the indoor path (FaSong, no result check)
	 * and any other value selects the outdoor path (Send with callbacks).
	 */
	private final String loginModel=Values.getLogin();
	private ChitChatSQL sqlite=new ChitChatSQL(this);
	/**
	 * Holds the two device ids, taken from the "device" and "device2" columns, that getKey3 stores
	 * and geneCmd turns into one command each.
	 */
	private String[] curDev=new String[2];
	private Button btn_back;
	/**
	 * Shared state for every button, dialog and callback, and the value that opera and geneCmd act
	 * on; handlers set it before sending, and outdoor failures or a password cancel put the
	 * earlier value back.
	 */
	private String status="close";
	private String receivedDev;
	private Send send=new Send();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The list is loaded before either path runs, so getKey can build its adapter and
		// setListEvent can index it by position.
		getData();
		
		receivedDev=getIntent().getStringExtra("devId");
		if(receivedDev!=null&&!"".equals(receivedDev))
		{
			getKey2(receivedDev);
		}
		else {
			getKey();
		}
	}

	/**
	 * The query runs in a listener passed to DatabaseReadWriteLock.readDatabase, so safeBoxList is
	 * filled by that listener.
	 */
	public void getData()
	{
		final DatabaseReadWriteLock rwl = new DatabaseReadWriteLock();
		rwl.readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				safeBoxList=sqlite.selectDeviceByType(DevType);		
			}
		});
	}
	
	public void getKey()
	{
		// The JiaDian back button is hidden only when the screen was opened without a devId,
		// because there the list is the top level.
		if(receivedDev==null)
		{
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		}
		// The list layout and its "lv_chuangLian" list are reused for safe boxes; each call builds
		// a fresh adapter over safeBoxList.
		setContentView(R.layout.jd_chuanglian_list);
		lv_safeBox=(ListView) findViewById(R.id.lv_chuangLian);
		adapter=new MyAdapter(this,safeBoxList);
		lv_safeBox.setAdapter(adapter);
		setListEvent();
	}
	public void getKey2(final String devId)
	{
		// A one-element array lets the anonymous listener hand the queried map back to this
		// method.
		final Object[] obj = new Object[1];
		
		final DatabaseReadWriteLock rwl = new DatabaseReadWriteLock();
		rwl.readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				obj[0]=sqlite.selectSheBeiById(devId);
			}
		});
		
		@SuppressWarnings("unchecked")
		Map<String, String> map=(Map<String, String>)obj[0];
		String out=map.get("device");
		String out2=map.get("device2");
		getKey3(out, out2);
	}
	/**
	 * Switches to the control screen for the device pair (out, out2). The back action it installs
	 * depends on how the screen was opened: from the list, the JiaDian back button resets status
	 * and rebuilds the list; from a devId, the Fangjian buttons hide the control and show room1
	 * again.
	 */
	public void getKey3(String out,String out2)
	{
		if(receivedDev==null)
		{
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					status="close";
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		}
		else {
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					status="close";
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		// Whenever JiaDian closes this device, status goes back to "close", so the next open
		// starts from the closed state.
		JiaDian.setCloseThread(new CloseJDThread() {
			
			@Override
			public void close() {
				status="close";		
			}
		});
		
		setContentView(R.layout.jd_baoxiangui);
		
		rl_bg=(RelativeLayout)findViewById(R.id.rl_bg);
		iv_arrows=(ImageView) findViewById(R.id.iv_arrows);
		rl_pivot=(RelativeLayout) findViewById(R.id.rl_pivot);
		btn_close=(Button) findViewById(R.id.btn_close);
		btn_stop=(Button) findViewById(R.id.btn_stop);
		btn_open=(Button) findViewById(R.id.btn_open);
		
		btn_close.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		
		curDev[0]=out;
		curDev[1]=out2;
	}
	
	public void setListEvent()
	{
		lv_safeBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				JiaDian.gundong.setVisibility(View.GONE);
				TextView tv_title=(TextView)view.findViewById(R.id.tv_name);
				
				JiaDian.biaoti.setText(tv_title.getText().toString());
				// The tapped row's position indexes safeBoxList directly, which matches because
				// the adapter shows that same list in order.
				final String out=safeBoxList.get(position).get("device");
				final String out2=safeBoxList.get(position).get("device2");
				getKey3(out, out2);
				
			}
		});
	}
	
	/**
	 * Maps "0" to a forward turn and "1" to a reverse turn of the arrow; any other value does
	 * nothing.
	 */
	private void show(String value)
	{
		if ("0".equals(value)) {
			rotateArrows(0);
			
        } else if ("1".equals(value)) {
        	rotateArrows(1);
        	
        }
	}
	
	/**
	 * Moves status one step around a cycle and animates that step. For orien 0 the cycle is close,
	 * pause, open, close; for any other value it is close, open, pause, close. For example, with
	 * status "pause" and orien 1, safebox_anim6 is chosen and status becomes "close".
	 */
	public void rotateArrows(int orien) {
       
		
		int imgId = 0;
		String preOper=status;
        
		if(orien==0)
		{
			if("close".equals(status))
			{
				imgId=R.anim.safebox_anim1;
				status="pause";
			}
			else if("pause".equals(status))
			{
				imgId=R.anim.safebox_anim2;
				status="open";
			}
			else if("open".equals(status))
			{
				imgId=R.anim.safebox_anim3;
				status="close";
			}
			
		}
		else{
			if("close".equals(status))
			{
				imgId=R.anim.safebox_anim4;
				status="open";
			}
			else if("open".equals(status))
			{
				imgId=R.anim.safebox_anim5;
				status="pause";
			}
			else if("pause".equals(status))
			{
				imgId=R.anim.safebox_anim6;
				status="close";
			}
		}
		opera(imgId, preOper);
    }

	@Override
	public void onClick(View v) 
	{
		// -1 means no animation. It stays -1 when the tapped button matches the current status,
		// for example stop while already "pause"; opera still runs and resends that status's
		// commands.
		int imgId=-1;
		String preOper=status;
		
		switch (v.getId()) {
		case R.id.btn_stop:
			if("close".equals(status))
			{
				imgId=R.anim.safebox_anim1;
				status="pause";
			}
			else if("open".equals(status))
			{
				imgId=R.anim.safebox_anim5;
				status="pause";
			}
			opera(imgId, preOper);
			break;
			
		case R.id.btn_open:
			if("close".equals(status))
			{
				imgId=R.anim.safebox_anim4;
				status="open";
			}
			else if("pause".equals(status))
			{
				imgId=R.anim.safebox_anim2;
				status="open";
			}
			opera(imgId, preOper);
			break;
			
		case R.id.btn_close:
			if("pause".equals(status))
			{
				imgId=R.anim.safebox_anim6;
				status="close";
			}
			else if("open".equals(status))
			{
				imgId=R.anim.safebox_anim3;
				status="close";
			}
			opera(imgId, preOper);
			break;

		default:
			break;
		}
	}
	
	/**
	 * status already holds the new value here and preOper holds the old one. "close" and "pause"
	 * are sent directly, while "open" goes through the password check first.
	 */
	public void opera(int imgId,String preOper)
	{
		if("close".equals(status))
		{
			if("1".equals(loginModel))
			{//内网模式时调用内网
				setAnimation(imgId);
				sendCmdIndoor();
			}
			else{//外网模式时调用外网
				sendCmdOutdoor(imgId,preOper);
				
			}
		}
		else if("pause".equals(status))
		{
			if("1".equals(loginModel))
			{//内网模式时调用内网	
				setAnimation(imgId);
				sendCmdIndoor();
			}
			else{//外网模式时调用外网
				sendCmdOutdoor(imgId,preOper);
				
			}
		}
		else if("open".equals(status))
		{
			
			checkPass(imgId, preOper);
		}
	}
	
	public void checkPass(final int imgId, final String preOper)
	{
		final String[] password=new String[1];
		final DatabaseReadWriteLock rwl = new DatabaseReadWriteLock();
		rwl.readDatabase(new OnDatabaseIdleListener() {
			public void OnDatabaseIdle() {
				password[0]=sqlite.selectAnFangMiMa();
			}
		});
		// A null or empty stored password skips the dialog and sends at once.
		final String pass=password[0];
		if(pass!=null&&!"".equals(pass))
		{
			View view=LayoutInflater.from(this).inflate(R.layout.safebox_pass_window, null);
			Button btn_ok=(Button)view.findViewById(R.id.queding);
			Button btn_cancle=(Button)view.findViewById(R.id.quxiao);
			final EditText et_pass=(EditText)view.findViewById(R.id.mima);
			
			
			final Dialog dialog=new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
			
			btn_ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String inPass=et_pass.getText().toString();
					// A wrong entry only shows a toast and leaves the dialog open, so status stays
					// "open" until the user enters the right password or cancels.
					if(inPass.equals(pass))
					{
						dialog.dismiss();
						if("1".equals(loginModel))
						{
							setAnimation(imgId);
							sendCmdIndoor();
						}
						else{
							sendCmdOutdoor(imgId,preOper);	
						}
					}
					else {
						Toast.makeText(JD_BaoXianGui.this, "密码错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Cancelling puts back the status from before the tap, because onClick or
					// rotateArrows had already moved it.
					status=preOper;
					dialog.dismiss();
				}
			});
			// Closing the dialog with the back key or a touch outside counts as cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface d) {
					btn_cancle.performClick();
				}
			});
		}
		else {
			if("1".equals(loginModel))
			{
				setAnimation(imgId);
				sendCmdIndoor();
			}
			else{
				sendCmdOutdoor(imgId,preOper);
			}
		}
	}
	
	public void setAnimation(int imgId)
	{
		// With -1 (no state change) nothing is animated and the background stays as it is.
		if(imgId!=-1)
		{
			animation=AnimationUtils.loadAnimation(this, imgId);
			// setFillAfter keeps the arrow at the animation's end position instead of snapping
			// back.
			animation.setFillAfter(true);
			iv_arrows.startAnimation(animation);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The background follows status as it is when the animation ends, not when it
					// starts.
					if("close".equals(status))
					{
						rl_bg.setBackgroundResource(R.drawable.safebox_bg1);
					}
					else if("pause".equals(status))
					{
						rl_bg.setBackgroundResource(R.drawable.safebox_bg2);
					}
					else if("open".equals(status))
					{
						rl_bg.setBackgroundResource(R.drawable.safebox_bg3);
					}
				}
			});
		}
		
	}
	
	/**
	 * generate commands
	 * @return List<String[]>
	 */
	public List<String[]> geneCmd()
	{
		// Always returns two [deviceId, code] pairs, one per device in curDev. For example, with
		// curDev {"A","B"}: "close" gives A→"52", B→"51"; "pause" gives "51" for both; "open"
		// gives A→"51", B→"52".
		List<String[]> list=new ArrayList<String[]>();
		
		String[] cmd1=new String[2];
		String[] cmd2=new String[2];
		
		if("close".equals(status))
		{
			cmd1[0]=curDev[0];
			cmd1[1]="52";
			cmd2[0]=curDev[1];
			cmd2[1]="51";
		}
		else if("pause".equals(status))
		{			
			cmd1[0]=curDev[0];
			cmd1[1]="51";
			cmd2[0]=curDev[1];
			cmd2[1]="51";
		}
		else if("open".equals(status))
		{		
			cmd1[0]=curDev[0];
			cmd1[1]="51";
			cmd2[0]=curDev[1];
			cmd2[1]="52";
		}
		
		list.add(cmd1);
		list.add(cmd2);
		return list;
	}
	
	/**
	 * send commands of indoor model
	 */
	public void sendCmdIndoor()
	{
		List<String[]> list=geneCmd();
		String[] cmd1=list.get(0);
		String[] cmd2=list.get(1);
		
		sendCmd.ChaoZuo(cmd1[0], cmd1[1], 1);
		
		try {
			// Waits 50 ms between the two sends; if the sleep is interrupted, the trace is printed
			// and the second command is still sent.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		sendCmd.ChaoZuo(cmd2[0], cmd2[1], 1);
		
		Log.i("safeBoxCmd", "CMD:"+"TARGET="+cmd1[0]+"&OPERATION="+cmd1[1]);
		Log.i("safeBoxCmd", "CMD:"+"TARGET="+cmd2[0]+"&OPERATION="+cmd2[1]);
	}
	
	/**
	 * send commands of outdoor model
	 */
	public void sendCmdOutdoor(final int imgId,final String preOper)
	{
		List<String[]> list=geneCmd();
		String[] cmd1=list.get(0);
		final String[] cmd2=list.get(1);
		
		// The second command is sent only from inside the first command's callback, and only when
		// the first returns "1".
		send.sendOutd(this, cmd1[0], cmd1[1], 1,new OnBackListener() {
			
			@Override
			public void operation(String result) 
			{
				// On "-1" (timeout message) or "0" (failure message) status is reset to preOper,
				// so the screen matches the device. Any other result changes nothing and leaves
				// the new status in place.
				if("-1".equals(result))
				{
					status=preOper;
					alt("访问网络超时！");
				}
				else if("0".equals(result))
				{
					status=preOper;
					alt("执行失败！");
				}
				else if("1".equals(result))
				{
					send.sendOutd(null, cmd2[0], cmd2[1], 1,new OnBackListener() {
						
						@Override
						public void operation(String result) 
						{
							if("-1".equals(result))
							{
								status=preOper;
								alt("访问网络超时！");
							}
							else if("0".equals(result))
							{
								status=preOper;
								alt("执行失败！");
							}
							else if("1".equals(result))
							{
								// The animation runs only after both commands report "1"; until
								// then the arrow and background show the old state.
								setAnimation(imgId);
							}
						}
					});
				}
			}
		});
	}
	/**
	 * show alterDialog
	 */
	public void alt(String message)
	{
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.mianguanyu)
		.setTitle(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.show();
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// A visible JiaDian back button means the control screen was opened from the list, so back
		// returns to the list with status reset to "close"; otherwise the activity finishes.
		if(JiaDian.btn_back.getVisibility()==View.VISIBLE)
		{
			status="close";
			JiaDian.gundong.setVisibility(View.VISIBLE);
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
			
		}
		else {
			finish();
		}
	}

	class MyAdapter extends BaseAdapter{

		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context, List<Map<String, String>> list)
		{
			super();
			this.context = context;
			this.list = list;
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
			// A new row view is inflated on every call, and convertView is not reused.
			View view=inflater.inflate(R.layout.style_jd_chuanglian_listitem, null);
			TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
			String floorName=list.get(position).get("floor");
			String roomName=list.get(position).get("roomName");
			String deviceName=list.get(position).get("name");
			
			ImageView iv_icon=(ImageView)view.findViewById(R.id.iv_tubiao);
			// The part after the first "/" names the drawable, for example "x/safe" gives
			// "com.jalnorex.activity:drawable/safe". A value without "/" throws here.
			String[] re=list.get(position).get("tubiao").split("/");
			
			String imgName="com.jalnorex.activity:drawable/"+re[1];
			int tubiao=getResources().getIdentifier(imgName, null, null);
			
			iv_icon.setBackgroundResource(tubiao);
			
			// The row title is "floor-roomName-name", and the list's click handler copies this
			// text into the JiaDian title.
			tv_name.setText(floorName+"-"+roomName+"-"+deviceName);
			
			return view;
		}
		
	}
}
