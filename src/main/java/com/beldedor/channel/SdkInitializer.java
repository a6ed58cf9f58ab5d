package com.beldedor.channel;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.beldedor.channel.crypto.Crypto;

public class SdkInitializer {
    private static boolean started;
    // The product id from the online config's analysis_init.
    static String productId;

    // Starts the channel once: opens its database, then its upload, user id, install and config loops.
    public static synchronized void init(Context context, String productId, String channelId) {
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
            SdkInitializer.productId = productId;
        }
        if (started) {
            return;
        }
        // a failed start leaves the next call free to try again
        started = ChannelProvider.getInstance().initialize();
        if (!started) {
            return;
        }
        Uri uri = NetworkHelper.getTableUri(context, "EventTable");
        for (String call : new String[] { "call_handler_time", "call_user_id", "call_appsflyer", "call_get_key_config" }) {
            ContentValues values = new ContentValues();
            values.put("call", call);
            ChannelProvider.getInstance().insert(uri, values);
        }
    }

    public static void setDebug(boolean debug) {
        LogConfig.debugEnabled = debug;
    }

    public static void initAnalysis(Context context, String productId, String channelId) {
        init(context, productId, channelId);
        EventStore.setFileData(context, "product_id", productId);
    }

    // Stores one SDK event: sent with the next upload (period 0), on any network (net 99 >= every keyCodes entry),
    // as type 4 like the channel's own events, so it can be trimmed when the table is full.
    public static void trackEvent(Context context, String key, String value) {
        EventStore.insertEvent(context, System.currentTimeMillis() + NetworkHelper.getTimeOffset(context), key,
                Crypto.encode(value), 0, 4, 99);
    }
}
