package com.evnetix.ad.log;

/**
 * Ad event log. Callers build their message but hand nothing on, so there is nothing to record.
 */
public class AdEventLogger {
    public static void log() {
    }
}
