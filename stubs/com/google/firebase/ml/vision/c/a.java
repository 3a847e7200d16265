// Stand-in for the short-named image of Firebase ML vision (com.google.firebase.ml.vision.c.a):
// a bitmap to run detection on.
package com.google.firebase.ml.vision.c;

import android.graphics.Bitmap;

public class a {

    public final Bitmap bitmap;

    private a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static a a(Bitmap bitmap) {
        return new a(bitmap);
    }
}
