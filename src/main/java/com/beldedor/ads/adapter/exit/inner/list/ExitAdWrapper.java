package com.beldedor.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.resource.ResourceDirs;
import com.beldedor.ads.tool.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// The exit list ad: up to priority inner_ads_list entries whose icons are on disk.
public class ExitAdWrapper {
    private static final Map<String, ExitAdWrapper> wrappers = new HashMap<>();

    private Context context;
    private boolean enabled;
    private String displayName;
    private String placement;
    private int priority;
    private ExitInnerListener listener;

    private ArrayList<AdEntry> adList = new ArrayList<>();
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    public ExitAdWrapper(Context context) {
        this.context = context;
    }

    public static ExitAdWrapper get(String name) {
        return wrappers.get(name);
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

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(ExitInnerListener listener) {
        this.listener = listener;
    }

    public ExitInnerListener getListener() {
        return listener;
    }

    public ArrayList<AdEntry> getAdList() {
        return adList;
    }

    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public boolean isReady() {
        return !adList.isEmpty();
    }

    public void load() {
        ArrayList<AdEntry> list = new ArrayList<>();
        Map<String, Bitmap> bitmaps = new HashMap<>();
        ArrayList<AdEntry> entries = AdConfig2.getInstance().getAdapters();
        if (entries != null) {
            for (AdEntry entry : entries) {
                if (list.size() >= priority) {
                    break;
                }
                Bitmap icon = decodeIcon(entry.icon);
                if (icon != null) {
                    bitmaps.put(entry.icon, icon);
                    list.add(entry);
                }
            }
        }
        adList = list;
        bitmapCache = bitmaps;
        LogHelper.i("退出列表广告，加载的广告数：" + list.size());

        if (listener != null) {
            if (isReady()) {
                listener.onLoaded();
            } else {
                listener.onError(1);
            }
        }
    }

    public void show() {
        wrappers.put(placement, this);

        Intent intent = new Intent(context, InnerListExitAdActivity.class);
        intent.putExtra("name", placement);
        intent.putExtra("showMore", enabled);
        intent.putExtra("affJson", displayName);
        intent.putExtra("placement", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Icons come with the unzipped resource pack, or else from the image cache.
    private static Bitmap decodeIcon(String url) {
        File file = ResourceDirs.getResFile(url);
        if (!file.isFile()) {
            file = ResourceDirs.getCacheFile(url);
        }
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
