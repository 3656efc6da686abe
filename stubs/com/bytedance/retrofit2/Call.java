/** Stand-in for the HTTP client's Call: one request, sent in the background (enqueue) or on the calling thread (execute). */
package com.bytedance.retrofit2;

import java.io.IOException;

import app.main.RetrofitCallback;
import app.main.RetrofitResponse;

public interface Call<T> {
    /**
     * Sends the request on a background thread and calls back on the main looper; non-2xx or I/O error: onFailure.
     */
    void enqueue(RetrofitCallback<T> callback);

    RetrofitResponse<T> execute() throws IOException;
}
