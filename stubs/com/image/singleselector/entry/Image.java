// Stands in for com.image.singleselector.entry.Image of the maker's selector module (not
// available): one device image; as a Comparator it orders images newest first.
package com.image.singleselector.entry;

import java.util.Comparator;

public class Image implements Comparator<Image> {
    public String path;
    public long time;
    public long duration;

    public Image() {
    }

    public Image(String path, long time, String name, long duration) {
        this.path = path;
        this.time = time;
        this.duration = duration;
    }

    @Override
    public int compare(Image first, Image second) {
        return Long.compare(second.time, first.time);
    }
}
