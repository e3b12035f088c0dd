/*
 * Writes messages to the Android log under a fixed tag. Each level has a pair of methods: the
 * one-argument form passes a null throwable to the two-argument form, which checks isLoggable
 * before calling the matching Log method. A shared instance serves callers that use getInstance.
 */
package crashlytics.internal;

import android.util.Log;

public class Logger {

    private final String tag;
    private int minLevel;

    static final Logger sharedLogger = new Logger("FirebaseCrashlytics");

    public Logger(String tag) {
        this.tag = tag;
        minLevel = Log.INFO;
    }

    public void debug(String msg) {
        logDebug(msg, null);
    }

    public void logDebug(String msg, Throwable thr) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg, thr);
        }
    }

    public void info(String msg) {
        logInfo(msg, null);
    }

    public void logInfo(String msg, Throwable thr) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg, thr);
        }
    }

    public void warning(String msg) {
        logWarning(msg, null);
    }

    public void logWarning(String msg, Throwable thr) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg, thr);
        }
    }

    public void error(String msg) {
        logError(msg, null);
    }

    public void logError(String msg, Throwable thr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, thr);
        }
    }

    public void verbose(String msg) {
        logVerbose(msg, null);
    }

    public void logVerbose(String msg, Throwable thr) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, msg, thr);
        }
    }

    private boolean isLoggable(int level) {
        // A message passes if its level is at or above minLevel, or if Log.isLoggable reports the
        // tag enabled for that level. With minLevel at INFO (4), a DEBUG (3) call depends on the
        // platform check alone.
        return minLevel <= level || Log.isLoggable(tag, level);
    }

    public static Logger getInstance() {
        return sharedLogger;
    }

}
