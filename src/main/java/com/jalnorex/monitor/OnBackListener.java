/*
 * Callback that hands one result string back to its caller.
 */
package com.jalnorex.monitor;

/**
 * 使用接口的形式将后面的结果返回
 */
public interface OnBackListener {
	public void operation(String result);
}
