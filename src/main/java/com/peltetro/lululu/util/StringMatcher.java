/*
 * Each method compares its argument with the decoded form of a fixed literal and returns whether
 * they are equal. Each call decodes again, since nothing is cached, and a null argument throws
 * NullPointerException.
 */
package com.peltetro.lululu.util;

public final class StringMatcher {
    /**
     * Same pattern as the other matchers: equality is exact and case sensitive, so any differing
     * character gives false.
     */
    public static boolean matches1(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches2(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches3(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches4(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches5(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches6(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches7(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches8(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches9(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches10(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches11(final String str) {
        return str.equals(StringCodec.decode(""));
    }

    public static boolean matches12(final String str) {
        return str.equals(StringCodec.decode(""));
    }
}
