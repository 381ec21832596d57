/*
 * Sends get_share a plain-text ACTION_SEND and checks its effects. It should store the text under
 * Lookup_word in the MainActivity preferences, where MainActivity reads it on resume. It should
 * also start SplashScreen with REORDER_TO_FRONT and then finish.
 */
package en.vi.alnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import alnoria.common.code.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetShareTest {

    private get_share share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        get_share activity = Robolectric.buildActivity(get_share.class, intent).setup().get();
        // Advancing the main looper by 100 ms lets any delayed work in get_share run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void storesTheSharedTextAndOpensSplashScreen() {
        // An empty shared text stores nothing, so the key is still absent afterwards.
        SharedPreferences settings = share("").getSharedPreferences("MainActivity", 0);
        assertFalse(settings.contains("Lookup_word"));

        get_share activity = share("hello");
        assertEquals("hello", settings.getString("Lookup_word", null));
        // Only the second share, with "hello", is inspected here. It starts SplashScreen with
        // REORDER_TO_FRONT, which brings an existing instance forward, and get_share finishes
        // itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(activity.isFinishing());
    }
}
