/*
 * Holds a shared list of soft references to activities and trims it by removing and finishing
 * entries until a set number remain.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ActivityStack {

    private int count = 0;

    /**
     * Created by the private constructor, so it exists once getInstance has run.
     */
    private static ArrayList<SoftReference<Activity>> activities;

    private ActivityStack() {
        if (activities == null) {
            activities = new ArrayList<>(20);
        }
    }

    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public int size() {
        return activities.size();
    }

    /**
     * Returns null for an empty list, an out-of-range index or a collected activity; an in-range
     * entry is removed either way.
     */
    public Activity popActivity(int index) {
        Activity activity = null;
        int size = activities.size();
        if (size == 0) {
            return null;
        }
        if (index >= 0 && index < size) {
            SoftReference<Activity> activitySoftReference = activities.remove(index);
            if (activitySoftReference == null) {
                return null;
            }
            activity = activitySoftReference.get();
        }
        return activity;
    }

    public void trimActivities() {
    	finishActivitiesAbove(3, true);
    }

    private void finishActivitiesAbove(int check, boolean isTop) {
        if (check == 0) {
            return;
        }
        int t = ActivityStack.getInstance().size();
        Activity activity = null;
        // With isTop, index 1 is removed on each pass so index 0 stays: five entries and check 3
        // remove the second entry, then the original third.
        while (t > check) {
            activity = ActivityStack.getInstance().popActivity(isTop ? 1 : 0);
            t--;
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
