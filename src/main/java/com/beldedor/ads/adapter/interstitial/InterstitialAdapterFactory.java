/*
 * Turns a network label into an interstitial adapter. Facebook, FBN and Vungle are only offered
 * when their AdSwitch flag is on, while the inner network is always available. selectAdapter tests
 * the labels in a fixed order and returns the first match. newAdapter exposes the same lookup
 * through the generic AdapterFactory contract.
 */
package com.beldedor.ads.adapter.interstitial;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.adapter.interstitial.providers.AdmobInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.providers.FacebookInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.providers.FbnInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.providers.InnerInterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.providers.InterstitialAdapter;
import com.beldedor.ads.adapter.interstitial.providers.VungleInterstitialAdapter;
import com.beldedor.ads.dex.AdSwitch;

public class InterstitialAdapterFactory extends AdapterFactory {

    /**
     * The type must be non-null, since equals is called on it. Admob, Facebook, inner and FBN get
     * a new object on every call, while Vungle is obtained through getInstance with the context.
     */
    public InterstitialAdapter selectAdapter(Context context, String type) {
        if (type.equals(AdNetwork.ADMOB.getLabel()) && AdSwitch.hasAdmob()) {
            return new AdmobInterstitialAdapter();
        }
        if (type.equals(AdNetwork.FACEBOOK.getLabel()) && AdSwitch.hasFacebook()) {
            return new FacebookInterstitialAdapter();
        }
        if (type.equals(AdNetwork.INNER.getLabel())) {
            return new InnerInterstitialAdapter();
        }
        // FBN is gated on the same hasFacebook switch as the Facebook network, so turning that
        // switch off disables both.
        if (type.equals(AdNetwork.FBN.getLabel()) && AdSwitch.hasFacebook()){
            return new FbnInterstitialAdapter();
        }
        if (type.equals(AdNetwork.VUNGLE.getLabel()) && AdSwitch.hasVungle()){
            return VungleInterstitialAdapter.getInstance(context);
        }
        // Returns null for an unknown label or a switched-off network, so callers must check the
        // result before using it.
        return null;
    }

    /**
     * Lets the generic factory path create interstitials by delegating to selectAdapter, which
     * returns a narrower type.
     */
    @Override
    public BaseAdAdapter newAdapter(Context context, String type) {
        return selectAdapter(context, type);
    }
}
