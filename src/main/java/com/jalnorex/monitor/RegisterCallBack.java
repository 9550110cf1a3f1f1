/*
 * Holds one static listener slot per reply category, and ResultFilter reads these slots when
 * routing socket replies. Each slot keeps only the most recently set listener, so registering
 * replaces the earlier one and setting null stops delivery for that category. ResultFilter
 * null-checks every slot before calling it. The calls come on the Monitor receiver thread or a
 * thread that thread starts, so a listener that updates UI must pass the work to the main thread
 * itself.
 */
package com.jalnorex.monitor;

public class RegisterCallBack {
	/**
	 * Receives SHAKEHANDS replies, with any text from the first RESPONSE: onward removed.
	 */
	private static OnResultBackListener loginListener;
	/**
	 * sceneName and anFangName both receive SCENARIO:LIST SCENARIOS replies, while sceneStatus and
	 * anFang both receive SCENARIO:LIST ACTIVE SCENARIOS replies.
	 */
	private static OnResultBackListener sceneNameListener;
	private static OnResultBackListener sceneStatusListener;
	private static OnResultBackListener bathtubStatusListener;
	/**
	 * boardName receives CONTROLLER= replies that contain ON PORT_BITMAP=, and sendIr receives
	 * every other CONTROLLER= reply.
	 */
	private static OnResultBackListener boardNameListener;
	private static OnResultBackListener sendIrListener;
	private static OnResultBackListener listTargetListener;
	private static OnResultBackListener anFangNameListener;
	private static OnResultBackListener anFangListener;
	
	public static OnResultBackListener getLoginListener() {
		return loginListener;
	}

	public static void setLoginListener(OnResultBackListener loginListener) {
		RegisterCallBack.loginListener = loginListener;
		
	}

	public static OnResultBackListener getSceneStatusListener() {
		return sceneStatusListener;
	}

	public static void setSceneStatusListener(
			OnResultBackListener sceneStatusListener) {
		RegisterCallBack.sceneStatusListener = sceneStatusListener;
	}

	public static OnResultBackListener getSceneNameListener() {
		return sceneNameListener;
	}

	public static void setSceneNameListener(OnResultBackListener sceneNameListener) {
		RegisterCallBack.sceneNameListener = sceneNameListener;
	}

	public static OnResultBackListener getBathtubStatusListener() {
		return bathtubStatusListener;
	}

	public static void setBathtubStatusListener(OnResultBackListener bathtubStatusListener) {
		RegisterCallBack.bathtubStatusListener = bathtubStatusListener;
	}

	public static OnResultBackListener getBoardNameListener() {
		return boardNameListener;
	}

	public static void setBoardNameListener(OnResultBackListener boardNameListener) {
		RegisterCallBack.boardNameListener = boardNameListener;
	}

	public static OnResultBackListener getSendIrListener() {
		return sendIrListener;
	}

	public static void setSendIrListener(OnResultBackListener sendIrListener) {
		RegisterCallBack.sendIrListener = sendIrListener;
	}

	public static OnResultBackListener getListTargetListener() {
		return listTargetListener;
	}

	public static void setListTargetListener(OnResultBackListener listTargetListener) {
		RegisterCallBack.listTargetListener = listTargetListener;
	}

	public static OnResultBackListener getAnFangNameListener() {
		return anFangNameListener;
	}

	public static void setAnFangNameListener(OnResultBackListener anFangNameListener) {
		RegisterCallBack.anFangNameListener = anFangNameListener;
	}

	public static OnResultBackListener getAnFangListener() {
		return anFangListener;
	}

	public static void setAnFangListener(OnResultBackListener anFangListener) {
		RegisterCallBack.anFangListener = anFangListener;
	}
	
	
}
