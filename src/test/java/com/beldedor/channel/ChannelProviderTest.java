package com.beldedor.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.beldedor.ads.tool.TrackingHelper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest {
    static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void eventsUploadedAndDeletedUserRegisteredInstallReported() throws Exception {
        TrackingHelper.build().setKey("ev_a").addParams(Collections.singletonMap("n", "1")).log();
        TrackingHelper.build().setKey("ev_b").log();
        assertEquals(1, rows("ev_a"));
        waitFor(() -> uploaded("ev_a", "{\"n\":\"1\"}") && uploaded("ev_b", "{}") && rows("ev_a") + rows("ev_b") == 0
                && server.installs > 0 && "1".equals(EventStore.getFileData(ctx(), "is_send_install")));
        assertEquals(0, rows("ev_a") + rows("ev_b"));
        assertEquals(Collections.singletonList("u1"), server.userIds);
        assertEquals("u1", EventStore.getFileData(ctx(), "userId"));
        assertEquals("1", EventStore.getFileData(ctx(), "is_send_install"));
    }

    @Test
    public void failedUploadKeepsRows() throws Exception {
        waitFor(() -> !server.userIds.isEmpty() && EventStore.getFileData(ctx(), "userId") != null);
        String port = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            TrackingHelper.build().setKey("ev_fail").log();
            call("call_send_immediately");
            assertEquals(1, rows("ev_fail"));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertFalse(uploaded("ev_fail", "{}"));
        call("call_send_immediately");
        assertTrue(uploaded("ev_fail", "{}"));
        assertEquals(0, rows("ev_fail"));
    }

    @Test
    public void userRegisteredAndInstallReportedOnce() throws Exception {
        waitFor(() -> server.installs > 0 && "1".equals(EventStore.getFileData(ctx(), "is_send_install")));
        call("call_user_id");
        call("call_appsflyer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        idleChannel();
        assertEquals(1, server.userIds.size());
        assertEquals(1, server.installs);
    }

    // sends a call as SdkInitializer does, then runs the channel thread past its 100 ms delay
    static void call(String name) {
        ContentValues v = new ContentValues();
        v.put("call", name);
        ChannelProvider.getInstance().insert(NetworkHelper.getTableUri(ctx(), "EventTable"), v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleChannel();
    }

    static void idleChannel() {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().equals("ChannelProvider")) shadowOf(l).idle();
        }
    }

    static int rows(String key) {
        try (Cursor c = ChannelProvider.getInstance().query(NetworkHelper.getTableUri(ctx(), "EventTable"), null, "key=?", new String[]{key}, null)) {
            return c.getCount();
        }
    }

    static boolean uploaded(String key, String value) {
        return server.records.stream().anyMatch(r -> r[3].equals(key) && r[4].equals(value) && r[1].equals("4"));
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timeout");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }
}
