// Stand-in for the OkGo HTTP client (com.lzy.okgo.OkGo): GET requests that download to a file on
// HttpURLConnection, and cancel by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final List<GetRequest<?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Stops every running request with this tag; their callbacks are not called any more. */
    public void cancelTag(Object tag) {
        List<GetRequest<?>> toCancel = new ArrayList<>();
        synchronized (running) {
            for (GetRequest<?> request : running) {
                if (tag == null ? request.getTag() == null : tag.equals(request.getTag())) {
                    toCancel.add(request);
                }
            }
            running.removeAll(toCancel);
        }
        for (GetRequest<?> request : toCancel) {
            request.cancel();
        }
    }

    /** Called by GetRequest when its download starts. */
    public void add(GetRequest<?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    /** Called by GetRequest when its download ends. */
    public void remove(GetRequest<?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
