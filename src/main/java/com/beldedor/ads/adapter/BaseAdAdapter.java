package com.beldedor.ads.adapter;

import com.beldedor.ads.adapter.common.AffInfo;

public interface BaseAdAdapter {

    /**
     * 获取该广告源类型 {@link com.beldedor.ads.adapter.common.AdNetwork}
     */
    String getType();

    /**
     * 加载广告
     *
     * @param callback 加载回调
     */
    void load(LoadCallback callback);

    /**
     * 设置adapter持有的投放信息
     *
     * @param affInfo 投放信息
     */
    void setAffInfo(AffInfo affInfo);

    AffInfo getAffInfo();

    /**
     * 设置展示位
     */
    void setPlacement(String placement);

    /**
     * 广告是否可以使用
     *
     * @return 是否可用
     */
    boolean isValid();

    /**
     * 回收预加载广告
     */
    void recycleForPreload();

    /**
     * 恢复预加载广告
     */
    void restoreForPreload();

}
