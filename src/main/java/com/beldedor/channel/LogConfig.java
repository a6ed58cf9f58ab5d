/*
 * Static settings: a fixed int array and a debug flag.
 */
package com.beldedor.channel;

public class LogConfig {
    static final int[] keyCodes = {
            99, 1, 9, 7, 4
    };

    /**
     * Public and non-final, so any code can change it at run time.
     */
    public static boolean debugEnabled = false;
}
