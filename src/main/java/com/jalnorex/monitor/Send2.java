package com.jalnorex.monitor;

import com.jalnorex.command.SendZNWG;

/**
 * 对于单独使用的按钮增加回调函数
 *
 */
public class Send2 {
	/** 发送指令的类 */
	private SendZNWG sendCmd = new SendZNWG();

	/**
	 * 构造一个没有回调的通用发送指令接口，不建议使用，不能获取指令反应情况
	 * 
	 * @param name
	 *            命令名称
	 * @param action
	 *            动作
	 * @param zone
	 *            目标
	 */
	public void sendOutd(final String name, final String action, final int zone) {
		// The reply is read and discarded, and no result ever reaches the caller.
		Thread sendThread = new Thread() {
			public void run() {
				// 获得发送接口
				String value = sendCmd.sendOrder(name, action, zone);
				if ("1".equals(value)) {
					sendCmd.getorderString();
				}
			}
		};
		sendThread.start();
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
	 * @param index
	 * @param listener
	 *            传入一个回调接口
	 */
	public void sendOutd2(String name, String action, int zone, int index,
			OnBackListener2 listener) {
		// Runs on the calling thread and calls the listener there with index unchanged; any
		// successful send reports "1", a failed one "-1".
		String value = sendCmd.sendOrder(name, action, zone);
		String resultCode = "";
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
		listener.operation(resultCode, index);
	}
}
