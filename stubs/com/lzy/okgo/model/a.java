// Stand-in for OkGo's short-named response (com.lzy.okgo.model.a): the body (the downloaded file)
// and whether the request succeeded.
package com.lzy.okgo.model;

public class a<T> {

    /** The body. */
    public T a;

    private final boolean successful;

    public a(T body, boolean successful) {
        this.a = body;
        this.successful = successful;
    }

    /** Whether the request succeeded. */
    public boolean c() {
        return successful;
    }
}
