package com.dalrovia.sen_tnt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as the README shows: the intent extras come from -D options,
 * -Dtap=TFM,2STV taps those tiles one after the other, and what shows is printed. Surefire's default run
 * leaves it out (it runs *Test classes); the tests use its host steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static final String[] EXTRAS = {"url", "hideBannerAd", "pubNumber", "bannerId", "intId", "playtfm",
            "packageName", "popUpDialog", "admob_fan", "render", "urlToStart"};

    @Test
    public void run() {
        Map<String, String> extras = new LinkedHashMap<>();
        for (String name : EXTRAS) {
            if (System.getProperty(name) != null) extras.put(name, System.getProperty(name));
        }
        MainActivity activity = launch(extras).get();
        print(activity);
        for (String tile : System.getProperty("tap", "").split(",")) {
            if (tile.isEmpty()) continue;
            System.out.println("tap " + tile);
            tap(activity, tile);
            print(activity);
        }
    }

    /** The host's part: Android starts the manifest's providers, then the activity with its intent. */
    static ActivityController<MainActivity> launch(Map<String, String> extras) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalrovia.sen_tnt.firebaseinitprovider");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (Map.Entry<String, String> extra : extras.entrySet()) intent.putExtra(extra.getKey(), extra.getValue());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Lets the main looper and the clock run until done holds or millis have passed; tells whether done held. */
    static boolean runUntil(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the grid out at the tile's position and gives the tile's view. */
    static View tile(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.channel);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the tile named name, as a finger would. */
    static void tap(MainActivity activity, String name) {
        for (int i = 0; i < activity.channels.size(); i++) {
            if (activity.channels.get(i).getNom().equals(name)) tile(activity, i).performClick();
        }
        runUntil(500, () -> false);
    }

    /** Prints what shows once the player is READY, or after five seconds. */
    static void print(MainActivity activity) {
        runUntil(5000, () -> activity.player != null && activity.player.getPlaybackState() == Player.STATE_READY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + title(dialog));
        }
        if (activity.channels != null) {
            StringBuilder names = new StringBuilder();
            for (ListChannels channel : activity.channels) names.append(' ').append(channel.getNom());
            System.out.println("tiles:" + names);
        }
        if (activity.player != null && activity.player.getCurrentMediaItem() != null) {
            String[] states = {"", "IDLE", "BUFFERING", "READY", "ENDED"};
            System.out.println("player: " + activity.player.getCurrentMediaItem().playbackProperties.uri
                    + " " + states[activity.player.getPlaybackState()]);
        }
        System.out.println("progress bar visible: " + (activity.progressBar.getVisibility() == View.VISIBLE));
    }

    /** The title of an AppCompat alert dialog. */
    static String title(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title != null ? title.getText().toString() : dialog.toString();
    }
}
