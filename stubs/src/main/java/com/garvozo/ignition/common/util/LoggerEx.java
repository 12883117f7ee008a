// Stand-in for the platform's logger: a log4j logger with printf-style variants.
package com.garvozo.ignition.common.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerEx {
    private final Logger logger;

    LoggerEx(String name) {
        this.logger = Logger.getLogger(name);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public LoggerEx build(String name) {
            return new LoggerEx(name);
        }
    }

    void log(Level level, String message) {
        logger.log(level, message);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debugf(String format, Object... args) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(format, args));
        }
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    public void warnf(String format, Object... args) {
        logger.warn(String.format(format, args));
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
