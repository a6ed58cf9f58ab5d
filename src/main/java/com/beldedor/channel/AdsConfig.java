package com.beldedor.channel;

import android.content.Context;

// Channel settings, kept in the channel's FileDataTable.
public class AdsConfig {
    private static AdsConfig instance;

    public static synchronized AdsConfig getInstance() {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }

    // Last tracking config version and keys, as ChannelProvider stored them.
    String getConfigVersion(Context context) {
        return EventStore.getFileData(context, "sql_config_ver");
    }

    String getConfigKeys(Context context) {
        return EventStore.getFileData(context, "sql_keys");
    }

    // Key of the 6-hourly checkin event: the product id; none until analysis_init gave one.
    String getInstallKey(Context context) {
        return EventStore.getFileData(context, "product_id");
    }

    String getAdvertisingId(Context context) {
        return EventStore.getFileData(context, "advertising_id");
    }

    void saveAdvertisingId(Context context, String advertisingId) {
        EventStore.setFileData(context, "advertising_id", advertisingId);
    }

    // 1 limit ad tracking, 0 not, -1 lookup failed.
    void saveOptOut(Context context, int optOut) {
        EventStore.setFileData(context, "opt_out", String.valueOf(optOut));
    }

    void saveUserId(Context context, String userId) {
        EventStore.setFileData(context, "userId", userId);
    }

    // Last user-registration failure ("fail" or "error") under its event key ("_UR").
    void saveRegisterState(Context context, String key, String state) {
        EventStore.setFileData(context, key, state);
    }
}
