/*
 * Reports whether an action of a given type repeats within one second of the previous call of the
 * same type. A singleton map keeps one last-call time for each type string.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;

/**判断是否短时间多次点击，每一个type一个独立时间轴
 */
public class ClickThrottle {

    /**
     * The threshold is in milliseconds, and a gap exactly equal to it still counts as rapid,
     * because the test is strictly greater-than.
     */
    static long INTERVAL_MS = 1000;
    HashMap<String,Long> lastRequestTimes;
    private static ClickThrottle instance=new ClickThrottle();
    public static ClickThrottle getInstance(){
        if(instance==null){
            instance=new ClickThrottle();
        }
        return instance;
    }

    private ClickThrottle (){
        lastRequestTimes=new HashMap<String, Long>();
    }

    public  boolean isRapidRepeat(String type){
        Long lastRequestTime;
        Log.e("lkjljltal",type+"0");
        if(lastRequestTimes.containsKey(type)){
            lastRequestTime= lastRequestTimes.get(type);
            Log.e("lkjljltal","1"+type+lastRequestTime);

        }else{
            // A type seen for the first time starts at 0, so its first call is never rapid.
            lastRequestTime=(long)0;
            Log.e("lkjljltal","2"+type+lastRequestTime);
        }
        long currentTime=System.currentTimeMillis();
        boolean res;
        if(currentTime-lastRequestTime>INTERVAL_MS){
            res=false;
            Log.e("lkjljltal","3"+type+(currentTime-lastRequestTime));
        }else{
            res=true;
            Log.e("lkjljltal","4"+type+(currentTime-lastRequestTime));
        }
        // The time is stored even on a rapid repeat, so steady taps stay blocked: calls at t,
        // t+800 and t+1600 ms return false, true, true.
        lastRequestTimes.put(type,currentTime);
        return res;
    }
}
