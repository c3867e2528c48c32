package com.dalmevex.mall.commercialapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens: BaseActivity adds itself in onCreate and removes itself in finish().
 */
public class BaseAppManager {

    private static BaseAppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
