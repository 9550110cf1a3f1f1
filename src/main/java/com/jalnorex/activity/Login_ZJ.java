/*
 * Runs a login screen that takes a user name, password and gateway IP, saves or clears the stored
 * credentials according to two check boxes, and performs a handshake over a socket. onCreate
 * attaches the listeners and fills the IP list, and that step then restores any row saved under
 * mode "1" through readUse. Confirm validates the input, rewrites the saved row and calls proving.
 * proving opens the connection on one background thread while a second thread acts as a 10-second
 * watchdog. Both threads report to the handler through integer codes, which show dialogs, close
 * the spinner or open Main, and they share only the volatile timeout flag.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.MyApplication;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.Monitor;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.OnResultBackListener;
import com.jalnorex.monitor.RegisterCallBack;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * The back key and the cancel button both return to Login and finish this activity, while a
 * successful handshake opens Main instead.
 */
public class Login_ZJ extends Activity {
	EditText etuser;
	EditText etpass;
	EditText etip;
	ListView iplists;
	Button btnqd;
	Button btnqx;
	CheckBox boxlogin;
	CheckBox boxpass;
	Button btnlist;
	RelativeLayout rl;
	LinearLayout lls;
	private FaSong song = new FaSong();
	/**
	 * Built once at construction with this activity as its context and shared by every database
	 * callback below; proving builds a separate instance for the monitor.
	 */
	private ChitChatSQL sql = new ChitChatSQL(this);
	private InputMethodManager key = null;
	private myIpAdapter ipAdapter;
	/**
	 * Holds the name the user field had just before its last edit; the remember-password listener
	 * deletes that name's row when it is set, then clears it.
	 */
	String oldUser;
	/**
	 * The address used for login, kept equal to the IP field by its watcher and seeded from the
	 * first list entry or from the saved row.
	 */
	String IP;
	List<Map<String, String>> listip;
	ProgressDialog progressDialog;
	/**
	 * users and passs snapshot the two credential fields when the IP list opens, so that a list
	 * pick can put them back.
	 */
	String users;
	String passs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_zaijai);
		MyApplication.getInstance().addActivity(this);
		etuser = (EditText) findViewById(R.id.et_login_user);
		etpass = (EditText) findViewById(R.id.et_login_pass);
		etip = (EditText) findViewById(R.id.et_login_ip);
		iplists = (ListView) findViewById(R.id.login_listsever);
		btnqd = (Button) findViewById(R.id.btn_zaijia_queding);
		btnqx = (Button) findViewById(R.id.btn_zaijia_quxiao);
		boxlogin = (CheckBox) findViewById(R.id.cbox_login_login);
		boxpass = (CheckBox) findViewById(R.id.cbox_login_pass);
		btnlist = (Button) findViewById(R.id.btn_login_sever);
		rl = (RelativeLayout) findViewById(R.id.list);
		lls = (LinearLayout) findViewById(R.id.ll_login);
		key = (InputMethodManager) getSystemService(Login_ZJ.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for each of the three fields, so none of them opens it on entry.
		key.hideSoftInputFromWindow(etuser.getWindowToken(), 0); // 强制隐藏键盘
		key.hideSoftInputFromWindow(etpass.getWindowToken(), 0); // 强制隐藏键盘
		key.hideSoftInputFromWindow(etip.getWindowToken(), 0); // 强制隐藏键盘
		// checkbox runs before ipList, so text set later by ipList and readUse passes through the
		// watchers. That is why readUse ticks the boxes only after setting the text.
		checkbox(); // 设置监听器
		ipList(); // ip适配器


	}

	/**
	 * Loads the first row saved under mode "1" and, if there is one, fills the three fields and
	 * ticks the boxes; with no row the fields stay as ipList left them.
	 */
	private void readUse() { // 在数据库中有无可读数据
		try {
			// A one-slot array lets the anonymous callback hand its result back, because a local
			// captured by an inner class cannot be reassigned.
			Object[] obj = new Object[1];
			new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

				@Override
				public void OnDatabaseIdle() {
					obj[0] = sql.findUserByMode("1");
				}
			});
			// A null result is treated the same as an empty list.
			List<Map<String, String>> listRead = (List<Map<String, String>>) obj[0];
			if (listRead == null || listRead.size() == 0) {

			} else {
				Map<String, String> mapss = listRead.get(0);
				String name = mapss.get("username");
				String pass = mapss.get("password");
				String ip = mapss.get("ip");
				String code = mapss.get("def");
				etuser.setText(name);
				etpass.setText(pass);
				etip.setText(ip);
				IP = ip;
				// The boxes are ticked only after setText, because every field change fires a
				// watcher that unticks both of them.
				boxpass.setChecked(true);
				// Auto-login is ticked only when the row's def value is "1"; any failure in this
				// block ends in the empty catch and leaves the form as filled so far.
				if (code.equals("1")) {
					boxlogin.setChecked(true);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Attaches every button, box and text watcher; the watchers keep IP current and reset both
	 * boxes whenever a credential changes.
	 */
	private void checkbox() {

		// 监听器设置


		//IP地址列表监听器
		btnlist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opening the list hides the user field and snapshots both credentials for
				// restoring after a pick; ipList also reloads the entries and resets IP to the
				// first one.
				rl.setVisibility(View.VISIBLE);
				etuser.setVisibility(View.INVISIBLE);
				users = etuser.getText().toString();
				passs = etpass.getText().toString();
				ipList();
			}
		});

		//取消按钮监听器
		btnqx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login_ZJ.this, Login.class);
				startActivity(intent);
				finish();

			}
		});

		
		btnqd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The spinner is shown before validation, so each failing branch below sends 7 to
				// close it before showing its dialog.
				handler.sendEmptyMessage(6);
				final String user = etuser.getText().toString();
				final String pass = etpass.getText().toString();
				final String IpAdress = IP;

				// Checks run in this order: empty IP (3), malformed IP (5), empty name (1), empty
				// password (2); only the first failure is reported.
				if (IpAdress == null || IpAdress.equals("")) {
					handler.sendEmptyMessage(7);
					dialog(3);
				} else {
					if (!isRightIp(IpAdress)) {
						handler.sendEmptyMessage(7);
						dialog(5);

					} else {
						if (user != null && !user.equals("")) {
							if (pass != null && !pass.equals("")) {

								Values.setZNzhuantai("1");
								Login.netpanduan = true;
								// Every branch first deletes the mode "1" row. The two insert
								// variants differ only in the fourth argument, "0" without
								// auto-login and "1" with it.
								if (boxpass.isChecked()) {// 记住密码
									if (!boxlogin.isChecked()) {// 自动登录否

										new DatabaseReadWriteLock()
												.writeDatabase(new OnDatabaseIdleListener() {
													@Override
													public void OnDatabaseIdle() {
														sql.deleteUserByMode("1");
														long i = sql
																.insertUser(
																		user,
																		pass,
																		IpAdress,
																		"0", "1",
																		"", "");
														// insertUser returning -1 is treated as a failed
														// write and shows dialog 4.
														if (i == -1) {
															dialog(4);
														}
													}
												});

									} else { // 自动登录是
										new DatabaseReadWriteLock()
												.writeDatabase(new OnDatabaseIdleListener() {
													@Override
													public void OnDatabaseIdle() {
														sql.deleteUserByMode("1");
														long i = sql
																.insertUser(
																		user,
																		pass,
																		IpAdress,
																		"1", "1",
																		"", "");
														if (i == -1) {
															dialog(4);
														}
													}
												});

									}
								} else {// 不记住密码
									// Without remember password the saved row is only deleted, not
									// replaced.
									new DatabaseReadWriteLock()
											.writeDatabase(new OnDatabaseIdleListener() {
												@Override
												public void OnDatabaseIdle() {
													sql.deleteUserByMode("1");
												}
											});

								}
								// The handshake starts after the write is requested, whatever the
								// write's outcome.
								proving(user, pass, IpAdress);
							} else {
								handler.sendEmptyMessage(7);
								dialog(2);
							}
						} else {
							handler.sendEmptyMessage(7);
							dialog(1);

						}
					}
				}

			}
		});

		// 自动登录监听器
		boxlogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking or unticking auto-login always ticks remember password as well.
				boxpass.setChecked(true);
			}
		});

		//记住密码监听器
		boxpass.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking deletes a saved row by name: the name held in oldUser when it is set,
				// otherwise the current field text. Ticking does nothing here.
				final String user = etuser.getText().toString();
				if (isChecked) {

				} else {
					if (oldUser != null) {

						new DatabaseReadWriteLock()
								.writeDatabase(new OnDatabaseIdleListener() {

									@Override
									public void OnDatabaseIdle() {
										sql.deleteUserByUsername(oldUser);
										// oldUser is cleared inside the callback, so a later
										// untick falls back to the current field text.
										oldUser = null;
									}
								});

					} else {
						new DatabaseReadWriteLock()
								.writeDatabase(new OnDatabaseIdleListener() {
									@Override
									public void OnDatabaseIdle() {
										sql.deleteUserByUsername(user);
									}
								});
					}
				}
			}
		});

		//Password输入监听器
		etpass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any password edit unticks both boxes, and unticking remember password runs its
				// delete path.
				boxlogin.setChecked(false);
				boxpass.setChecked(false);
			}
		});

		//用户名输入框监听器
		etuser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Before each edit the previous name is stored in oldUser, and its row is
				// rewritten with the current password and IP and the values "1" and "0".
				oldUser = etuser.getText().toString();
				final String pass = etpass.getText().toString();
				final String IpAdress = IP;
				new DatabaseReadWriteLock()
						.writeDatabase(new OnDatabaseIdleListener() {
							@Override
							public void OnDatabaseIdle() {
								sql.updateUser(oldUser, pass, IpAdress, "1",
										"0", "", "");
							}
						});
			}

			@Override
			public void afterTextChanged(Editable s) {
				boxlogin.setChecked(false);
				boxpass.setChecked(false);
			}
		});

		//IP地址监听器
		etip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps IP equal to the field on every edit, including text set by ipList, by
				// readUse and by a list pick.
				IP = etip.getText().toString();

			}
		});

	}

	// 判断ip是否合理
	private boolean isRightIp(String ip) {
		String[] ipString=ip.split("\\.");
		if(ipString.length==4){
			for(String ips:ipString){
				try {
					if(Integer.parseInt(ips)>=0&&Integer.parseInt(ips)<=255){
					}else{
						return false;
					}
				} catch (Exception e) {
					return false;
				}

			}
		}else{
			return false;
		}
		return true;

	}

	// 填充ip列表

	private void ipList() { // ip填充适配器
		// On every call this rebuilds the adapter, selects the first entry and registers the click
		// listener again; with no entries the list and fields stay untouched and readUse is not
		// run.
		try {
			listip = Values.getIpList();

			if (listip == null || listip.size() == 0) {

			} else {
				ipAdapter = new myIpAdapter(this, listip);
				iplists.setAdapter(ipAdapter);
				// The first entry's ip is the default until readUse or a list pick replaces it.
				IP = listip.get(0).get("ip");
				etip.setText(IP);

				// 列表监听器
				iplists.setOnItemClickListener(new OnItemClickListener() {
					// 列表点击事件发生时调用
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A pick collapses the list, restores the form, applies the chosen ip and
						// puts back the credentials snapshotted when the list opened.
						rl.setVisibility(View.GONE);
						btnlist.setVisibility(View.VISIBLE);
						lls.setVisibility(View.VISIBLE);
						etuser.setVisibility(View.VISIBLE);
						Map<String, String> mapnow = listip.get(position);
						IP = mapnow.get("ip");
						etip.setText(IP);
						ipAdapter.notifyDataSetChanged();
						// Unticking runs the remember-password delete; the setText calls below
						// then fire the watchers, which leave both boxes unticked.
						boxpass.setChecked(false);
						etpass.setText(passs);
						etuser.setText(users);
					}
				});

				// readUse runs last, so a saved row overrides the first-entry IP that was just
				// set.
				readUse();

			}
		} catch (Exception e) {

		}
	}

	// dialog开关

	/*********************
	 * @param type
	 *            1：（用户名为空） 2：（密码为空） 3：（ip为空） 4：（写入数据失败） 5：（ip地址错误）
	 *********************/
	private void dialog(int type) { // 根据type弹出不同的对话框

		// Types 1 to 5 each set a message and box 1, so dismissing always unticks both boxes; any
		// other type shows a null message and leaves the boxes alone.
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("温馨提示");
		String message = null;
		int box = 0;
		switch (type) {
		case 1:
			message = "用户名不能为空";
			box = 1;
			break;
		case 2:
			message = "密码不能为空 ";
			box = 1;
			break;
		case 3:
			message = "IP地址不能为空";
			box = 1;
			break;
		case 4:
			message = "写入数据错误，请检查本地SD卡内存";
			box = 1;
			break;
		case 5:
			box = 1;
			message = "IP地址错误";
			break;

		}
		builder.setMessage(message);
		final int boxfinal = box;
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (boxfinal == 1) {

					boxpass.setChecked(false);
					boxlogin.setChecked(false);
				}

			}
		});
		builder.show();
	}

	// 握手连接方法
	private void proving(final String user, final String pass,
			final String ipAdress) {
		Values.setIPadress(ipAdress);
		// timeout stays false until a reply or a connection error sets it, and the watchdog reads
		// it once after 10 seconds.
		timeout = false;
		final String name = "SHAKEHANDS:REQUEST&USERNAME=" + user + "&PASSWORD="
				+ pass;
		new Thread() {
			public void run() {
				super.run();
				try {
					// After 10000 ms the watchdog sends 9 (the timeout dialog) unless timeout has
					// been set. Nothing interrupts it, so it always waits the full time.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (timeout == false) {
					handler.sendEmptyMessage(9);
				}
			};
		}.start();
		new Thread() {
			public void run() {
				super.run();
				try {

					// The socket is stored in the static FaSong.server on port 1234. The receiver
					// starts before the listener is registered and the request is sent.
					FaSong.server = new Socket(ipAdress, 1234);
					Monitor.getMonitorFactory(new ChitChatSQL(Login_ZJ.this))
							.startReceiver();
					// Each known reply maps to a code: ACK SUCCEED gives 1, wrong name or password
					// gives 2, NACK FAILED gives 3, and an already present connection gives 4.
					// Every reply also sends 7 to close the spinner. The listener then unregisters
					// itself, so it handles one reply only.
					OnResultBackListener listener = new OnResultBackListener() {
						@Override
						public void onResultBack(String result) {
							timeout = true;
							Log.i("result1", result);
							if (result.equals("SHAKEHANDS:ACK SUCCEED")) {
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(7);

							} else {
								if (result
										.equals("SHAKEHANDS:NACK INCORRECT USERNAME")
										|| result.equals("SHAKEHANDS:NACK INCORRECT PASSWORD")) {
									Log.i("result2", result);
									handler.sendEmptyMessage(2);
									handler.sendEmptyMessage(7);
								} else {
									if (result.equals("SHAKEHANDS:NACK FAILED")) {
										handler.sendEmptyMessage(3);
										handler.sendEmptyMessage(7);
									} else {
										if (result
												.equals("SHAKEHANDS:ACK VALID CONNECTION ALREADY PRESENT")) {

											handler.sendEmptyMessage(4);
											handler.sendEmptyMessage(7);
										} else {
											// 其他响应：关闭转圈
											handler.sendEmptyMessage(7);
										}
									}
								}
							}
							RegisterCallBack.setLoginListener(null);
						}
					};
					RegisterCallBack.setLoginListener(listener);
					timeout = false;
					song.ChaoZuo(name, null, 2);

				} catch (UnknownHostException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(7);
					handler.sendEmptyMessage(5);
					timeout = true;

				} catch (IOException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(7);
					handler.sendEmptyMessage(5);
					timeout = true;

				}
			}

		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * threads are handled there. Codes: 1 opens Main, 6 shows the spinner, 7 closes it, and 2 to
	 * 5, 8 and 9 show alerts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:// 跳转
				Values.setZNzhuantai("1");
				// Values receives the current IP field value, which proving already stored unless
				// the field changed in the meantime.
				Values.setIPadress(IP);
				Intent intent = new Intent();
				intent.setClass(Login_ZJ.this, Main.class);
				startActivity(intent);
				finish();

				break;
			case 2:// 密码或用户错误
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builder = new Builder(Login_ZJ.this);
				builder.setTitle("提示");
				builder.setMessage("用户名与密码不匹配");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builders = new Builder(Login_ZJ.this);
				builders.setTitle("提示");
				builders.setMessage("访问失败");
				builders.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builders.show();
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builders1 = new Builder(Login_ZJ.this);
				builders1.setTitle("提示");
				builders1.setMessage("该用户已经登录");
				builders1.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builders1.show();
				break;
			case 5:// 连接失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builder4 = new Builder(Login_ZJ.this);
				builder4.setTitle("提示");
				builder4.setMessage("连接智能网关失败");
				builder4.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder4.show();
				break;
			case 6:// 转圈
				// Each code 6 creates a new non-cancellable dialog and replaces the reference, so
				// code 7 can dismiss only the latest one.
				progressDialog = new ProgressDialog(Login_ZJ.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("正在登录中，请稍后。。。。。");
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case 7:// 关闭转圈
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 8:// 登录异常
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builders77 = new Builder(Login_ZJ.this);
				builders77.setTitle("提示");
				builders77.setMessage("登录异常");
				builders77.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builders77.show();
				break;
			case 9:// 超时
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder buildersv = new Builder(Login_ZJ.this);
				buildersv.setTitle("提示");
				buildersv.setMessage("连接超时");
				buildersv.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				buildersv.show();
				break;
			}

		};
	};
	/**
	 * Volatile because the network and reply threads write it while the watchdog thread reads it.
	 */
	private volatile boolean timeout;

	// ip适配器
	@SuppressWarnings("unchecked")
	public class myIpAdapter extends BaseAdapter {

		/**
		 * Keeps the list it is given as is, so it shows the same entries that ipList stored in
		 * listip.
		 */
		private LayoutInflater inflater;
		@SuppressWarnings("rawtypes")
		private List<Map<String, String>> liststr;

		@SuppressWarnings("rawtypes")
		public myIpAdapter(Context context, List<Map<String, String>> listip) {
			this.inflater = LayoutInflater.from(context);
			liststr = listip;
		}

		@Override
		public int getCount() {
			return liststr.size();
		}

		@Override
		public Object getItem(int position) {
			return liststr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and sets its text to the entry's ip, with a 30-pixel
			// height and 18sp text.
			View view = inflater.inflate(R.layout.style_ip_listitem, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_ip_list);
			String ip = liststr.get(position).get("ip");

			tv.setHeight(30);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(ip);

			return view;
		}

	}

	// 键盘监听器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, returns to Login; the event still goes to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(Login_ZJ.this, Login.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes collapse the IP list and restore the form; returning
		// true consumes them.
		rl.setVisibility(View.GONE);
		btnlist.setVisibility(View.VISIBLE);
		lls.setVisibility(View.VISIBLE);
		etuser.setVisibility(View.VISIBLE);
		return true;
	}

}
