// Stand-in for OkGo's response (com.lzy.okgo.model.Response): the body (the downloaded file) and
// whether the request succeeded.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T body() {
        return body;
    }
}
