package com.beldedor.ads.manager.strategy;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.manager.adtype.AdConfigItem;

import java.util.Map;

/**
 * 广告请求策略接口
 * 定义广告请求的基本行为
 * @param <T> 适配器类型，必须继承自BaseAdAdapter
 */
public interface RequestStrategy<T extends BaseAdAdapter> {
    /**
     * 获取可用的广告池
     * @return 广告池映射
     */
    Map<String, T> getReadyAds();
    
    /**
     * 检查是否有可用的广告
     * @return 是否有可用广告
     */
    boolean isReady();
    
    /**
     * 加载广告
     * @param context 上下文
     */
    void load(Context context);

    void preload(Context context);
    
    /**
     * 获取一个可用的广告
     * @param context 上下文
     * @param consume 是否消费掉这个广告
     * @return 可用的广告实例
     */
    T peek(Context context, boolean consume);
    
    /**
     * 获取指定平台的广告
     * @param context 上下文
     * @param consume 是否消费掉这个广告
     * @param platform 平台名称
     * @return 指定平台的广告实例
     */
    T peek(Context context, boolean consume, String platform);

    /**
     * 设置配置信息
     */
    void setConfigItem(AdConfigItem configItem);

    void setFactory(AdapterFactory<T> factory);
}
