/*
 * Writes timestamped lines to one log file held in static state. start opens or reopens the file,
 * log appends while it is open, and stop closes it. Calls to log before start or after stop do
 * nothing, because log first checks for an open stream.
 */
package com.cyderia.lib.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    /**
     * SimpleDateFormat is not thread-safe, so log formats the time while holding a lock on this
     * shared instance; the pattern records only hours and minutes.
     */
    private static SimpleDateFormat dateFormat;
    private static FileOutputStream outputStream;

    static {
        dateFormat = new SimpleDateFormat("HH:mm");
    }

    public static void start(String logPath) {
        try {
            // Closing the previous stream first makes a second start switch files instead of
            // holding the old handle open; FileOutputStream truncates any existing file at
            // logPath.
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            outputStream = new FileOutputStream(logPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void log(String tag, String content) {
        if (outputStream != null) {
            try {
                String time;
                synchronized (dateFormat) {
                    time = dateFormat.format(new Date());
                }
                // A line looks like "14:05 : [Net] connected" followed by CRLF; getBytes encodes
                // it with the platform default charset.
                String con = time + " : [" + tag + "] " + content + '\r' + '\n';
                outputStream.write(con.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void stop() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so the logger counts as stopped even when close throws.
            outputStream = null;
        }
    }
}
