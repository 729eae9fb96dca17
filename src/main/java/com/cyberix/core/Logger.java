package com.cyberix.core;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log: every line goes to logcat; with GameConfig.loggingEnabled, lines marked for the file
 * are also appended to log.txt in the app folder (GameConfig.message) until close().
 */
public final class Logger {
    private static final String TAG = "mahjong";
    private static FileWriter file;

    public static void log(String text) {
        log(text, true);
    }

    /**
     * Always to logcat; to the file only when toFile and GameConfig.loggingEnabled are both true.
     * String.valueOf turns a null text into "null".
     */
    public static void log(String text, boolean toFile) {
        Log.i(TAG, String.valueOf(text));
        if (toFile && GameConfig.loggingEnabled) {
            write(text);
        }
    }

    public static void debug(String text) {
        Log.d(TAG, String.valueOf(text));
    }

    private static synchronized void write(String text) {
        try {
            // Opened on first use in append mode, so lines from earlier runs are kept; close()
            // resets it and the next write reopens.
            if (file == null) {
                file = new FileWriter(GameConfig.message + "log.txt", true);
            }
            file.write(text + "\n");
            // Flushed per line, so the file holds every line written so far.
            file.flush();
        } catch (IOException e) {
            // Logging never throws; a file error only goes to logcat.
            Log.w(TAG, "log file: " + e);
        }
    }

    public static synchronized void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "log file: " + e);
        }
        file = null;
    }
}
