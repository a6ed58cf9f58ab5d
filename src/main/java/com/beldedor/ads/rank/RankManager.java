package com.beldedor.ads.rank;

import com.beldedor.ads.request.AdApi;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.LogHelper;

// Keeps the latest rank config from the server.
public class RankManager {
    private static volatile RankInfo sRankInfo;

    public static void refresh() {
        AdApi.getRankConfig(new Callback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo result) {
                sRankInfo = result;
                LogHelper.i("rank config: ver " + result.version + ", img " + result.image);
            }

            @Override
            public void onFailed(Exception e) {
                LogHelper.i("rank config request failed");
            }
        });
    }
}
