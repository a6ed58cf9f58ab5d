package com.beldedor.ads.request.callback;

public interface Callback<T> {
    void onSuccess(T result);

    // e may be null when the request failed without an exception.
    void onFailed(Exception e);
}
