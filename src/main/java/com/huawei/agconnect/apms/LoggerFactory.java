package com.huawei.agconnect.apms;

/**
 * Hands out the one apms logger shared by all classes.
 */
public class LoggerFactory {
    /**
     * Logger holds no state, so one instance serves every class.
     */
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
