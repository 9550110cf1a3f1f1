/*
 * Lists the database devices whose type is DevType or DevType2 and drives the one the user picks.
 * DevType is driven by a five-digit state code and DevType2 by one stored action number per
 * button. onCreate uses the devId extra to choose between the device list and a single device
 * screen. getKey, getKey2, getKey2_1 and getKey4 swap the content view, copy the chosen row into
 * fields and rebind the buttons. onClick and the two popup handlers change cmdStatus or the
 * selection indexes, then build an action string from page and a looked-up index. When loginModel
 * is "1" the string goes straight out through FaSong; otherwise it goes through Send, whose
 * callback either rolls the change back or saves the new state with updateAc1sta.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Controls devices whose type is DevType or DevType2. DevType is driven by a five-digit state
 * looked up in listSno, and DevType2 by one action field per button from listSno2. The activity
 * shows either the list of such devices or a single device screen.
 */
public class JD_KongTiao extends Activity implements OnClickListener {
	/**
	 * Compared with the "type" field of a device row to choose the state-code path, both in the
	 * screen builders and in every click handler.
	 */
	private static final String DevType = "空调";
	/**
	 * Second type value; devices of this type send per-button action numbers, and no five-digit
	 * state is kept for them.
	 */
	private static final String DevType2 = "空调2";
	// 设置空调次态的指令
	private FaSong sendCmd = new FaSong();
	// 当前登陆方式
	private final String loginModel = Values.getLogin();

	/**
	 * Every sqlite call in the class runs inside a DatabaseReadWriteLock listener, so reads and
	 * writes go through that lock.
	 */
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	/**
	 * Rows from selectDeviceByType. The list click reads the keys device, page, id, type, xiazaiid
	 * and device2, and MyAdapter3 reads floor, roomName, name and tubiao.
	 */
	private List<Map<String, String>> kongTiaoList;
	/**
	 * Fetched at the end of getKey2 and passed to sheBeiUpdate. The back handlers, onBackPressed
	 * and onDestroy close it when it is non-null.
	 */
	SQLiteDatabase db;
	/**
	 * These fields are reassigned each time a device screen is built, so after a screen switch
	 * they point at the views of the current layout.
	 */
	private Button btn_kaiguan;
	private Button btn_zhileng;
	private Button btn_zhire;
	private Button btn_zidong;
	private Button btn_xiangxia;
	private Button btn_xiangshang;
	private Button btn_fengshu;
	private Button btn_fengxiang;
	private Button btn_kai;
	// 对话框
	private Dialog dialog;
	private LayoutInflater factory;
	private ListView lv_kongTiao;
	/**
	 * Images for the tens and units digits that setWenDu draws. Only getKey2 looks them up, so
	 * setWenDu needs that layout to have been set.
	 */
	private ImageView iv_shu;
	private ImageView iv_shu2;
	// 一排按钮，选中后背景蓝色，其余显示正常的,采用有状态按钮
	private Map<String, Boolean> mapBtnStatus = new HashMap<String, Boolean>();

	private MyAdapter3 adapter;
	/**
	 * The stored "device2" value of the selected device, which iniView parses as the five-digit
	 * state.
	 */
	private String status;
	/**
	 * The devId extra. When it is absent, the activity starts in list mode; when it is set, one
	 * device is opened and its back control is the Fangjian room button rather than
	 * JiaDian.btn_back.
	 */
	private String receivedDev;
	/**
	 * Ids of the three mode buttons that setBtnBg resets. addBtnIdToList appends to it whenever a
	 * device screen opens, so ids may repeat; a repeat only resets the same view again.
	 */
	private List<Integer> listBtn = new ArrayList<Integer>();
	private List<String> li = new ArrayList<String>();

	/**
	 * Kept between 21 and 28 by increaseTemp and decreaseTemp, and stored in cmdStatus[1] as wenDu
	 * - 21, which gives 0 to 7.
	 */
	private int wenDu = 21;
	private int fen;
	private int xiaoshi;

	JD_KongTiao jd_KongTiao = null;
	// 空调状态：开关、温度、模式、风速、风向
	private int[] cmdStatus = new int[5];
	/**
	 * Rows from findKTSonByDeviceId. Only row 0 is read, through the fields kaiguan, zhileng,
	 * zhire, zidong, jia, jian, gaosu, zhongsu, disu, baifeng and zhifeng.
	 */
	private static List<Map<String, String>> listSno2;
	/**
	 * Rows from findKtNoById, each pairing a state string "stu" with an index "no".
	 */
	private static List<Map<String, String>> listSno;
	/**
	 * setEnable toggles between fl_kai and rl_view: "0" shows fl_kai, and "1" or "2" show rl_view.
	 */
	private FrameLayout fl_kai;
	private RelativeLayout rl_view;
	/**
	 * Database id of the open device. It keys both listSno lookups and the sheBeiUpdate writes of
	 * the "idname2" state.
	 */
	private String curId;
	private String did;
	private Animation animation;
	/**
	 * The whole row of the open device. getKey4 loads it by id; the list click takes it from
	 * kongTiaoList.
	 */
	private Map<String, String> acMap;
	/**
	 * Decides, in every handler, whether the state-code path or the listSno2 action path runs.
	 */
	private String acType;
	/**
	 * The "device" field of the open row, passed as the target to FaSong.ChaoZuo and
	 * Send.sendOutd.
	 */
	private String curDev;
	/**
	 * Holds the decimal page number from the row until it is converted into the hex text placed
	 * into every action string.
	 */
	private String page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(JD_KongTiao.this);
		// Both popup lists must exist before iniView runs, because iniView reads list and list2 to
		// set the icons of the speed and direction buttons.
		getFengSu();
		getFangXiang();
		jd_KongTiao = this;
		receivedDev = getIntent().getStringExtra("devId");
		// With no devId, the activity shows the list of matching devices; otherwise it opens that
		// one device directly with getKey4.
		if (receivedDev == null || receivedDev.equals("")) {
			getData();
			getKey();
		} else {
			getKey4(receivedDev);
		}
	}

	/**
	 * A tap copies the row's fields into curId, acType, status, acMap and page, then builds the
	 * device screen that matches the row's type.
	 */
	public void setListEvent() {
		lv_kongTiao.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String device = kongTiaoList.get(position).get("device");
				page = kongTiaoList.get(position).get("page");
				// A missing page shows an alert and carries on with "0". The alert does not block,
				// so the device screen is still opened below it.
				if (page == null) {
					alert("注册的设备PAGE号丢失！");
					page = "0";
				}
				// Converts the decimal page into lowercase hex padded to two characters, for
				// example "12" gives "0c" and "31" gives "1f". Values above 255 give three
				// characters, and non-numeric text throws NumberFormatException.
				int iPage = Integer.parseInt(page);
				if (iPage < 16) {
					page = "0" + Integer.toHexString(iPage);
				} else {
					page = Integer.toHexString(iPage);
				}
				TextView tv_title = (TextView) view.findViewById(R.id.tv_name);
				// Hides the JiaDian scroller and puts the tapped row's label in the JiaDian title;
				// the back handlers restore both.
				JiaDian.gundong.setVisibility(View.GONE);
				JiaDian.biaoti.setText(tv_title.getText().toString());
				curId = kongTiaoList.get(position).get("id");
				acType = kongTiaoList.get(position).get("type");
				did = kongTiaoList.get(position).get("xiazaiid");
				status = kongTiaoList.get(position).get("device2");
				acMap = kongTiaoList.get(position);
				// Any type other than DevType opens the DevType2 screen here, whereas getKey4
				// opens nothing for an unknown type.
				if (DevType.equals(acType)) {
					getKey2(device);
				} else {
					getKey2_1(device);
				}

			}
		});
	}

	/**
	 * Expects exactly five digit characters. A longer string overruns the five-element arrays, and
	 * a shorter one leaves ss entries null for the comparisons below.
	 */
	public void iniView(String status) {
		if (status == null || status.equals("")) {
			status = "00000";
		}
		String[] ss = new String[5];
		for (int i = 0; i < status.length(); i++) {
			ss[i] = status.substring(i, i + 1);
			cmdStatus[i] = Integer.parseInt(ss[i]);
		}
		// A first digit of 0 means off, so only the fl_kai panel is shown. Any other digit
		// switches the power button to its off action and shows the controls.
		if (ss[0].equals("0")) {
			setEnable("0");
		} else {
			btn_kaiguan.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.jd_kt_guanbi), null, null, null);
			btn_kaiguan.setText("关闭");
			setEnable("2");
		}
		// The second digit is the offset from 21, so "13021" gives wenDu 24 and the images show 2
		// and 4.
		wenDu = Integer.parseInt(ss[1]) + 21;
		setWenDu(wenDu);
		// Third digit: 0, 1 and 2 select btn_zhileng, btn_zhire and btn_zidong. Any other digit
		// highlights none of them.
		if (ss[2].equals("0")) {
			btn_zhileng.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
			mapBtnStatus.put("btn_zhileng", true);
			setBtnBg(R.id.btn_zhileng);
			updateBtnStatus("btn_zhileng");
		} else if (ss[2].equals("1")) {
			btn_zhire.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
			mapBtnStatus.put("btn_zhire", true);
			setBtnBg(R.id.btn_zhire);
			updateBtnStatus("btn_zhire");
		} else if (ss[2].equals("2")) {
			btn_zidong.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
			mapBtnStatus.put("btn_zidong", true);
			setBtnBg(R.id.btn_zidong);
			updateBtnStatus("btn_zidong");
		}
		// The fourth digit is not in list order: 0 maps to position 0 (高速), 1 to position 2 (低速)
		// and 2 to position 1 (中速). Setting oldSelectPosi too makes a failed send roll back to
		// this stored choice.
		if (ss[3].equals("0")) {
			selectedPosi = 0;
			oldSelectPosi = 0;
			String selected = "高速";
			btn_fengshu.setText("风速|" + selected);
			btn_fengshu
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list.get(selectedPosi)
											.get("iv_itemiv").toString())),
							null, null, null);
		} else if (ss[3].equals("1")) {
			selectedPosi = 2;
			oldSelectPosi = 2;
			String selected = "低速";
			btn_fengshu.setText("风速|" + selected);
			btn_fengshu
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list.get(selectedPosi)
											.get("iv_itemiv").toString())),
							null, null, null);
		} else if (ss[3].equals("2")) {
			selectedPosi = 1;
			oldSelectPosi = 1;
			String selected = "中速";
			btn_fengshu.setText("风速|" + selected);
			btn_fengshu
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list.get(selectedPosi)
											.get("iv_itemiv").toString())),
							null, null, null);
		}
		// Fifth digit: 0 maps to position 1 of list2 (摆风) and 1 to position 0 (直风). Tracing
		// "13021": on, 24, first mode, position 1 of list, and 直风.
		if (ss[4].equals("0")) {
			selectedPosi2 = 1;
			oldSelectPosi2 = 1;
			String selected = "摆风";
			btn_fengxiang.setText("风向|" + selected);
			btn_fengxiang
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list2.get(selectedPosi2)
											.get("iv_itemiv").toString())),
							null, null, null);
		} else if (ss[4].equals("1")) {
			selectedPosi2 = 0;
			oldSelectPosi2 = 0;
			String selected = "直风";
			btn_fengxiang.setText("风向|" + selected);
			btn_fengxiang
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list2.get(selectedPosi2)
											.get("iv_itemiv").toString())),
							null, null, null);
		}

	}

	/**
	 * "1" and "2" differ only in what they log. Any other string changes nothing.
	 */
	public void setEnable(String i) {
		if (i.equals("0")) {
			Log.i("enne", "关闭");
			rl_view.setVisibility(View.GONE);
			fl_kai.setVisibility(View.VISIBLE);
		} else if (i.equals("1")) {
			Log.i("enne", "----------");
			fl_kai.setVisibility(View.GONE);
			rl_view.setVisibility(View.VISIBLE);
		} else if (i.equals("2")) {
			Log.i("enne", "初始打开");
			fl_kai.setVisibility(View.GONE);
			rl_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the rows on each call, so returning from a device screen shows the latest "device2"
	 * values. The list layout replaces any device screen, and a new adapter and click listener are
	 * bound.
	 */
	public void getKey() {
		getData();
		JiaDian.btn_back.setVisibility(View.INVISIBLE);
		setContentView(R.layout.jd_chuanglian_list);
		lv_kongTiao = (ListView) findViewById(R.id.lv_chuangLian);
		adapter = new MyAdapter3(this, kongTiaoList);
		lv_kongTiao.setAdapter(adapter);
		setListEvent();
	}

	/**
	 * Resolves the page, ids and state the same way as the list click, but from a row fetched by
	 * id.
	 */
	public void getKey4(final String devId) {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				acMap = sqlite.selectSheBeiById(devId);
			}
		});
		
		// The lines from here on read acMap, so they rely on the read listener above having stored
		// the row.
		curId = acMap.get("id");
		did = acMap.get("xiazaiid");
		String device = acMap.get("device");
		acType = acMap.get("type");
		page = acMap.get("page");
		if (page == null) {
			alert("注册的设备PAGE号丢失！");
			page = "0";
		}
		int iPage = Integer.parseInt(page);
		if (iPage < 16) {
			page = "0" + Integer.toHexString(iPage);
		} else {
			page = Integer.toHexString(iPage);
		}
		status = acMap.get("device2");
		// A type that matches neither constant opens no device screen.
		if (DevType.equals(acType)) {
			getKey2(device);
		} else if (DevType2.equals(acType)) {
			getKey2_1(device);
		}

	}

	/**
	 * Screen for DevType. The device's five-digit state is restored through iniView, and the
	 * power, mode, temperature, speed and direction buttons all feed cmdStatus.
	 */
	public void getKey2(String device) {
		// In list mode, the back handler closes db and returns to the list. In room mode, the
		// Fangjian button shows room1 and hides room2 and itself.
		if (receivedDev == null) {
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("JD_KongTiao_>314_db", db.toString());
					if (db != null) {
						db.close();
					}
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		} else {
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (db != null) {
						db.close();
					}
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}
		// listSno is static and is reloaded for every device opened. sendCmd and generatorCmd1
		// look up state strings in it.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				listSno = sqlite.findKtNoById(curId);
			}
		});

		// setContentView replaces the whole view, so every findViewById and listener binding has
		// to come after it.
		setContentView(R.layout.jd_kongtiao);
		btn_kai = (Button) findViewById(R.id.btn_kai);
		btn_kaiguan = (Button) findViewById(R.id.btn_guanbi);
		btn_zhileng = (Button) findViewById(R.id.btn_zhileng);
		btn_zhire = (Button) findViewById(R.id.btn_zhire);
		btn_zidong = (Button) findViewById(R.id.btn_zidong);
		btn_fengshu = (Button) findViewById(R.id.btn_fengshu);
		btn_fengxiang = (Button) findViewById(R.id.btn_fengxiang);
		btn_xiangshang = (Button) findViewById(R.id.btn_xiangshang);
		btn_xiangxia = (Button) findViewById(R.id.btn_xiangxia);
		rl_view = (RelativeLayout) findViewById(R.id.rl_view);
		rl_view.setVisibility(View.VISIBLE);
		iv_shu = (ImageView) findViewById(R.id.iv_shu);
		iv_shu2 = (ImageView) findViewById(R.id.iv_shu2);
		fl_kai = (FrameLayout) findViewById(R.id.fl_kai);
		btn_kaiguan.setOnClickListener(this);
		btn_kai.setOnClickListener(this);
		btn_zhileng.setOnClickListener(this);
		btn_zhire.setOnClickListener(this);
		btn_zidong.setOnClickListener(this);
		btn_fengshu.setOnClickListener(this);
		btn_fengxiang.setOnClickListener(this);
		btn_xiangshang.setOnClickListener(this);
		btn_xiangxia.setOnClickListener(this);
		curDev = device;
		// Resets the button-state map and re-registers the mode button ids before iniView marks
		// the stored mode.
		setBtnStatus();
		addBtnIdToList();
		// Draws the digits for the current field value; iniView then redraws them from the stored
		// state.
		setWenDu(wenDu);
		// status comes from the "device2" field of the device; on a first open it is null and
		// iniView uses "00000".
		iniView(status);
		// db is fetched last. sendCmd and updateAc1sta pass it to sheBeiUpdate, and the back
		// handlers and onDestroy close it.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				db = sqlite.getDatabaseObj();
			}
		});
	}

	/**
	 * Screen for DevType2. Each button sends the action stored in its own field of the first
	 * listSno2 row. iniView is not called, so no stored state is restored. btn_kai, iv_shu,
	 * iv_shu2, fl_kai and rl_view are not looked up here.
	 */
	public void getKey2_1(String device) {
		// listSno2 has to be loaded before any button sends, because every DevType2 action is
		// looked up in its first row.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				listSno2 = sqlite.findKTSonByDeviceId(curId);
			}
		});
		if (receivedDev == null) {
			JiaDian.btn_back.setVisibility(View.VISIBLE);
			JiaDian.btn_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					JiaDian.gundong.setVisibility(View.VISIBLE);
					JiaDian.biaoti.setText(JiaDian.preBiaoTi);
					getKey();
				}
			});
		} else {
			Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
			Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (db != null) {
						db.close();
					}
					Fangjian.fangjian.buttons.setVisibility(View.GONE);
					Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
					Fangjian.fangjian.room2.setVisibility(View.GONE);
				}
			});
		}

		// This layout is set without btn_kai or the digit images, and its handlers never call
		// setWenDu or setEnable.
		setContentView(R.layout.jd_kongtiao2);
		btn_kaiguan = (Button) findViewById(R.id.btn_guanbi);
		btn_zhileng = (Button) findViewById(R.id.btn_zhileng);
		btn_zhire = (Button) findViewById(R.id.btn_zhire);
		btn_zidong = (Button) findViewById(R.id.btn_zidong);
		btn_fengshu = (Button) findViewById(R.id.btn_fengshu);
		btn_fengxiang = (Button) findViewById(R.id.btn_fengxiang);
		btn_xiangshang = (Button) findViewById(R.id.btn_xiangshang);
		btn_xiangxia = (Button) findViewById(R.id.btn_xiangxia);
		btn_kaiguan.setOnClickListener(this);
		btn_zhileng.setOnClickListener(this);
		btn_zhire.setOnClickListener(this);
		btn_zidong.setOnClickListener(this);
		btn_fengshu.setOnClickListener(this);
		btn_fengxiang.setOnClickListener(this);
		btn_xiangshang.setOnClickListener(this);
		btn_xiangxia.setOnClickListener(this);
		curDev = device;
		setBtnStatus();
		addBtnIdToList();
	}

	/**
	 * Fetches all rows whose type is either DevType or DevType2 in one query.
	 */
	public void getData() {
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				kongTiaoList = sqlite.selectDeviceByType(DevType, DevType2);
			}
		});
	}

	/**
	 * The keys btn_fengshu and btn_fengxiang are set false here and by updateBtnStatus, but
	 * nothing sets them true.
	 */
	public void setBtnStatus() {
		mapBtnStatus.put("btn_zhileng", false);
		mapBtnStatus.put("btn_zhire", false);
		mapBtnStatus.put("btn_zidong", false);
		mapBtnStatus.put("btn_fengshu", false);
		mapBtnStatus.put("btn_fengxiang", false);
	}

	public void addBtnIdToList() {
		listBtn.add(R.id.btn_zhileng);
		listBtn.add(R.id.btn_zhire);
		listBtn.add(R.id.btn_zidong);
	}

	/**
	 * 设置空调温度
	 * 
	 * @param wenDu
	 */
	public void setWenDu(int wenDu) {
		// Splits the value into decimal digits, so 24 gives tens 2 and units 4. A single digit
		// leaves the tens at 0 and draws shu0, and a value of 100 or more shows only its first two
		// digits.
		int num1 = 0;
		int num2 = 0;
		String str = String.valueOf(wenDu);
		if (wenDu >= 10) {
			num1 = Integer.parseInt(new StringBuilder(String.valueOf(str
					.charAt(0))).toString());
			num2 = Integer.parseInt(new StringBuilder(String.valueOf(str
					.charAt(1))).toString());
		} else {
			num2 = Integer.parseInt(new StringBuilder(String.valueOf(str
					.charAt(0))).toString());
		}
		iv_shu.setBackgroundResource(returnImgResId(num1));
		iv_shu2.setBackgroundResource(returnImgResId(num2));

	}

	/**
	 * Each case has two paths. With loginModel "1", the screen updates at once and sendCmd or
	 * sendCmd2 sends without waiting. Otherwise generatorCmd1 or generatorCmd2 builds the string
	 * and Send.sendOutd reports "-1" or "0" for an alert, or "1", on which the screen and stored
	 * state are updated.
	 */
	public void onClick(View v) {
		final int id = v.getId();
		Send sendOd = new Send();
		switch (id) {
		case R.id.btn_guanbi: {
			if ("1".equals(loginModel)) {
				if (acType.equals(DevType)) {
					btn_kaiguan
							.setCompoundDrawablesWithIntrinsicBounds(getResources()
									.getDrawable(R.drawable.jd_kt_kaiqi), null,
									null, null);
					btn_kaiguan.setBackgroundResource(R.drawable.jd_kt_btn_moren);
					btn_kaiguan.setText("打开");
					// With the first digit at 0, sendCmd zeroes all five digits, so switching off
					// also resets the stored temperature, mode, speed and direction to "00000".
					cmdStatus[0] = 0;
					sendCmd();
					setEnable("0");
				} else if (acType.equals(DevType2)) {
					// DevType2 uses only the first listSno2 row. An empty list or an empty field
					// sends nothing.
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("kaiguan");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (acType.equals(DevType)) {
					// The whole array is copied because generatorCmd1 zeroes every digit when the
					// first is 0. Restoring only cmdStatus[0] after a failure would lose the other
					// four.
					final int[] cs0 = cmdStatus.clone();
					cmdStatus[0] = 0;
					final String[] cmdAndsta = generatorCmd1();
					sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
							new OnBackListener() {

								@Override
								public void operation(String result) {
									if ("-1".equals(result)) {
										System.arraycopy(cs0, 0, cmdStatus, 0, cs0.length);
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										System.arraycopy(cs0, 0, cmdStatus, 0, cs0.length);
										alt("执行失败！");
									} else if ("1".equals(result)) {
										// The state string that produced the sent action is saved
										// only after the device reports "1".
										updateAc1sta(cmdAndsta[1]);
										btn_kaiguan
												.setCompoundDrawablesWithIntrinsicBounds(
														getResources()
																.getDrawable(
																		R.drawable.jd_kt_kaiqi),
														null, null, null);
										btn_kaiguan
												.setBackgroundResource(R.drawable.jd_kt_btn_moren);
										btn_kaiguan.setText("打开");
										setEnable("0");
									}
								}
							});

				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("kaiguan");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}

		}
			break;
		// Only DevType uses this button. In the "1" path, the power button text changes for any
		// type, but only DevType sends.
		case R.id.btn_kai: {
			Log.i("enne", "按下了打开按钮");
			if ("1".equals(loginModel)) {
				Log.i("enne", "在家");
				btn_kaiguan
						.setCompoundDrawablesWithIntrinsicBounds(getResources()
								.getDrawable(R.drawable.jd_kt_guanbi), null,
								null, null);
				btn_kaiguan.setText("关闭");
				if (acType.equals(DevType)) {
					Log.i("enne", "空调1");
					cmdStatus[0] = 1;
					sendCmd();
					// Shows the control panel again after the power-on state is sent.
					setEnable("1");
				}
			} else {
				if (acType.equals(DevType)) {
					cmdStatus[0] = 1;
					final String[] cmdAndsta = generatorCmd1();
					sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
							new OnBackListener() {

								@Override
								public void operation(String result) {
									if ("-1".equals(result)) {
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										alt("执行失败！");
									} else if ("1".equals(result)) {
										updateAc1sta(cmdAndsta[1]);
										btn_kaiguan
												.setCompoundDrawablesWithIntrinsicBounds(
														getResources()
																.getDrawable(
																		R.drawable.jd_kt_guanbi),
														null, null, null);
										btn_kaiguan
												.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
										btn_kaiguan.setText("关闭");
										setEnable("1");
									}
								}
							});

				}
			}

		}
			break;
		// Selects mode digit 0. The "1" path highlights the button and resets the other two before
		// sending.
		case R.id.btn_zhileng: {
			if ("1".equals(loginModel)) {
				if (acType.equals(DevType)) {
					btn_zhileng
							.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
					mapBtnStatus.put("btn_zhileng", true);
					setBtnBg(R.id.btn_zhileng);
					updateBtnStatus("btn_zhileng");
					cmdStatus[2] = 0;
					sendCmd();
				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhileng");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (acType.equals(DevType)) {
					// Only the mode digit changes here, so only that digit is saved for rollback.
					final int cs2 = cmdStatus[2];
					cmdStatus[2] = 0;
					final String[] cmdAndsta = generatorCmd1();
					sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
							new OnBackListener() {

								@Override
								public void operation(String result) {
									if ("-1".equals(result)) {
										cmdStatus[2] = cs2;
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										cmdStatus[2] = cs2;
										alt("执行失败！");
									} else if ("1".equals(result)) {
										updateAc1sta(cmdAndsta[1]);
										btn_zhileng
												.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
										mapBtnStatus.put("btn_zhileng", true);
										setBtnBg(R.id.btn_zhileng);
										updateBtnStatus("btn_zhileng");

									}
								}
							});

				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhileng");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}

		}
			break;
		// Same flow as btn_zhileng with mode digit 1 and the "zhire" action.
		case R.id.btn_zhire: {
			if ("1".equals(loginModel)) {
				if (acType.equals(DevType)) {
					btn_zhire
							.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
					mapBtnStatus.put("btn_zhire", true);
					setBtnBg(R.id.btn_zhire);
					updateBtnStatus("btn_zhire");
					cmdStatus[2] = 1;
					sendCmd();
				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhire");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (acType.equals(DevType)) {
					final int cs2 = cmdStatus[2];
					cmdStatus[2] = 1;
					final String[] cmdAndsta = generatorCmd1();
					sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
							new OnBackListener() {

								@Override
								public void operation(String result) {
									if ("-1".equals(result)) {
										cmdStatus[2] = cs2;
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										cmdStatus[2] = cs2;
										alt("执行失败！");
									} else if ("1".equals(result)) {
										updateAc1sta(cmdAndsta[1]);
										btn_zhire
												.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
										mapBtnStatus.put("btn_zhire", true);
										setBtnBg(R.id.btn_zhire);
										updateBtnStatus("btn_zhire");

									}
								}
							});

				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhire");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}

		}
			break;
		// Same flow with mode digit 2 and the "zidong" action.
		case R.id.btn_zidong: {

			if ("1".equals(loginModel)) {
				if (acType.equals(DevType)) {
					btn_zidong
							.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
					mapBtnStatus.put("btn_zidong", true);
					setBtnBg(R.id.btn_zidong);
					updateBtnStatus("btn_zidong");
					cmdStatus[2] = 2;
					sendCmd();
				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zidong");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (acType.equals(DevType)) {
					final int cs2 = cmdStatus[2];
					cmdStatus[2] = 2;
					final String[] cmdAndsta = generatorCmd1();
					sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
							new OnBackListener() {

								@Override
								public void operation(String result) {
									if ("-1".equals(result)) {
										cmdStatus[2] = cs2;
										alt("访问网络超时！");
									} else if ("0".equals(result)) {
										cmdStatus[2] = cs2;
										alt("执行失败！");
									} else if ("1".equals(result)) {
										updateAc1sta(cmdAndsta[1]);
										btn_zidong
												.setBackgroundResource(R.drawable.jd_kt_btn_dianji);
										mapBtnStatus.put("btn_zidong", true);
										setBtnBg(R.id.btn_zidong);
										updateBtnStatus("btn_zidong");
									}
								}
							});

				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zidong");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}
		}
			break;

		// increaseTemp picks its own send path from loginModel, so DevType is handled before the
		// login check.
		case R.id.btn_xiangshang: {
			if (acType.equals(DevType)) {
				increaseTemp();
			} else if (acType.equals(DevType2)) {
				if ("1".equals(loginModel)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("jia");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				} else {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("jia");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}
		}
			break;
		// DevType calls decreaseTemp in both branches, because that method checks loginModel
		// itself.
		case R.id.btn_xiangxia: {
			if ("1".equals(loginModel)) {
				if (acType.equals(DevType)) {
					decreaseTemp();
				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("jian");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (acType.equals(DevType)) {
					decreaseTemp();
				} else if (acType.equals(DevType2)) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("jian");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												alt("执行失败！");
											} else if ("1".equals(result)) {

											}
										}
									});

						}
					}
				}
			}
		}
			break;
		// The popup handler sends after the user taps an entry, not on this click.
		case R.id.btn_fengshu: {
			onClickFengShu();
		}
			break;
		case R.id.btn_fengxiang: {
			onClickFengXiang();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the background of every listed mode button except the given one. The caller has
	 * already set the chosen button's background, and findViewById searches the current layout.
	 */
	public void setBtnBg(int id) {
		for (int id2 : listBtn) {
			if (id2 != id) {
				findViewById(id2).setBackgroundResource(
						R.drawable.jd_kt_btn_moren);
			}
		}
	}

	/**
	 * 根据传入的btn名字，更新所保存的图层的状态
	 * 
	 * @param btn
	 */
	public void updateBtnStatus(String btn) {
		// Sets every other key false and leaves the given key as the caller set it. Writing values
		// for existing keys during iteration changes no map structure, so the iterator stays
		// valid.
		Set<Entry<String, Boolean>> set = mapBtnStatus.entrySet();
		Iterator<Entry<String, Boolean>> i = set.iterator();
		while (i.hasNext()) {
			Entry<String, Boolean> entry = i.next();
			String key = entry.getKey();
			if (!key.equals(btn)) {
				mapBtnStatus.put(key, false);
			}
		}
	}

	/**
	 * 升高温度
	 */
	public void increaseTemp() {
		// In the "1" path, a press at 28 still resends the current state: cmdStatus[1] stays 7 and
		// sendCmd runs.
		if ("1".equals(loginModel)) {
			if (wenDu < 28) {
				wenDu += 1; // 升高一度
				setWenDu(wenDu);
			}
			cmdStatus[1] = wenDu - 21;
			sendCmd();
		} else {
			Send sendOd = new Send();
			// In the Send path, nothing is sent at the limit. The digits are redrawn only on
			// success, and a failure restores oldWenDu and its offset.
			if (wenDu < 28) {
				final int oldWenDu = wenDu;
				wenDu += 1; // 升高一度
				cmdStatus[1] = wenDu - 21;
				final String[] cmdAndsta = generatorCmd1();
				sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
						new OnBackListener() {

							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									wenDu = oldWenDu;
									cmdStatus[1] = wenDu - 21;
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									wenDu = oldWenDu;
									cmdStatus[1] = wenDu - 21;
									alt("执行失败！");
								} else if ("1".equals(result)) {
									setWenDu(wenDu);
									updateAc1sta(cmdAndsta[1]);
								}
							}
						});
			}
		}
	}

	/**
	 * 降低温度
	 */
	public void decreaseTemp() {
		// The lower limit is 21, offset 0. As in increaseTemp, the "1" path resends even when the
		// value is already at the limit.
		if ("1".equals(loginModel)) {
			if (wenDu > 21) {
				wenDu -= 1; // 减小一度
				setWenDu(wenDu);
			}
			cmdStatus[1] = wenDu - 21;
			sendCmd();
		} else {
			Send sendOd = new Send();
			if (wenDu > 21) {
				final int oldWenDu = wenDu;
				wenDu -= 1; // 减小一度
				cmdStatus[1] = wenDu - 21;
				final String[] cmdAndsta = generatorCmd1();
				sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
						new OnBackListener() {

							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									wenDu = oldWenDu;
									cmdStatus[1] = wenDu - 21;
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									wenDu = oldWenDu;
									cmdStatus[1] = wenDu - 21;
									alt("执行失败！");
								} else if ("1".equals(result)) {
									setWenDu(wenDu);
									updateAc1sta(cmdAndsta[1]);
								}
							}
						});

			}
		}
	}

	/**
	 * 设置数字
	 * 
	 * @param ii
	 * @return
	 */
	public int returnImgResId(int ii) {
		// Maps 0 to 9 onto the shu digit drawables. Any other value returns 0, and
		// setBackgroundResource(0) removes the image background.
		int ret = 0;
		switch (ii) {
		case 0:
			ret = R.drawable.shu0;
			break;
		case 1:
			ret = R.drawable.shu1;
			break;
		case 2:
			ret = R.drawable.shu2;
			break;
		case 3:
			ret = R.drawable.shu3;
			break;
		case 4:
			ret = R.drawable.shu4;
			break;
		case 5:
			ret = R.drawable.shu5;
			break;
		case 6:
			ret = R.drawable.shu6;
			break;
		case 7:
			ret = R.drawable.shu7;
			break;
		case 8:
			ret = R.drawable.shu8;
			break;
		case 9:
			ret = R.drawable.shu9;
			break;
		default:
			break;
		}
		return ret;
	}

	// 两个列表项的内容
	List<Map<String, Object>> list;
	List<Map<String, Object>> list2;

	/**
	 * 设置风速
	 */
	public void getFengSu() {
		list = new ArrayList<Map<String, Object>>();
		// 列表项内容
		Map<String, Object> map = new HashMap<String, Object>();
		// 列表项更新相对应的键
		map.put("iv_itemiv", R.drawable.jd_kt_gaoshu);
		map.put("tv_itemtv", "高速");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("iv_itemiv", R.drawable.jd_kt_zhongshu);
		map.put("tv_itemtv", "中速");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("iv_itemiv", R.drawable.jd_kt_dishu);
		map.put("tv_itemtv", "低速");
		list.add(map);
	}

	/**
	 * Builds a new popup on each click. A tap on an entry records the position, redraws the check
	 * mark, closes the popup and sends the choice through onclickQueDing.
	 */
	public void onClickFengShu() {
		// 得到一个LayoutInflater对象用来载入我们自己定义的布局
		LayoutInflater inflater = getLayoutInflater();
		// 把我们定义的布局载入到View当中
		View view = inflater.inflate(R.layout.jd_kongtiao_popupwindow, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("选择风速");
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		Button button = (Button) view.findViewById(R.id.btn_queding);

		final MyAdapter adapter = new MyAdapter(this, list);
		// 然后把ListView设配器加载
		lv.setAdapter(adapter);
		// 新建一个PopupWindow大小是整个View的大小
		final PopupWindow popupWindow = new PopupWindow(view);
		// 把这个PopupWindow的宽和高都设置成LayoutParams.WARP_CONTENT
		popupWindow
				.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		// 设置对这个PopupWindow设置了背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 然后要使这个PopupWindow获得焦点
		popupWindow.setFocusable(true);
		// 如果想要在PopupWindow外侧有点击事件要需要设置这个方法
		popupWindow.setOutsideTouchable(true);
		// 这个就是显示PopupWindow的方法第一个参数：PupupWindow的父View
		// 第二个和第三个参数：x，y代表坐标 第四个参数：Gravity设置重心。
		popupWindow.showAtLocation(view, Gravity.CENTER, 1, 16);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				refreshListView(adapter, position);
				popupWindow.dismiss();
				onclickQueDing();
			}
		});

	}

	/**
	 * selectedPosi is the highlighted entry and the one that gets sent. oldSelectPosi is the last
	 * position the Send path confirmed, and a failed send restores it.
	 */
	private int selectedPosi = 0;
	private int oldSelectPosi = 0;

	/**
	 * Reads the activity's selectedPosi while binding, so notifyDataSetChanged moves the check
	 * mark and highlight to the new position. Every row is inflated fresh.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;
		private Context context;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.style_jd_kt_listviewitem,
					null);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);
			ImageView iv_itemiv = (ImageView) view
					.findViewById(R.id.iv_itemiv);
			TextView tv_itemtv = (TextView) view.findViewById(R.id.tv_itemtv);
			ImageView iv_itemiv2 = (ImageView) view
					.findViewById(R.id.iv_itemiv2);
			iv_itemiv.setBackgroundResource(Integer.parseInt(list.get(position)
					.get("iv_itemiv").toString()));
			tv_itemtv.setText(list.get(position).get("tv_itemtv").toString());
			if (position == selectedPosi) {
				iv_itemiv2.setBackgroundResource(R.drawable.jd_kt_popup_gou);
				rl.setBackgroundResource(R.drawable.jd_kt_selectedbg);
			} else {
				iv_itemiv2.setBackgroundColor(Color.TRANSPARENT);
				rl.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}

	/**
	 * Must run before onclickQueDing, which reads selectedPosi to choose the label and command.
	 */
	public void refreshListView(MyAdapter adapter, int position) {
		selectedPosi = position;
		adapter.notifyDataSetChanged();
	}

	public void onclickQueDing() {
		// The command is chosen by label, not by position. For DevType, cmdStatus[3] becomes 0 for
		// high, 2 for medium and 1 for low. For DevType2 the fields are "gaosu", "zhongsu" and
		// "disu" of the first listSno2 row.
		final String selected = list.get(selectedPosi).get("tv_itemtv").toString();
		Send sendOd = new Send();
		// For DevType, the button shows the new choice before the send. Only cmdStatus[3] is
		// snapshotted, and generatorCmd1 builds the string from the whole array.
		if (acType.equals(DevType)) {
			btn_fengshu
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list.get(selectedPosi)
											.get("iv_itemiv").toString())),
							null, null, null);
			btn_fengshu.setText("风速|" + selected);
			if ("1".equals(loginModel)) {
				if (selected.equals("高速")) {
					cmdStatus[3] = 0;
				} else if (selected.equals("中速")) {
					cmdStatus[3] = 2;
				} else if (selected.equals("低速")) {
					cmdStatus[3] = 1;
				}
				sendCmd();
			} else {
				final int cs3 = cmdStatus[3];
				if (selected.equals("高速")) {
					cmdStatus[3] = 0;
				} else if (selected.equals("中速")) {
					cmdStatus[3] = 2;
				} else if (selected.equals("低速")) {
					cmdStatus[3] = 1;
				}
				final String[] cmdAndsta = generatorCmd1();
				sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
						new OnBackListener() {

							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									cmdStatus[3] = cs3;
									selectedPosi = oldSelectPosi;
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									cmdStatus[3] = cs3;
									selectedPosi = oldSelectPosi;
									alt("执行失败！");
								} else if ("1".equals(result)) {
									updateAc1sta(cmdAndsta[1]);
									oldSelectPosi = selectedPosi;
									btn_fengshu
											.setCompoundDrawablesWithIntrinsicBounds(
													getResources()
															.getDrawable(
																	Integer.parseInt(list
																			.get(selectedPosi)
																			.get("iv_itemiv")
																			.toString())),
													null, null, null);
									btn_fengshu.setText("风速|" + selected);
								}
							}
						});
			}
		} else if (acType.equals(DevType2)) {
			// In the "1" path, the label changes first and a command goes out only if the matching
			// field of row 0 is non-empty.
			if ("1".equals(loginModel)) {
				btn_fengshu
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										Integer.parseInt(list
												.get(selectedPosi)
												.get("iv_itemiv").toString())),
								null, null, null);
				btn_fengshu.setText("风速|" + selected);
				if (selected.equals("高速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("gaosu");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				} else if (selected.equals("中速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhongsu");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				} else if (selected.equals("低速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("disu");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				// In the Send path for DevType2, the button is relabeled only after the device
				// reports "1".
				if (selected.equals("高速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("gaosu");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("执行失败！");
											} else if ("1".equals(result)) {
												oldSelectPosi = selectedPosi;
												btn_fengshu
														.setCompoundDrawablesWithIntrinsicBounds(
																getResources()
																		.getDrawable(
																				Integer.parseInt(list
																						.get(selectedPosi)
																						.get("iv_itemiv")
																						.toString())),
																null, null,
																null);
												btn_fengshu
														.setText("风速|"
																+ selected);
											}
										}
									});

						}
					}
				} else if (selected.equals("中速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhongsu");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("执行失败！");
											} else if ("1".equals(result)) {
												oldSelectPosi = selectedPosi;
												btn_fengshu
														.setCompoundDrawablesWithIntrinsicBounds(
																getResources()
																		.getDrawable(
																				Integer.parseInt(list
																						.get(selectedPosi)
																						.get("iv_itemiv")
																						.toString())),
																null, null,
																null);
												btn_fengshu
														.setText("风速|"
																+ selected);
											}
										}
									});

						}
					}
				} else if (selected.equals("低速")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("disu");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												selectedPosi = oldSelectPosi;
												alt("执行失败！");
											} else if ("1".equals(result)) {
												oldSelectPosi = selectedPosi;
												btn_fengshu
														.setCompoundDrawablesWithIntrinsicBounds(
																getResources()
																		.getDrawable(
																				Integer.parseInt(list
																						.get(selectedPosi)
																						.get("iv_itemiv")
																						.toString())),
																null, null,
																null);
												btn_fengshu
														.setText("风速|"
																+ selected);
											}
										}
									});

						}
					}
				}
			}
		}
	}

	/**
	 * 设置风向
	 */
	public void getFangXiang() {
		// Position 0 is 直风 and position 1 is 摆风. iniView depends on this order when it maps the
		// fifth state digit.
		list2 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// 列表项更新相对应的键
		map.put("iv_itemiv", R.drawable.jd_kt_zidong);
		map.put("tv_itemtv", "直风");
		list2.add(map);

		map = new HashMap<String, Object>();
		map.put("iv_itemiv", R.drawable.jd_kt_shoudong);
		map.put("tv_itemtv", "摆风");
		list2.add(map);

	}

	/**
	 * Same popup flow as onClickFengShu, but it uses list2, MyAdapter2 and selectedPosi2, and
	 * commits through onclickQueDing2.
	 */
	public void onClickFengXiang() {
		// 得到一个LayoutInflater对象用来载入我们自己定义的布局
		LayoutInflater inflater = getLayoutInflater();
		// 把我们定义的布局载入到View当中
		View view = inflater.inflate(R.layout.jd_kongtiao_popupwindow, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("选择风向");
		ListView lv = (ListView) view.findViewById(R.id.listView1);
		Button button = (Button) view.findViewById(R.id.btn_queding);

		final MyAdapter2 adapter = new MyAdapter2(this, list2);
		// 然后把ListView设配器加载
		lv.setAdapter(adapter);
		// 新建一个PopupWindow大小是整个View的大小
		final PopupWindow popupWindow = new PopupWindow(view);
		// 把这个PopupWindow的宽和高都设置成LayoutParams.WARP_CONTENT
		popupWindow
				.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		// 设置对这个PopupWindow设置了背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 然后要使这个PopupWindow获得焦点
		popupWindow.setFocusable(true);
		// 如果想要在PopupWindow外侧有点击事件要需要设置这个方法
		popupWindow.setOutsideTouchable(true);
		// 这个就是显示PopupWindow的方法第一个参数：PupupWindow的父View
		// 第二个和第三个参数：x，y代表坐标 第四个参数：Gravity设置重心。
		popupWindow.showAtLocation(view, Gravity.CENTER, 1, 16);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				refreshListView2(adapter, position);
				popupWindow.dismiss();
				onclickQueDing2();
			}
		});

	}

	/**
	 * Play the same roles for the direction popup that selectedPosi and oldSelectPosi play for the
	 * speed popup.
	 */
	private int selectedPosi2 = 0;
	private int oldSelectPosi2 = 0;

	/**
	 * Identical to MyAdapter except that it compares rows with selectedPosi2.
	 */
	class MyAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;
		private Context context;

		public MyAdapter2(Context context, List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.style_jd_kt_listviewitem,
					null);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);
			ImageView iv_itemiv = (ImageView) view
					.findViewById(R.id.iv_itemiv);
			TextView tv_itemtv = (TextView) view.findViewById(R.id.tv_itemtv);
			ImageView iv_itemiv2 = (ImageView) view
					.findViewById(R.id.iv_itemiv2);
			iv_itemiv.setBackgroundResource(Integer.parseInt(list.get(position)
					.get("iv_itemiv").toString()));
			tv_itemtv.setText(list.get(position).get("tv_itemtv").toString());
			if (position == selectedPosi2) {
				iv_itemiv2.setBackgroundResource(R.drawable.jd_kt_popup_gou);
				rl.setBackgroundResource(R.drawable.jd_kt_selectedbg);
			} else {
				iv_itemiv2.setBackgroundColor(Color.TRANSPARENT);
				rl.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}

	/**
	 * Must run before onclickQueDing2, which reads selectedPosi2.
	 */
	public void refreshListView2(MyAdapter2 adapter, int position) {
		selectedPosi2 = position;
		adapter.notifyDataSetChanged();
	}

	public void onclickQueDing2() {
		// For DevType, cmdStatus[4] becomes 0 for swing and 1 for straight. For DevType2 the
		// fields are "baifeng" and "zhifeng" of the first listSno2 row.
		final String selected = list2.get(selectedPosi2).get("tv_itemtv").toString();
		Send sendOd = new Send();
		if (acType.equals(DevType)) {
			btn_fengxiang
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									Integer.parseInt(list2.get(selectedPosi2)
											.get("iv_itemiv").toString())),
							null, null, null);
			btn_fengxiang.setText("风向|" + selected);
			if ("1".equals(loginModel)) {
				if (selected.equals("摆风")) {
					cmdStatus[4] = 0;
				} else if (selected.equals("直风")) {
					cmdStatus[4] = 1;
				}
				sendCmd();
			} else {
				// Only the direction digit is snapshotted; a failure also puts selectedPosi2 back
				// to the last confirmed position.
				final int cs4 = cmdStatus[4];
				if (selected.equals("摆风")) {
					cmdStatus[4] = 0;
				} else if (selected.equals("直风")) {
					cmdStatus[4] = 1;
				}
				final String[] cmdAndsta = generatorCmd1();
				sendOd.sendOutd(JD_KongTiao.this, curDev, cmdAndsta[0], 1,
						new OnBackListener() {

							@Override
							public void operation(String result) {
								if ("-1".equals(result)) {
									cmdStatus[4] = cs4;
									selectedPosi2 = oldSelectPosi2;
									alt("访问网络超时！");
								} else if ("0".equals(result)) {
									cmdStatus[4] = cs4;
									selectedPosi2 = oldSelectPosi2;
									alt("执行失败！");
								} else if ("1".equals(result)) {
									// The confirmed position is recorded before the new state is
									// saved and the button is relabeled.
									oldSelectPosi2 = selectedPosi2;
									updateAc1sta(cmdAndsta[1]);
									btn_fengxiang
											.setCompoundDrawablesWithIntrinsicBounds(
													getResources()
															.getDrawable(
																	Integer.parseInt(list2
																			.get(selectedPosi2)
																			.get("iv_itemiv")
																			.toString())),
													null, null, null);
									btn_fengxiang.setText("风向|" + selected);
								}
							}
						});
			}

		} else if (acType.equals(DevType2)) {
			// As in the speed handler, the "1" path relabels first and sends only when the row 0
			// field is non-empty.
			if ("1".equals(loginModel)) {
				btn_fengxiang
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										Integer.parseInt(list2.get(
												selectedPosi2).get("iv_itemiv")
												.toString())), null, null, null);
				btn_fengxiang.setText("风向|" + selected);
				if (selected.equals("摆风")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("baifeng");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				} else if (selected.equals("直风")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhifeng");
						if (sno != null && !sno.equals("")) {
							sendCmd2(sno);
						}
					}
				}
			} else {
				if (selected.equals("摆风")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("baifeng");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												selectedPosi2 = oldSelectPosi2;
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												selectedPosi2 = oldSelectPosi2;
												alt("执行失败！");
											} else if ("1".equals(result)) {
												oldSelectPosi2 = selectedPosi2;
												btn_fengxiang
														.setCompoundDrawablesWithIntrinsicBounds(
																getResources()
																		.getDrawable(
																				Integer.parseInt(list2
																						.get(selectedPosi2)
																						.get("iv_itemiv")
																						.toString())),
																null, null,
																null);
												btn_fengxiang
														.setText("风向|"
																+ selected);
											}
										}
									});

						}
					}
				} else if (selected.equals("直风")) {
					if (listSno2.size() > 0) {
						String sno = listSno2.get(0).get("zhifeng");
						if (sno != null && !sno.equals("")) {
							sendOd.sendOutd(JD_KongTiao.this, curDev,
									generatorCmd2(sno), 1, new OnBackListener() {

										@Override
										public void operation(String result) {
											if ("-1".equals(result)) {
												selectedPosi2 = oldSelectPosi2;
												alt("访问网络超时！");
											} else if ("0".equals(result)) {
												selectedPosi2 = oldSelectPosi2;
												alt("执行失败！");
											} else if ("1".equals(result)) {
												oldSelectPosi2 = selectedPosi2;
												btn_fengxiang
														.setCompoundDrawablesWithIntrinsicBounds(
																getResources()
																		.getDrawable(
																				Integer.parseInt(list2
																						.get(selectedPosi2)
																						.get("iv_itemiv")
																						.toString())),
																null, null,
																null);
												btn_fengxiang
														.setText("风向|"
																+ selected);
											}
										}
									});

						}
					}
				}
			}
		}
	}

	/**
	 * 发送空调状态,第一种空调的指令
	 */
	public void sendCmd() {
		// Switching off zeroes every digit, so any off state is sent and stored as "00000".
		if (cmdStatus[0] == 0) {
			for (int i = 0; i < cmdStatus.length; i++) {
				cmdStatus[i] = 0;
			}
		}
		// Joins the digits in order, for example {1,3,0,2,1} gives "13021".
		String cmd = "";
		for (int i = 0; i < cmdStatus.length; i++) {
			cmd += cmdStatus[i];
		}
		final String cmd2 = cmd;
		// The state is written to "idname2" before sending, and nothing here waits for a reply
		// from the device.
		new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				sqlite.sheBeiUpdate(db, curId, "idname2", cmd2);
			}
		});
		
		// Linear search of listSno in which the first row whose "stu" equals the state wins. With
		// no match, sno stays empty and the action has no index part.
		String sno = "";
		for (int k = 0; k < listSno.size(); k++) {
			if (cmd.equals(listSno.get(k).get("stu"))) {
				sno = listSno.get(k).get("no");
				break;
			}
		}
		String hexSno = "";
		if (!sno.equals("")) {
			// The stored number is raised by one and written in lowercase hex, padded to two
			// characters below 16. For example "9" gives 10, which is "0a", and "20" gives 21,
			// which is "15".
			int iSno = Integer.parseInt(sno) + 1;
			hexSno = Integer.toHexString(iSno);
			if (iSno < 16) {
				hexSno = "0" + hexSno;
			}
		}

		// With page "0c" and index "0a", the action is "51AAF3FF0c0a000000".
		String action = "51AAF3FF" + page + hexSno + "000000";
		sendCmd.ChaoZuo(curDev, action, 1);
	}

	/**
	 * 作用和sendCmd一样，只是生成指令，不发送
	 * 
	 * @return
	 */
	public String[] generatorCmd1() {
		// Same derivation as sendCmd, but without saving or sending. res[0] is the action and
		// res[1] the state string; cmdStatus is still zeroed when the first digit is 0.
		String[] res = new String[2];
		if (cmdStatus[0] == 0) {
			for (int i = 0; i < cmdStatus.length; i++) {
				cmdStatus[i] = 0;
			}
		}
		String cmd = "";
		for (int i = 0; i < cmdStatus.length; i++) {
			cmd += cmdStatus[i];
		}
		res[1] = cmd;
		String sno = "";
		for (int k = 0; k < listSno.size(); k++) {
			if (cmd.equals(listSno.get(k).get("stu"))) {
				sno = listSno.get(k).get("no");
				break;
			}
		}
		String hexSno = "";
		if (!sno.equals("")) {
			int iSno = Integer.parseInt(sno) + 1;
			hexSno = Integer.toHexString(iSno);
			if (iSno < 16) {
				hexSno = "0" + hexSno;
			}
		}

		String action = "51AAF3FF" + page + hexSno + "000000";
		res[0] = action;
		return res;
	}

	/**
	 * Writes the same "idname2" column as sendCmd. The Send paths call it only after the device
	 * reports "1".
	 */
	public void updateAc1sta(final String cmd) {
		new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				sqlite.sheBeiUpdate(db, curId, "idname2", cmd);
			}
		});
		
	}

	/**
	 * 发送空调的动作指令，第二种空调指令
	 * 
	 * @param sno
	 *            动作指令
	 */
	public void sendCmd2(String sno) {
		// sno may hold a comma-separated list, and only its first number is used, so "7,8" gives 8
		// and the index "08". A string of only commas splits into an empty array, which leaves
		// iSno at 0 and gives "00".
		String hexSno = "";
		if (!sno.equals("")) {
			int iSno = 0;
			String[] strs = sno.split(",");
			if (strs.length > 0)
				iSno = Integer.parseInt(strs[0]) + 1;
			hexSno = Integer.toHexString(iSno);
			if (iSno < 16) {
				hexSno = "0" + hexSno;
			}
		}
		String action = "51AAF3FF" + page + hexSno + "000000";
		sendCmd.ChaoZuo(curDev, action, 1);
	}

	/**
	 * 作用和sendCmd2一样，但生成指令，不发送
	 * 
	 * @param sno
	 * @return
	 */
	public String generatorCmd2(String sno) {
		// Builds the same string as sendCmd2 for the Send path and returns it instead of sending
		// it.
		String hexSno = "";
		if (!sno.equals("")) {
			int iSno = 0;
			String[] strs = sno.split(",");
			if (strs.length > 0)
				iSno = Integer.parseInt(strs[0]) + 1;
			hexSno = Integer.toHexString(iSno);
			if (iSno < 16) {
				hexSno = "0" + hexSno;
			}
		}
		String action = "51AAF3FF" + page + hexSno + "000000";
		return action;
	}

	/**
	 * The dialog cannot be cancelled. In list mode its OK button calls getKey, which replaces
	 * whatever screen the caller opened after the alert with the device list.
	 */
	public void alert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(JD_KongTiao.this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (receivedDev == null) {
					getKey();
				}
				dialog.dismiss();

			}
		});

		AlertDialog alertDialog1 = builder.create();
		alertDialog1.show();
	}
	/**
	 * Used for the "-1" and "0" results of Send; its OK button only closes the dialog.
	 */
	public void alt(String message) {
		new AlertDialog.Builder(JD_KongTiao.this).setIcon(
				R.drawable.mianguanyu).setCancelable(false).setTitle(
				message).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handle fetched in getKey2 if a device screen was opened.
		if (db != null) {
			db.close();
		}

	}

	@Override
	public void onBackPressed() {
		if (db != null) {
			db.close();
		}

		// In list mode, btn_back is made visible when a device screen opens and hidden by getKey,
		// so a visible button means back returns to the list. Otherwise the activity finishes.
		if (JiaDian.btn_back.getVisibility() == View.VISIBLE) {
			JiaDian.gundong.setVisibility(View.VISIBLE);
			JiaDian.biaoti.setText(JiaDian.preBiaoTi);
			getKey();
			JiaDian.btn_back.setVisibility(View.INVISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * Rows of the device list, each showing floor, room and device name joined with "-", plus an
	 * icon.
	 */
	class MyAdapter3 extends BaseAdapter {
		private List<Map<String, String>> list;
		private Context context;
		private LayoutInflater inflater;

		/*
		 * 构造方法 传入要用的数据和上下文
		 */
		public MyAdapter3(Context context, List<Map<String, String>> list) {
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
			View view = inflater.inflate(R.layout.style_jd_chuanglian_listitem,
					null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			String floorName = list.get(position).get("floor");
			String roomName = list.get(position).get("roomName");
			String deviceName = list.get(position).get("name");
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_tubiao);
			// "tubiao" must contain a '/', and the part after it names the drawable. For example
			// "x/icon_a" resolves "com.jalnorex.activity:drawable/icon_a"; without a '/' re[1] is
			// out of range, and an unknown name gives id 0, which leaves the icon blank.
			String re[] = list.get(position).get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int tubiao = JD_KongTiao.this.getResources().getIdentifier(imgName,
					null, null);
			iv_icon.setBackgroundResource(tubiao);
			tv_name.setText(floorName + "-" + roomName + "-" + deviceName);
			return view;
		}
	}

}
