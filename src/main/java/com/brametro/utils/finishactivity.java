package com.brametro.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens that register themselves, so that exit() can close them all at once
 * (a new wallpaper, a log out).
 */
public class finishactivity {
	private static finishactivity instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized finishactivity getInstance() {
		if (instance == null) {
			instance = new finishactivity();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void deleteActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
