package com.zendera.module_base.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live activities; the visible one is kept on top.
 */
public class AppPageManager {

    private static final AppPageManager instance = new AppPageManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppPageManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void setVisibleTopActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    public int getActivityStack() {
        return activityStack.size();
    }

    /**
     * Finishes every activity; unless the app keeps running in the background, its task is removed too.
     */
    public void AppExit(Context context, boolean isBackground) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!isBackground) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
