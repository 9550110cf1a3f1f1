/*
 * Shows projector devices in two modes: with extras it loads one device row by its "id" and opens
 * the control screen at once, and without extras it fills a list from the database and opens the
 * control screen for a tapped row. Both paths end in getKey2, which wires the buttons and the
 * slider, and every command reads the selected row held in bmap. fas looks up a key code and sends
 * it through FaSong when the login flag is "1"; otherwise it sends a CAN operation string through
 * SendZNWG and reports the reply through handler. In list mode the activity drives the title, back
 * button and scroll view held as static fields on YinYing.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  投影仪
 *
 */
public class YY_TYY extends Activity implements View.OnClickListener {

	Button btn_shang, btn_stop, btn_xia,dong;
	private SeekBar sb_power;
	ImageView im;
	protected Animation animation; 
	/**
	 * Created only on the path of fas that does not use the login flag, and dismissed by handler
	 * once the worker thread posts its message.
	 */
	private ProgressDialog pdialog;
	// 发送指令
	FaSong faSong = new FaSong();
	private RelativeLayout huadong, anjian;
	/**
	 * Written by the worker thread in fas: sno holds the looked-up key code and then its hex form,
	 * and value holds the reply of sendOrder, or "0" when no code was found.
	 */
	String sno, value;
	int x1, x2, y1, y2;
	/**
	 * Created during field setup on the main thread, so handleMessage runs there even though fas
	 * posts from a worker thread. Only the replies "-1" and "0" raise a dialog; any other reply
	 * just closes pdialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdialog.dismiss();
			
			if ("-1".equals(value)) {
				kk("访问网络超时！");
			} else if ("0".equals(value)) {
				kk("执行失败！");
			}
		}
	};
	/***** 列表 *****/
	private ListView nvalist;
	private MyListViewAdapter listviewAdapter;
	Bundle bundle;
	/**
	 * The selected device row, set from the extras in onCreate or from a tapped list row. The keys
	 * read are "id", "idname", "idname2", "idname3", "page", "shuyute" and "name".
	 */
	Map<String, String> bmap;
	List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	ChitChatSQL sql = new ChitChatSQL(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// With extras the activity controls the one device named by the "id" extra; without them
		// it runs in list mode inside the YinYing screen.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
				
				@Override
				public void OnDatabaseIdle() {
					bmap = sql.selectSheBeiById(bundle.getString("id"));
				}
			});
			// bundle is non-null here, so getKey2 skips the title and back button, and bmap is
			// first read when a control is used.
			getKey2();
		} else {
			getKey();
			// The shared back button returns from a device screen to the list and shows the scroll
			// view again.
			YinYing.ret2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getKey();
					YinYing.gundong.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// In list mode the shared YinYing controls are reset on leaving, so the next screen starts
		// with the back button hidden.
		if (bundle == null) {
			YinYing.ret2.setVisibility(View.GONE);
			YinYing.gundong.setVisibility(View.VISIBLE);
		}
	}

	public void getKey() {
		setContentView(R.layout.yyliebiao);
		YinYing.biaoti.setText("投影仪列表");
		nvalist = (ListView) findViewById(R.id.neirlv);
		YinYing.ret2.setVisibility(View.GONE);
		getDate();
	}

	/**
	 * Builds the control screen and connects the six command buttons, the up and down buttons and
	 * the slider; bmap must already be set, since the title and every command read it.
	 */
	private void getKey2() {
		setContentView(R.layout.tyy);
		if (bundle == null) {
			YinYing.biaoti.setText(bmap.get("shuyute") + "-" + bmap.get("name"));
			YinYing.ret2.setVisibility(View.VISIBLE);
		}
		
		btn_shang = (Button) findViewById(R.id.btn_tyy_shang);
		btn_shang.setOnClickListener(this);
		btn_stop = (Button) findViewById(R.id.btn_tyy_stop);
		btn_stop.setOnClickListener(this);
		btn_xia = (Button) findViewById(R.id.btn_tyy_xia);
		btn_xia.setOnClickListener(this);
		findViewById(R.id.kaiqi).setOnClickListener(this);
		findViewById(R.id.guanbi).setOnClickListener(this);
		findViewById(R.id.vga).setOnClickListener(this);
		findViewById(R.id.ssp).setOnClickListener(this);
		findViewById(R.id.avsp).setOnClickListener(this);
		findViewById(R.id.hdmi).setOnClickListener(this);
		
		im = (ImageView) findViewById(R.id.iv_tyy_xialasss);
		sb_power = (SeekBar) findViewById(R.id.sb_power);

		sb_power.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 滑动改变事件
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			// 触摸按下事件
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// 触摸抬起事件：滑块吸附到一端并发送对应指令
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The slider snaps to one end on release. For example, progress 10 steps down to 0
				// and sends "52", and progress 30 steps up to 49 and sends "51"; progress of 50 or
				// more stays where it is and still sends "51".
				int a = seekBar.getProgress();
				if (a <= 25) {
					for (int i = a; i >= 0; i--) {
						seekBar.setProgress(i);
					}
					// Sends only when the row has an "idname"; the target passed to ChaoZuo is
					// looked up by selectFujia from the row's "id" on a new thread.
					if (bmap.get("idname") != null) {
						new Thread(){
							public void run() {
								
								new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
									
									@Override
									public void OnDatabaseIdle() {
										faSong.ChaoZuo(sql.selectFujia(bmap.get("id")), "52", 1);
									}
								});
								
							};
						}.start();
					}
				} else {
					for (int i = a; i < 50; i++) {
						seekBar.setProgress(i);
					}
					if (bmap.get("idname") != null) {
						new Thread(){
							public void run() {
								
								new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
									
									@Override
									public void OnDatabaseIdle() {
										faSong.ChaoZuo(sql.selectFujia(bmap.get("id")), "51", 1);
									}
								});
								
							};
						}.start();
					}
				}
			}
		});
	}

	// 获取设备列表
	private void getDate() {
		
		// Loads the device rows of the projector type into listmap; the adapter is built from
		// whatever listmap holds once readDatabase returns.
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			
			@Override
			public void OnDatabaseIdle() {
				listmap = sql.selectSheBeiType("投影仪");
			}
		});
		listviewAdapter = new MyListViewAdapter(YY_TYY.this, listmap);
		nvalist.setAdapter(listviewAdapter);
	}

	// 对话框
	public void kuang(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage(message);
		builder.setPositiveButton("确认", null);// 什么都不做
		builder.create().show();
	}

	// 点击事件
	public void onClick(View v) {
			// Six buttons map to key names that fas looks up in tyy_sno_table; the up and down
			// buttons animate the image and send "5305" to the target stored under "idname2" or
			// "idname3".
			switch (v.getId()) {
			case R.id.kaiqi:
				fas("kai");
				break;
			case R.id.guanbi:
				fas("guan");
				break;
			case R.id.vga:
				fas("vga");
				break;
			case R.id.ssp:
				fas("ssp");
				break;
			case R.id.avsp:
				fas("avsp");
				break;
			case R.id.hdmi:
				fas("hdmi");
				break;
			case R.id.btn_tyy_shang:
				animdome(1);
				if (bmap.get("idname2") != null) {
					new Thread(){
						public void run() {
							faSong.ChaoZuo(bmap.get("idname2"), "5305", 1);
						};
					}.start();
				}
				break;
			case R.id.btn_tyy_xia:
				animdome(2);
				if (bmap.get("idname3") != null) {
					new Thread(){
						public void run() {
							faSong.ChaoZuo(bmap.get("idname3"), "5305", 1);
						};
					}.start();
				}
				break;
			case R.id.hua:
				huadong.setVisibility(View.VISIBLE);
				anjian.setVisibility(View.GONE);
				break;
			case R.id.an:
				huadong.setVisibility(View.GONE);
				anjian.setVisibility(View.VISIBLE);
				break;
			}
	}

	// 指令
	public void fas(final String lie) {
		// The key name lie becomes a code from tyy_sno_table for the row's "id". With the login
		// flag "1" the code goes to FaSong with no dialog and no result shown.
		if (Values.getLogin().equals("1")) {
			new Thread(){
				public void run() {
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						
						@Override
						public void OnDatabaseIdle() {
							
							String code = sql.selectDianShiSno("tyy_sno_table", bmap.get("id"), lie, 0);
							faSong.ChaoZuo(bmap.get("idname"), bmap.get("page"), code);
						}
					});
				};
			}.start();
		} else {
			pdialog = ProgressDialog.show(YY_TYY.this, "请稍等片刻...", "发送指令...", true);
			new Thread() {
				public void run() {
					String page = bmap.get("page");
					new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
						
						@Override
						public void OnDatabaseIdle() {
							
							sno = sql.selectDianShiSno("tyy_sno_table", bmap.get("id"), lie, 0);
						}
					});
					
					if (sno != null && !sno.isEmpty() && page != null && !page.isEmpty()) {

						// page and sno must be decimal strings; a non-numeric one throws
						// NumberFormatException here, before handler is messaged.
						int pages = Integer.parseInt(page);
						int iSno = Integer.parseInt(sno);
						String pageHex = Integer.toHexString(pages);
						// toHexString gives lowercase digits without padding, so values below 16
						// get a leading zero, and values of 256 or more yield three digits.
						if (pages < 16) {
							pageHex = "0" + pageHex;
						}

						String snoHex = Integer.toHexString(iSno);
						if (iSno < 16) {
							snoHex = "0" + snoHex;
						}
						page = pageHex;
						sno = snoHex;
					} else {
						// 没有找到按键代码,不发送
						value = "0";
						handler.sendEmptyMessage(1);
						return;
					}
					SendZNWG sendZNWG = new SendZNWG();
					// page and sno are appended as two-digit hex. For example, page "3" and sno "12"
					// give "...OPERATION=51AAF3FF030c000000".
					value = sendZNWG.sendOrder("CMD:CAN TARGET=" + bmap.get("idname")
							+ "&OPERATION=51AAF3FF" + page+sno+"000000", null, 2);

					handler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	/**
	 * Keeps the list it was given, so it shows listmap as it stood when getDate built the adapter.
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		List<Map<String, String>> temp;

		public MyListViewAdapter(Context context, List<Map<String, String>> listview) {
			mInflater = LayoutInflater.from(context);
			this.temp = listview;
		}

		public int getCount() {
			return temp.size();
		}

		public Object getItem(int position) {
			return temp.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final Map<String, String> map = temp.get(position);
			// A new row view is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.shebeito_item, null);
			ImageView tu = (ImageView) view.findViewById(R.id.tubiao);
			// "tubiao" must contain a "/"; the part after the first one names a drawable. For
			// example, "x/tyy" resolves to "com.jalnorex.activity:drawable/tyy", and a name that is
			// not found gives id 0.
			String[] re = map.get("tubiao").split("/");
			String imgName = "com.jalnorex.activity:drawable/" + re[1];
			int tubiao = getResources().getIdentifier(imgName, null, null);
			tu.setBackgroundResource(tubiao);
			TextView ming = (TextView) view.findViewById(R.id.mingzi);
			ming.setText(map.get("shuyute") + "-" + map.get("name"));
			RelativeLayout lei = (RelativeLayout) view.findViewById(R.id.leibiao);
			lei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tapped row becomes the selected device, and the activity switches to the
					// control screen and hides the YinYing scroll view.
					bmap = map;
					getKey2();
					YinYing.gundong.setVisibility(View.GONE);
				}
			});
			return view;
		}
	}

	/**
	 * Shows message as the dialog title; the OK button only closes it.
	 */
	public void kk(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.mianguanyu)
				.setTitle(message)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Posts two messages from a new thread to handler1, which handles them on the main thread: 1
	 * and 3 for up, 2 and 4 for any other value.
	 */
	private void animdome(final int ss) {
		new Thread() {

			public void run() {
				final int ssii = ss;
				if (ssii == 1) {
					handler1.sendEmptyMessage(1);
					handler1.sendEmptyMessage(3);
					
				} else {
					
					handler1.sendEmptyMessage(2);
					handler1.sendEmptyMessage(4);
				}
			};
		}.start();
	}

	/**
	 * Handles only 1 and 2; messages 3 and 4 from animdome match no case.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Plays the up animation on the image and hides the image when it ends.
			case 1:
				// 动画集合
				animation = AnimationUtils.loadAnimation(YY_TYY.this, R.anim.tyy_shang);
				// 设置动画监听
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 动画结束后隐藏
						im.setVisibility(View.GONE);
					}
				});
				im.startAnimation(animation);
				break;
			// Plays the down animation and shows the image at once.
			case 2:

				animation = AnimationUtils.loadAnimation(YY_TYY.this, R.anim.tyy_xia);

				im.startAnimation(animation);
				im.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// ret2 is made visible only by getKey2 in list mode, so a visible button means a device
		// screen is open and back returns to the list; otherwise the activity closes.
		if (YinYing.ret2.getVisibility() == View.VISIBLE) {
			getKey();
		} else {
			finish();
		}
	}
}
