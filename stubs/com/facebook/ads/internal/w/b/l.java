// Stand-in for the Audience Network precondition helper: a(reference, message) throws
// IllegalArgumentException with the message when the reference is null.
package com.facebook.ads.internal.w.b;

public final class l {
    public static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
        return reference;
    }
}
