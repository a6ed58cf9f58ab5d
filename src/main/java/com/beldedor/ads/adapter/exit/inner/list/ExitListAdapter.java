package com.beldedor.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.request.AdApi;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Rows of the exit list ad: icon, title and desc; a tap opens the entry's market link.
public class ExitListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AdEntry> adList;
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private ExitInnerListener listener;
    private String affJson;
    private String placement;

    public ExitListAdapter(Context context, ArrayList<AdEntry> adList) {
        this.context = context;
        this.adList = adList;
    }

    public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setListener(ExitInnerListener listener) {
        this.listener = listener;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public int getCount() {
        return adList.size();
    }

    @Override
    public Object getItem(int position) {
        return adList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Helper.getResId(context, "layout", "ad_exit_list_item"), parent, false);
        }
        final AdEntry adItem = adList.get(position);

        ImageView iconView = (ImageView) convertView.findViewById(Helper.getResId(context, "id", "ad_exit_list_item_icon"));
        TextView titleView = (TextView) convertView.findViewById(Helper.getResId(context, "id", "ad_exit_list_item_title"));
        TextView descView = (TextView) convertView.findViewById(Helper.getResId(context, "id", "ad_exit_list_item_desc"));

        iconView.setImageBitmap(bitmapCache.get(adItem.icon));
        titleView.setText(adItem.title);
        descView.setText(adItem.desc);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdApi.sendAdClickEvent(adItem.clickCallback);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.marketUrl));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogHelper.w("no app opens " + adItem.marketUrl, e);
                }

                if (null != listener) {
                    listener.onClicked();
                }

                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("__aff_info", affJson);
                logMap.put("__ad_id", placement);
                logMap.put("__click_pkg", adItem.packageName);

                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(logMap).log();
            }
        });

        return convertView;
    }
}
