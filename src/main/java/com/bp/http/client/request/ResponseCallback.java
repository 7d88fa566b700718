package com.bp.http.client.request;

/**
 * Receives the answer of a request on the main thread: the body of an HTTP 2xx answer, or
 * onFailure when the server could not be reached or answered with an HTTP error.
 */
public interface ResponseCallback {
    void onSuccess(String content);

    void onFailure();
}
