/*
 * Robolectric tests of three things: the launch path from SplashScreen into MainActivity and its
 * web child, the one-time lookup of a stored shared word on resume, and dictionary lookups read
 * back from the latest toast.
 */
package alnoria.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsFromSplashScreen() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(splash.isFinishing());

		// MainActivity is built from the splash's own intent, as on a real launch. The child is
		// then fetched by the "web" id that onCreate registered.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		WebActivity web = (WebActivity) main.getLocalActivityManager().getActivity("web");
		// Robolectric's ShadowActivity returns null for getParent(), so this check depends on
		// ShadowParentActivity reading mParent.
		assertSame(main, web.getParent());
		assertSame(main, web.mainActivity);
	}

	@Test
	public void looksUpTheSharedWordOnResume() {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
		// The surrounding spaces check that translate trims its input. setup() runs onResume,
		// which consumes the key.
		settings.edit().putString("Lookup_word", " Hello ").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("xin chào", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.contains("Lookup_word"));
	}

	@Test
	public void translatesByTheDictionary() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.translateToLang1("  Cảm Ơn ");
		assertEquals("thank you", ShadowToast.getTextOfLatestToast());
		main.translateToLang2("CAT");
		assertEquals("mèo", ShadowToast.getTextOfLatestToast());
		main.translateToLang2("zebra");
		// The message keeps the input exactly as passed, quoted inside not_in_dictionary.
		assertEquals("\"zebra\" is not in the dictionary", ShadowToast.getTextOfLatestToast());
	}
}
