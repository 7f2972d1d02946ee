package com.huawei.agconnect.apms;

/**
 * Hands out the one apms logger shared by all classes.
 */
public class LoggerFactory {
    private static final Logger2 LOGGER = new Logger2();

    public static Logger2 getLogger() {
        return LOGGER;
    }
}
