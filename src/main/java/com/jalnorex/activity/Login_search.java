/*
 * Runs the login search screen in one of two ways: an automatic login to the stored user's saved
 * server address, or a scan of every host that shares the first three octets of the phone's Wi-Fi
 * address, looking for TCP port 1234. Auto login opens a socket on a background thread, registers
 * a callback with RegisterCallBack, sends a handshake command, then polls the volatile answered
 * flag. The scan splits hosts among 30 MThread workers, which add reachable addresses to the
 * shared listip under objLock. Every outcome reaches the UI thread as a Handler message code,
 * which opens Login_ZJ or Main or switches the layout to the failure view.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面的搜索页面,中间获取ip，并判断能不能连上其它手机
 */
public class Login_search extends Activity implements View.OnClickListener

{
	/**
	 * 搜索，搜索效果，三个按钮(搜索时显示的，手机上面的WiFi没有打开时显示的)，搜索完没的东西显示的
	 */
	ProgressBar bar;
	/**
	 * btn cancels while searching; btnsx retries and btnqx cancels from the failure view, and only
	 * dialog() shows those two.
	 */
	Button btn, btnsx, btnqx;
	TextView tvtitle1, tvmessage, tvtitle2;

	/**
	 * 监听用的,放查找到的ip的集合,经过验证成功的ip，储存经过mthd类的run方法
	 */
	View view;
	/**
	 * Worker threads add to this under objLock; readIp(0, ...) recreates it at the start of each
	 * scan round.
	 */
	List<Map<String, String>> listip;
	/**
	 * Server address of the auto-login user; it is stored in Values only when the handshake
	 * succeeds (message 2).
	 */
	String IP;
	
	private FaSong song = new FaSong();
	private ChitChatSQL sql = new ChitChatSQL(this);
	
	/**
	 * Counts finished scan workers; the first 20 finishers only increment it, and each later
	 * finisher reports a result.
	 */
	int xiancheng = 0;
	/**
	 * 0 while a scan result may still open Login_ZJ; cancel, the back key or the first navigation
	 * set it to 1.
	 */
	int quxiaopanduan = 0;
	volatile boolean answered = false;// 判断是否接受到成功与失败

	/**
	 * Guards listip, listThread and xiancheng, which the UI thread and the scan workers share.
	 */
	private final Object objLock = new Object();
	private List<MThread> listThread = new ArrayList<MThread>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_search);
		MyApplication.getInstance().addActivity(this);
		bar = (ProgressBar) findViewById(R.id.probar1);
		btn = (Button) findViewById(R.id.btn_search_qx);
		btnsx = (Button) findViewById(R.id.btn_search_sx);
		btnqx = (Button) findViewById(R.id.btn_search_qx1);
		btn.setOnClickListener(this);
		btnsx.setOnClickListener(this);
		btnqx.setOnClickListener(this);
		tvtitle1 = (TextView) findViewById(R.id.tv_title1);
		tvmessage = (TextView) findViewById(R.id.tv_search_message);
		tvtitle2 = (TextView) findViewById(R.id.tv_title2);
		// 得到上一个页面传过来的值
		String fstring = getIntent().getStringExtra("login");
		// A "login" extra of "0" selects auto login, which can itself fall back to a scan; any
		// other value scans right away.
		if (fstring.equals("0")) {
			zidongdenglu();// 自动登陆
		} else// 不是自动登陆
		{
			quxiaopanduan = 0;
			String IPadress = network();// 得到ipadress
			// readIp(0, ...) runs first, so the shared list is reset before any worker of this
			// round starts.
			for (int i = 0; i < 30; i++)// 开30个线程
				readIp(i, IPadress);
		}
	}

	private void zidongdenglu() 
	{// 自动登陆
		btn.setVisibility(View.VISIBLE);
		bar.setVisibility(View.VISIBLE);
		tvtitle1.setVisibility(View.VISIBLE);
		tvtitle2.setVisibility(View.GONE);
		tvmessage.setVisibility(View.GONE);
		btnsx.setVisibility(View.GONE);
		btnqx.setVisibility(View.GONE);
		final Object[] obj = new Object[1];
		// 使用数据库读写锁来读取数据库
		DatabaseReadWriteLock monitor = new DatabaseReadWriteLock();
		monitor.readDatabase(new OnDatabaseIdleListener() {

			@Override
			public void OnDatabaseIdle() {
				obj[0] = sql.findAutoLogin("1");// 问数据库哪个用户是自动登陆的
			}
		});
		// obj[0] is read as soon as readDatabase returns, so the listener must already have run;
		// the array only lets the anonymous listener pass its result out.
		List<Map<String, String>> listmode = (ArrayList<Map<String, String>>) obj[0];
		Values.setZNzhuantai("1");// 自动登陆为真
		if (listmode.size() != 0)// 有值
		{

			Map<String, String> map = listmode.get(0);// 得到用户名和密码
			String user = map.get("username");
			String pass = map.get("password");
			String ipAdress = map.get("ip");
			IP = ipAdress;
			// proving only starts a background thread; its outcome arrives later as handler
			// messages 2 to 6.
			proving(user, pass, ipAdress);
			Login.netpanduan = true;
		} else {
			// 没有自动登陆的用户

			String IPadress = network();// 得到ipadress

			// null means network() found no Wi-Fi address and has already shown the failure view.
			if (IPadress == null) {
				dialog();
			} else {
				for (int i = 0; i < 30; i++)// 开30个线程
					readIp(i, IPadress);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_qx:
			// Marks the search cancelled so a pending message 1 no longer navigates; Login_ZJ
			// receives addresses read from the database for mode "1", not the scan results.
			quxiaopanduan = 1;
			Intent intent = new Intent();
			intent.setClass(Login_search.this, Login_ZJ.class);
			// 查找UserInfoMode表中IsNetWorkOnFlag的字段值

			// 读取数据库
			DatabaseReadWriteLock monitor = new DatabaseReadWriteLock();
			monitor.readDatabase(new OnDatabaseIdleListener() {

				@Override
				public void OnDatabaseIdle() {
					listip = sql.findUserByMode("1");
				}
			});
			Values.setIpList(listip);
			startActivity(intent);
			// close() only clears each worker's flag; a connect attempt already in progress still
			// finishes before the worker skips its remaining hosts.
			synchronized (objLock) // 停止所有线程
			{
				for (int i = 0; i < listThread.size(); i++) {
					MThread mthd = listThread.get(i);
					mthd.close();
				}
			}
			this.finish();
			break;

		// 重新开始搜索
		case R.id.btn_search_sx:
			// Retry reruns the whole auto-login decision, not just the scan.
			zidongdenglu();
			break;

		// 取消重新搜索
		case R.id.btn_search_qx1:
			// Unlike the other cancel button, this one opens Login_ZJ without calling
			// Values.setIpList.
			quxiaopanduan = 1;
			Intent intent1 = new Intent();
			intent1.setClass(Login_search.this, Login_ZJ.class);
			startActivity(intent1);
			synchronized (objLock) // 停止所有线程
			{
				for (int i = 0; i < listThread.size(); i++) {
					MThread mthd = listThread.get(i);
					mthd.close();
				}
			}
			this.finish();
			break;
		}
	}

	/**
	 * 验证机制
	 */
	public void proving(final String user, final String pass,
			final String ipAdress) {
		// 创建命令字符串
		final String name = "SHAKEHANDS:REQUEST&USERNAME=" + user
				+ "&PASSWORD=" + pass;
		// Opening the socket and waiting for the reply both block, so they run off the UI thread
		// and report back through handler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					int ci = 0;
					// 声明套接字
					FaSong.server = new Socket(ipAdress, 1234);
					// 启动接收线程
					Monitor monitor = Monitor.getMonitorFactory(new ChitChatSQL(
							Login_search.this));
					// The receiver starts before the listener is registered and before the command
					// is sent; answered is volatile because the callback sets it while this thread
					// polls it.
					monitor.startReceiver();
					// 设置返回CallBack接口mListener
					OnResultBackListener mListener = new OnResultBackListener() {

						@Override
						public void onResultBack(String code) {
							// 设置标识接收到的通知值
							answered = true;
							// ACK SUCCEED gives 2, a wrong username or password gives 3, NACK
							// FAILED gives 4, an existing connection gives 5 and any other reply
							// gives 3; the receiver is stopped only for the three named failures.
							if (code
									.equals("SHAKEHANDS:ACK SUCCEED")) // 成功
							{

								handler.sendEmptyMessage(2);
							} else {
								if (code
										.equals("SHAKEHANDS:NACK INCORRECT USERNAME")
										|| code
												.equals("SHAKEHANDS:NACK INCORRECT PASSWORD")) // 用户名或密码错误
								{
									handler.sendEmptyMessage(3);
									Monitor.stopReceiver();
								} else {
									if (code
											.equals("SHAKEHANDS:NACK FAILED")) // 失败
									{
										handler.sendEmptyMessage(4);
										Monitor.stopReceiver();
									} else {
										// 已经有连接存在
										if (code
												.equals("SHAKEHANDS:ACK VALID CONNECTION ALREADY PRESENT")) {
											handler.sendEmptyMessage(5);
											Monitor.stopReceiver();
										} else {
											handler.sendEmptyMessage(3);
										}
									}
								}
							}

							// 注销回调接口
							RegisterCallBack.setLoginListener(null);
						}
					};
					// 注册回调接口
					RegisterCallBack.setLoginListener(mListener);
					// 写命令到服务器
					song.ChaoZuo(name, null, 2);
					// Polls once a second; ci exceeds 20 on the 21st wake-up, so the timeout
					// reports message 3 after about 21 seconds.
					while (answered == false) {
						// 进行线程睡眠
						Thread.sleep(1000);
						ci = ci + 1;
						Log.i("vvv", ci + "");
						// 如果20秒还没收到回调信息，那么提示连接失败
						if (ci > 20) 
						{
							handler.sendEmptyMessage(3);
							Monitor.stopReceiver();
							break;
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					// If the socket cannot be opened, message 6 rescans the subnet for another
					// server.
					handler.sendEmptyMessage(6);
				} catch (IOException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(6);
				} catch (InterruptedException e) {
					// An interrupted sleep ends the wait and sends no message.
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 得到本机的ip地址,看wifi有无打开
	 * 
	 */
	private String network() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The failure view is shown, but the method goes on to the address check below.
		if (!wifiManager.isWifiEnabled()) {
			dialog();
		}

		// 取得WifiInfo对象
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ads = wifiInfo.getIpAddress();
		String iP = null;
		if (ads == 0) {// 没有取得ip地址
			dialog();

		} else {
			// getIpAddress puts the first octet in the lowest byte, so ads = 0x0101A8C0 gives
			// 192.168.1.1.
			iP = (ads & 0xFF) + "." + ((ads >> 8) & 0xFF) + "."
					+ ((ads >> 16) & 0xFF) + "." + (ads >> 24 & 0xFF);
		}
		return iP;
	}

	/**
	 * 网络连接失败，供选择的列表
	 */
	private void dialog() {
		// Switches to the failure view, hiding the searching widgets; the searching view is
		// restored in zidongdenglu and message 6.
		btn.setVisibility(View.GONE);
		bar.setVisibility(View.GONE);
		tvtitle1.setVisibility(View.GONE);
		tvtitle2.setVisibility(View.VISIBLE);
		tvmessage.setVisibility(View.VISIBLE);
		btnsx.setVisibility(View.VISIBLE);
		btnqx.setVisibility(View.VISIBLE);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) // 处理消息
		{
			super.handleMessage(msg);
			// 1 means the scan found hosts, 2 a successful handshake, 3 a rejection or timeout, 4
			// a server failure, 5 a user already connected, 6 a socket that could not open, and 7
			// a scan that found nothing.
			switch (msg.what) {
			case 1:

				// 跳转到ZJ
				if (quxiaopanduan == 0) {
					Intent intent = new Intent();
					intent.setClass(Login_search.this, Login_ZJ.class);
					Values.setIpList(listip);

					startActivity(intent);
					Login_search.this.finish();
					quxiaopanduan = 1;
				}
				break;

			case 2:
				Values.setIPadress(IP);// 登陆的ip地址
				// 跳转到主界面
				Intent intent1 = new Intent();
				intent1.setClass(Login_search.this, Main.class);
				startActivity(intent1);
				Login_search.this.finish();
				break;
			case 3:
				dialog();
				break;

			case 4:
				dialog();
				AlertDialog.Builder builders = new AlertDialog.Builder(
						Login_search.this);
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
				builders.create().show();

				break;

			case 5:
				dialog();
				AlertDialog.Builder builders2 = new AlertDialog.Builder(
						Login_search.this);
				builders2.setTitle("提示");
				builders2.setMessage("该用户已经登录");
				builders2.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builders2.create().show();

				break;

			case 6:
				// 验证失败后重新取ipadress
				String IPadress = network();
				if (IPadress == null) {
					dialog();
				} else {
					// 开线程验证ip
					for (int i = 0; i < 30; i++) {
						readIp(i, IPadress);
					}

					btn.setVisibility(View.VISIBLE);
					bar.setVisibility(View.VISIBLE);
					tvtitle1.setVisibility(View.VISIBLE);
					tvtitle2.setVisibility(View.GONE);
					tvmessage.setVisibility(View.GONE);
					btnsx.setVisibility(View.GONE);
					btnqx.setVisibility(View.GONE);
					quxiaopanduan = 0;

				}
				break;
			case 7:
				dialog();
				break;
			}
		}
	};

	/**
	 * 主线程方法，开线程验证ip
	 */
	private void readIp(int num, String iPadress) {
		Thread thd;
		// The list reset and worker registration happen under objLock, so they never interleave
		// with the close loops or with workers adding to listip.
		synchronized (objLock) {
			if (num == 0) {
				listip = new ArrayList<Map<String, String>>();// 能连上的ip,所有线程共用
			}
			MThread mthd = new MThread(num, iPadress);
			thd = new Thread(mthd);
			listThread.add(mthd);
		}
		thd.start();

	}

	/**
	 * 自定义线程类 验证ip
	 */
	class MThread implements Runnable {
		/**
		 * Checked before each host and cleared by close().
		 */
		private boolean runnable = true;
		private int firstHost;
		private String iPadress;

		public MThread(int num, String adress) {
			firstHost = num;
			iPadress = adress;

		}

		@Override
		public void run() {
			// 能用socket连接上地ip存到list，之后参与选择
			if (iPadress != null) {
				String ipadress = iPadress
						.substring(0, iPadress.lastIndexOf(".") + 1);
				// Worker n tries hosts n, n+30, n+60 and so on up to 255; worker 5 covers 5, 35,
				// …, 245, so the 30 workers together cover 0 to 255 exactly once.
				for (int host = firstHost; host <= 255; host += 30) {

					if (runnable) {
						Map<String, String> map = new HashMap<String, String>();// 哪个ip
						String ip = ipadress + host;
						try {
							// Same port that proving() connects to; a refused or unreachable host
							// throws IOException and is skipped.
							Socket socket = new Socket(ip, 1234);
							if (socket != null && socket.isConnected()) {
								map.put("ip", ip);
								synchronized (objLock) {
									listip.add(map);
								}
								// 查寻完后关掉socket
								socket.shutdownInput();
								socket.shutdownOutput();
								socket.close();
								Log.i("socket", socket + "");
							}
						} catch (UnknownHostException e) {

						} catch (IOException e) {

						}
					}
				}

				// 前20个结束的线程只计数，之后结束的线程发送搜索结果
				synchronized (objLock) {
					// With 30 workers, the first 20 to finish return here, and each of the last 10
					// sends 1 if listip holds anything yet and 7 otherwise.
					if (xiancheng != 20) {
						xiancheng++;
						Log.i("xiancheng", xiancheng + "");
						return;
					}
				}
				if (listip.size() != 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(7);
				}
			}
		}

		public void close() {
			runnable = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a non-repeated back press, the search is marked cancelled, Login is reopened and
		// every worker is stopped; both branches return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 停止查找线程，返回登陆界面
			quxiaopanduan = 1;
			Intent intent1 = new Intent();
			intent1.setClass(Login_search.this, Login.class);
			startActivity(intent1);
			this.finish();
			synchronized (objLock) // 停止所有线程
			{
				for (int i = 0; i < listThread.size(); i++) {
					MThread mthd = listThread.get(i);
					mthd.close();
				}
			}
			return false;

		}
		return false;
	}

}
