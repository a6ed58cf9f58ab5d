/*
 * Null-tolerant entry points for an ad config's TriggerParam. Without trigger parameters, showing
 * is always allowed and marking a show does nothing. Otherwise both calls defer to TriggerParam.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.manager.adtype.AdConfigItem;
import com.beldedor.ads.tool.LogHelper;

public class TriggerHelper {
    public static boolean canShow(AdConfigItem configItem) {
        TriggerParam triggerParam = configItem.getTriggerParam();
        boolean canShow = true;
        if (triggerParam == null) { //当前触发管理器无配置时，直接返回展示状态可展示
            return true;
        }
        LogHelper.i(configItem.getPlacement() +  "开始判断是否达到显示条件");
        canShow = triggerParam.canShow();
        LogHelper.i("TriggerHelper canShow return: " + canShow);
        return canShow;
    }

    public static void markShown(AdConfigItem configItem) {
        TriggerParam triggerParam = configItem.getTriggerParam();

        // No trigger parameters means there is no daily count or skip counter to update.
        if (triggerParam == null) {
            return;
        }

        triggerParam.markShown();
    }
}
