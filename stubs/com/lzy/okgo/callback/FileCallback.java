// Stand-in for OkGo's file download callback (com.lzy.okgo.callback.FileCallback): names the file
// the body is saved to, and gets success, error and progress (called on the main thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public class FileCallback {

    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onSuccess(Response<File> response) {
    }

    public void onError(Response<File> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
