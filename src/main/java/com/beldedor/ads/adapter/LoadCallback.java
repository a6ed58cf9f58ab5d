package com.beldedor.ads.adapter;

public interface LoadCallback {

    /**
     * 加载成功
     */
    void onLoaded();

    /**
     * 加载错误
     *
     * @param error 错误码
     */
    void onError(int error);
}
