package com.frame.sdk.async;

/**
 * Receives the outcome of one request on the main thread: the answer's data, or an error code
 * and message.
 */
public interface HttpTaskListener {
    void onSuccess(Object resMsg);

    void onError(int errCode, String errMsg);
}
