/*
 * Lists the lights of one room, or of every room, from the local database, and lets the user
 * switch or dim each light or switch them all at once. devices holds every bean for the current
 * scope, and adapterDevices holds the displayed prefix of those same bean objects, which grows as
 * the user scrolls. Commands go through sendCmd when loginModel is "1", and through Send or Send2
 * with result callbacks otherwise. handler redraws the list and shows dialogs, while hdr drives
 * the OperAllWindow progress popup. objLock keeps the bulk-operation threads and each
 * RefreshRunnable status pass from overlapping.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnBackListener2;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.OnResultBackListener;
import com.jalnorex.monitor.Send;
import com.jalnorex.monitor.Send2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the back, operate-all, turn-on-all and turn-down-all
 * buttons, and as the scroll listener that pages more rows into the list.
 */
public class Power extends Activity implements OnClickListener,OnScrollListener{
	private Button btn_operAll,btn_turnOnAll,btn_turnDownAll,btn_back,btn_finish,btn_cancel;
	private ListView lv_list,lv_roomList;
	private TextView btn_title;
	private PopupWindow pw_operAll;
	/**
	 * devices is the full list for the current scope and is replaced on every room switch.
	 * adapterDevices starts as its first displayCount beans, holding the same objects, so index i
	 * names the same bean in both lists while i is below adapterDevices.size().
	 */
	private List<PowerBeans> devices,adapterDevices;
	private ListAdapter adapter;
	private List<Map<String, String>> allRoom;
	private LinearLayout ll_roomList;
	private RelativeLayout rl_preRoom;
	/**
	 * loginModel is read once, at construction. The value "1" selects the direct sendCmd path
	 * everywhere, and any other value selects the callback-based Send/Send2 path. powerType and
	 * lightType are the exact devType strings for on/off lights and dimmable lights.
	 */
	private final String loginModel,powerType,lightType;
	/**
	 * oper holds the bulk action chosen in the popup ("none", "openAll", "openAll2", "closeAll" or
	 * "closeAll2"), and the finish button runs it.
	 */
	private String oper,receivedId;
	private ChitChatSQL sqlite;
	private FaSong sendCmd;
	/**
	 * Page size for the list: the first load shows up to this many rows, and each loadMoreData
	 * call appends another batch.
	 */
	private final int displayCount;
	private int totalCount;
	/**
	 * Activity-level flag; the refresh loop reads the field of the same name on RefreshRunnable,
	 * not this one.
	 */
	private boolean allowRefreshRunnable;
	private ProgressDialog waitDialog;
	private View v_popWindow;
	/**
	 * While false, message 6 does not redraw the list. A seek-bar drag and message 1 clear it;
	 * command completion and message 2 set it again.
	 */
	private boolean isRefresh;
	private Thread refreshThread;
	private RefreshRunnable refrRun;
	private RelativeLayout preOperView;
	/**
	 * Position of the row whose operation panel is open, or -1 for none. getView uses it to reopen
	 * the panel on a recycled view.
	 */
	private int selePosi;
	/**
	 * Current scope passed to getWidget; altOOM reloads the page with it.
	 */
	private String roomId;
	/**
	 * Incremented from Send2 callbacks during the outdoor bulk operations, then read by messages 7
	 * and 8 to choose the failure alert.
	 */
	private int openFailedCount,closeFailedCount;
	
	/**
	 * Runs before onCreate. The field defaults here (selePosi -1, isRefresh true, oper "none") are
	 * what the first screen relies on.
	 */
	public Power(){
		loginModel = Values.getLogin();
		oper = "none";
		sqlite = new ChitChatSQL(this);
		sendCmd = new FaSong();
		displayCount = 6;
		powerType = "不可调光灯";
		lightType = "可调光灯";
		allowRefreshRunnable = true;
		isRefresh = true;
		selePosi = -1;
		roomId = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ERROR:", "进入了灯光页面，您的平板电脑将在10分钟后爆炸。");
		// Every path through judgeParentPage builds the list before the room buttons, because
		// loadRoomButton needs ll_roomList, which getWidget looks up.
		judgeParentPage();
	}
	
	/**
	 * 用于判断父界面是否存在特定参数
	 */
	private void judgeParentPage(){
		// A non-empty devId extra is used as the scope passed to getWidget. A missing or empty one
		// falls back to the all-rooms string.
		receivedId = getIntent().getStringExtra("devId");
		if(receivedId != null && !receivedId.equals("")){
			getWidget(receivedId);
			findAllRoom();
			loadRoomButton();
		}else{
			getWidget("所有房间");
			findAllRoom();
			loadRoomButton();
		}
	}
		
	/**
	 * 初始化容器
	 */
	private void getWidget(String Scope){
		// Views are looked up and listeners attached only while the fields are still null, so the
		// guarded block runs on the first call. Later calls only rebuild the adapter.
		setContentView(R.layout.power);
		roomId = Scope;
		if(btn_back == null || btn_title == null || btn_operAll == null){
			btn_back = (Button)findViewById(R.id.btn_back);
			btn_title = (TextView)findViewById(R.id.tv_title);
			btn_operAll = (Button) findViewById(R.id.btn_operAll);
			lv_list = (ListView) findViewById(R.id.lv_list);
			btn_back.setOnClickListener(this);
			btn_operAll.setOnClickListener(this);
			ll_roomList = (LinearLayout) findViewById(R.id.ll_roomList);
			lv_list.setOnScrollListener(this);
		}
		// Loads the scope's beans and creates a new adapter. The list must then get this new
		// adapter, because the old one still reads the previous list.
		initializeAdapter(Scope);
		lv_list.setAdapter(adapter);
		
		//按下ListItem
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Only one operation panel is open at a time. Clicking the open row closes it and
				// resets selePosi to -1. Clicking another row hides the previous panel and opens
				// the clicked one. With nothing open, the clicked panel opens.
				if(preOperView != null){
					if(selePosi == position){
						preOperView = (RelativeLayout) view.findViewById(R.id.rl_operView);
						preOperView.setVisibility(View.GONE);
						preOperView = null;
						selePosi = -1;
					}else{
						preOperView.setVisibility(View.GONE);
						preOperView = (RelativeLayout) view.findViewById(R.id.rl_operView);
						preOperView.setVisibility(View.VISIBLE);
						selePosi = position;
					}
				}else{
					preOperView = (RelativeLayout) view.findViewById(R.id.rl_operView);
					preOperView.setVisibility(View.VISIBLE);
					selePosi = position;
				}
			}
		});
	}
	 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages in the next batch when scrolling changes state while the last row is visible.
		if(view.getLastVisiblePosition() == (view.getCount() - 1)){//加载更多
			loadMoreData();
		}
	}
	 
	/**
	 * Only the all-rooms scope sets the title here; room buttons set their own title before
	 * calling this.
	 */
	private void initializeAdapter(String scope){
		if(scope.equals("所有房间")){
			btn_title.setText(scope);
		}
		// The read lock is held just for the query, so a writer cannot change the table mid-read.
		DatabaseReadWriteLock.readLockLock();
		devices = sqlite.selectPowerByScope(scope);
		DatabaseReadWriteLock.readLockUnlock();
		totalCount = devices.size();
		adapterDevices = new ArrayList<PowerBeans>();
		// Copies at most displayCount beans. With 4 beans all 4 are shown, and with 20 beans
		// indices 0 to 5 are shown.
		if(totalCount < displayCount){ 
			for(int i=0; i<totalCount; i++){
				adapterDevices.add(devices.get(i));
			}
		}else{
			for(int i=0; i<displayCount; i++){
				adapterDevices.add(devices.get(i));
			}
		}
		adapter = new ListAdapter();
		// Starts a status-polling thread only if none is running, so switching rooms does not
		// start a second one.
		startRefreshThread();
	}
	
	/**
	 * Appends devices in index order, so adapterDevices stays a prefix of devices. Nothing happens
	 * once every bean is shown.
	 */
	private void loadMoreData(){
		int count = adapter.getCount();
		if(count != totalCount){  // 还有未加载的数据时，继续加载
			if((count+displayCount) < totalCount){   // 剩余数据多于一批
				// The bound is inclusive. With 6 shown and 20 in total, this adds indices 6
				// through 12. The else branch then adds whatever is left up to totalCount.
				for(int i=count; i<=(count+displayCount); i++){  
					adapter.addNewItem(devices.get(i));
				}
			}else{// 加载剩余的全部数据
				for(int i=count; i<totalCount; i++){      
					adapter.addNewItem(devices.get(i));
				}   
			}
			adapter.notifyDataSetChanged(); 
		}
	}
	
	/**
	 * 刷新操作全部按钮状态
	 */
	public void updateOperAllBtn(){
		// Counts a bean as on when its status is anything but "0", so a dimmable light at "35"
		// counts. It then picks message 9 (all on), 10 (all off) or 11 (mixed), and does nothing
		// for an empty list. Messages 9 to 11 need btn_turnOnAll and btn_turnDownAll, which exist
		// only after the operate-all popup has been opened once.
		if(devices.size() != 0){
			int openCount = 0;
			for(PowerBeans powerBeans : devices){
				String devStatus = powerBeans.getDevStatus();
				if(!"0".equals(devStatus)){
					openCount++;
				}
			}
			if(openCount == devices.size()){//所有灯都打开了
				handler.sendEmptyMessage(9);
			}else if(openCount == 0){//灯全部关闭
				handler.sendEmptyMessage(10);
			}else{//灯有开有关
				handler.sendEmptyMessage(11);
			}
		}
	}
	
	/**
	 * Runs on the UI thread, which has to make every view and dialog change that the worker
	 * threads request.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Message 1 pauses list refresh and shows a blocking wait dialog. An earlier dialog is
			// dismissed first so that two are never stacked.
			if(msg.what == 1 ){//开始。。。操作
				isRefresh = false;
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				waitDialog = ProgressDialog.show(Power.this, "请稍等片刻", "操作中...",true);
			}else if(msg.what == 2){//结束。。。操作
				adapter.notifyDataSetChanged();
				isRefresh = true;
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}else if(msg.what == 3){//刷新所有按钮为打开
				// On/off lights get "1" and all others get "100". The index check applies the
				// change to adapterDevices only for rows already shown, although they are the same
				// objects as in devices.
				for(int i=0; i<devices.size(); i++){
					PowerBeans bean = devices.get(i);
					if(bean.getDevType().equals(powerType)){
						bean.setDevStatus("1");
						if(i < adapterDevices.size()){
							adapterDevices.get(i).setDevStatus("1");
						}
					}else{
						bean.setDevStatus("100");
						if(i < adapterDevices.size()){
							adapterDevices.get(i).setDevStatus("100");
						}
					}
				}
				// The new states are written to the database under the write lock before
				// redrawing, so a later status pass reads the updated values.
				DatabaseReadWriteLock.writeLockLock();
				sqlite.updateCurrentAllStatus(devices, 1);	// 所有状态变成亮
				DatabaseReadWriteLock.writeLockUnlock();
				adapter.notifyDataSetChanged();
			}else if(msg.what == 4){//刷新所有按钮为关闭
				for(int i=0; i<devices.size(); i++){
					devices.get(i).setDevStatus("0");
					if(i < adapterDevices.size()){
						adapterDevices.get(i).setDevStatus("0");
					}
				}
				DatabaseReadWriteLock.writeLockLock();
				sqlite.updateCurrentAllStatus(devices, 0);	// 所有状态变成暗
				DatabaseReadWriteLock.writeLockUnlock();
				adapter.notifyDataSetChanged();
			}else if(msg.what == 5){//刷新标题中的按钮，使其符合，当前显示的房间
				if(btn_title.getText().toString().equals("所有房间")){
					btn_turnOnAll.setText("打开所有灯");
					btn_turnDownAll.setText("关闭所有灯");
				}else{
					btn_turnOnAll.setText("打开本房间所有灯");
					btn_turnDownAll.setText("关闭本房间所有灯");
				}
				btn_turnOnAll.setBackgroundResource(R.drawable.tyy_gb);
				btn_turnDownAll.setBackgroundResource(R.drawable.tyy_gb);
			}else if(msg.what == 6){//刷新界面
				// Message 6 comes from RefreshRunnable after each status pass, and is ignored
				// while a drag or an operation is in progress.
				System.out.println(isRefresh);
				if(isRefresh == true){
					System.out.println("开始刷新界面。");
					adapter.notifyDataSetChanged();
				}
			}else if(msg.what == 7){//户外打开所有灯结束
				adapter.notifyDataSetChanged();
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"+openFailedCount);
				// Messages 7 and 8 close the wait dialog. They show a full-failure alert when the
				// failure count equals the device count, and a partial alert when any device
				// failed.
				if(openFailedCount == devices.size()){
					alt("由于网络的原因\n操作失败！");
				}else if(openFailedCount > 0){
					alt("由于网络的原因\n部分灯操作失败！");
				}
			}else if(msg.what == 8){//户外关闭所有灯结束
				adapter.notifyDataSetChanged();
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"+openFailedCount);
				if(openFailedCount == devices.size()){
					alt("由于网络的原因\n操作失败！");
				}else if(closeFailedCount > 0){
					alt("由于网络的原因\n部分灯操作失败！");
				}
			}else if(msg.what ==9){//打开所有按钮按下：已打开所有灯
				// Messages 9 to 11 relabel the popup buttons. An already-on or already-off label
				// also makes onClick ignore that button.
				if(btn_title.getText().toString().equals("所有房间")){
					btn_turnOnAll.setText("已打开所有灯");
					btn_turnDownAll.setText("关闭所有灯");
				}else{
					btn_turnOnAll.setText("已打开本房间所有灯");
					btn_turnDownAll.setText("关闭本房间所有灯");
				}
			}else if(msg.what == 10){//关闭所有按钮按下：已关闭所有灯
				if(btn_title.getText().toString().equals("所有房间")){
					btn_turnOnAll.setText("打开所有灯");
					btn_turnDownAll.setText("已关闭所有灯");
				}else{
					btn_turnOnAll.setText("打开本房间所有灯");
					btn_turnDownAll.setText("已关闭本房间所有灯");
				}
			}else if(msg.what == 11){// 灯有开有关
				if(btn_title.getText().toString().equals("所有房间")){
					btn_turnOnAll.setText("打开所有灯");
					btn_turnDownAll.setText("关闭所有灯");
				}else{
					btn_turnOnAll.setText("打开本房间所有灯");
					btn_turnDownAll.setText("关闭本房间所有灯");
				}
			}
		}
	};
	
	
	/**
	 * Serves adapterDevices with two row layouts, one for on/off lights and one for dimmable
	 * lights with a brightness text. Each row's seek-bar listener sends its command and updates
	 * both lists and the database.
	 */
	class ListAdapter extends BaseAdapter{
		final int ITEM_TYPE_COUNT = 2;
		final int ITEM_TYPE1 = 0;
		final int ITEM_TYPE2 = 1;
		private LayoutInflater inflater;
		public ListAdapter(){
			inflater = LayoutInflater.from(Power.this);
		}
		@Override
		public int getCount() {
			return adapterDevices.size();
		}
		@Override
		public Object getItem(int position) {
			return adapterDevices.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void addNewItem(PowerBeans powerBeans){ // 自定义添加方法，添加新数据。
			adapterDevices.add(powerBeans);
		}
		@Override
		public int getItemViewType(int position) {
			// Dimmable lights use ITEM_TYPE2 and every other devType uses ITEM_TYPE1, so a
			// recycled view always carries the matching holder class.
			String devType = adapterDevices.get(position).getDevType();
			if(lightType.equals(devType)){
				return ITEM_TYPE2;
			}
			return ITEM_TYPE1;
		}
		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only one of holder and holder2 is set for a given row. The branch below chooses by
			// devType, which must agree with getItemViewType.
			ViewHolder holder = null;
			ViewHolder2 holder2 = null;
			String devType = adapterDevices.get(position).getDevType();
			View view = null;
			try{
			int itemType = getItemViewType(position);
			// A fresh view is inflated and tagged with its holder. A recycled view gets its holder
			// back from the tag.
			if(convertView == null){
				Log.i("reUsed", "新加载的............");
				// 加载界面具体组件
				switch (itemType) {
				case ITEM_TYPE1:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.power_item,null);
					holder.iv_devImg = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_devName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.sb_control = (SeekBar) convertView.findViewById(R.id.sb_control);
					holder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_operView);
					convertView.setTag(holder);
					break;
				case ITEM_TYPE2:
					holder2 = new ViewHolder2();
					convertView = inflater.inflate(R.layout.power_item2,null);
					holder2.iv_devImg = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder2.tv_devName = (TextView) convertView.findViewById(R.id.tv_name);
					holder2.sb_control = (SeekBar) convertView.findViewById(R.id.sb_control);
					holder2.tv_luminance = (TextView) convertView.findViewById(R.id.tv_luminance);
					holder2.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_operView);
					convertView.setTag(holder2);
					break;
				}
			}else{
				switch (itemType) {
				case ITEM_TYPE1:
					Log.i("reUsed", "重用了不可调光！！！！");
					holder = (ViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE2:
					Log.i("reUsed", "重用了可调光！！！！");
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}
			// Builds a dimmable row: status is a percentage shown on the seek bar and as text, and
			// status 0 uses the off image.
			if(lightType.equals(devType)){//可调光灯
				view = convertView;
				ImageView iv_devImg = holder2.iv_devImg;
				TextView tv_devName = holder2.tv_devName;
				SeekBar sb_control = holder2.sb_control;
				TextView tv_luminance = holder2.tv_luminance;
				RelativeLayout rl_view = holder2.rl_view;
				
				// A recycled view can carry another row's open panel, so visibility is reset from
				// selePosi every time. preOperView points at the live panel so the item-click
				// handler can hide it.
				if(selePosi == position){//记录用户选择，并显示。
					preOperView = rl_view;
					rl_view.setVisibility(View.VISIBLE);
				}else{
					rl_view.setVisibility(View.GONE);
				}
				
				// Grey names show beans that RefreshRunnable has not yet confirmed recently, and
				// white names show confirmed ones.
				boolean isRefreshed = adapterDevices.get(position).getIsRefreshed();
				if(isRefreshed == false){
					tv_devName.setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					tv_devName.setTextColor(Color.parseColor("#FFFFFF"));
				}
				String tempStatus = adapterDevices.get(position).getDevStatus();
				int devStatus = 0;
				// A null status counts as 0. A non-numeric status would throw from parseInt.
				if(tempStatus != null){
					devStatus = Integer.parseInt(adapterDevices.get(position).getDevStatus());
				}
				sb_control.setProgress(devStatus);
				if(devStatus == 0){
					iv_devImg.setImageResource(R.drawable.dengg);
				}else{
					iv_devImg.setImageResource(R.drawable.deng);
				}
				if("所有房间".equals(btn_title.getText().toString())){
					tv_devName.setText(adapterDevices.get(position).getFloorName()+"-"+adapterDevices.get(position).getRoomName()+"-"+adapterDevices.get(position).getDevName());
				}else{
					tv_devName.setText(adapterDevices.get(position).getDevName());
				}
				tv_luminance.setText(adapterDevices.get(position).getDevStatus()+"%");
				// A new listener is set each time the view is bound, so it always acts on the
				// current position and views.
				sb_control.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
						int oldProgress = Integer.parseInt(adapterDevices.get(position).getDevStatus());
						int progress = seekBar.getProgress();
						// progress 要变为的值
						int moveProgress = Math.abs(oldProgress-progress); 
						int time;
						if(moveProgress >= 0 && moveProgress < 20){
							time = 0;
						}else if(moveProgress >= 20 && moveProgress < 70 ){
							time = 1;
						}else{
							time = 2;
						}
						// Progress is encoded as two lowercase hex digits: 5 becomes "05" and 80
						// becomes "50". Moving 30 to 80 then sends "51"+"50"+"0"+"1", which is
						// "515001".
						String hexProgress = Integer.toHexString(progress);
						if(progress < 16){
							hexProgress = "0"+hexProgress;
						}
						Send sendOd = new Send();
						// Zero uses its own fixed command with the time digit, "51000"+time,
						// rather than the hex form.
						if(progress == 0){
							// With login model "1", the bean, the image and the database are all
							// updated before the command is sent, and nothing is checked
							// afterwards.
							if("1".equals(loginModel)){
								adapterDevices.get(position).setDevStatus(progress+"");
								devices.get(position).setDevStatus(progress+"");
								iv_devImg.setImageResource(R.drawable.dengg);
								//写入数据库
								new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput("0",adapterDevices.get(position).getDevInput());
									}
								});
								sendCmd.ChaoZuo(adapterDevices.get(position).getDevInput(),"51000"+time,1);
								isRefresh = true;
							}else{
								// On the other path the state changes only when the callback
								// reports "1". A "-1" result moves the bar back to the old value,
								// and a "0" result only shows an alert.
								sendOd.sendOutd(Power.this, adapterDevices.get(position).getDevInput(), "51000"+time,1, new OnBackListener() {
									@Override
									public void operation(String result) {
										if("-1".equals(result)){
											seekBar.setProgress(oldProgress);
											alt("访问网络超时！");
										}else if("0".equals(result)){
											alt("执行失败！");
										}else if("1".equals(result)){
											adapterDevices.get(position).setDevStatus(progress+"");
											devices.get(position).setDevStatus(progress+"");
											iv_devImg.setImageResource(R.drawable.dengg);
											//写入数据库
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("0",adapterDevices.get(position).getDevInput());
												}
											});
										}
										isRefresh = true;
									}	
								});
							}
						}else{
							if("1".equals(loginModel)){
								adapterDevices.get(position).setDevStatus(progress+"");
								devices.get(position).setDevStatus(progress+"");
								iv_devImg.setImageResource(R.drawable.deng);
								
								//写入数据库
								final int pro = progress;
								new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput(pro+"",adapterDevices.get(position).getDevInput());
									}
								});
								
								sendCmd.ChaoZuo(adapterDevices.get(position).getDevInput(),"51"+hexProgress+"0"+time,1);
								isRefresh = true;
							}else{
								sendOd.sendOutd(Power.this, adapterDevices.get(position).getDevInput(), "51"+hexProgress+"0"+time,1, new OnBackListener() {
									@Override
									public void operation(String result) {
										if("-1".equals(result)){
											seekBar.setProgress(oldProgress);
											alt("访问网络超时！");
										}else if("0".equals(result)){
											alt("执行失败！");
										}else if("1".equals(result)){
											adapterDevices.get(position).setDevStatus(progress+"");
											devices.get(position).setDevStatus(progress+"");
											iv_devImg.setImageResource(R.drawable.deng);
											//写入数据库
											final int pro = progress;
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput(pro+"",adapterDevices.get(position).getDevInput());
												}
											});
										}
										isRefresh = true;
									}
								});
								
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Stops message 6 from redrawing the list, and so resetting this bar,
						// while the user drags it.
						isRefresh = false;
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Updates only the percentage text during the drag. The command is sent
						// when the drag stops.
						tv_luminance.setText(progress+"%");
					}
				});
			}else if(powerType.equals(devType)){
				ImageView iv_devImg = holder.iv_devImg;
				TextView tv_devName = holder.tv_devName;
				SeekBar sb_control = holder.sb_control;
				RelativeLayout rl_view = holder.rl_view;
				
				if(selePosi == position){//记录用户选择，并显示。
					preOperView = rl_view;
					rl_view.setVisibility(View.VISIBLE);
				}else{
					rl_view.setVisibility(View.GONE);
				}
				
				view = convertView;
				boolean isRefreshed = adapterDevices.get(position).getIsRefreshed();
				if(isRefreshed == false){
					tv_devName.setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					tv_devName.setTextColor(Color.parseColor("#FFFFFF"));
				}
				// An on/off light shows status "0" as progress 0 and status "1" as progress 50.
				// Any other status leaves the bar and image as the recycled view had them.
				if("0".equals(adapterDevices.get(position).getDevStatus())){
					sb_control.setProgress(0);
					iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_off1);
				}else if("1".equals(adapterDevices.get(position).getDevStatus())){
					sb_control.setProgress(50);
					iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_on1);
				}
					
				if(btn_title.getText().toString().equals("所有房间")){
					tv_devName.setText(adapterDevices.get(position).getFloorName()+"-"+adapterDevices.get(position).getRoomName()+"-"+adapterDevices.get(position).getDevName());
				}else{
					tv_devName.setText(adapterDevices.get(position).getDevName());
				}
				sb_control.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// oldStatus is taken before any change, so the timeout branch can move the
						// bar back to match it.
						int progress = seekBar.getProgress();
						Send sendOd = new Send();
						// progress 要变为的值
						String oldStatus = adapterDevices.get(position).getDevStatus();
						// The bar snaps to one of two states. A stop at 0 to 25 means off and
						// moves the bar to 0; above 25 means on and moves it to 50. Each loop
						// steps the progress one unit at a time to its end point.
						if(progress <= 25 ){//未过半，为关状态
							if("1".equals(loginModel)){
								for(int i=progress; i>=0; i-- ){//拖到与0平行
									sb_control.setProgress(i);
								}
								iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_off1);
								adapterDevices.get(position).setDevStatus("0");
								devices.get(position).setDevStatus("0");
								//写入数据库
								new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput("0",adapterDevices.get(position).getDevInput());
									}
								});
								sendCmd.ChaoZuo(adapterDevices.get(position).getDevInput(),"52",1);
								isRefresh = true;
							}else{
								// On this path the bean and the database change only on a "1"
								// result. A "-1" result moves the bar back to 0 or 50 to match
								// oldStatus.
								sendOd.sendOutd(Power.this, adapterDevices.get(position).getDevInput(), "52",1, new OnBackListener() {
									@Override
									public void operation(String result) {
										if("-1".equals(result)){
											if("0".equals(oldStatus)){
												for(int i=progress; i>=0; i-- ){//拖到与0平行
													seekBar.setProgress(i);
												}
											}else if("1".equals(oldStatus)){
												for(int i=progress; i<51; i++ ){//拖到50
													seekBar.setProgress(i);
												}
											}
											alt("访问网络超时！");
										}else if("0".equals(result)){
											alt("执行失败！");
										}else if("1".equals(result)){
											for(int i=progress; i>=0; i-- ){//拖到与0平行
												seekBar.setProgress(i);
											}
											iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_off1);
											adapterDevices.get(position).setDevStatus("0");
											devices.get(position).setDevStatus("0");
											//写入数据库
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("0",adapterDevices.get(position).getDevInput());
												}
											});
										}
										isRefresh = true;
									}
								});
							}
						}else if(progress > 25){//过半之后，为开状态
							// A stop at 40 counts as on: the loop steps the bar from 40 up to 50,
							// and status becomes "1".
							if("1".equals(loginModel)){
								for(int i=progress; i<51; i++ ){//拖到50
									sb_control.setProgress(i);
								}
								iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_on1);
								adapterDevices.get(position).setDevStatus("1");
								devices.get(position).setDevStatus("1");
								//写入数据库
								new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput("1",adapterDevices.get(position).getDevInput());
									}
								});
								sendCmd.ChaoZuo(adapterDevices.get(position).getDevInput(),"51",1);
								isRefresh = true;
							}else{
								sendOd.sendOutd(Power.this, adapterDevices.get(position).getDevInput(), "51",1, new OnBackListener() {
									@Override
									public void operation(String result) {
										if("-1".equals(result)){
											if("0".equals(oldStatus)){
												for(int i=progress; i>=0; i-- ){//拖到与0平行
													seekBar.setProgress(i);
												}
											}else if("1".equals(oldStatus)){
												for(int i=progress; i<51; i++ ){//拖到50
													seekBar.setProgress(i);
												}
											}
											alt("访问网络超时！");
										}else if("0".equals(result)){
											alt("执行失败！");
										}else if("1".equals(result)){
											for(int i=progress; i<51; i++ ){//拖到50
												seekBar.setProgress(i);
											}
											iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_on1);
											adapterDevices.get(position).setDevStatus("1");
											devices.get(position).setDevStatus("1");
											//写入数据库
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("1",adapterDevices.get(position).getDevInput());
												}
											});
										}
										isRefresh = true;
									}
								});
							}
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isRefresh = false;
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {}
				});
			}

			}catch(OutOfMemoryError e){
				// An OutOfMemoryError while building a row triggers a collection and an alert
				// whose OK button rebuilds the page. The method then returns view, which is null
				// if the error came before it was set.
				System.gc();
				altOOM("系统异常，点击确定重新加载该页面。");
			}
			return view;
		}
		class ViewHolder {
			public ImageView iv_devImg;
			public TextView tv_devName;
			public SeekBar sb_control;
			public RelativeLayout rl_view;
		}
		class ViewHolder2 {
			public ImageView iv_devImg;
			public TextView tv_devName;
			public SeekBar sb_control;
			public TextView tv_luminance;
			public RelativeLayout rl_view;
		}
	}
	
	/**
	 * Puts an all-rooms entry at index 0 so the first room button covers every light. Its roomId
	 * is the all-rooms string, which initializeAdapter passes to selectPowerByScope.
	 */
	public void findAllRoom(){
		
		// The add below needs allRoom to be non-null by the time readDatabase returns.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				allRoom = sqlite.findPowerAllRoom();
			}
		});
		Map<String,String> map = new HashMap<String,String>();
		map.put("roomId", "所有房间");
		map.put("floorName", "");
		map.put("roomName", "所有房间");
		allRoom.add(0, map);
	}
	
	/**
	 * 用于加载房间按钮
	 */
	private void loadRoomButton(){
		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		hsv.setVerticalFadingEdgeEnabled(false);
		hsv.setHorizontalFadingEdgeEnabled(false);//关闭滚动边缘渐隐效果
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Three buttons fit across the screen after a 4-pixel margin: a width of 1280 gives
		// (1280-4)/3 = 425 pixels.
		int btnWidth = (dm.widthPixels-4)/3;
		
		// This one params object is set on every button, so each loop pass changes the height for
		// all of them.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(btnWidth,10);
		
		for(int i=0; i<allRoom.size(); i++){
			View btnView = this.getLayoutInflater().inflate(R.layout.power_roombtn, null);
			
			Button btn = (Button) btnView.findViewById(R.id.btn_item);
			final RelativeLayout rl_room = (RelativeLayout) btnView.findViewById(R.id.rl_room);
			ImageView iv_roomIcon = (ImageView) btnView.findViewById(R.id.iv_roomIcon);
			TextView tv_roomName = (TextView) btnView.findViewById(R.id.tv_roomName);
			
			// Copies the height that the inflated button declares in power_roombtn.
			linearParams.height = btn.getLayoutParams().height;
			btnView.setLayoutParams(linearParams);
			
			if(i == 0){
				iv_roomIcon.setBackgroundResource(R.drawable.icon_wodejia);
				rl_room.setBackgroundResource(R.drawable.tyy_gb2);
				rl_preRoom = rl_room;
			}
			
			if(i != 0){
				// roomImg must contain a "/", and the part after it names a drawable. "a/room1"
				// becomes "com.jalnorex.activity:drawable/room1". getIdentifier returns 0 when no
				// drawable has that name.
				String[] re = allRoom.get(i).get("roomImg").split("/");
				String imgName = "com.jalnorex.activity:drawable"+"/"+re[1];
				int tubiao = getResources().getIdentifier(imgName, null, null);
				iv_roomIcon.setBackgroundResource(tubiao);
			}
			if(i == 0){
				tv_roomName.setText(allRoom.get(i).get("roomName"));
			}else{
				tv_roomName.setText(allRoom.get(i).get("floorName")+"-"+allRoom.get(i).get("roomName"));
			}
			
			// Copies the index into a final variable so the click listener can tell which room it
			// belongs to.
			final int fi = i;
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// rl_preRoom is set by the first button, so this check passes for any room
					// click. The click moves the highlight from the old room to the new one and
					// closes any open row panel.
					if(rl_preRoom != null){
						// For the first entry, the empty floorName turns the title into "-" plus
						// the name. initializeAdapter then sets the title back to the plain
						// all-rooms string, because that entry's roomId matches it.
						btn_title.setText(allRoom.get(fi).get("floorName")+"-"+allRoom.get(fi).get("roomName"));
						rl_preRoom.setBackgroundResource(R.drawable.tyy_gb);
						rl_preRoom = rl_room;
						rl_preRoom.setBackgroundResource(R.drawable.tyy_gb2);
						selePosi = -1;
						//根据房间id加载对应的灯光数据
						initializeAdapter(allRoom.get(fi).get("roomId"));
						// Attaches the new adapter that initializeAdapter just built, so the list
						// shows the chosen room.
						lv_list = (ListView) findViewById(R.id.lv_list);
						lv_list.setAdapter(adapter);
					}
				}
			});
			ll_roomList.addView(btnView);
		}
	}
	
	/**
	 * 打开所有灯(照明)
	 */
	public void onClickBtn_turnOnAll(){
		// Runs off the UI thread and sends progress to hdr. The run flag is cleared through l when
		// the progress window is dismissed, either by its cancel button or when progress
		// completes, and this ends the loop early.
		new Thread(){
			boolean run = true;
			OnResultBackListener l = new OnResultBackListener() {
				@Override
				public void onResultBack(String result) {
					run = false;
				}
			};
			@Override
			public void run() {
				// Holding objLock keeps RefreshRunnable from overwriting statuses, and keeps
				// another bulk operation from starting, until every device has been sent.
				synchronized (objLock) {
					OperAllWindow oaw = new OperAllWindow(l);
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putInt("oper", 1);
					bundle.putInt("count", devices.size());
					msg.setData(bundle);
					msg.obj = oaw;
					hdr.sendMessage(msg);
					// Each device gets its command, then its new state in the bean, the database
					// and the shown row. Failures are not checked.
					for(int i=0; i<devices.size() && run; i++){
						final int ii = i;
						if(lightType.equals(devices.get(i).getDevType())){
							// The time digit for a dimmable light comes from its distance to 100:
							// a light at 10 moves 90, so time is 2 and the command is "116402".
							int oldProgress = Integer.parseInt(devices.get(i).getDevStatus());
							int moveProgress = Math.abs(100-oldProgress); 
							int time;
							if(moveProgress >= 0 && moveProgress < 20){
								time = 0;
							}else if(moveProgress >= 20 && moveProgress < 70 ){
								time = 1;
							}else{
								time = 2;
							}
							sendCmd.ChaoZuo(devices.get(ii).getDevInput(), "11640"+time, 1);
						}else{
							sendCmd.ChaoZuo(devices.get(ii).getDevInput(), "11", 1);
						}
						// On/off lights become "1" and dimmable lights become "100", the same
						// values that handler message 3 uses.
						PowerBeans bean = devices.get(i);
						if(bean.getDevType().equals(powerType)){
							bean.setDevStatus("1");
							new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {	
								@Override
								public void OnDatabaseIdle() {
									sqlite.updateStatusByInput("1", devices.get(ii).getDevInput());
								}
							});
							if(i < adapterDevices.size()){
								adapterDevices.get(i).setDevStatus("1");
							}
						}else{
							new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
								@Override
								public void OnDatabaseIdle() {
									sqlite.updateStatusByInput("100", devices.get(ii).getDevInput());
								}
							});
							bean.setDevStatus("100");
							if(i < adapterDevices.size()){
								adapterDevices.get(i).setDevStatus("100");
							}
						}
						// Each message 1 advances the progress window by one and shows the name of
						// the light being switched. The name includes floor and room only under
						// the all-rooms title.
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = oaw;
						Bundle bundle2 = new Bundle();
						if(btn_title.getText().equals("所有房间")){
							bundle2.putString("prompt", "正在打开："+bean.getFloorName()+"-"+bean.getRoomName()+"-"+bean.getDevName());
						}else{
							bundle2.putString("prompt", "正在打开："+bean.getDevName());
						}
						msg2.setData(bundle2);
						hdr.sendMessage(msg2);
						// After the last device the prompt switches to a saving message. The
						// window closes itself when the count reaches the total.
						if(i == devices.size()-1){
							Message msg3 = new Message();
							msg3.obj = oaw;
							msg3.what = 2;
							Bundle bundle3 = new Bundle();
							bundle3.putString("prompt", "数据保存中，请稍后");
							msg3.setData(bundle3);
							hdr.sendMessage(msg3);
						}
						try {
							// An 80 ms pause between commands, so 20 lights take at least 1.6
							// seconds.
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	
	
	/**
	 * 户外，打开所有灯(照明)
	 */
	public void onClickBtn_turnOnAllInOutdoor(){
		new Thread(){
			boolean run = true;
			OnResultBackListener l = new OnResultBackListener() {
				@Override
				public void onResultBack(String result) {
					run = false;
				}
			};
			@Override
			public void run() {
				synchronized (objLock) {
					OperAllWindow oaw = new OperAllWindow(l);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = oaw;
					Bundle bundle = new Bundle();
					bundle.putInt("oper", 1);
					bundle.putInt("count", devices.size());
					msg.setData(bundle);
					hdr.sendMessage(msg);
					
					// Each device gets its own Send2 call, and the callback gets back the index
					// sent with it, so a late reply updates the right bean. Progress advances per
					// send, not per reply.
					Send2 send2Od = new Send2();
					openFailedCount = 0;
					// When the window is dismissed, the run check makes the method return at the
					// next device, and message 7 is then not sent from here.
					for(int i=0; i<devices.size(); i++){
						if(run == false){
							return ;
						}
						String oldStatus = devices.get(i).getDevStatus();
						final int ii = i;
						if(lightType.equals(devices.get(i).getDevType())){
							int oldProgress = Integer.parseInt(devices.get(i).getDevStatus());
							int moveProgress = Math.abs(100-oldProgress); 
							int time;
							if(moveProgress >= 0 && moveProgress < 20){
								time = 0;
							}else if(moveProgress >= 20 && moveProgress < 70 ){
								time = 1;
							}else{
								time = 2;
							}
							
							// The index handed in here comes back as index in operation. The bean
							// at that index, the database and the shown row change only on "1",
							// and "-1" or "0" is counted as a failure.
							send2Od.sendOutd2(devices.get(ii).getDevInput(), "51640"+time,1, i, new OnBackListener2() {
									@Override
									public void operation(String result,int index) {
										if("-1".equals(result)){//访问网络超时
											openFailedCount++;
										}else if("0".equals(result)){//执行失败
											openFailedCount++;
										}else if("1".equals(result)){//操作成功，修改本地数据和数据库。
											System.out.println(ii+"-----打开了");
											System.out.println((index)+"回传的索引"+(index));
											// The size check limits the adapterDevices update to
											// rows already shown.
											if(adapterDevices.size() > index){
												adapterDevices.get(index).setDevStatus("100");
												
											}
											devices.get(index).setDevStatus("100");
											
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("100",devices.get(index).getDevInput());
												}
											});
										}
									}
								});
						}else{
							send2Od.sendOutd2(devices.get(ii).getDevInput(), "51",1, i, new OnBackListener2() {
								@Override
								public void operation(String result,int index) {
									if("-1".equals(result)){//访问网络超时
										openFailedCount++;
									}else if("0".equals(result)){//执行失败
										openFailedCount++;
									}else if("1".equals(result)){//操作成功，修改本地数据和数据库。
										System.out.println(ii+"-----打开了");
										System.out.println((index)+"回传的索引"+(index));
										if(adapterDevices.size() > ii){
											adapterDevices.get(index).setDevStatus("1");
										}
										devices.get(index).setDevStatus("1");
										
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
											@Override
											public void OnDatabaseIdle() {
												sqlite.updateStatusByInput("1",devices.get(index).getDevInput());
											}
										});
									}
								}
							});
						}
						PowerBeans bean = devices.get(i);
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = oaw;
						Bundle bundle2 = new Bundle();
						if(btn_title.getText().equals("所有房间")){
							bundle2.putString("prompt", "正在打开："+bean.getFloorName()+"-"+bean.getRoomName()+"-"+bean.getDevName());
						}else{
							bundle2.putString("prompt", "正在打开："+bean.getDevName());
						}
						msg2.setData(bundle2);
						hdr.sendMessage(msg2);
						if(i == devices.size()-1){
							Message msg3 = new Message();
							msg3.obj = oaw;
							msg3.what = 2;
							Bundle bundle3 = new Bundle();
							bundle3.putString("prompt", "数据保存中，请稍后");
							msg3.setData(bundle3);
							hdr.sendMessage(msg3);
						}
					}
					// Tells handler the pass is over, so it can redraw and report failures.
					// Replies that arrive after this point are not counted in that report.
					handler.sendEmptyMessage(7);
				}
			}
		}.start();
	}
	
	/**
	 * 关闭所有灯(照明)
	 */
	public void onClickBtn_trunDownAll(){
		new Thread(){
			boolean run = true;
			OnResultBackListener l = new OnResultBackListener() {
				@Override
				public void onResultBack(String result) {
					run = false;
				}
			};
			@Override
			public void run() {
				synchronized (objLock) {
					OperAllWindow oaw = new OperAllWindow(l);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = oaw;
					Bundle bundle = new Bundle();
					bundle.putInt("oper", 0);
					bundle.putInt("count", devices.size());
					msg.setData(bundle);
					hdr.sendMessage(msg);
					// Every bean is set to "0" no matter its type, and each is saved to the
					// database before the row is updated.
					for(int i=0; i<devices.size() && run; i++){
						final int ii = i;
						if(lightType.equals(devices.get(i).getDevType())){
							int oldProgress = Integer.parseInt(devices.get(i).getDevStatus());
							int moveProgress = Math.abs(0-oldProgress);
							int time;
							if(moveProgress >= 0 && moveProgress < 20){
								time = 0;
							}else if(moveProgress >= 20 && moveProgress < 70 ){
								time = 1;
							}else{
								time = 2;
							}
							sendCmd.ChaoZuo(devices.get(ii).getDevInput(), "11000"+time, 1);
						}else{
							sendCmd.ChaoZuo(devices.get(ii).getDevInput(), "12", 1);
						}
						PowerBeans bean = devices.get(i);
						// The state is changed without waiting for any result.
						bean.setDevStatus("0");
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0",devices.get(ii).getDevInput());
							}
						});
						if(i < adapterDevices.size()){
							adapterDevices.get(i).setDevStatus("0");
						}
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = oaw;
						Bundle bundle2 = new Bundle();
						if(btn_title.getText().equals("所有房间")){
							bundle2.putString("prompt", "正在关闭："+bean.getFloorName()+"-"+bean.getRoomName()+"-"+bean.getDevName());
						}else{
							bundle2.putString("prompt", "正在关闭："+bean.getDevName());
						}
						msg2.setData(bundle2);
						hdr.sendMessage(msg2);
						if(i == devices.size()-1){
							Message msg3 = new Message();
							msg3.what = 2;
							Bundle bundle3 = new Bundle();
							bundle3.putString("prompt", "数据保存中，请稍后");
							msg3.setData(bundle3);
							msg3.obj = oaw;
							hdr.sendMessage(msg3);
						}
						try {
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	
	/**
	 * 户外，关闭所有灯(照明)
	 */
	public void onClickBtn_trunDownAllInOutdoor(){
		new Thread(){
			boolean run = true;
			OnResultBackListener l = new OnResultBackListener() {
				@Override
				public void onResultBack(String result) {
					run = false;
				}
			};
			@Override
			public void run() {
				synchronized (objLock) {
					OperAllWindow oaw = new OperAllWindow(l);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = oaw;
					Bundle bundle = new Bundle();
					bundle.putInt("oper", 0);
					bundle.putInt("count", devices.size());
					msg.setData(bundle);
					hdr.sendMessage(msg);
					
					Send2 send2Od = new Send2();
					closeFailedCount = 0;
					// Mirrors the outdoor turn-on flow. It uses the "51000"+time command for
					// dimmable lights, "52" for on/off lights, and closeFailedCount for failures.
					for(int i=0; i<devices.size(); i++){
						if(run == false){
							return;
						}
						String oldStatus = devices.get(i).getDevStatus();
						final int ii = i;
						if(lightType.equals(devices.get(i).getDevType())){
							int oldProgress = Integer.parseInt(devices.get(i).getDevStatus());
							int moveProgress = Math.abs(0-oldProgress);
							int time;
							if(moveProgress >= 0 && moveProgress < 20){
								time = 0;
							}else if(moveProgress >= 20 && moveProgress < 70 ){
								time = 1;
							}else{
								time = 2;
							}
							
							send2Od.sendOutd2(devices.get(ii).getDevInput(), "51000"+time,1, i, new OnBackListener2() {
								@Override
								public void operation(String result,int index) {
									if("-1".equals(result)){//访问网络超时
										closeFailedCount++;
									}else if("0".equals(result)){//执行失败
										closeFailedCount++;
									}else if("1".equals(result)){//操作成功。
										System.out.println(ii+"-----关闭了");
										System.out.println(index+"回传的索引"+(index));
										if(adapterDevices.size() > index){
											adapterDevices.get(index).setDevStatus("0");
										}
										devices.get(index).setDevStatus("0");
										
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
											@Override
											public void OnDatabaseIdle() {
												sqlite.updateStatusByInput("0",devices.get(index).getDevInput());
											}
										});
									}
								}
								
							});
						}else{
							send2Od.sendOutd2(devices.get(ii).getDevInput(), "52",1, i, new OnBackListener2() {
								@Override
								public void operation(String result,int index) {
									if("-1".equals(result)){//访问网络超时
										closeFailedCount++;
									}else if("0".equals(result)){//执行失败
										closeFailedCount++;
									}else if("1".equals(result)){//操作成功。
										System.out.println(ii+"-----关闭了");
										System.out.println(index+"回传的索引"+(index));
										if(adapterDevices.size() > index){
											adapterDevices.get(index).setDevStatus("0");
										}
										devices.get(index).setDevStatus("0");
										
										new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
											@Override
											public void OnDatabaseIdle() {
												sqlite.updateStatusByInput("0",devices.get(index).getDevInput());
											}
										});
									}
								}
							});
						}
						PowerBeans bean = devices.get(i);
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = oaw;
						Bundle bundle2 = new Bundle();
						if(btn_title.getText().equals("所有房间")){
							bundle2.putString("prompt", "正在关闭："+bean.getFloorName()+"-"+bean.getRoomName()+"-"+bean.getDevName());
						}else{
							bundle2.putString("prompt", "正在关闭："+bean.getDevName());
						}
						msg2.setData(bundle2);
						hdr.sendMessage(msg2);
						if(i == devices.size()-1){
							Message msg3 = new Message();
							msg3.what = 2;
							msg3.obj = oaw;
							Bundle bundle3 = new Bundle();
							bundle3.putString("prompt", "数据保存中，请稍后");
							msg3.setData(bundle3);
							hdr.sendMessage(msg3);
						}
					}
					// Ends with message 8, which redraws the list and shows the close-failure
					// alerts.
					handler.sendEmptyMessage(8);
				}
			}
		}.start();
	}
	
	/**
	 * 启动线程
	 */
	public void startRefreshThread(){
		// At most one polling thread runs at a time. A stopped thread leaves refreshThread null,
		// so the next initializeAdapter starts a fresh one.
		if(refreshThread == null){
			refrRun = new RefreshRunnable();
			refrRun.allowRefreshRunnable = true;
			refreshThread = new Thread(refrRun);
			refreshThread.start();
		}
	}
	
	/**
	 * 停止线程
	 */
	public void stopRefreshThread(){
		// Clearing the flag ends the loop. The interrupt cuts a sleep short, so the thread does
		// not wait out its 5-second pause.
		if(refrRun != null){
			refrRun.allowRefreshRunnable = false;
		}
		if(refreshThread != null){
			refreshThread.interrupt();
		}
		refreshThread = null;
	}
	
	/**
	 * Polls light states a few times after the list loads. Each pass sends status commands, waits,
	 * reads the saved statuses, copies them into the beans, marks fresh ones as refreshed and asks
	 * handler to redraw.
	 */
	class RefreshRunnable implements Runnable{
		boolean allowRefreshRunnable;boolean isRefresh;
		int times;
		/**
		 * times counts finished passes. The loop needs times below END_TIMES, and a pass that ends
		 * with times at 3 also stops the thread.
		 */
		final int END_TIMES = 4;
		@Override
		public void run() {
			allowRefreshRunnable = true;isRefresh = true;
			Send2 send2 = new Send2();
			ChitChatSQL sqlite2 = new ChitChatSQL(Power.this);
			// The body does nothing until adapterDevices has at least one row.
			while(allowRefreshRunnable == true && times < END_TIMES){
				if(adapterDevices != null){
					if(adapterDevices.size() != 0){
						if("1".equals(loginModel)){
							// Sends the two status commands 100 ms apart and then waits 388 ms,
							// giving replies time to be stored before the read below.
							sendCmd.ChaoZuo("CMD:CAN TARGET=ALLPOWER&OPERATION=53", null, 2);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							sendCmd.ChaoZuo("CMD:CAN TARGET=ALLLIGHT&OPERATION=52", null, 2);
						}else{
							send2.sendOutd("CMD:CAN TARGET=ALLPOWER&OPERATION=53", null, 2);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							send2.sendOutd("CMD:CAN TARGET=ALLLIGHT&OPERATION=52", null, 2);
						}
						try {
							Thread.sleep(388);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						// Shares objLock with the bulk operations, so a pass never mixes statuses
						// with a bulk run in progress.
						synchronized (objLock) {
							DatabaseReadWriteLock.readLockLock();
							Map<String,String> statusMap = sqlite2.findAllStatus();
							DatabaseReadWriteLock.readLockUnlock();
							// curDate is formatted and then parsed back, which drops its
							// milliseconds. It then has the same whole-second precision as the
							// stored "_DATE" strings.
							SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							String tDate = format.format(new Date());
							Date curDate = new Date();
							// If the parse fails, curDate keeps the unrounded current time.
							try {
								curDate = format.parse(tDate);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							int refreshCount = 0;
							for(PowerBeans powerBeans : devices){
								String input = powerBeans.getDevInput();
								String status = statusMap.get(input);
								String strDate = statusMap.get(input+"_DATE");
								// 100 is the age used when no timestamp is stored. It is above
								// every threshold here, so such a bean gets its status but is not
								// marked refreshed.
								long sTime = 100;
								if(strDate != null){
									try {
										Date date = format.parse(strDate);
										sTime = spacingInterval(date, curDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								if(status != null){//判断是否更新过
									powerBeans.setDevStatus(status);
									Log.i("sTime", sTime+"");
									if("1".equals(loginModel)){
										// A stored status updates the bean. It is marked refreshed
										// when stamped within 3 seconds under login model "1", or
										// within 5 seconds otherwise; a status 2 seconds old
										// counts under both.
										if(sTime < 3){//3秒的时间
											powerBeans.setIsRefreshed(true);
											refreshCount++;
										}
									}else{
										if(sTime < 5){//5秒的时间
											powerBeans.setIsRefreshed(true);
											refreshCount++;
										}
									}
								}
							}
							
							try {
								for(PowerBeans powerBeans : adapterDevices){
									// Reads this runnable's own isRefresh, which run sets to true
									// at its start, not the activity's field.
									if(isRefresh){
										String input = powerBeans.getDevInput();
										String status = statusMap.get(input);
										String strDate = statusMap.get(input+"_DATE");
										long sTime = 100;
										if(strDate != null){
											try {
												Date date = format.parse(strDate);
												sTime = spacingInterval(date, curDate);
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}
										if(status != null){//判断是否更新过
											powerBeans.setDevStatus(status);
											Log.i("sTime", sTime+"");
											if("1".equals(loginModel)){
												// Rows already shown use a 10-second window under
												// both login models. They are the same bean objects
												// as in devices, so a mark from the first loop
												// stays.
												if(sTime < 10){//10秒的时间
													powerBeans.setIsRefreshed(true);
													refreshCount++;
												}
											}else{
												if(sTime < 10){//10秒的时间
													powerBeans.setIsRefreshed(true);
													refreshCount++;
												}
											}
										}
									}
								}
								handler.sendEmptyMessage(6);
							} catch (Exception e) {
								// The loop fails if loadMoreData adds rows during it. The pass
								// then skips its redraw message, and the next pass tries again.
								System.out.println("异常：list版本不一致。");
							}
							// refreshCount sums the hits from both loops. Reaching the device
							// count sets times to END_TIMES and stops polling early.
							times++;
							if(times == 3){
								stopRefreshThread();
							}
							if(refreshCount == devices.size()){
								times = END_TIMES;
								stopRefreshThread();
							}
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns endT minus startT in whole seconds, keeping the sign. A stamp from 4 seconds ago
	 * gives 4.
	 */
	public long spacingInterval(Date startT,Date endT){
		long sTime = (endT.getTime() - startT.getTime())/1000;
		Math.abs(sTime);
		return sTime;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the activity closes the operate-all popup. The popup is built again the next
		// time operate-all is clicked.
		if(pw_operAll != null && pw_operAll.isShowing()){
			pw_operAll.dismiss();
			pw_operAll = null;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Back stops polling before closing, so the thread does not keep working for a closed
		// activity.
		switch(v.getId()){
		case R.id.btn_back:
			stopRefreshThread();
			finish();
			break;
		case R.id.btn_operAll: 
			// The popup view and its buttons are built once. Later clicks only reset and show
			// them.
			if(v_popWindow == null){
				v_popWindow = this.getLayoutInflater().inflate(R.layout.power_pw, null);
				btn_turnOnAll = (Button) v_popWindow.findViewById(R.id.btn_turnOnAll);
				btn_turnDownAll = (Button) v_popWindow.findViewById(R.id.btn_turnDownAll);
				btn_turnOnAll.setOnClickListener(this);
				btn_turnDownAll.setOnClickListener(this);
				btn_finish = (Button) v_popWindow.findViewById(R.id.btn_finish);
				btn_cancel = (Button) v_popWindow.findViewById(R.id.btn_cancel);
				pw_operAll = new PopupWindow(v_popWindow);
				pw_operAll.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				pw_operAll.setBackgroundDrawable(new BitmapDrawable());//设置背景
				pw_operAll.setFocusable(true);// 取得焦点
				pw_operAll.setOutsideTouchable(true);//点击窗体外部可关闭
			}
			// Each opening resets the choice to "none", so confirming without a choice does
			// nothing.
			oper = "none";
			btn_turnOnAll.setBackgroundResource(R.drawable.tyy_gb);
			btn_turnDownAll.setBackgroundResource(R.drawable.tyy_gb);
			pw_operAll.showAtLocation(v_popWindow, Gravity.CENTER, 1, 16);
			// The finish listener is set again on each opening. It closes the popup, then starts
			// the bulk method that matches oper.
			btn_finish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pw_operAll != null && pw_operAll.isShowing()){
						pw_operAll.dismiss();
					}
					if("openAll".equals(oper)){//开启所有灯光(照明)
						onClickBtn_turnOnAll();
					}else if("openAll2".equals(oper)){//开启所有灯光（户外）
						onClickBtn_turnOnAllInOutdoor();
					}else if("closeAll".equals(oper)){//关闭所有灯光(照明)
						onClickBtn_trunDownAll();
					}else if("closeAll2".equals(oper)){//关闭所有灯光(户外)
						onClickBtn_trunDownAllInOutdoor();
					}
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(pw_operAll != null && pw_operAll.isShowing()){
						pw_operAll.dismiss();
					}
				}
			});
			break;
		case R.id.btn_turnOnAll:
			String curSta = btn_turnOnAll.getText().toString();
			// A button whose label already says all are on, or all are off, does nothing.
			// Otherwise it records the action for the current login model and highlights itself.
			if(!curSta.equals("已打开所有灯")&&!curSta.equals("已打开本房间所有灯")){
				if("1".equals(loginModel)){
					oper = "openAll";
				}else{
					oper = "openAll2";
				}
				btn_turnOnAll.setBackgroundResource(R.drawable.tyy_gb2);
				btn_turnDownAll.setBackgroundResource(R.drawable.tyy_gb);
			}
			break;
		case R.id.btn_turnDownAll:
			String curStatus = btn_turnDownAll.getText().toString();
			Log.w("哈哈哈", curStatus+"登录模式"+loginModel);
			if(!curStatus.equals("已关闭所有灯")&&!curStatus.equals("已关闭本房间所有灯")){
				if("1".equals(loginModel)){
					oper = "closeAll";
				}else{
					oper = "closeAll2";
				}
				btn_turnOnAll.setBackgroundResource(R.drawable.tyy_gb);
				btn_turnDownAll.setBackgroundResource(R.drawable.tyy_gb2);
			}
			
			break;
		}
	}
	
	/**
	 * Shows message as the dialog title with one button that only closes it.
	 */
	public void alt(String message){
		new AlertDialog.Builder(this).setIcon(R.drawable.mianguanyu).setTitle(message).setPositiveButton("确定",
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).show();
	}
	
	/**
	 * 在内存溢出时，警告框
	 * @param message
	 */
	public void altOOM(String message){
		// The dialog cannot be cancelled. Its OK button rebuilds the list for the current roomId.
		new AlertDialog.Builder(this).setIcon(R.drawable.mianguanyu).setTitle("系统提示").setMessage(message).setCancelable(false).setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Power.this.getWidget(roomId);
					}
				}).show();
	}
	
	private final Object objLock = new Object();
	private boolean isShow = false;
	/**
	 * Full-screen progress popup for one bulk operation. hdr shows it and advances it. cancel, or
	 * reaching the total, dismisses it and calls the listener, which stops the worker's loop.
	 */
	class OperAllWindow{
		private PopupWindow pw_prompt;
		private View v_window;
		private ProgressBar pb_all;
		private TextView tv_prompt,tv_allCount;
		private int curCount,oper;
		private float totalCount;
		OnResultBackListener listener;
		private Button btn_cancel;
		/**
		 * Builds the popup but does not show it; hdr calls showWindow when it gets message 0.
		 */
		public OperAllWindow(OnResultBackListener l) {
			listener = l;
			isShow = true;
			v_window = getLayoutInflater().inflate(R.layout.power_oper_all_window, null);
			pw_prompt = new PopupWindow(v_window,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			pw_prompt.setFocusable(true);
			pw_prompt.setOutsideTouchable(false);
			pb_all = (ProgressBar) v_window.findViewById(R.id.pb_operAll);
			tv_prompt = (TextView) v_window.findViewById(R.id.tv_prompt);
			tv_allCount = (TextView) v_window.findViewById(R.id.tv_allCount);
			btn_cancel = (Button) v_window.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
		/**
		 * Resets the counters and shows the popup. The dismiss call first closes it if it is
		 * already open.
		 */
		public void showWindow(int count,int oper){
			this.oper = oper;
			totalCount = count;
			curCount = 0;
			pw_prompt.dismiss();
			pw_prompt.showAtLocation(v_window, Gravity.CENTER, 1, 16);
			tv_allCount.setText("0/"+count);
		}
		/**
		 * totalCount is a float, so division keeps fractions: 3 of 8 gives 37 percent. Reaching
		 * the total closes the window, which also ends the worker loop.
		 */
		public void increaseProgress(){
			curCount++;
			int pro = (int)(curCount/totalCount*100);
			pb_all.setProgress(pro);
			tv_allCount.setText(curCount+"/"+(long)totalCount);
			if((long)curCount == (long)totalCount){
				cancel();
			}
		}
		public void setPrompt(String prompt){
			tv_prompt.setText(prompt);
		}
		/**
		 * With login model "1", cancel asks hdr (message 4) to redraw and dismiss. Otherwise it
		 * sends handler message 7 for oper 1 and message 8 for any other oper. It then dismisses
		 * directly, so on the message-4 path dismiss runs twice.
		 */
		public void cancel(){
			if("1".equals(loginModel)){
				Message msg = new Message();
				msg.what = 4;msg.obj = this;
				hdr.sendMessage(msg);
			}else{
				if(1 == oper){
					handler.sendEmptyMessage(7);
				}else{
					handler.sendEmptyMessage(8);
				}
			}
			dismiss();
		}
		/**
		 * The listener clears the worker's run flag here. The try block lets the dismiss call run
		 * again without failing.
		 */
		public void dismiss(){
			isShow = false;
			listener.onResultBack(null);
			try{
				pw_prompt.dismiss();
			}catch(Exception e){}
		}
	}
	
	/**
	 * msg.obj must be the OperAllWindow the message belongs to. Message 0 shows it, 1 advances it
	 * and sets the prompt, 2 sets only the prompt, 3 dismisses it, and 4 redraws the list and then
	 * dismisses it.
	 */
	Handler hdr = new Handler(){
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			OperAllWindow operAllWindow = (OperAllWindow) msg.obj;
			if(msg.what == 0){
				int oper = bundle.getInt("oper");
				int count = bundle.getInt("count");
				operAllWindow.showWindow(count, oper);
			}else if(msg.what == 1){
				String prompt = bundle.getString("prompt");
				operAllWindow.increaseProgress();
				operAllWindow.setPrompt(prompt);
			}else if(msg.what == 2){
				String prompt = bundle.getString("prompt");
				operAllWindow.setPrompt(prompt);
			}else if(msg.what == 3){
				operAllWindow.dismiss();
			}else if(msg.what == 4){
				adapter.notifyDataSetChanged();
				operAllWindow.dismiss();
			}
		}
	};
	
	/**
	 * Stops polling before the default back handling closes the activity.
	 */
	@Override
	public void onBackPressed() {
		stopRefreshThread();
		super.onBackPressed();
	}
	
	/**
	 * Stops polling when the activity is destroyed, including when it closes other than by back.
	 */
	@Override
	protected void onDestroy() {
		stopRefreshThread();
		super.onDestroy();
	}
}
