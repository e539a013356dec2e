/*
 * Keeps one process-wide stack of activities so screens can be registered, removed, finished
 * together, or searched for a TransmitActivity. The static stack is created by getInstance or
 * push, and the other methods assume it already exists.
 */
package unnamed;

import android.app.Activity;

import com.lorvoza.app.activity.TransmitActivity;

import java.util.Stack;

public class TransmitActivityStack {

    private static Stack<Activity> activityStack;
    private static volatile TransmitActivityStack instance;

    private TransmitActivityStack() {
    }


    public static TransmitActivityStack getInstance() {
        if (instance == null) {
            synchronized (TransmitActivityStack.class) {
                if (instance == null) {
                    instance = new TransmitActivityStack();
                    // The stack is created only with the first instance, so later getInstance
                    // calls keep existing entries.
                    activityStack = new Stack<Activity>();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void finishAll() {
        // Finishes entries from newest to oldest, skipping nulls, then empties the stack.
        for (int i = activityStack.size() - 1; i >= 0; i--) {

            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public Activity getTransmitActivity() {
        Activity activity = null;
        // Searches from the oldest entry, returning the earliest pushed TransmitActivity, or null
        // if there is none.
        for (int i = 0; i < activityStack.size(); i++) {

            if (activityStack.get(i) instanceof TransmitActivity){
                activity = activityStack.get(i);
                break;
            }

        }
        return activity;
    }




}
