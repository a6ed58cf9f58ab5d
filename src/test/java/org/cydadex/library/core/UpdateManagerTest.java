package org.cydadex.library.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.cydadex.library.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    static final String PKG = "com.calralin.cardgames.solitaire";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void gameShowsServerUpdateDialogAndOkOpensPlayPage() throws Exception {
        ConfigCenter.instance = null;
        Context ctx = AppContext.getAppContext();
        ctx.getSharedPreferences("cc_logs", 0).edit().putLong("fi", System.currentTimeMillis() - 200000).commit();
        ActivityController<HappyHollow_GameActivity> c = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup();
        StandIn.waitFor(() -> PKG.equals(ConfigCenter.getInstance().getNoticeValue()));
        c.pause().resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tvOk).performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, i.getDataString());
    }

    @Test
    public void firstRunWaitsForcedDialogOpensMarketApp() {
        Context ctx = AppContext.getAppContext();
        assertFalse(new ConfigCenter(ctx, new HashMap<>()).fetchConfig(ctx, "http://x/", "http://x/"));
        HashMap<String, String> p = new HashMap<>();
        p.put("n", PKG);
        p.put("maxv", "215");
        ConfigCenter.instance = new ConfigCenter(ctx, p);
        assertEquals("", ConfigCenter.instance.getNoticeValue());
        p.put("maxv", "216");
        p.put("udtype", "3");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PKG));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.vending";
        ri.activityInfo.name = "Store";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(market, ri);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager um = new UpdateManager();
        um.init(a);
        um.showUpdate();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(market.getData(), i.getData());
        assertEquals("com.android.vending", i.getComponent().getPackageName());
        ConfigCenter.instance = null;
    }

    @Test
    public void periodicUpdateTimerStopsWithTheGame() throws Exception {
        HashMap<String, String> p = new HashMap<>();
        ConfigCenter.instance = new ConfigCenter(AppContext.getAppContext(), p);
        p.put("udtype", "2");
        ActivityController<HappyHollow_GameActivity> c = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup();
        Field f = HappyHollow_GameActivity.class.getDeclaredField("updateManager");
        f.setAccessible(true);
        UpdateManager um = (UpdateManager) f.get(c.get());
        um.startTimer(new Handler(Looper.getMainLooper()));
        assertNotNull(um.timer);
        c.pause().stop().destroy();
        assertNull(um.timer);
        ConfigCenter.instance = null;
    }

    @Test
    public void configLongerThanOneReadIsParsedAndCachedWhole() throws Exception {
        String notice = "x".repeat(3000);
        byte[] body = ("{\"n\": \"" + notice + "\"}").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < body.length; i++) body[i] -= 0x2B;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        Context ctx = AppContext.getAppContext();
        ConfigCenter cc = new ConfigCenter(ctx, new HashMap<>());
        String url = "http://localhost:" + server.getAddress().getPort() + "/config";
        cc.downloadConfig(ctx, url, url);
        server.stop(0);
        assertEquals(notice, cc.getValue("n"));
        assertEquals(notice, new ConfigCenter(ctx, new HashMap<>()).getValue("n"));
    }
}
