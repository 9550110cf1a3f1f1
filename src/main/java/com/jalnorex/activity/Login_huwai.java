/*
 * Runs a login screen for a remote server: it fetches a list of servers, lets the user pick one,
 * and logs in over HTTP with form-encoded JSON datasets. A saved record with mode "2" in the local
 * database either triggers an automatic login or pre-fills the form. Worker threads post codes to
 * the Handler `hand`, which drives the chain login (4) → gateway id lookup (6) → gateway status
 * read (5) → opening Main. Errors go to a server-message dialog (3), a gateway failure dialog (7)
 * or a timeout dialog (9). The fields IP, PORT, IPname, ID, messages, list and timeout are shared
 * between the UI thread and these workers.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.command.MyApplication;
import com.jalnorex.command.SendZNWG;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.ResultFilter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity whose state is kept in plain fields, written by UI callbacks, database callbacks and
 * background threads; the Handler hand turns worker results back into UI actions on the main
 * thread.
 */
public class Login_huwai extends Activity {

	EditText etpass, etuser;
	TextView etip;
	Button btnlist, btnqd, btnqx;
	CheckBox boxpass, boxlogin;
	/**
	 * Server entries, each a map with keys "ip", "port" and "name"; filled from handler message 1
	 * and shown by iplist(); readState() and huoqu() also replace it with a new empty list.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	LinearLayout llr;
	private ProgressDialog dialogs;
	RelativeLayout rl;
	ListView iplists, listuser;
	/**
	 * IP and PORT hold the chosen server; ID holds the session id returned by login and is sent as
	 * "sessionId" in later requests.
	 */
	String IP, PORT, ID;
	/**
	 * passs and users keep the form text while the server list covers the form, so a list click
	 * can put it back; messages holds the last "message" from a server reply, which dialog(5)
	 * shows.
	 */
	String passs, users, messages;
	String ZnId, title,IPname;
	/**
	 * Set to true once the login reply rejects the user or the gateway lookup succeeds; the
	 * 20-second watchdog in proving() checks it before posting the timeout message.
	 */
	private volatile boolean timeout;
	
	private MyAdapter adapter;
	/**
	 * Built at field initialisation with the activity as its context; used for the mode "2"
	 * saved-user records.
	 */
	private ChitChatSQL sql = new ChitChatSQL(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_huwai);
		MyApplication.getInstance().addActivity(this);
		etuser = (EditText) findViewById(R.id.et_login_user);
		etpass = (EditText) findViewById(R.id.et_login_pass);
		iplists = (ListView) findViewById(R.id.login_listsever);
		btnqd = (Button) findViewById(R.id.btn_huwai_queding);
		btnqx = (Button) findViewById(R.id.btn_huwai_quxiao);
		boxlogin = (CheckBox) findViewById(R.id.cbox_login_login);
		boxpass = (CheckBox) findViewById(R.id.cbox_login_pass);
		btnlist = (Button) findViewById(R.id.btn_login_sever);
		rl = (RelativeLayout) findViewById(R.id.list);
		etip = (TextView) findViewById(R.id.et_login_ip);
		llr = (LinearLayout) findViewById(R.id.ll_login);
		// zidongdenglu() runs before checkbox(), so any auto-login or server-list fetch starts
		// before the button and text listeners are attached.
		zidongdenglu();
		checkbox();
	}

	/**
	 * Chooses between automatic login and the manual path. It needs the launching Intent to carry
	 * a "login" extra; only the value "0" together with at least one saved auto-login record leads
	 * to proving(). Otherwise it shows a progress dialog, fetches the server list and pre-fills
	 * the form from the saved record.
	 */
	private void zidongdenglu() {
		if (dialogs != null) {
			dialogs.dismiss();
		}
		// 验证用户数据库是否有数据判断是否可以自动登录否则为默认IP进行读取IP数据
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(
				new OnDatabaseIdleListener() {

					@Override
					public void OnDatabaseIdle() {
						obj[0]=sql.findAutoLogin("2");
					}
				});
		// obj[0] is read right after readDatabase returns, so the callback must have filled it by
		// then; the one-element array only lets the anonymous listener hand the result out.
		List<Map<String, String>> listmode=(ArrayList<Map<String, String>>) obj[0];
		String login = getIntent().getStringExtra("login");
		if (listmode.size() != 0 && login.equals("0")) {
			if (dialogs != null) {
				dialogs.dismiss();
			}
			dialogs = new ProgressDialog(Login_huwai.this);
			dialogs.setTitle("提示");
			dialogs.setMessage("正在自动登录中....");
			dialogs.show();
			Map<String, String> map = listmode.get(0);
			String user = map.get("username");
			String pass = map.get("password");
			String ipAdress = map.get("ip");
			String port = map.get("port");
			// proving() builds its URL from Values.getHuwaiIP(), so the saved address must be set
			// here first; for ip "h" and port "p" the stored value is "h:p".
			Values.setHuwaiIP(ipAdress + ":" + port);
			proving(user, pass, ipAdress, port);
		} else {
			if (dialogs != null) {
				dialogs.dismiss();
			}
			dialogs = new ProgressDialog(Login_huwai.this);
			dialogs.setTitle("提示");
			dialogs.setMessage("正在获取服务器地址，请稍后...");
			dialogs.show();
			// readIp() works on its own thread while UserDef() fills the form from the saved
			// record at once, so the form can show the last server before the list arrives.
			readIp();
			UserDef();
		}

	}

	/**
	 * Starts two threads: a 20-second watchdog and the login request. The request URL comes from
	 * Values.getHuwaiIP(), not from the ipAdress and port2 parameters. On a reply, codes "-1" and
	 * "-2" post message 3 (show the server message); any other code posts 4, which starts huoqu().
	 */
	private void proving(final String user, final String pass,final String ipAdress,final String port2) {
		// 最长延迟加载是20秒后进行退出并提示用户
		timeout = false;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The watchdog posts the timeout dialog unless timeout was set in time; a rejected
				// login sets it, and so does a later successful huoqu().
				if(!timeout){
					hand.sendEmptyMessage(9);
				}
				
			}
		}.start();
		try {
			new Thread() {

				public void run() {
					super.run();

					// 把网络访问的代码放在这里
					String url = "http://" + Values.getHuwaiIP() + "/go-framework/login";
					HttpPost httpPost = new HttpPost(url);
					// 传递数据采用是Json格式文件
					// 发送端设置
					httpPost.setHeader("Accept", "application/json");
					String result = null;
					// Builds a one-row dataset with columns userSn and password; JSONObject.quote
					// adds the surrounding quotes and escapes, so a user a"b becomes "a\"b" inside
					// propValues.
					String dataset="{\"beanName\":\"\",\"propNames\":[\"userSn\",\"password\"],\"propChineseNames\":[],\"propTypes\":[\"string\",\"string\"],\"propValues\":[["
							+ JSONObject.quote(user) + "," + JSONObject.quote(pass) + "]]}";
					List<NameValuePair> pair = new ArrayList<NameValuePair>();
					// Login sends an empty sessionId; the id the server returns is then used by
					// every later request.
					pair.add(new BasicNameValuePair("sessionId", ""));
					pair.add(new BasicNameValuePair("dataset",dataset));
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(pair,
								"UTF-8"));
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpPost);
						// Any status other than 200 is turned into an IOException, which is only
						// printed here, so no message reaches the handler and the watchdog's
						// timeout dialog is what the user sees.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							result = EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8");
						} else {
							throw new IOException(httpResponse.getStatusLine().toString());
						}
						JSONObject js = new JSONObject(result);
						String code;
						for (int i = 0; i < 1; i++) {
							// ID and messages are written on this worker thread; Values.setID
							// stores the session id for other parts of the program.
							ID = js.getString("sessionId");
							code = js.getString("code");
							messages = js.getString("message");

							Values.setID(ID);
							// Pauses two seconds after reading the reply, before the handler is
							// told the result.
							Thread.sleep(2000);
							if (code.equals("-1") || code.equals("-2")) {
								timeout = true;
								hand.sendEmptyMessage(3);
							} else {
								hand.sendEmptyMessage(4);
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}.start();
		} catch (Exception e) {
					hand.sendEmptyMessage(3);
		}
	}
	/**
	 * Attaches every listener on the form. The server button swaps the form for the list, cancel
	 * and back both return to Login, confirm validates the form, saves or clears the mode "2"
	 * record and calls proving(), and any typing unticks both check boxes.
	 */
	private void checkbox() {
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// list is still empty until readIp()'s message 1 arrives; until then only a "no IP
				// address" toast is shown.
				if (list.size() != 0) {
					btnlist.setVisibility(View.GONE);
					llr.setVisibility(View.INVISIBLE);
					etuser.setVisibility(View.INVISIBLE);
					rl.setVisibility(View.VISIBLE);
					// The user field is hidden while the list is open, so both fields are saved
					// here and written back by the list's item click.
					users = etuser.getText().toString();
					passs = etpass.getText().toString();
					iplist();
				} else {
					Toast.makeText(Login_huwai.this, "未获取IP地址", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnqx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login_huwai.this, Login.class);
				startActivity(intent);
				finish();
			}
		});
		btnqd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					final String user = etuser.getText().toString();
					final String pass = etpass.getText().toString();
					final String IpAdress = IP;
					// Checks run in the order IP, user, password and show dialog 3, 1 or 2; each
					// of those dialogs also untick the boxes and fetch the server list again.
					if (IpAdress == null || IpAdress.equals("")) {
						dialog(3);
					} else {
						if (user == null || user.equals("")) {
							dialog(1);
						} else {
							if (pass == null || pass.equals("")) {
								dialog(2);
							} else {
								// The progress dialog is not cancelable, so it stays until the
								// handler dismisses it on a result, failure or timeout.
								dialogs = new ProgressDialog(Login_huwai.this);
								dialogs.setTitle("提示");
								dialogs.setMessage("正在登录中.....");
								dialogs.setIndeterminate(true);
								dialogs.setCancelable(false);
								dialogs.setCanceledOnTouchOutside(false);
								dialogs.show();
								// With remember password ticked, the record is stored with def "0"
								// (no auto login) or "1" (auto login) depending on boxlogin. With
								// it unticked, the saved mode "2" record is only deleted.
								if (boxpass.isChecked()) {
									if (!boxlogin.isChecked()) {
										if (user == null || user.equals("")) {
											dialog(1);
										} else {
											if (pass == null || pass.equals("")) {
												dialog(2);
											} else {
												if (IpAdress == null
														|| IpAdress.equals("")) {
													dialog(3);
												} else {
													new DatabaseReadWriteLock()
															.writeDatabase(
																	new OnDatabaseIdleListener() {

																		@Override
																		public void OnDatabaseIdle() {
																			// Deleting first keeps at most one mode "2" record,
																			// which is the one findAutoLogin, findUserByMode and
																			// UserDef read as the first element.
																			sql.deleteUserByMode("2");
																			long uid = sql
																					.insertUser(
																							user,
																							pass,
																							IpAdress,
																							"0",
																							"2",
																							PORT,IPname);
																			// An insert result of -1 shows the write-error
																			// dialog; this check runs inside the database
																			// callback.
																			if (uid == -1) {
																				dialog(4);
																			} 
																		}
																	});
													

												}
											}
										}
									} else {
										if (user == null || user.equals("")) {
											dialog(1);
										} else {
											if (pass == null || pass.equals("")) {
												dialog(2);
											} else {
												if (IpAdress == null
														|| IpAdress.equals("")) {
													dialog(3);
												} else {
													new DatabaseReadWriteLock()
															.writeDatabase(
																	new OnDatabaseIdleListener() {

																		@Override
																		public void OnDatabaseIdle() {
																			sql.deleteUserByMode("2");
																			long uid = sql
																					.insertUser(user,
																							pass,
																							IpAdress,
																							"1",
																							"2",
																							PORT,IPname);
																			if (uid == -1) {
																				dialog(4);
																			} 
																		}
																	});
													
												}
											}
										}
									}
								} else {
									new DatabaseReadWriteLock()
									.writeDatabase(new OnDatabaseIdleListener() {

										@Override
										public void OnDatabaseIdle() {			
											sql.deleteUserByMode("2");

										}
									});
									
								}
								// Login is started whatever happened to the save; the server
								// address comes from Values, which the list choice or UserDef set
								// earlier.
								proving(user, pass,  IpAdress, PORT);

							}
						}
					}

				}
		});
		boxlogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking auto login also ticks remember password, since auto login needs the
				// password stored; unticking auto login leaves the password box alone.
				if (isChecked) {
					boxpass.setChecked(true);
				}
			}
		});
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
				// Any edit to the password unticks both boxes, so a changed password is saved only
				// if the user ticks them again.
				boxlogin.setChecked(false);
				boxpass.setChecked(false);

			}
		});
		etuser.addTextChangedListener(new TextWatcher() {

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
				// The same rule holds for the user name field.
				boxlogin.setChecked(false);
				boxpass.setChecked(false);
			}
		});
		

	}

	/**
	 * Shows a one-button alert for codes 1–5: 1–4 are fixed texts and 5 shows the server's last
	 * message. For codes 1–4, box is 1 and OK unticks both check boxes. Every OK press, code 5
	 * included, shows a new progress dialog and runs readIp() and UserDef() again.
	 */
	private void dialog(int i) {
		try {
			int box = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(Login_huwai.this);
			builder.setTitle("温馨提示");
			String message = null;
			switch (i) {
			case 1:
				message = "用户名不能为空";
				box = 1;
				break;
			case 2:
				message = "密码为不能为空 ";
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
				// Case 5 leaves box at 0, so a server-side rejection keeps the user's box choices.
				message = messages;
				break;
			}
			builder.setMessage(message);
			final int boxfinal = box;

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(boxfinal==1){
								boxpass.setChecked(false);
								boxlogin.setChecked(false);
							}
							if (dialogs != null) {
								dialogs.dismiss();
							}
							// 从网络地址去获取IP地址数据
							dialogs = new ProgressDialog(Login_huwai.this);
							dialogs.setTitle("提示");
							dialogs.setMessage("正在获取服务器地址，请稍后...");
							dialogs.setCancelable(false);
							dialogs.setCanceledOnTouchOutside(false);
							dialogs.show();
							// UserDef() may tick the boxes again from the saved record right after
							// they were cleared above.
							readIp();
							UserDef();

						}
					});
			builder.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Fetches the server list on a worker thread. The reply's "result" is a JSON string holding
	 * propNames (column names) and propValues (rows). Each row becomes a map of ip, port and name,
	 * and the list is posted as message 1. An IOException posts 9; codes "-1"/"-2" post 3.
	 */
	private void readIp() {
		new Thread() {

			public void run() {
				super.run();

				// 把网络访问的代码放在这里
				// 从服务器设置的地址读取可用的服务器IP列表,没有设置时用固定的服务器地址
				final Object[] canshu = new Object[1];
				new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {

					@Override
					public void OnDatabaseIdle() {
						// Uses a new ChitChatSQL here rather than the sql field; selectCanShu must
						// return a non-null map, since its "csip" value is read at once.
						canshu[0] = new ChitChatSQL(Login_huwai.this).selectCanShu();
					}
				});
				Map<String, String> server = (Map<String, String>) canshu[0];
				// Fixed fallback address, used when no "csip" value is stored; with csip "h" and
				// csdk "p" the request goes to "h:p" instead.
				String address = "203.0.113.10:8080";
				if (server.get("csip") != null && !server.get("csip").equals("")) {
					address = server.get("csip") + ":" + server.get("csdk");
				}
				String url = "http://" + address + "/go-smart-home/server/read/ip";
				HttpPost httpPost = new HttpPost(url);
				// 传递数据采用是Json格式文件
				// 发送端设置
				httpPost.setHeader("Accept", "application/json");
				String result = null;

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				// ID is normally still null here, since this request runs before any login.
				pair.add(new BasicNameValuePair("sessionId", ID));
				pair.add(new BasicNameValuePair("dataset", ""));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
						Log.i("灵api", result);
					} else {
						throw new IOException(httpResponse.getStatusLine().toString());
					}

					JSONObject js = new JSONObject(result);
					Log.i("123123", result);
					String code;
					for (int i = 0; i < 1; i++) {
						code = js.getString("code");
						messages = js.getString("message");
						if (code.equals("-1") || code.equals("-2")) {
							hand.sendEmptyMessage(3);
						} else {
							String name = js.getString("result");
							JSONObject obj = (JSONObject) new JSONTokener(name)
									.nextValue();
							JSONArray array = obj.getJSONArray("propNames");
							JSONArray array1 = new JSONArray(obj
									.getString("propValues"));
							String nameones, ip = null, port = null, ipname = null;
							String value1;
							Map<String, String> map;
							List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
							// Runs over rows j and columns k; for propNames ["ip","port","name"]
							// and a row ["h","p","n"], the map is added once at k = 2 after all
							// three values are read.
							for (int j = 0; j < array1.length(); j++) {
								for (int k = 0; k < array.length(); k++) {
									map = new HashMap<String, String>();
									nameones = (String) array.opt(k);// 读取key值
									Object value = ((JSONArray) array1.opt(j))
											.opt(k);
									Log.i("nameones", nameones);
									// JSON null is JSONObject.NULL, which equals null under
									// org.json, so a null column becomes the empty string.
									if (value.equals(null)) {
										value="";
									}
									value1 = value + "";
									
									if (nameones.equals("ip")) {
										ip = value1;
										Log.i("ip", ip);
									}
									if (nameones.equals("port")) {
										port = value1;
										Log.i("port", port);
									}
									if (nameones.equals("name")) {
										ipname = value1;
										Log.i("ipname", ipname);
									}
									Log.i("log.isss", value1);
									Log.i("123", k + "");
									// ip, port and ipname are declared outside the row loop, so a
									// column missing from a row keeps the previous row's value.
									if (k >= 2) {
										map.put("ip", ip);
										map.put("port", port);
										map.put("name", ipname);
										servers.add(map);
										Log.i("12312312", servers.size() + "");
									}
								}
							}

							// obtainMessage hands the new list to the main thread, where case 1
							// stores it and builds the list view.
							hand.obtainMessage(1, servers).sendToTarget();
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					hand.sendEmptyMessage(9);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Reads the gateway status for Values.getZNid() with the session ID. A "status" column whose
	 * value is "0" posts 8 (a warning toast). After the rows are read it always posts 5, which
	 * opens Main. An IOException posts 7.
	 */
	protected void readState() {

		new Thread() {

			public void run() {
				super.run();

				// 把网络访问的代码放在这里
				String url = "http://" + Values.getHuwaiIP()
						+ "/go-smart-home/gateway/read/status/"
						+ Values.getZNid();
				HttpPost httpPost = new HttpPost(url);
				// 传递数据采用是Json格式文件
				// 发送端设置
				httpPost.setHeader("Accept", "application/json");
				String result = null;
				// Fixed dataset describing the gateway columns with one empty row; it is sent
				// as-is together with the session id.
				String dataset = "{\"beanName\":\"com.going.smarthome.domain.Gateway\",\"propNames\":[\"id\",\"icg\",\"pwd\",\"auxiliaryId\",\"sequence\",\"name\",\"userName\",\"auxiliaryName\",\"valiable\"],\"propChineseNames\":[null,null,null,null,null,null,null,null,null],\"propTypes\":[\"string\",\"string\",\"string\",\"string\",\"int\",\"string\",\"string\",\"string\",\"bool\"],\"propValues\":[[]]}}\"";

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("sessionId", ID));
				pair.add(new BasicNameValuePair("dataset", dataset));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
						Log.i("灵DDDDDDDIMG百度sss", result);
					} else {
						throw new IOException(httpResponse.getStatusLine().toString());
					}

					JSONObject js = new JSONObject(result);
					Log.i("123123", result);
					String code;
					for (int i = 0; i < 1; i++) {
						code = js.getString("code");
						messages = js.getString("message");
						if (code.equals("-1") || code.equals("-2")) {
							hand.sendEmptyMessage(3);
						} else {
							list = new ArrayList<Map<String, String>>();
							String name = js.getString("result");
							JSONObject obj = (JSONObject) new JSONTokener(name)
									.nextValue();
							JSONArray array = obj.getJSONArray("propNames");
							JSONArray array1 = new JSONArray(obj
									.getString("propValues"));
							String nameones, idp = null;
							String value1;
							Log.i("令是", array1.length() + "");
							Log.i("出令 是", array.length() + "");
							Log.i("dfasdfasdfads", array + "");

							for (int j = 0; j < array1.length(); j++) {
								for (int k = 0; k < array.length(); k++) {
									nameones = (String) array.opt(k);// 读取key值
									Object value = ((JSONArray) array1.opt(j))
											.opt(k);
									// Null, integer 0 and both booleans all become "0", so a
									// status of false or 0 both count as "0" below.
									if (value.equals(null) || value.equals(0)
											|| value.equals(true) || value.equals(false)) {
										value="0";
									}
									Log.i("nameones", nameones);
									value1 = value + "";
									if (nameones.equals("status")) {
										idp = value1;
										Log.i("status", idp);
										Values.setZNzhuantai(idp);
										// The warning toast does not stop the flow; message 5
										// still follows once the loop ends.
										if (idp.equals("0")) {
											hand.sendEmptyMessage(8);
										}
									}

								}
							}
							// Posted after every row is read, even if no "status" column exists.
							hand.sendEmptyMessage(5);
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					hand.sendEmptyMessage(7);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Shows list in the drop-down and dismisses the progress dialog. It needs dialogs to be
	 * non-null and, when no server is chosen yet, list to hold at least one entry. The first entry
	 * then becomes the default server. A later item click picks a server, restores the form and
	 * the saved text, and stores "ip:port" in Values.
	 */
	private void iplist() {
		adapter = new MyAdapter(this, list);
		iplists.setAdapter(adapter);
		dialogs.dismiss();
		// IP stays set once UserDef() or a click has filled it, so a later list refresh does not
		// override the user's choice.
		if (IP == null) {
			Map<String, String> mapones = list.get(0);
			final String name = mapones.get("name");
			String ip = mapones.get("ip");
			String port = mapones.get("port");
			etip.setText(name);
			IP = ip;
			PORT = port;
			IPname=name;
			Values.setHuwaiIP(IP+":"+PORT);
		}
		iplists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly, which matches the adapter because the adapter
				// was built from this same list.
				Map<String, String> maponesMap = list.get(position);
				String name = maponesMap.get("name");
				String ip = maponesMap.get("ip");
				String port = maponesMap.get("port");
				etip.setText(name);
				IP = ip;
				PORT = port;
				IPname=name;
				rl.setVisibility(View.GONE);
				llr.setVisibility(View.VISIBLE);
				
				btnlist.setVisibility(View.VISIBLE);
				etuser.setVisibility(View.VISIBLE);
				boxpass.setChecked(false);
				boxlogin.setChecked(false);
				etpass.setText(passs);
				etuser.setText(users);
				// The chosen address goes into Values, where proving(), huoqu() and readState()
				// read it.
				Values.setHuwaiIP(IP+":"+PORT);

			}

		});
	}
			
	/**
	 * Fills the form from the first saved mode "2" record and sets IP, PORT, IPname and
	 * Values.setHuwaiIP to match. A "def" of "1" also ticks auto login. With no record, nothing
	 * changes.
	 */
	public void UserDef() {
		new DatabaseReadWriteLock().readDatabase(
				new OnDatabaseIdleListener() {

					@Override
					public void OnDatabaseIdle() {
		List<Map<String, String>> listRead = sql.findUserByMode("2");
		if (listRead.size() != 0) {
			Map<String, String> mapss = listRead.get(0);
			String name = mapss.get("username");
			String pass = mapss.get("password");
			String ip = mapss.get("ip");
			String code = mapss.get("def");
			String IPname=mapss.get("servername");
			// Text is set before the boxes are ticked because the text watchers untick both boxes;
			// ticking first would be undone at once.
			etuser.setText(name);
			etpass.setText(pass);
			etip.setText(IPname);
			IP = ip;
			PORT = mapss.get("port");
			Login_huwai.this.IPname = IPname;
			Values.setHuwaiIP(IP + ":" + PORT);
			// Having a saved record means the password was remembered, so that box is always
			// ticked here.
			boxpass.setChecked(true);
			Log.i("codesssss", code);
			// code is read from the "def" column; a null value there would fail at equals.
			if (code.equals("1")) {
				boxlogin.setChecked(true);
			}
		}
				
			}
		});

	}
	
	/**
	 * Asks for the gateways of the logged-in user with the session ID. Each row's "id" column is
	 * stored through Values.setZNid, so with several rows the last one wins. It then posts 6,
	 * which calls readState(). A missing or non-200 reply posts 7.
	 */
	public void huoqu() {
		new Thread() {

			public void run() {
				super.run();

				// 把网络访问的代码放在这里
				String url = "http://" + Values.getHuwaiIP()
						+ "/go-smart-home/gateway/read/by_current_user";
				HttpPost httpPost = new HttpPost(url);
				// 传递数据采用是Json格式文件
				// 发送端设置
				httpPost.setHeader("Accept", "application/json");
				String result = null;
				String dataset = "{\"beanName\":\"com.going.smarthome.domain.Gateway\",\"propNames\":[\"id\",\"icg\",\"pwd\",\"auxiliaryId\",\"sequence\",\"name\",\"userName\",\"auxiliaryName\",\"valiable\"],\"propChineseNames\":[null,null,null,null,null,null,null,null,null],\"propTypes\":[\"string\",\"string\",\"string\",\"string\",\"int\",\"string\",\"string\",\"string\",\"bool\"],\"propValues\":[[]]}}\"";

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("sessionId", ID));
				pair.add(new BasicNameValuePair("dataset", dataset));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					// Unlike the other requests, a non-200 status throws nothing; result stays
					// null and the else branch below posts 7.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
						Log.i("灵api", result);
					}
					if (result != null) {
						JSONObject js = new JSONObject(result);
						Log.i("123123", result);
						String code;
						for (int i = 0; i < 1; i++) {
							code = js.getString("code");
							messages = js.getString("message");
							if (code.equals("-1") || code.equals("-2")) {
								hand.sendEmptyMessage(3);
							} else {
								// Setting timeout here stops the login watchdog from showing the
								// timeout dialog once the gateway lookup succeeds.
								timeout=true;
								list = new ArrayList<Map<String, String>>();
								String name = js.getString("result");
								JSONObject obj = (JSONObject) new JSONTokener(
										name).nextValue();
								JSONArray array = obj.getJSONArray("propNames");
								JSONArray array1 = new JSONArray(obj
										.getString("propValues"));
								String nameones, idp = null;
								String value1;

								for (int j = 0; j < array1.length(); j++) {
									for (int k = 0; k < array.length(); k++) {
										nameones = (String) array.opt(k);// 读取key值
										Object value = ((JSONArray) array1
												.opt(j)).opt(k);
										// Null, 0 and booleans become an empty string, so an id
										// column of 0 is stored as "".
										if (value.equals(null) || value.equals(0)
												|| value.equals(true) || value.equals(false)) {
											value="";
										}
										value1 = value + "";
										if (nameones.equals("id")) {
											idp = value1;
											Values.setZNid(idp);
										}

									}
								}
								// Sent even when there are no rows, in which case the earlier ZN
								// id is left as it was.
								hand.sendEmptyMessage(6);
							}

						}
					} else {
						hand.sendEmptyMessage(7);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
	/**
	 * Adapter over the server maps that shows each entry's "name"; it keeps the list it was given,
	 * so iplist() builds a new adapter whenever list is replaced.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, String>> listStr;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			inflater = LayoutInflater.from(context);
			listStr = list;
		}

		@Override
		public int getCount() {
			return listStr.size();
		}

		@Override
		public Object getItem(int position) {
			return listStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			View view = inflater.inflate(R.layout.style_ip_listitem, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_ip_list);
			String ip = listStr.get(position).get("name");
			
			// setHeight takes pixels and setTextSize defaults to scaled pixels, so rows are 30 px
			// high with 18 sp text.
			tv.setHeight(30);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(ip);

			return view;
		}

	}


	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views. The
	 * codes are: 1 server list, 3 server message, 4 login accepted, 5 status read, 6 gateway
	 * found, 7 gateway failure, 8 status warning, 9 timeout.
	 */
	private Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is the list built by readIp(); it replaces list before iplist() reads it.
			case 1:
				list = (List<Map<String, String>>) msg.obj;
				iplist();
				break;
			// dialog(5) shows messages, which the worker set before posting this code.
			case 3:
				dialog(5);
				if (dialogs != null) {
					dialogs.dismiss();
				}
				break;
			// A login that is not rejected goes on to the gateway lookup; the progress dialog
			// stays up.
			case 4:
				huoqu();
				break;
				
			// Marks the login type as "2" and gives SendZNWG a result filter backed by a new
			// ChitChatSQL before Main starts; this activity then finishes.
			case 5:
				Values.setLogin("2");
				ResultFilter rf = new ResultFilter(new ChitChatSQL(Login_huwai.this));
				SendZNWG.setFilter(rf);
				Intent intent = new Intent();
				intent.setClass(Login_huwai.this, Main.class);
				startActivity(intent);
				if (dialogs != null) {
					dialogs.dismiss();
				}
				finish();
				break;
			// Only runs after huoqu() has stored the gateway id, which readState() puts into its
			// URL.
			case 6:
				readState();
				break;
			// Dismisses the progress dialog and shows a gateway failure alert whose OK only closes
			// it.
			case 7:
				if (dialogs != null) {
					dialogs.dismiss();
				}
				AlertDialog.Builder builders = new AlertDialog.Builder(
						Login_huwai.this);
				builders.setTitle("提示");
				builders.setMessage("获取智能网关失败");
				builders.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builders.show();
				break;
			// Shows the same long toast twice, which keeps the warning on screen for about twice
			// as long.
			case 8:
				Toast.makeText(Login_huwai.this, "你的智能家居控制中心不能被操作，请联系相关服务人员", Toast.LENGTH_LONG).show();
				Toast.makeText(Login_huwai.this, "你的智能家居控制中心不能被操作，请联系相关服务人员", Toast.LENGTH_LONG).show();
				break;
				
			// Reached from the 20-second watchdog or from an IOException in readIp(); it ends the
			// wait with a "connection timed out" alert.
			case 9:
				if (dialogs != null) {
					dialogs.dismiss();
				}
				AlertDialog.Builder builderv = new AlertDialog.Builder(
						Login_huwai.this);
				builderv.setTitle("提示");
				builderv.setMessage("连接超时");
				builderv.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builderv.show();
				break;
			}

		}

	};

	/**
	 * Back, on its first press only (repeat count 0), starts Login and finishes this screen; the
	 * event is still passed to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, Login.class);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Touches that no child view consumes close the server list and show the form and its button
	 * again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rl.setVisibility(View.GONE);
		llr.setVisibility(View.VISIBLE);
		btnlist.setVisibility(View.VISIBLE);
		etuser.setVisibility(View.VISIBLE);
		return super.onTouchEvent(event);
		
	}

}
