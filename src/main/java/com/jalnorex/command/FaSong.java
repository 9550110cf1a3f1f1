/*
 * Sends text commands to a controller over the one static Socket, server, which other code must
 * open and assign first. Every method does nothing and returns an empty string unless that socket
 * is non-null and connected. Modes 1 to 4 choose the format: a CMD:CAN line with TARGET and
 * OPERATION, the raw target, or a SCENARIO START or CANCEL by name. The ChaoZuo overloads only
 * write, while the sendCommand overloads write and then read a reply. A read timeout set by either
 * sendCommand stays on the shared socket for later calls.
 */
package com.jalnorex.command;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class FaSong {

	public static Socket server;
	public String ChaoZuo(String TARGET, String OPERATION, int istradeInstruction) {
		String ML = "";
		String resstr = "";
		if (server != null && server.isConnected()) {
			StringBuffer result = new StringBuffer();
			// Modes 1 and 2 end with a NUL character before println adds the line terminator,
			// while modes 3 and 4 do not. Any other mode leaves ML empty, so only a bare line
			// terminator is sent.
			if (istradeInstruction == 1) {
				ML = "CMD:CAN TARGET=" + TARGET + "&OPERATION=" + OPERATION
						+ '\0';
			} else if (istradeInstruction == 2) {
				ML = TARGET + '\0';
			} else if (istradeInstruction == 3) {
				ML = "CMD:SCENARIO:START SCENARIO WITH NAME=" + TARGET;
			} else if (istradeInstruction == 4) {
				ML = "CMD:SCENARIO:CANCEL SCENARIO WITH NAME=" + TARGET;
				Log.i("ff", ML);
			}
			Log.i("nimBI", ML);
			try {
				// A new PrintWriter wraps the socket stream on each call and is flushed but never
				// closed, because closing it would close the shared socket.
				PrintWriter out = new PrintWriter(server.getOutputStream());
				String server_Query = new String(ML.getBytes("UTF-8"));
				out.println(server_Query);
				out.flush();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			resstr = result.toString();
		}
		return resstr;
	}
	
	
	public String ChaoZuo(String address, String tagPage, String Sno) {
		String resstr = "";
		String ML = "";
		if (Sno != null && !Sno.equals("")) {
			if (tagPage != null && !tagPage.equals("")) {
				// Both strings must be decimal integers; otherwise parseInt throws
				// NumberFormatException, which this method does not catch.
				int tagPage1 = Integer.parseInt(tagPage);
				int sno2 = Integer.parseInt(Sno);

				// page and serial number as two-digit hex
				String sPage = Integer.toHexString(tagPage1);
				// Only values under 16 are padded. For example, tagPage 10 and Sno 31 give 0a and
				// 1f, so OPERATION becomes 51AAF3FF0a1f000000. Values of 256 or more give three
				// digits.
				if (tagPage1 < 16) {
					sPage = "0" + sPage;
				}
				String sSno = Integer.toHexString(sno2);
				if (sno2 < 16) {
					sSno = "0" + sSno;
				}
				ML = "CMD:CAN TARGET=" + address + "&OPERATION=" + "51AAF3FF"
						+ sPage + sSno + "000000";
				Log.i("mm", ML);
				System.out.println(ML);
				if (server != null && server.isConnected()) {
					StringBuffer result = new StringBuffer();
					try {

						BufferedReader is = new BufferedReader(
								new InputStreamReader(
										server.getInputStream(), "gb18030"));
						PrintWriter out = new PrintWriter(
								server.getOutputStream());

						String server_Query = new String(ML.getBytes(),
								"gb18030");

						out.println(server_Query);
						out.flush();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					resstr = result.toString();
				}
			}
		}
		return resstr;
	}
	
	
	/**
	 * Sends a mode 1 to 4 command and waits up to 2000 ms for a reply. Returns an empty string if
	 * the first read times out.
	 */
	public String sendCommand(String target, String operation,int istradeInstruction) {
		String resstr = "";
		if (server != null && server.isConnected()) {
			String cmd = "";
	    	if(istradeInstruction == 1){
	    		cmd="CMD:CAN TARGET="+target+"&OPERATION="+operation+'\0';
	    	}else if(istradeInstruction == 2){
	    		cmd= target+'\0';
	    	}else if(istradeInstruction == 3){
	    		cmd="CMD:SCENARIO:START SCENARIO WITH NAME="+target;
	    	}else if(istradeInstruction == 4){
	    		cmd = "CMD:SCENARIO:CANCEL SCENARIO WITH NAME="+target;
	    	}
			int flag = -1;
			StringBuffer b = new StringBuffer();
			try {
				PrintWriter out = new PrintWriter(server.getOutputStream());
				String server_Query = new String(cmd.getBytes("UTF-8"));
				out.println(server_Query);
				out.flush();
				server.setSoTimeout(2000);
				BufferedReader is = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
					// The first read blocks until a character arrives. After that the loop goes on
					// only while more characters are already buffered, so the result is whatever
					// arrived in one burst, decoded as UTF-8.
					do {		
						flag = is.read();	
						if(flag == -1){
							break;
						}
						char ch = (char) flag;
						b.append(ch);
					} while (is.ready());
			} catch (SocketTimeoutException e) {
				System.out.println("-----------------TimeOut>>>>----------------TimeOut>>>>");
				return resstr;		
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			}
			// Other I/O failures are swallowed, so the caller gets whatever characters were read
			// before the failure.
			resstr= b.toString();
		}

		return resstr;

	}
	
	
	
	/**
	 * Same as the three-argument sendCommand, but the read timeout in milliseconds is passed in.
	 * setSoTimeout treats 0 as waiting forever and throws IllegalArgumentException on a negative
	 * value.
	 */
	public String sendCommand(String TARGET, String OPERATION, int timeout,
		int istradeInstruction) {
		String resstr = "";
		if (server != null && server.isConnected()) {
			String cmd = "";
			if (istradeInstruction == 1) {
				cmd = "CMD:CAN TARGET=" + TARGET + "&OPERATION=" + OPERATION
						+ '\0';
			} else if (istradeInstruction == 2) {
				cmd = TARGET + '\0';
			} else if (istradeInstruction == 3) {
				cmd = "CMD:SCENARIO:START SCENARIO WITH NAME=" + TARGET;
			} else if (istradeInstruction == 4) {
				cmd = "CMD:SCENARIO:CANCEL SCENARIO WITH NAME=" + TARGET;
			}
			int flag = -1;
			StringBuffer result = new StringBuffer();
			try {
				PrintWriter out = new PrintWriter(server.getOutputStream());
				String server_Query = new String(cmd.getBytes("UTF-8"));
				out.println(server_Query);
				out.flush();
				server.setSoTimeout(timeout);

				BufferedReader is = new BufferedReader(new InputStreamReader(
								server.getInputStream(), "UTF-8"));
				do {
					flag = is.read();
					if (flag == -1) {
						break;
					}
					char ch = (char) flag;
					result.append(ch);
				} while (is.ready());

			} catch (SocketTimeoutException e) {
				Log.i("timeOut", "SocketTimeoutException");
				return resstr;
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			}
			resstr = result.toString();
		}

		return resstr;

	}

}
