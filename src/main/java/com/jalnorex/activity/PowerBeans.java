/*
 * Holds one device row as plain string fields with getters and setters and no checks, so any
 * string field may be null. Power2 reads devType to choose a layout, devInput as the command
 * target and database key, and devStatus as "0"/"1" for switches or as a decimal level for
 * dimmable lights.
 */
package com.jalnorex.activity;

/**
 * 设备实体类
 *
 */
public class PowerBeans {
	private String devId;//设备ID
	private String floorName;//楼层名称
	private String roomName;//房间名称
	private String devName;//设备名称
	private String devInput;//输入码
	private String devBelong;//设备所属类别
	private String devType;//设备类型
	private String devImg;//设备图标
	/**
	 * Power2 overwrites this after each committed change, and its next gesture reads it as the
	 * previous state.
	 */
	private String devStatus;//设备状态
	/**
	 * Starts false on every new instance until setIsRefreshed changes it.
	 */
	private boolean isRefreshed = false;// 状态是否已更新
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	
	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevInput() {
		return devInput;
	}
	public void setDevInput(String devInput) {
		this.devInput = devInput;
	}
	public String getDevBelong() {
		return devBelong;
	}
	public void setDevBelong(String devBelong) {
		this.devBelong = devBelong;
	}
	public String getDevType() {
		return devType;
	}
	public void setDevType(String devType) {
		this.devType = devType;
	}
	public String getDevImg() {
		return devImg;
	}
	public void setDevImg(String devImg) {
		this.devImg = devImg;
	}
	public String getDevStatus() {
		return devStatus;
	}
	public void setDevStatus(String devStatus) {
		this.devStatus = devStatus;
	}

	public boolean getIsRefreshed() {
		return isRefreshed;
	}
	public void setIsRefreshed(boolean isRefreshed) {
		this.isRefreshed = isRefreshed;
	}
}
