package com.beldedor.ads.adapter.exit.inner.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.ads.adapter.exit.ExitListener;
import com.beldedor.ads.adapter.exit.impl.BaseExitAdapter;
import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.resource.ResourceDirs;
import com.beldedor.ads.tool.Helper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InnerListExitAdActivityTest {
    static StandInServer server;
    final List<String> events = new ArrayList<>();

    // The stand-in data with a list exit ad whose icons are the downloaded portrait images.
    @BeforeClass
    public static void startServer() throws Exception {
        Path src = Path.of("stubs/standin/data"), dir = Files.createTempDirectory("standin");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, dir.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File cfg = dir.resolve("config.json").toFile();
        JSONObject json = new JSONObject(Files.readString(cfg.toPath()));
        JSONArray list = json.getJSONArray("inner_ads_list");
        for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("icon", list.getJSONObject(i).getString("img_v"));
        json.getJSONObject("ads_config").put("exit_ads", new JSONObject(
                "{exit_ads_type:'list',list_number:2,show_more:1,affs:[{aff_name:'inner',aff_ttl:3600}]}"));
        Files.writeString(cfg.toPath(), json.toString());
        server = StandInServer.start(dir.toFile(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    static Activity click(Activity a, String id) {
        a.findViewById(Helper.getResId(a, "id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listExitAdShowsEntriesAndEachButtonDoesItsJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.waitFor(() -> OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads") != null);
        StandIn.waitFor(() -> AdConfig2.getInstance().getAdapters().stream().allMatch(e -> ResourceDirs.getCacheFile(e.icon).isFile()));
        RequestStrategy strategy = StrategyFactory.get(OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads"));
        StandIn.waitFor(() -> {
            strategy.load(app);
            return strategy.getReadyAds().containsKey("exit_inner_list");
        });
        BaseExitAdapter adapter = (BaseExitAdapter) strategy.peek(app, false);
        adapter.setListener(new ExitListener() {
            public void onDisplayed() { events.add("displayed"); }
            public void onClicked() { events.add("clicked"); }
            public void onExit() { events.add("exit"); }
            public void onCancel() { events.add("cancel"); }
            public void onClosed() { events.add("closed"); }
            public void onClickMore() { events.add("more"); }
        });
        adapter.show();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerListExitAdActivity.class.getName(), shown.getComponent().getClassName());
        // the App's preload may have made the ad ready while one icon was on disk: the list is loaded again now
        ExitAdWrapper.get("exit_ads").load();

        Activity a = Robolectric.buildActivity(InnerListExitAdActivity.class, shown).setup().get();
        ListView list = a.findViewById(Helper.getResId(a, "id", "ad_inner_exit_list_list"));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("FreeCell", ((TextView) row.findViewById(Helper.getResId(a, "id", "ad_exit_list_item_title"))).getText().toString());
        row.performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.freecell", market.getDataString());
        StandIn.waitFor(() -> server.clickUrls.stream().anyMatch(u -> u.endsWith("cdn.sdkserver.example/click?id=2")));

        click(a, "ad_inner_exit_list_button_more");
        assertEquals(AppsAdsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(click(a, "ad_inner_exit_list_button_yes").isFinishing());
        ActivityController<InnerListExitAdActivity> b = Robolectric.buildActivity(InnerListExitAdActivity.class, shown).setup();
        assertTrue(click(b.get(), "ad_inner_exit_list_close").isFinishing());
        b.pause().stop().destroy();
        assertEquals(List.of("displayed", "clicked", "more", "exit", "displayed", "cancel", "closed"), events);

        ExitAdWrapper capped = new ExitAdWrapper(app);
        capped.setPriority(1);
        capped.load();
        assertEquals("com.example.spider", capped.getAdList().get(0).packageName);
        assertTrue(ResourceDirs.getCacheFile(capped.getAdList().get(0).icon).delete());
        capped.load();
        assertEquals(List.of("com.example.freecell"), capped.getAdList().stream().map(e -> e.packageName).toList());
    }
}
