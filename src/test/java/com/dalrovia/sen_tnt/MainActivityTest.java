/*
 * Robolectric tests that launch MainActivity through Start.launch with a map of intent extras,
 * then check what it plays, the channel grid, ads, analytics events, dialogs, orientation and the
 * player across stop and restart. A local HTTP server serves the test media from classpath
 * resources. channelData writes the JSON file that the Firestore stub reads through the
 * firestore.data property. Three shadows replace the two interstitial SDKs and Analytics with
 * static flags, counters and a log, and newProcess resets them before each test. Every activity
 * launched goes into controllers so stop can end its lifecycle afterwards.
 */
package com.dalrovia.sen_tnt;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import hotchemi.android.rate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dalrovia.sen_tnt.Start.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity does, run as Android runs it; the ad SDKs and Analytics answer through the shadows below. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.ShadowAdMobInterstitial.class, MainActivityTest.ShadowFacebookInterstitial.class,
        MainActivityTest.ShadowAnalytics.class}, instrumentedPackages = {"com.google.android.gms.ads.InterstitialAd",
        "com.facebook.ads.InterstitialAd", "com.google.firebase.analytics.FirebaseAnalytics"})
public class MainActivityTest {

    // Event name that ShadowAnalytics puts first in each recorded line; the time-per-channel test
    // compares whole lines against it.
    static final String EVENT = "time_spend_by_user_on_each_channel";

    private HttpServer server;
    // Base URL of the served media, ending in /media/, built once the server knows its port.
    private String media;
    // Every controller launched in a test, so stop can take each one through pause, stop and
    // destroy.
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void serveMedia() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when media is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A path containing stall waits 3 s before answering. That is long enough for the
            // player to still be buffering when the progress-bar test checks within 2 s.
            if (exchange.getRequestURI().getPath().contains("stall")) Start.sleep(3000);
            // getPath drops the query, so index.m3u8?2STV serves the same resource as index.m3u8
            // while the two URLs stay distinct for the player.
            try (InputStream in = getClass().getResourceAsStream(exchange.getRequestURI().getPath());
                 OutputStream out = exchange.getResponseBody()) {
                // A path with no resource answers 200 with no body: -1 tells HttpServer that no
                // body follows, whereas 0 would mean a chunked body.
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                out.write(body);
            }
        });
        // A thread pool rather than a single dispatcher thread, so a stalled request does not hold
        // up the player's other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        media = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
    }

    /** Each test is a new process: no app singletons left from the one before. */
    @Before
    public void newProcess() throws Exception {
        // Statics can outlive a test in Robolectric's shared sandbox, so the Firebase apps and
        // AppRate's private singleton are cleared by hand. With the singleton null, the next
        // launch builds AppRate again.
        FirebaseApp.clearInstancesForTest();
        java.lang.reflect.Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        // The shadows keep their state in statics, so each test starts with no ad loaded and every
        // count at zero.
        ShadowAdMobInterstitial.loaded = ShadowFacebookInterstitial.loaded = false;
        ShadowAdMobInterstitial.shows = ShadowAdMobInterstitial.loads = 0;
        ShadowFacebookInterstitial.shows = ShadowFacebookInterstitial.loads = 0;
        ShadowAnalytics.logged.clear();
    }

    @After
    public void stop() {
        // Each launched activity finishes its lifecycle before the server stops. Clearing the
        // property leaves the next test with no Firestore file unless it calls channelData.
        for (ActivityController<MainActivity> controller : controllers) controller.pause().stop().destroy();
        server.stop(0);
        System.clearProperty("firestore.data");
    }

    /** A Firestore data file whose first channel document gives TFM and 2STV two URLs of the HLS stream. */
    private void channelData() throws Exception {
        File file = File.createTempFile("firestore", ".json");
        file.deleteOnExit();
        // 2STV's URL differs from TFM's only in its query, so the URL playing tells the two taps
        // apart.
        Files.write(file.toPath(), ("{\"channel\": [{\"TFM\": \"" + media + "index.m3u8\", \"2STV\": \""
                + media + "index.m3u8?2STV\"}, {\"TFM\": \"unused\"}]}").getBytes());
        System.setProperty("firestore.data", file.getPath());
    }

    private static String playing(MainActivity activity) {
        // The URI of the player's current media item, so tests compare URLs rather than source
        // objects.
        return activity.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Whether the player reaches READY, or has played the short test stream through it to the end. */
    private static boolean ready(MainActivity activity) {
        // Player states run IDLE 1, BUFFERING 2, READY 3, ENDED 4, so >= READY also accepts a
        // stream that has already ended; runUntil gives up after 10 s.
        return runUntil(10000, () -> activity.player.getPlaybackState() >= Player.STATE_READY);
    }

    private static int playerHeight(MainActivity activity) {
        // The height set in the layout params, such as MATCH_PARENT, not a measured size.
        return activity.playerView.getLayoutParams().height;
    }

    private static int drawableOf(ImageView view) {
        // Robolectric's shadow records the resource id the drawable was created from, so tests can
        // compare ids such as R.drawable.tfm.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private MainActivity start(String... extras) {
        return controller(extras).get();
    }

    private ActivityController<MainActivity> controller(String... extras) {
        Map<String, String> intent = new HashMap<>();
        String[] defaults = {"playtfm", "1", "render", "1", "urlToStart", media + "index.m3u8", "pubNumber", "3",
                "hideBannerAd", "1", "admob_fan", "1", "popUpDialog", "0", "bannerId", "banner",
                "intId", "interstitial", "packageName", "com.dalrovia.sen_tnt"};
        // Defaults go in first and extras after, so an extra replaces the default of the same
        // name: start("render", "0") keeps every other default. Extras are read in pairs, so they
        // must come as name, value.
        for (int i = 0; i < defaults.length; i += 2) intent.put(defaults[i], defaults[i + 1]);
        for (int i = 0; i < extras.length; i += 2) intent.put(extras[i], extras[i + 1]);
        controllers.add(Start.launch(intent));
        return controllers.get(controllers.size() - 1);
    }

    @Test
    public void startStreamPlaysUrlToStartThroughHls() {
        MainActivity activity = start();
        assertTrue(activity.mediaSource instanceof HlsMediaSource);
        assertTrue(ready(activity));
        assertEquals(media + "index.m3u8", playing(activity));
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void rtmpUrlPlaysFlvFromTheServerThroughTheProgressiveSource() throws Exception {
        // The FLV file is read before the server thread starts, so that thread only has to write
        // it.
        byte[] flv = Files.readAllBytes(new File(getClass().getResource("/media/live.flv").toURI()).toPath());
        try (ServerSocket rtmp = new ServerSocket(0)) {
            // A single accept serves a single connection. The RTMP stub's data source opens a
            // plain TCP socket to the URI's host and port and reads the FLV bytes with no
            // handshake. Exceptions are dropped, for example when the socket closes at the end of
            // the try.
            new Thread(() -> {
                try (Socket client = rtmp.accept()) {
                    client.getOutputStream().write(flv);
                } catch (Exception ignored) {
                }
            }).start();
            MainActivity activity = start("urlToStart", "rtmp://127.0.0.1:" + rtmp.getLocalPort() + "/live/x");
            assertTrue(activity.mediaSource instanceof ProgressiveMediaSource);
            assertTrue(ready(activity));
        }
    }

    @Test
    public void progressBarShowsWhileBufferingAndAFailedSourceIsPreparedAgain() {
        // The stall path holds the response for 3 s, so within 2 s the bar must be visible and the
        // player still BUFFERING.
        MainActivity stalled = start("urlToStart", media + "stall.m3u8");
        assertTrue(runUntil(2000, () -> stalled.progressBar.getVisibility() == View.VISIBLE));
        assertEquals(Player.STATE_BUFFERING, stalled.player.getPlaybackState());

        // Two errors on the same URL show that after the first failure the source was prepared
        // again, not dropped or replaced.
        MainActivity failing = start("urlToStart", media + "empty.m3u8");
        AtomicInteger errors = new AtomicInteger();
        failing.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                errors.incrementAndGet();
            }
        });
        assertTrue(runUntil(5000, () -> errors.get() >= 2));
        assertEquals(media + "empty.m3u8", playing(failing));
    }

    @Test
    public void urlExtraPlaysThatUrlAndShowsTheGrid() {
        // With url set, render 0 still gets the grid and no dialog, unlike render 0 alone in
        // otherRenderShowsTheMaintenanceDialogAndNoGrid. A .mpd URL gets a DASH source.
        MainActivity activity = start("url", media + "index.mpd", "render", "0");
        assertTrue(activity.mediaSource instanceof DashMediaSource);
        assertTrue(ready(activity));
        // 26 is the number of tile names listed in gridShowsTheChannelTilesInTwoColumns.
        assertEquals(26, activity.recyclerView.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gridShowsTheChannelTilesInTwoColumns() {
        MainActivity activity = start();
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getAdapter().getItemCount(); i++) {
            // Start.tile scrolls to each position and lays it out, so tiles beyond the first
            // screen get a view holder too.
            names.add(((TextView) Start.tile(activity, i).findViewById(R.id.textLabel)).getText().toString());
        }
        assertEquals(Arrays.asList("TFM", "2STV", "OBSTV", "AFRICA7", "TOUBATV", "RTS2", "RTS1", "DTV", "SEPTV",
                "WALFTV", "RDV", "ITV", "SENTV", "LAMPFALLTV", "LERALTV", "ASFIYAHI", "BICHRITV", "SPORTV1", "EQUIPE",
                "SPORTV2", "FRANCE2", "SPORTV3", "TF1", "FRANCE24", "EURONEWS", "TV5"), names);
        assertEquals(R.drawable.tfm, drawableOf(Start.tile(activity, 0).findViewById(R.id.imageLabel)));
        // Position 16 is BICHRITV, whose logo is R.drawable.bichiri.
        assertEquals(R.drawable.bichiri, drawableOf(Start.tile(activity, 16).findViewById(R.id.imageLabel)));
    }

    @Test
    public void otherRenderShowsTheMaintenanceDialogAndNoGrid() {
        MainActivity activity = start("render", "0");
        assertEquals("Maintenance Application", Start.title(ShadowDialog.getLatestDialog()));
        assertNull(activity.recyclerView);
    }

    @Test
    public void tappingATilePlaysItsUrlFromFirestore() throws Exception {
        // The data file must exist before the tap, since the Firestore stub reads it on every get.
        channelData();
        MainActivity activity = start();
        // Start.tap clicks the tile and then runs the main looper for 500 ms, so the work the
        // click posts gets to run.
        Start.tap(activity, "TFM");
        assertEquals(media + "index.m3u8", playing(activity));
        Start.tap(activity, "2STV");
        assertEquals(media + "index.m3u8?2STV", playing(activity));
        assertTrue(ready(activity));
    }

    @Test
    public void tapWithoutFirestoreDataChangesNothing() {
        // With no firestore.data property the stub opens a file with an empty path and the read
        // fails, so the mpd URL keeps playing.
        MainActivity activity = start("urlToStart", media + "index.mpd");
        Start.tap(activity, "TFM");
        assertEquals(media + "index.mpd", playing(activity));
    }

    @Test
    public void everyPubNumberthTapShowsTheAdMobInterstitialWhichReloadsWhenClosed() {
        // No interstitial loads offline, so the flag is set before launch to reach the show path.
        ShadowAdMobInterstitial.loaded = true;
        MainActivity activity = start();
        for (int tap = 1; tap <= 6; tap++) {
            // Calling onItemClick with a null view counts as a tap without laying out the grid.
            activity.onItemClick(null, 0);
            // With pubNumber 3, tap/3 gives 0 shows for taps 1 and 2, 1 show for taps 3 to 5 and 2
            // shows for tap 6.
            assertEquals(tap / 3, ShadowAdMobInterstitial.shows);
        }
        // One load for six taps and two shows: showing an ad does not request a new one, while
        // closing it does (next check).
        assertEquals(1, ShadowAdMobInterstitial.loads);
        com.google.android.gms.ads.InterstitialAd interstitial =
                (com.google.android.gms.ads.InterstitialAd) field(activity, "mInterstitialAd");
        assertEquals("interstitial", interstitial.getAdUnitId());
        interstitial.getAdListener().onAdClosed();
        assertEquals(2, ShadowAdMobInterstitial.loads);
        // A second activity with hideBannerAd 0 taps once; under the AdMob setting Facebook's
        // interstitial must not be requested.
        start("hideBannerAd", "0").onItemClick(null, 0);
        assertEquals(0, ShadowFacebookInterstitial.loads);
    }

    @Test
    public void otherAdSettingShowsFacebooksInterstitialRequestedAgainOnEachTap() {
        ShadowFacebookInterstitial.loaded = true;
        // admob_fan 0 picks Facebook, and pubNumber 2 makes taps 2 and 4 show an ad.
        MainActivity activity = start("admob_fan", "0", "hideBannerAd", "0", "pubNumber", "2");
        for (int tap = 1; tap <= 4; tap++) activity.onItemClick(null, 0);
        assertEquals(2, ShadowFacebookInterstitial.shows);
        // Five loads for four taps: one per tap plus one more.
        assertEquals(5, ShadowFacebookInterstitial.loads);
        assertEquals(0, ShadowAdMobInterstitial.shows);
        start("admob_fan", "0", "hideBannerAd", "1").onItemClick(null, 0);
        // With hideBannerAd 1, another launch and one tap add two loads, taking the count from 5
        // to 7.
        assertEquals(7, ShadowFacebookInterstitial.loads);
    }

    @Test
    public void timeOnTheChannelLeftIsLoggedFromTheSecondTap() {
        MainActivity activity = start();
        // The first tap only starts timing, so nothing is logged yet.
        activity.onItemClick(null, 0);
        assertTrue(ShadowAnalytics.logged.isEmpty());
        activity.onItemClick(null, 1);
        // Moving currentTime back by 150000 ms makes 2STV look watched 150 s longer.
        activity.currentTime -= 150000;
        activity.onItemClick(null, 0);
        // Each tap logs the channel left. TFM, left after well under a minute, gives 0.0. 2STV's
        // 150 s gives 2.0, so the value counts whole minutes and drops the remaining 30 s.
        assertEquals(Arrays.asList(EVENT + " TFM 0.0", EVENT + " 2STV 2.0"), ShadowAnalytics.logged);
    }

    @Test
    public void bannerComesFromTheChosenNetworkOnlyWhenAsked() {
        MainActivity admob = start();
        com.google.android.gms.ads.AdView banner = (com.google.android.gms.ads.AdView)
                ((LinearLayout) admob.findViewById(R.id.banner_containerAdmob)).getChildAt(0);
        assertTrue(banner.getAdSize().isFullWidth() && banner.getAdSize().isAutoHeight());
        assertEquals("banner", banner.getAdUnitId());

        // admob_fan 0 puts Facebook's banner in banner_container instead.
        ActivityController<MainActivity> facebook = controller("admob_fan", "0");
        ViewGroup container = facebook.get().findViewById(R.id.banner_container);
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);

        MainActivity none = start("hideBannerAd", "0");
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.banner_containerAdmob)).getChildCount());
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void obsoleteAppDialogOpensTheStorePageOrJustCloses() {
        // render 0 also brings up the maintenance dialog, so the obsolete-app dialog is taken as
        // the first one shown rather than the latest.
        MainActivity activity = start("popUpDialog", "1", "render", "0", "packageName", "com.example.next");
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Aplication obselete", Start.title(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // With no wait and a false condition, runUntil idles the main looper for one 20 ms step,
        // so the work the click posted runs.
        runUntil(0, () -> false);
        // The store URL ends with the packageName extra.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.next", store.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as on a device with no store app. The dialog must still close and
        // nothing may be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity noStore = start("popUpDialog", "1");
        androidx.appcompat.app.AlertDialog again = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(0, () -> false);
        assertFalse(again.isShowing());
        assertNull(shadowOf(noStore).getNextStartedActivity());
    }

    @Test
    public void fullscreenIconTogglesLandscapeAndPortrait() {
        MainActivity activity = start();
        int portraitHeight = playerHeight(activity);
        // The first click switches to landscape with the player at MATCH_PARENT and the close
        // icon; the second restores portrait.
        activity.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight(activity));
        assertEquals(R.drawable.ic_fullscreen_close, drawableOf(activity.fullscreenButton));
        activity.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(portraitHeight, playerHeight(activity));
        // The portrait height is 205 dp in pixels: 205 at density 1.0, and 538 at 2.625.
        assertEquals(Math.round(205 * activity.getResources().getDisplayMetrics().density), portraitHeight);
        assertEquals(R.drawable.ic_fullscreen_open, drawableOf(activity.fullscreenButton));
    }

    @Test
    public void rotationSizesThePlayerWithoutRecreatingTheActivity() {
        ActivityController<MainActivity> controller = controller();
        MainActivity activity = controller.get();
        int portraitHeight = playerHeight(activity);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric's configurationChange recreates the activity unless the manifest says it
        // handles the change, so assertSame shows the change was handled in place.
        controller.configurationChange(config);
        assertSame(activity, controller.get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight(activity));
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(portraitHeight, playerHeight(activity));
    }

    @Test
    public void stopReleasesThePlayerAndStartPlaysTheLastTappedChannel() throws Exception {
        channelData();
        ActivityController<MainActivity> controller = controller();
        Start.tap(controller.get(), "2STV");
        controller.pause().stop();
        assertNull(controller.get().player);
        // Restart and resume must build a player for the channel tapped last, 2STV, not for
        // urlToStart.
        controller.restart().resume();
        assertEquals(media + "index.m3u8?2STV", playing(controller.get()));
        assertTrue(ready(controller.get()));

        // performClick alone runs no looper, so what the click posts waits until the runUntil
        // after stop. The tap is therefore finished while the activity is stopped, and resume must
        // still play TFM.
        Start.tile(controller.get(), 0).performClick();
        controller.pause().stop();
        runUntil(0, () -> false);
        controller.restart().resume();
        assertEquals(media + "index.m3u8", playing(controller.get()));
    }

    @Test
    public void rateDialogShowsAfterFiveDaysAndThreeLaunches() {
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Sets AppRate's stored install date six days back (86400000 ms a day) and its launch
        // count to 2, so the next start is expected to meet five days and three launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 6 * 86400000L)
                .putInt("android_rate_launch_times", 2).commit();
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, not its superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Reports the AdMob interstitial as loaded when a test says so (offline none loads), and counts. */
    @Implements(com.google.android.gms.ads.InterstitialAd.class)
    public static class ShadowAdMobInterstitial {
        static boolean loaded;
        static int shows;
        static int loads;

        @Implementation
        protected boolean isLoaded() {
            // Offline nothing loads, so this flag alone decides whether the app sees an ad ready.
            return loaded;
        }

        @Implementation
        protected void show() {
            shows++;
        }

        @Implementation
        protected void loadAd(AdRequest request) {
            loads++;
        }
    }

    /** The same for Facebook's interstitial. */
    @Implements(com.facebook.ads.InterstitialAd.class)
    public static class ShadowFacebookInterstitial {
        static boolean loaded;
        static int shows;
        static int loads;

        @Implementation
        protected boolean isAdLoaded() {
            return loaded;
        }

        @Implementation
        protected boolean show() {
            // Counts the show, then returns true, since the count is now at least 1.
            return ++shows > 0;
        }

        @Implementation
        protected void loadAd(com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig config) {
            loads++;
        }
    }

    /** Records the events logged, with their channel and value. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowAnalytics {
        /**
         * Shared by every FirebaseAnalytics instance and cleared in newProcess.
         */
        static final List<String> logged = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Each line holds the name, channel and value, for example
            // time_spend_by_user_on_each_channel TFM 0.0. A missing ITEM_NAME prints null and a
            // missing VALUE prints 0.0.
            logged.add(name + " " + params.getString(FirebaseAnalytics.Param.ITEM_NAME) + " "
                    + params.getDouble(FirebaseAnalytics.Param.VALUE));
        }
    }
}
