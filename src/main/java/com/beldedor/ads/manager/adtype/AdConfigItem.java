package com.beldedor.ads.manager.adtype;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.manager.trigger.TriggerParam;

import java.util.ArrayList;

public abstract class AdConfigItem {
    private String placement;
    private boolean onlyWifi;
    private TriggerParam triggerParam;
    private ArrayList<AffInfo> adapters;

    public abstract AdFormat getAdType();

    public StrategyFactory.StrategyType getStrategy() {
        return StrategyFactory.StrategyType.Parallel;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public TriggerParam getTriggerParam() {
        return triggerParam;
    }

    public void setTriggerParam(TriggerParam triggerParam) {
        this.triggerParam = triggerParam;
    }

    public ArrayList<AffInfo> getAdapters() {
        return adapters;
    }

    public void setAdapters(ArrayList<AffInfo> adapters) {
        this.adapters = adapters;
    }
}
