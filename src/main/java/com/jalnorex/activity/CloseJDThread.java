/*
 * Declares one no-argument callback, close(), that implementers run on request.
 */
package com.jalnorex.activity;

/**
 * 关闭报警监测程序监听器
 */
public interface CloseJDThread {
	public void close();
}
