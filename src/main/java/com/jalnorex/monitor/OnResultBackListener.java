/*
 * Callback through which ResultFilter delivers a routed reply string to its receiver.
 */
package com.jalnorex.monitor;

/**
 * 网络监控使用接口形式将返回的结果给发送命令的对象
 */
public interface OnResultBackListener {
	public void onResultBack(String result);
}
