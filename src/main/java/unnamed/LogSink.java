/*
 * Receives a log entry as a numeric level, a string key and a message.
 */
package unnamed;

public interface LogSink {
    void onLog(int level,String key,String msg);


}
