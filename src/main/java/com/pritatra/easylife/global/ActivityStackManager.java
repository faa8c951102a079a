/*
 * Keeps one stack of activities so they can be finished from one place: pushActivity records an
 * activity, finishActivity finishes one with a fade transition and removes it from the stack, and
 * finishAllActivities keeps finishing the top entry until the stack is empty.
 */
package com.pritatra.easylife.global;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStackManager {
    private Stack<Activity> activityStack;

    private static ActivityStackManager sInstance;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStackManager();
        }

        return sInstance;
    }

    public void pushActivity(Activity activity) {
        if (this.activityStack == null) {
            this.activityStack = new Stack<Activity>();
        }
        this.activityStack.add(activity);
    }

    public void finishAllActivities() {
        if (this.activityStack != null) {
            // Each pass shrinks the stack because finishActivity removes the entry. A null entry
            // would never be removed, so the loop breaks on it and clear() discards whatever
            // remains.
            while (this.activityStack.size() > 0) {
                Activity localActivity = this.activityStack.lastElement();
                if (localActivity == null)
                    break;
                finishActivity(localActivity);
            }
            this.activityStack.clear();
        }
    }

    public void finishActivity(Activity activity) {
        if ((this.activityStack != null)
                && (this.activityStack.size() > 0)
                && (activity != null)) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            this.activityStack.remove(activity);
            return;
        }
    }
}
