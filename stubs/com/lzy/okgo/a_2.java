// Stand-in for the short-named OkGo entry point (com.lzy.okgo): hands on to OkGo.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class a_2 {

    /** The OkGo instance (cancel by tag through a(Object)). */
    public static OkGo a() {
        return OkGo.getInstance();
    }

    /** A GET request for the url. */
    public static <T> GetRequest<T> a(String url) {
        return OkGo.get(url);
    }
}
