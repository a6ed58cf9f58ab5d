/*
 * Caches one request strategy per ad type and placement pair, building it on first use with an
 * adapter factory for that ad type. Every call then swaps in the passed config item, so callers
 * sharing a key share one strategy holding the latest config.
 */
package com.beldedor.ads.manager.strategy;

import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.manager.adtype.AdConfigItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 策略工厂类
 * 用于创建和管理请求策略实例
 * 每个广告类型与广告位只缓存一个策略实例
 */
public class StrategyFactory {
    public enum StrategyType {
        Parallel
    }

    // 策略实例缓存
    public static Map<String, RequestStrategy> strategies = new HashMap<>();

    /**
     * 获取请求策略实例
     * 如果策略不存在则创建新实例，否则返回缓存的实例
     * @param configItem 广告配置项
     * @return 请求策略实例
     */
    public static RequestStrategy get(AdConfigItem configItem) {
        // Only ad type and placement form the key, so items differing in other fields reuse one
        // instance.
        String id = keyOf(configItem);
        if (!strategies.containsKey(id)) {
            // 创建新的策略实例
            RequestStrategy strategy = createStrategy(configItem.getStrategy());
            // 创建对应的广告适配器工厂
            AdapterFactory adapterFactory = AdapterFactory.create(configItem.getAdType());
            // The adapter factory is attached only at creation; later calls with the same key keep
            // it.
            strategy.setFactory(adapterFactory);

            // 缓存策略实例
            strategies.put(id, strategy);
        }

        // 获取策略实例并更新配置
        RequestStrategy strategy = strategies.get(id);
        // Runs on cached hits too, overwriting the previous caller's config.
        strategy.setConfigItem(configItem);
        return strategy;
    }

    /**
     * 创建策略实例
     * @param type 策略类型
     * @return 对应类型的策略实例，未实现的类型返回null
     */
    private static RequestStrategy createStrategy(StrategyType type) {
        if (type == StrategyType.Parallel) {
            return new ParallelStrategy();
        }

        return null;
    }

    /**
     * 生成策略实例的唯一标识
     * 基于广告类型和Placement ID
     */
    private static String keyOf(AdConfigItem configItem) {
        return configItem.getAdType() + "_" + configItem.getPlacement();
    }
}
