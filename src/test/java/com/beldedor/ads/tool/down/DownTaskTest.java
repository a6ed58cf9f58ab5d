package com.beldedor.ads.tool.down;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownTaskTest {
    static File data;
    static final byte[] BIG = new byte[200_000];

    @BeforeClass
    public static void server() throws Exception {
        data = Files.createTempDirectory(new File("target").toPath(), "standin").toFile();
        Path src = new File("stubs/standin/data").toPath();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Files.copy(p, data.toPath().resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        new Random(1).nextBytes(BIG);
        Files.write(new File(data, "files/big.bin").toPath(), BIG);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.start(data, 0).getPort()));
    }

    @Test
    public void stoppedDownloadResumesFromItsCut() throws Exception {
        File out = new File(data, "big.part");
        long[] cut = {0}, resumedAt = {-1};
        DownTask[] first = new DownTask[1];
        CountDownLatch stopped = new CountDownLatch(1), done = new CountDownLatch(1);
        first[0] = new DownTask(request(out, new Callback() {
            @Override
            public void onReceive(long down, long total, long speed) {
                if (down > 0 && cut[0] == 0) {
                    cut[0] = down;
                    first[0].stopDown();
                    stopped.countDown();
                }
            }
        }));
        first[0].startDown();
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertTrue(cut[0] < BIG.length && new File(out + ".tmp").exists());
        // the bytes before the cut change on the server: only a Range from the cut keeps the file right
        byte[] changed = BIG.clone();
        Arrays.fill(changed, 0, (int) cut[0], (byte) 0);
        Files.write(new File(data, "files/big.bin").toPath(), changed);
        new DownTask(request(out, new Callback() {
            @Override
            public void onReceive(long down, long total, long speed) {
                if (resumedAt[0] < 0) resumedAt[0] = down;
            }

            @Override
            public void onDownSuccess(ResQuest q) {
                done.countDown();
            }
        })).startDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(cut[0], resumedAt[0]);
        assertArrayEquals(BIG, Files.readAllBytes(out.toPath()));
        assertFalse(new File(out + ".tmp").exists());
    }

    @Test
    public void bodyWithoutLengthIsDownloaded() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(206, 0); // chunked: no Content-Length
            try (OutputStream os = ex.getResponseBody()) {
                os.write(BIG);
            }
        });
        chunked.start();
        File out = new File(data, "chunked.bin");
        CountDownLatch done = new CountDownLatch(1);
        ResQuest r = request(out, new Callback() {
            @Override
            public void onDownSuccess(ResQuest q) {
                done.countDown();
            }
        });
        r.url = "http://localhost:" + chunked.getAddress().getPort() + "/big.bin";
        new DownTask(r).startDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        chunked.stop(0);
        assertArrayEquals(BIG, Files.readAllBytes(out.toPath()));
    }

    static ResQuest request(File out, Callback cb) {
        ResQuest r = new ResQuest();
        r.url = "http://cdn.sdkserver.example/big.bin";
        r.savepath = out.getPath();
        r.fileSize = BIG.length;
        r.processCallback = cb;
        return r;
    }

    abstract static class Callback implements DownQueue.DownCallback {
        public void onReceive(long down, long total, long speed) {}

        public void onDownFail(Exception e, int code, ResQuest q) {}

        public void onDownSuccess(ResQuest q) {}
    }
}
