package app.timer;

import com.cyberix.core.Logger;

/**
 * The daily match's log calls, handed to the app's Logger.
 */
public final class Log2 {
    public static void log(String text) {
        Logger.log(text, false);
    }

    public static void d(String text) {
        Logger.debug(text);
    }

    public static void a(String text) {
        Logger.log(text, false);
    }

    /**
     * The only call here that also appends to the log file, when file logging is enabled.
     */
    public static void write(String text) {
        Logger.log(text, true);
    }
}
