/*
 * Routes each chunk of text read by Monitor to listeners in RegisterCallBack, and turns device
 * status replies into rows for the power and light table. filter first handles SHAKEHANDS, then
 * splits the text on RESPONSE: and tests each piece against fixed markers in order, so each piece
 * goes only to the first branch that matches. resolvePower parses status pieces on a new thread
 * for each piece, choosing the bitmask parser resolveBKT or the per-device level parser resolveKT.
 * The result is written under the shared database write lock. The database helper is static, so
 * constructing another filter replaces it for all of them.
 */
package com.jalnorex.monitor;

import com.jalnorex.config.ChitChatSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对监听返回的数据进行筛选
 * 
 */
public class ResultFilter {
	private static ChitChatSQL sqlite;

	/**
	 * 构造结果接收器
	 * 
	 * @param sqlite
	 */
	public ResultFilter(final ChitChatSQL sqlite) {
		ResultFilter.sqlite = sqlite;
	}

	/**
	 * 接收的字符串进行筛选和判断
	 * 
	 * void
	 */
	public void filter(String result) {

		System.out.println("result--------------->" + result);
		// For a handshake with replies appended, only the text before the first RESPONSE: goes to
		// the login listener, and the same chunk still flows into the RESPONSE: routing below.
		if (result.contains("SHAKEHANDS") && result.contains("RESPONSE:")) {
			String[] res = result.split("RESPONSE:");
			if (res.length < 1)
				return;
			//第一步握手验证成功时走这里
			
			if (RegisterCallBack.getLoginListener() != null) {
				RegisterCallBack.getLoginListener().onResultBack(res[0]);
				}
			} else if (result.contains("SHAKEHANDS")) {
				if (RegisterCallBack.getLoginListener() != null) {
					RegisterCallBack.getLoginListener().onResultBack(result);
					}
				}
		// Example: "RESPONSE:A RESPONSE:B" splits into "", "A " and "B". The empty leading piece
		// matches no marker and is skipped, and each routed piece gets its RESPONSE: prefix back.
		if (result.contains("RESPONSE:")) {
			String[] res = result.split("RESPONSE:");
			for (String str : res) {
				if (str.contains("ERROR:CAN INVALID")
						|| str.contains("ERROR:UNKNOWN COMMAND")) {
					continue;
				} else if (str.contains("SYS LIST TARGETS ->")) {

					if (RegisterCallBack.getListTargetListener() != null) {
						RegisterCallBack.getListTargetListener()
								.onResultBack("RESPONSE:" + str);

					}
				} else if (str.contains("CONTROLLER=")) {
					// The port bitmap marker separates board-name replies from IR-send replies.
					if (str.contains("ON PORT_BITMAP=")) {
						if (RegisterCallBack.getBoardNameListener() != null) {
							RegisterCallBack.getBoardNameListener()
									.onResultBack("RESPONSE:" + str);

						}
					} else {
						if (RegisterCallBack.getSendIrListener() != null) {
							RegisterCallBack.getSendIrListener().onResultBack(
									"RESPONSE:" + str);

						}
					}
				} else if (str.contains("SCENARIO")) {
					// Each scenario list is sent to both its scene listener and its security
					// listener, whichever are set.
					if (str.contains("SCENARIO:LIST SCENARIOS")) {
						if (RegisterCallBack.getSceneNameListener() != null) {
							RegisterCallBack.getSceneNameListener()
									.onResultBack("RESPONSE:" + str);

						}
						if (RegisterCallBack.getAnFangNameListener() != null) {
							RegisterCallBack.getAnFangNameListener()
									.onResultBack("RESPONSE:" + str);

						}
					} else if (str.contains("SCENARIO:LIST ACTIVE SCENARIOS")) {

						if (RegisterCallBack.getSceneStatusListener() != null) {
							RegisterCallBack.getSceneStatusListener()
									.onResultBack("RESPONSE:" + str);
						}
						if (RegisterCallBack.getAnFangListener() != null) {
							RegisterCallBack.getAnFangListener().onResultBack(
									"RESPONSE:" + str);
						}
					}
				} else if (str.contains("POWER") || str.contains("OUTPUT")
						|| str.contains("INPUT")) {
					// POWER, OUTPUT and INPUT pieces all use the bitmask format. Because POWER is
					// tested first, a piece containing both POWER and LIGHT is parsed as POWER.
					resolvePower(str, "POWER");
				} else if (str.contains("LIGHT")) {
					resolvePower(str, "LIGHT");
				}
			}
		}
	}

	/**
	 * 数据解析
	 * 
	 * @param result
	 *            待解析的结果
	 * 
	 *            void
	 */
	public void resolvePower(final String result, final String type) {

		//结果拆分线程
		Thread updateDatabaseThread = new Thread() {
			public void run() {
				try {
				// The longer marker is tested first; splitting a multi-target reply on "CAN
				// TARGET=" alone would leave "MULTI-TARGETS:" at the front of the payload.
				if (result.contains("CAN TARGET=MULTI-TARGETS:")) {
					String[] res = result.split("CAN TARGET=MULTI-TARGETS:");
					if (res.length > 1) {
						if (type.equals("POWER")) {
							resolveBKT(res[1]);
						} else if (type.equals("LIGHT")) {
							resolveKT(res[1]);
						}
					}
				} else {
					try {
						String[] res = result.split("CAN TARGET=");
						if (res.length > 1) {
							if (type.equals("POWER")) {
								resolveBKT(res[1]);
							} else if (type.equals("LIGHT")) {
								resolveKT(res[1]);
							}
						}
					} catch (NullPointerException e) {
						
					}
				}
				}catch(RuntimeException e) {
					// A malformed reply (no '=', a short or non-hex mask) is dropped.
					System.out.println("ResultFilter.java  catch throws " + e);
					return;
				}
			}
		};
		updateDatabaseThread.start();
	}
	/**
	 * Parses device names joined by &, followed by a last field whose value holds a 4-hex-digit
	 * select mask at characters 2-5 and a state mask from character 6. Each selected bit takes the
	 * state bit at the same position.
	 */
	private void resolveBKT(String res)throws NullPointerException
	{
		String from = null;

		String state = null;
		List<Map<String, String>> statusList = new ArrayList<Map<String, String>>();
	
			String[] fields;
			String[] names;
			
			fields = res.split("&");
		
			// Every field except the last is a device name. A payload without & gives no names,
			// and an empty list is still written.
			names = new String[fields.length - 1];
		
	        int i = 0;
			for (i = 0; i < names.length; i++) {// 0.1 切割对应的设备名称
				names[i] = fields[i];
			}

			// 最后一段包含选择位和状态位
			try {

				// If either parse throws, from or state stays null and the return in finally ends
				// the method. That return discards the exception, including index errors the catch
				// does not name.
				from = fields[fields.length - 1].split("=")[1].substring(2, 6)
						.trim();
				state = fields[fields.length - 1].split("=")[1].substring(6)
						.trim();
			} catch (NullPointerException e) {

				System.out.println("ResultFilter.java NullPointerException");
				return;
			} finally {
				if (from == null || state == null) {

					System.out.println("ResultFilter.java NullPointerException2");
					return;
				}

			}

			StringBuffer sbSelect = new StringBuffer();
			// Each hex digit becomes 4 bits, so select and state bits line up: "000F" gives
			// "0000"+"0000"+"0000"+"1111", 16 bits.
			for (i = 0; i < from.length(); i++) {
				String bin = Integer.toBinaryString(Integer.parseInt(
						from.substring(i, i + 1), 16));

				bin = "0000" + bin;
				bin = bin.substring(bin.length() - 4);

				sbSelect.append(bin);
			}

			char[] se = sbSelect.toString().toCharArray();
			StringBuffer sbuf = new StringBuffer();
			for (i = 0; i < state.length(); i++) {
				String bin = Integer.toBinaryString(Integer.parseInt(
						state.substring(i, i + 1), 16));

				bin = "0000" + bin;
				bin = bin.substring(bin.length() - 4);
				sbuf.append(bin);

			}
			char[] st = sbuf.toString().toCharArray();
			String finalStatu = "";
			try {
				// If state has fewer bits than the select mask, reading st[i] throws, this catch
				// takes it, and nothing is written.
				for (i = 0; i < se.length; i++) {
					if ("1".equals(se[i] + "")) {
						finalStatu += st[i];
					}
				}
			} catch (Exception e) {

				System.out.println("ResultFilter.java NullPointerException4");
				return;
			}
			char[] status = finalStatu.toCharArray();
			// Bits are read from the end, so the first name gets the lowest selected bit. Example:
			// value "00000300 01" without the space gives select "0003" and state "0001", so
			// finalStatu is "01", the first name gets "1" and the second gets "0".
			int j = status.length - 1;
			try {
				for (i = 0; i < names.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("device", names[i]);
					map.put("status", status[j--] + "");
					statusList.add(map);
				}
			} catch (NullPointerException e) {

				System.out.println("ResultFilter.java NullPointerException3");
				return;
			}
			System.out.println("");

			// The write waits for any reader or writer on the shared static lock before inserting.
			DatabaseReadWriteLock drl = new DatabaseReadWriteLock();
			drl.writeDatabase(new OnDatabaseIdleListener() {
				public void OnDatabaseIdle() {
					sqlite.insertPowerAndLightTable(statusList);
				}
			});
			

	}
	private void resolveKT(String res)throws NullPointerException{
		//卧室灯插入数据库
		String[] parts = res.split("&OPERATION=");
		// Names come before "&OPERATION=". After six skipped characters, the operation value holds
		// two hex digits per name: "1F80" gives the first name level 31 and the second 128. A
		// missing marker or short value throws, and resolvePower drops the reply.
		final List<Map<String, String>> statusList = new ArrayList<Map<String, String>>();
		
			//拆分名称
			final String[] names = parts[0].split("&");
			//拆分状态
			String status = parts[1].substring(6);
			for (int j = 0; j < names.length; j++) {
				int level;
				Map<String, String> map = new HashMap<String, String>();
				level = Integer.parseInt(status.substring(j * 2,
						j * 2 + 2), 16);
				//插入数据库
				map.put("device", names[j]);
				map.put("status", level + "");
				statusList.add(map);
			}
			DatabaseReadWriteLock drl = new DatabaseReadWriteLock();
			drl.writeDatabase(new OnDatabaseIdleListener() {
				public void OnDatabaseIdle() {
					sqlite.insertPowerAndLightTable(statusList);
				}
			});
		
			
	}
}
