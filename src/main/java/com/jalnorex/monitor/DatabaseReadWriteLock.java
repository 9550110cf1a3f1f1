/*
 * Guards database access with one process-wide ReentrantReadWriteLock that every instance and the
 * static methods share. The static lock/unlock pairs let callers bracket work by hand, and each
 * lock call must be matched by an unlock on the same thread. writeDatabase and readDatabase run a
 * callback under the write or read lock and release it in finally, even when the callback throws.
 */
package com.jalnorex.monitor;

import android.util.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseReadWriteLock {
	/**
	 * Static, so the fresh instance ResultFilter creates for each write still excludes every other
	 * reader and writer.
	 */
	private static final ReadWriteLock rwl = new ReentrantReadWriteLock();

	public static void writeLockLock() {
		rwl.writeLock().lock();
	}

	public static void writeLockUnlock() {
		rwl.writeLock().unlock();
	}

	public static void readLockLock() {
		rwl.readLock().lock();
	}

	public static void readLockUnlock() {
		rwl.readLock().unlock();
	}

	/**
	 * Runs the callback holding the write lock; readers and other writers wait until it returns or
	 * throws.
	 */
	public void writeDatabase(OnDatabaseIdleListener listener) {
		rwl.writeLock().lock();
		try {
			Log.i("ACCESS--->", "---------------线程："
					+ Thread.currentThread().getName() + "开始写数据库");

			// 回调方法执行写操作
			listener.OnDatabaseIdle();

			Log.i("ACCESS--->", "-----线程：" + Thread.currentThread().getName()
					+ "写完了");
		} finally {
			rwl.writeLock().unlock();
		}
	}

	/**
	 * Several readers may run their callbacks at once; they wait only while a writer holds the
	 * lock.
	 */
	public void readDatabase(OnDatabaseIdleListener listener) {
		rwl.readLock().lock();
		try {
			Log.i("ACCESS--->", "+++++++++++++++线程："
					+ Thread.currentThread().getName() + "开始读数据库");

			// 回调方法执行读操作
			listener.OnDatabaseIdle();

			Log.i("ACCESS--->", "+++++线程：" + Thread.currentThread().getName()
					+ "读完了");
		} finally {
			rwl.readLock().unlock();
		}
	}
}
