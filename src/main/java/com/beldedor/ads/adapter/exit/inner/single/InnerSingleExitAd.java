package com.beldedor.ads.adapter.exit.inner.single;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.resource.ResourceDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// The exit image ad: the first inner_ads_list entry whose two images are downloaded.
public class InnerSingleExitAd {
    private static final Map<String, InnerSingleExitAd> ads = new HashMap<>();

    private Context context;
    private boolean enabled;
    private String displayName;
    private String placement;
    private ExitInnerListener listener;

    private AdEntry adEntry;
    private Bitmap landscapeImage;
    private Bitmap portraitImage;

    public InnerSingleExitAd(Context context) {
        this.context = context;
    }

    public static InnerSingleExitAd get(String name) {
        return ads.get(name);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setListener(ExitInnerListener listener) {
        this.listener = listener;
    }

    public ExitInnerListener getListener() {
        return listener;
    }

    public AdEntry getAdEntry() {
        return adEntry;
    }

    public Bitmap getLandscapeImage() {
        return landscapeImage;
    }

    public Bitmap getPortraitImage() {
        return portraitImage;
    }

    public boolean isReady() {
        return adEntry != null;
    }

    public void load() {
        adEntry = null;
        ArrayList<AdEntry> entries = AdConfig2.getInstance().getAdapters();
        if (entries != null) {
            for (AdEntry entry : entries) {
                Bitmap landscape = decodeCached(entry.imgH);
                Bitmap portrait = decodeCached(entry.imgV);
                if (landscape != null && portrait != null) {
                    adEntry = entry;
                    landscapeImage = landscape;
                    portraitImage = portrait;
                    break;
                }
            }
        }

        if (listener != null) {
            if (isReady()) {
                listener.onLoaded();
            } else {
                listener.onError(1);
            }
        }
    }

    public void show() {
        ads.put(placement, this);

        Intent intent = new Intent(context, InnerSingleExitAdActivity.class);
        intent.putExtra("name", placement);
        intent.putExtra("showMore", enabled);
        intent.putExtra("affJson", displayName);
        intent.putExtra("placement", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // The downloaded image of this url, or null while it is not on disk.
    private static Bitmap decodeCached(String url) {
        File file = ResourceDirs.getCacheFile(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
