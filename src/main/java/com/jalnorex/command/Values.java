/*
 * Keeps process-wide settings and session values in static fields behind plain getters and
 * setters, so every caller shares one copy. SendZNWG reads the host, the gateway id and the
 * session id from here to build each request, so these must be set before it runs. Setters store
 * the given value or reference directly, with no checks.
 */
package com.jalnorex.command;

import java.util.List;
import java.util.Map;

public class Values {
	private static String login = "1";
	/**
	 * Sent as the sessionId form field by every SendZNWG request; empty until setID is called.
	 */
	private static String ID = "";
	private static String title = " ";
	private static String message = " ";
	private static String time = " ";
	/**
	 * IpList and listmap stay null until set, so callers of their getters must handle null.
	 */
	private static List<Map<String,String>> IpList;
	/**
	 * Used as the last path segment of every SendZNWG URL.
	 */
	private static String ZNid = "";
	private static String IPadress="";
	private static boolean changjinggengxin = false;
	private static String ZNzhuantai="0";
	private static String netpanduanzhuantai="0";
	private static String profiles_id = "-1";
	private static String huwaiIP ="";
	private static List<Map<String,String>> listmap=null;
	private static String jiazhengid="";
	private static int netPanduan=0;
	
	
	public static int getNetPanduan() {
		return netPanduan;
	}
	public static void setNetPanduan(int netPanduan) {
		Values.netPanduan = netPanduan;
	}
	public static String getJiazhengid() {
		return jiazhengid;
	}
	public static void setJiazhengid(String jiazhengid) {
		Values.jiazhengid = jiazhengid;
	}
	public static List<Map<String, String>> getListmap() {
		return listmap;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getListmap.
	 */
	public static void setListmap(List<Map<String, String>> listmap) {
		Values.listmap = listmap;
	}
	public static String getHuwaiIP() {
		return huwaiIP;
	}
	public static void setHuwaiIP(String huwaiIP) {
		Values.huwaiIP = huwaiIP;
	}
	public static String getProfiles_id() {
		return profiles_id;
	}
	public static void setProfiles_id(String profiles_id) {
		Values.profiles_id = profiles_id;
	}
	public static String getNetpanduanzhuantai() {
		return netpanduanzhuantai;
	}
	public static void setNetpanduanzhuantai(String netpanduanzhuantai) {
		Values.netpanduanzhuantai = netpanduanzhuantai;
	}
	public static String getZNzhuantai() {
		return ZNzhuantai;
	}
	public static void setZNzhuantai(String zNzhuantai) {
		ZNzhuantai = zNzhuantai;
	}
	public static boolean isChangjinggengxin() {
		return changjinggengxin;
	}
	public static void setChangjinggengxin(boolean changjinggengxin) {
		Values.changjinggengxin = changjinggengxin;
	}
	public static String getID() {
		return ID;
	}
	public static void setID(String iD) {
		ID = iD;
	}
	public static String getLogin() {
		return login;
	}
	public static void setLogin(String login) {
		Values.login = login;
	}
	public static String getTitle() {
		return title;
	}
	public static void setTitle(String title) {
		Values.title = title;
	}
	public static String getMessage() {
		return message;
	}
	public static void setMessage(String message) {
		Values.message = message;
	}
	public static String getTime() {
		return time;
	}
	public static void setTime(String time) {
		Values.time = time;
	}
	public static List<Map<String, String>> getIpList() {
		return IpList;
	}
	public static void setIpList(List<Map<String, String>> ipList) {
		IpList = ipList;
	}
	public static String getZNid() {
		return ZNid;
	}
	public static void setZNid(String zNid) {
		ZNid = zNid;
	}
	public static String getIPadress() {
		return IPadress;
	}
	public static void setIPadress(String iPadress) {
		IPadress = iPadress;
	}

}
