// Stand-in for the short-named point of Firebase ML vision (com.google.firebase.ml.vision.c.c):
// x in a, y in b, in image pixels.
package com.google.firebase.ml.vision.c;

public class c {

    public final Float a;
    public final Float b;

    public c(Float x, Float y) {
        this.a = x;
        this.b = y;
    }
}
