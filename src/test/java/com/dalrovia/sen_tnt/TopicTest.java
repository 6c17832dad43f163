package com.dalrovia.sen_tnt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.dalrovia.sen_tnt.Start.runUntil;
import static org.junit.Assert.assertTrue;

/**
 * Alone in its class, so in a Robolectric sandbox of its own: Firebase keeps its topic store in a static that the
 * first app of a process binds, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void subscribesToTheMatchTopic() {
        Map<String, String> extras = new HashMap<>();
        for (String name : new String[] {"hideBannerAd", "playtfm", "popUpDialog", "admob_fan", "render"}) {
            extras.put(name, "0");
        }
        extras.put("pubNumber", "3");
        Start.launch(extras);
        runUntil(2000, () -> false);
        String queue = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "");
        assertTrue(queue, queue.contains("match"));
    }
}
