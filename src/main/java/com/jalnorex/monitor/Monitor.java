/*
 * Reads replies from the shared socket in FaSong.server on a background thread and hands each
 * received chunk to a ResultFilter for routing. One Monitor instance is shared, and
 * getMonitorFactory must supply the database helper before startReceiver so the filter receives
 * it. The thread loops while allowRun is true. stopReceiver clears that flag and interrupts the
 * thread, and a closed connection or an IOException also ends the loop.
 */
package com.jalnorex.monitor;

import com.jalnorex.command.FaSong;
import com.jalnorex.config.ChitChatSQL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Monitor {
	private static final Monitor MONITOR = new Monitor();
	
	/**
	 * Read when the class loads, so startReceiver reads it again in case the connection was
	 * replaced since.
	 */
	private static Socket client = FaSong.server;
	// 检验控制标志
	private boolean allowRun = true;
	public static Thread receiverThread = null;

	private BufferedReader reader;

	private static ChitChatSQL sqlite;
	private StringBuffer sb;

	/**
	 * 接收器初始化
	 */
	private Monitor() {

	}

	public static Monitor getMonitorFactory(ChitChatSQL sqlite) {
		Monitor.sqlite = sqlite;
		return MONITOR;
	}

	/**
	 * 启动接收器
	 */
	public void startReceiver() {
		client =  FaSong.server;
		// Only one receiver thread should run, so a live earlier one is told to stop first and
		// ends (at the latest when its read times out) before the new one starts.
		if (receiverThread != null && receiverThread.isAlive()) {
			stopReceiver();
			try {
				receiverThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		allowRun = true;
		ResultFilter filter = new ResultFilter(sqlite);
		receiverThread = new Thread() {
			public void run() {

				try {
					reader = new BufferedReader(new InputStreamReader(
							client.getInputStream(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					System.out.println("Exception:UnsupportedEncodingException");
				} catch (IOException e) {
					System.out.println("Exception:IOException");
				}
				while (allowRun) {
					System.out.println("我是获取值的线程------------------------");
					try {
						sb = new StringBuffer();
						if (FaSong.server == null || FaSong.server.isClosed()
								|| !FaSong.server.isConnected()) {
							System.out.println("连接出现异常。");
							allowRun = false;
							break;
						}

						// The 3-second timeout turns a blocked read into a SocketTimeoutException,
						// which is caught so the loop re-checks allowRun and the connection.
						client.setSoTimeout(3000);
						int oneCharAsc;
						char temp;
						// Reads one char at a time and stops as soon as no more input is buffered,
						// treating each burst as one reply, so a reply that arrives in separate
						// bursts reaches the filter as two pieces.
						while ((oneCharAsc = reader.read()) != -1) {
							temp = (char) oneCharAsc;
							sb.append(temp);
							if (!reader.ready()) {
								break; // 可能是一句话结束了，要break出来
							}
						}

						String result = sb.toString();
						if (!"".equals(result)) {
							filter.filter(result);
						}
						Thread.sleep(5);
					} catch (SocketTimeoutException e) {
						System.out.println("TimeOut>>>>----------------");
					} catch (UnsupportedEncodingException e) {
						System.out
								.println("Exception:UnsupportedEncodingException");
						Monitor.stopReceiver();
					} catch (IOException e) {
						System.out.println("Exception:IOException");
						Monitor.stopReceiver();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		receiverThread.start();
	}

	/**
	 * 关闭接收器
	 */
	public static void stopReceiver() {
		// Static so the reader thread's IOException handler can end its own loop; the interrupt
		// also wakes the thread from its 5 ms sleep.
		MONITOR.allowRun = false;
		if (receiverThread != null) {
			receiverThread.interrupt();
		}
	}
}
