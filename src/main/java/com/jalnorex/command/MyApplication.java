/*
 * Collects every Activity passed to addActivity in one list, reached through the static instance,
 * so exit() can finish those not already finishing and then empty the list. The constructor
 * records itself as that instance.
 */
package com.jalnorex.command;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序,保存打开过的Activity,退出时全部关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭还没有关闭的Activity
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
