// Stand-in for OkGo's short-named file download callback (com.lzy.okgo.b.c): names the file the
// body is saved to, and gets success, error and progress (called on the main thread).
package com.lzy.okgo.b;

import com.lzy.okgo.model.Progress;

import java.io.File;

public class c {

    public final String destFileDir;
    public final String destFileName;

    public c(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Success. */
    public void a(com.lzy.okgo.model.a<File> response) {
    }

    /** Error. */
    public void b(com.lzy.okgo.model.a<File> response) {
    }

    /** Progress. */
    public void a(Progress progress) {
    }
}
