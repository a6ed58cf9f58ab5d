package com.beldedor.ads.resource;

import static org.junit.Assert.*;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.down.ResQuest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    static final String CDN = "http://cdn.sdkserver.example/", ZIP = CDN + "res/ads.zip";
    static final String[] IMAGES = {"spider_h.png", "spider_v.png", "freecell_h.png", "freecell_v.png"};
    static final File FILES = new File("stubs/standin/data/files");

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void zipAndImagesFetchedCheckedAndUnpacked() throws Exception {
        StandIn.waitFor(ResourceDownloaderTest::downloaded);
        try (ZipFile zip = new ZipFile(new File(FILES, "res/ads.zip"))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                assertArrayEquals(zip.getInputStream(e).readAllBytes(), read(new File(ResourceDirs.getResDir(), e.getName())));
            }
        }
        for (String img : IMAGES) {
            assertArrayEquals(read(new File(FILES, "inner/" + img)), read(ResourceDirs.getCacheFile(CDN + "inner/" + img)));
        }
    }

    @Test
    public void badMd5LeavesNothingUnpackedAndKeyUnset() throws Exception {
        StandIn.waitFor(ResourceDownloaderTest::downloaded);
        File unpacked = new File(ResourceDirs.getResDir(), "ads.txt");
        unpacked.setLastModified(1000);
        int zipTemps = ResourceDirs.getTempDir().list().length;
        AdEntry image = new AdEntry();
        image.imgH = image.imgV = CDN + "more.html";
        image.imgHSize = image.imgVSize = new File(FILES, "more.html").length();
        image.imgHMd5 = image.imgVMd5 = "0123456789abcdef0123456789abcdef";
        AdConfig2 config = AdConfig2.getInstance();
        config.setResourceUrl(ZIP + "?v=2");
        config.setResourceMd5(image.imgHMd5);
        config.setAdapters(new ArrayList<>(Collections.singletonList(image)));
        CountDownLatch done = new CountDownLatch(2);
        new ResourceDownloader() {
            @Override
            public void onDownSuccess(ResQuest q) {
                super.onDownSuccess(q);
                done.countDown();
            }
        }.updateResources();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1000, unpacked.lastModified());
        assertEquals(ZIP, SpHelper.getString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY"));
        assertEquals(zipTemps, ResourceDirs.getTempDir().list().length);
        assertFalse(ResourceDirs.isCached(image.imgH));
        assertFalse(new File(ResourceDirs.getTempDir(), "more.htmltmp").exists());
    }

    @Test
    public void failedDownloadRetriedEveryFiveSecondsUpToMaxRetry() throws Exception {
        StandIn.waitFor(ResourceDownloaderTest::downloaded);
        AdConfig2.getInstance().setResourceUrl(CDN + "res/missing.zip");
        AdConfig2.getInstance().setAdapters(new ArrayList<>());
        AtomicInteger fails = new AtomicInteger();
        new ResourceDownloader() {
            @Override
            public void onDownFail(Exception e, int id, ResQuest q) {
                super.onDownFail(e, id, q);
                fails.incrementAndGet();
            }
        }.updateResources();
        StandIn.waitFor(() -> fails.get() == 3);
    }

    static boolean downloaded() {
        for (String img : IMAGES) {
            if (!ResourceDirs.isCached(CDN + "inner/" + img) || new File(ResourceDirs.getTempDir(), "inner/" + img + "tmp").exists()) return false;
        }
        return ZIP.equals(SpHelper.getString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY"));
    }

    static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

}
