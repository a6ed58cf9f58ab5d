/*
 * Application subclass that, at process start, captures the application context in a static field
 * and initialises Flurry analytics, a shared library context and the ad SDK. Other classes, such
 * as RatePromptGate, reach preferences through getContext, which returns null until onCreate has
 * run.
 */
package com.calralin.cardgames.solitaire.game;

import android.app.Application;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import org.cydadex.library.core.AppContext;

public class App extends Application {

    static Context appContext;

    FlurryAgentListener flurryListener = new FlurryAgentListener() {
        @Override
        public void onSessionStarted() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything the later initialisers reach through getContext already sees
        // a context.
        appContext = getApplicationContext();
        initFlurry();
        AppContext.setAppContext(appContext);
        AppContext.checkDebuggable(this);
        BeldedorAdsSdk.init(appContext);
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(flurryListener)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    public static Context getContext() {
        return appContext;
    }
}
