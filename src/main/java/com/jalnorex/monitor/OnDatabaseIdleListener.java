/*
 * Callback holding the work DatabaseReadWriteLock runs while it holds a lock.
 */
package com.jalnorex.monitor;

/**
 * 思路：发送命令调用，写操作时。查询与进入页面时调用读操作
 */
public interface OnDatabaseIdleListener {
	public void OnDatabaseIdle();
}
