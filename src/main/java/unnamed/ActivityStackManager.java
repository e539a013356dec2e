/*
 * Keeps one process-wide stack of open Activities so that screens can be closed in groups. Screens
 * are added with push and dropped with remove. The finish methods call finish() on matching
 * entries and take them off the stack. The stack is a static field created by getInstance, or by
 * push if it is still null, so every method works on the same list; remove and the finish methods
 * need one of those two to have run first.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * 窗体堆栈管理
 */
public class ActivityStackManager {

    /**
     * Ordered oldest first, so the last pushed Activity is the top that pop returns.
     */
    private static Stack<Activity> activityStack;

    private static volatile ActivityStackManager instance = null;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                    activityStack = new Stack<Activity>();
                }
            }
        }
        return instance;
    }

    // 堆栈添加Activity
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        Log.e("activitymanager","add:"+activity.toString());
        activityStack.add(activity);
    }

    //移除Activity
    public void remove(Activity activity) {
        if(activity!=null){
            activityStack.remove(activity);
            LogUtil.e("activitymanager","remove:"+activity.toString());
        }
    }

    //关闭所有
    public void finishAll() {
        int a = 0;
        // The size is read once and entries are reached by index, and the whole stack is cleared
        // only after every finish() call has been made.
        int size = activityStack.size();
        for (a = 0; a < size; a++) {
            if (activityStack.get(a) != null) {
                activityStack.get(a).finish();
            }
        }
        activityStack.clear();
    }

    //move out the move file activity
    public void finishMoveFileActivities(){
        // Removing through the iterator keeps the walk valid, while removing from the stack
        // directly during iteration would throw ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();

        while(iterator.hasNext()) {
            Activity next = iterator.next();
            if(next instanceof MoveFileActivity) {
                next.finish();
                iterator.remove();
            }

        }
    }

    //close all the app page
    public void finishAppPageActivities(){
        Iterator<Activity> iterator = activityStack.iterator();
        while(iterator.hasNext()) {
            Activity next = iterator.next();
            if(next instanceof AppPageActivity) {
                next.finish();
                iterator.remove();
            }
        }
    }

    //close all the app pages except the top activity
    public void finishAllExceptTop() {
        // pop takes the last pushed Activity off the stack and throws EmptyStackException when the
        // stack is empty. Holding it aside keeps it from being finished even if it is an
        // AppPageActivity, and it goes back on top afterwards.
        Activity topActivity=activityStack.pop();
        finishAppPageActivities();
        activityStack.add(topActivity);
    }
}
