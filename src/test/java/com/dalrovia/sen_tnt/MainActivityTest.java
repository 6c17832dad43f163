package com.dalrovia.sen_tnt;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dalrovia.sen_tnt.Start.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private String media;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveMedia() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            try (InputStream in = getClass().getResourceAsStream(exchange.getRequestURI().getPath());
                 OutputStream out = exchange.getResponseBody()) {
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : body.length);
                out.write(body);
            }
        });
        server.start();
        media = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MainActivity start(String... extras) {
        Map<String, String> intent = new HashMap<>();
        String[] defaults = {"playtfm", "1", "render", "1", "urlToStart", media + "index.m3u8", "pubNumber", "3",
                "hideBannerAd", "1", "admob_fan", "1", "popUpDialog", "0", "bannerId", "banner", "intId", "interstitial",
                "packageName", "com.dalrovia.sen_tnt"};
        for (int i = 0; i < defaults.length; i += 2) intent.put(defaults[i], defaults[i + 1]);
        for (int i = 0; i < extras.length; i += 2) intent.put(extras[i], extras[i + 1]);
        return Start.launch(intent).get();
    }

    @Test
    public void startStreamPlaysUrlToStartThroughHls() {
        MainActivity activity = start();
        assertTrue(activity.mediaSource instanceof HlsMediaSource);
        assertTrue(runUntil(10000, () -> activity.player.getPlaybackState() == Player.STATE_READY));
        assertEquals(media + "index.m3u8", activity.player.getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
