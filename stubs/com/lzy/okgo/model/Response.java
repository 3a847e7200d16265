// Stand-in for OkGo's response (com.lzy.okgo.model.Response): the body (the downloaded file) and
// whether the request succeeded. Both the plain and the short member names are called.
package com.lzy.okgo.model;

public class Response<T> {

    /** The body. */
    public T a;

    private final boolean successful;

    public Response(T body, boolean successful) {
        this.a = body;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Short name of isSuccessful(). */
    public boolean c() {
        return successful;
    }

    public T body() {
        return a;
    }
}
