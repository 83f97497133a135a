/*
 * Keeps a shared list of open Activity objects that screens add and remove themselves from.
 */
package com.easemob.luckymoneyui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the red-packet screens that are open.
 */
public class ActivityCollector {
	private static final ActivityCollector instance = new ActivityCollector();
	/**
	 * An ArrayList with no guard, so the same activity can be added twice, and a remove drops only
	 * one copy.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityCollector getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
