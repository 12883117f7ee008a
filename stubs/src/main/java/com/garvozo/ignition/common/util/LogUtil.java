// Stand-in for the platform's logging helpers.
package com.garvozo.ignition.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;

public class LogUtil {
    private static final Map<String, Long> lastLogged = new ConcurrentHashMap<>();

    public static LoggerEx getSystemLogger(String name) {
        return LoggerEx.newBuilder().build(name);
    }

    /**
     * Logs a message unless the same message was logged less than a minute ago.
     */
    public static void logOncePerMinute(LoggerEx log, Level level, String message) {
        long now = System.currentTimeMillis();
        Long last = lastLogged.get(message);
        if (last == null || now - last >= 60_000) {
            lastLogged.put(message, now);
            log.log(level, message);
        }
    }
}
