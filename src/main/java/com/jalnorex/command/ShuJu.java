/*
 * Holds static flags and shared objects for other code. ChaoZuo builds the same CMD:CAN
 * page-and-serial command as FaSong's three-argument ChaoZuo, but returns it instead of sending
 * it.
 */
package com.jalnorex.command;

import android.content.Context;

import java.util.Timer;

public class ShuJu {
	
	
	public static String shebeitianjia=null;
	
	public static boolean cjIsK = true;
	public static boolean szYN=true;
	public static boolean jxsf=true;	
	public static boolean anYS=true;
	/**
	 * The only flag left at the default false; the others start true.
	 */
	public static boolean anIsK;
	public static boolean anonf=true;
	public static Context anFangQu;
	public static Timer anTime;
	
	
	
	
	public String ChaoZuo(String address, String tagPage, String Sno) {
		String ML = "";
		if (Sno != null && !Sno.equals("")) {
			if (tagPage != null && !tagPage.equals("")) {
				int tagPage1 = Integer.parseInt(tagPage);
				int sno2 = Integer.parseInt(Sno);

				// page and serial number as two-digit hex
				String sPage = Integer.toHexString(tagPage1);
				if (tagPage1 < 16) {
					sPage = "0" + sPage;
				}
				String sSno = Integer.toHexString(sno2);
				if (sno2 < 16) {
					sSno = "0" + sSno;
				}
				ML = "CMD:CAN TARGET=" + address + "&OPERATION=" + "51AAF3FF"
						+ sPage + sSno + "000000";

			}
		}
		return ML;
	}
	
	
}
