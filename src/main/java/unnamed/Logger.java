/*
 * Writes log lines to Android's Log under the tag "GL_log", prefixed with the calling class and
 * method, which are read from the thread's stack. Nothing is written until the application context
 * exists. Messages can be filtered by a required text prefix (filterPrefix) and a list of
 * class-name prefixes (filterTags). Errors and warnings skip the class-name filter, while info,
 * debug and verbose lines need a matching prefix.
 */
package unnamed;

import android.util.Log;

import com.lorvoza.app.BaseApplication;

import java.util.ArrayList;

public class Logger {

    /**
     * When non-null, only messages starting with this text are logged, at every level.
     */
    private static String filterPrefix = null;
    /**
     * Class-name prefixes; when empty, every info, debug and verbose line is dropped.
     */
    private static ArrayList<String> filterTags = new ArrayList<String>();

    public static boolean isContextReady() {
        return BaseApplication.getAppContext() != null;
    }

    private static void logInfo(String className, String method, String message) {
        String logMessage;
        if ((logMessage = buildMessage(true, className, method, message))
                != null) {
            Log.i("GL_log", logMessage);
        }
    }

    private static void logErrorTag(String className, String method, String message) {
        String logMessage;
        if ((logMessage = buildMessage(false, className, method, message))
                != null) {
            Log.e("GL_log", logMessage);
        }
    }

    private static void logWarnTag(String className, String method, String message) {
        String logMessage;
        if ((logMessage = buildMessage(false, className, method, message))
                != null) {
            Log.w("GL_log", logMessage);
        }
    }

    private static void logVerboseTag(String className, String method, String message) {
        String logMessage;
        if ((logMessage = buildMessage(true, className, method, message))
                != null) {
            Log.v("GL_log", logMessage);
        }
    }

    private static void logDebugTag(String className, String method, String message) {
        String logMessage;
        if ((logMessage = buildMessage(true, className, method, message))
                != null) {
            Log.d("GL_log", logMessage);
        }
    }

    /**
     * Produces "class:method:message", for example "com.x.Foo:onCreate:started". It returns null
     * to suppress the line when there is no context, when the prefix doesn't match, or, if
     * checkTag is set, when the class matches no filter.
     */
    private static String buildMessage(boolean checkTag, String className,
            String method, String message) {

        if (!isContextReady()) {
            return null;
        }

        if (filterPrefix != null && !message.startsWith(filterPrefix)) {
            return null;
        }

        if (checkTag && !matchesFilter(className)) {
            return null;
        }

        StringBuilder builder = new StringBuilder(100);
        builder.append(className);
        builder.append(":");
        builder.append(method);
        builder.append(":");
        builder.append(message);
        return builder.toString();
    }

    /**
     * Levels map 0 to error, 1 to warn, 2 to info and 3 to debug; any other value, including a
     * negative one, goes to verbose. It returns -1 when it rejects the call early, and 0 once the
     * line is dispatched, even if buildMessage then suppresses it.
     */
    public static int logAtLevel(int level, String message) {
        if (!isContextReady()) {
            return -1;
        }
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length >= 5) {
            // The fixed index 4 depends on call depth, so adding or removing a wrapper method
            // between the caller and this method changes which frame supplies the class and method
            // names.
            StackTraceElement frame = stack[4];
            String method = frame.getMethodName();
            String className = frame.getClassName();
            if (level > 1 && !matchesFilter(className)) {
                return -1;
            }
            if (level == 0) {
                logErrorTag(className, method, message);
            } else if (level == 1) {
                logWarnTag(className, method, message);
            } else if (level == 2) {
                logInfo(className, method, message);
            } else if (level == 3) {
                logDebugTag(className, method, message);
            } else {
                logVerboseTag(className, method, message);
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Returns true when any filter is a prefix of the class name. For example, the filter "com.x"
     * matches "com.x.Foo".
     */
    private static boolean matchesFilter(String className) {
        if (filterTags.size() == 0) {
            return false;
        }
        boolean hit = false;
        for (String filter : filterTags) {
            if (className.startsWith(filter)) {
                hit = true;
            }
        }
        return hit;
    }

    /**
     * The error is written twice: once with the throwable's stack trace, and once as the plain
     * class:method line from logAtLevel.
     */
    public static int logException(String message, Throwable t) {
        if (isContextReady() && t != null) {
            Log.e("GL_log", message, t);
        }
        return logAtLevel(0, message);
    }


    /**
     * Returns -1 without logging when there is no context or t is null. Otherwise it uses t's
     * message for both lines, like logException.
     */
    public static int logThrowable(Throwable t) {
        if (!isContextReady() || t == null) {
            return -1;
        }
        Log.e("GL_log", t.getMessage(), t);
        return logAtLevel(0, t.getMessage());
    }


    public static int logErrorMessage(String message) {
        return logAtLevel(0, message);
    }

    public static int logWarnMessage(String message) {
        return logAtLevel(1, message);
    }
}
