// Stand-in for Baidu speech SDK's com.baidu.speech.EventManagerFactory (not served). Only the
// "asr" manager exists (AsrEventManager).
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        if ("asr".equals(name)) {
            return new AsrEventManager(context);
        }
        throw new IllegalArgumentException("no event manager named " + name);
    }
}
