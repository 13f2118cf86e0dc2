/*
 * Records each activity passed to addActivity in one static list.
 */
package com.frame.sdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the activities the app opened.
 */
public class ActivityUtil {
    /**
     * Weak references, so an entry does not stop its activity from being garbage collected.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
}
