/*
 * Sends one command through SendZNWG and reports "1" or "-1" to a callback through a Handler.
 * sendOutd does the exchange on a new thread while an optional progress dialog shows, and
 * sendOutd2 does it on the calling thread. Both store the listener and result in instance fields,
 * so a second call made before the first reply is handled overwrites them. getNewInstance returns
 * a fresh instance.
 */
package com.jalnorex.monitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorex.command.SendZNWG;

public class Send {

	/** 发送指令的类 */
	private SendZNWG sendCmd = new SendZNWG();
	/**
	 * 线程处理结果
	 */
	private com.jalnorex.command.OnBackListener listener;
	private String resultCode = "";
	private ProgressDialog progressDialog;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the Send. Message 0 closes the dialog and message 1 calls the listener.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 取消弹出框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else if (msg.what == 1) {
				System.out.println("outdoorResultCode----->" + resultCode);
				listener.operation(resultCode);
			}
		};
	};
	
	public static Send getNewInstance() {
		return new Send();
	}

	/**
	 * 发送类 构造时传入回调接口
	 * 
	 * @param name
	 *            名称
	 * @param action
	 *            动作
	 * @param zone
	 *            目标编号
	 * @param listener
	 *            传入一个回调接口
	 */
	public void sendOutd(Context context, final String name,
			final String action, final int zone,
			com.jalnorex.command.OnBackListener listener) {

		this.listener = listener;
		if (context != null)
			progressDialog = ProgressDialog.show(context, "请稍等片刻...", "发送指令...",
					true);

		Thread sendThread = new Thread() {
			public void run() {
				// 获得发送接口
				String value = sendCmd.sendOrder(name, action, zone);
				if ("1".equals(value)) {
					String value2 = sendCmd.getorderString();

					// The result is "1" whenever sendOrder returns "1", whatever getorderString
					// returns, and "-1" only when sending fails.
					if ("1".equals(value2)) {
						resultCode = "1";

					} else {
						resultCode = "1";

					}

				} else {
					resultCode = "-1";
					// 发送消息失败
				}
				// The messages are handled in order, so the dialog is dismissed before the
				// listener runs.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);

			};
		};

		sendThread.start();
	}

	public void sendOutd2(final String name, final String action,
			final int zone, com.jalnorex.command.OnBackListener listener) {
		this.listener = listener;
		String value = sendCmd.sendOrder(name, action, zone);
		if ("1".equals(value)) {
			String value2 = sendCmd.getorderString();

			if ("1".equals(value2)) {
				resultCode = "1";

			} else {
				resultCode = "1";

			}

		} else {
			resultCode = "-1";
			// 发送消息失败
		}
		// The listener runs later on the Handler's thread, not inside this call.
		handler.sendEmptyMessage(1);
	}
}
