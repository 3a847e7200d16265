// Stand-in for OkGo's download progress (com.lzy.okgo.model.Progress): bytes so far and in total.
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;

    /** Content length; -1 while the server has not told it. */
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
