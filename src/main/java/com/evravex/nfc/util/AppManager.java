/*
 * Collects activities in one shared list so that AppExit can finish each registered one. Entries
 * leave the list only through AppExit.
 */
package com.evravex.nfc.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activities so that exiting finishes them all.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Activities are finished in registration order and the list is then emptied, so a repeated
     * call finishes nothing.
     */
    public void AppExit(Context context) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
