/*
 * Robolectric tests of WebActivity's browser controls and of translating a selection through
 * MainActivity. browses drives the URL box, the reload and stop buttons, progress callbacks and
 * the back key against a shadowed WebView. translatesASelection covers four things: the two
 * translate items added to any action mode, the clipboard-based read of the selection, the
 * javascript: URL that hands the selection to the cpjs bridge, and the lookup the bridge triggers.
 */
package alnoria.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import en.vi.alnoria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/** Records stopLoading(), which Robolectric's ShadowWebView does not. */
	@Implements(WebView.class)
	public static class StoppableWebView extends ShadowWebView {
		/**
		 * Set only by the shadowed stopLoading below.
		 */
		boolean stopped;

		@Implementation
		protected void stopLoading() {
			stopped = true;
		}
	}

	@Test
	@Config(shadows = StoppableWebView.class)
	public void browses() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.webview_engine);
		StoppableWebView page = Shadow.extract(web);
		EditText url = activity.findViewById(R.id.edit_url);
		ImageButton reload = activity.findViewById(R.id.reload);
		ImageButton stop = activity.findViewById(R.id.stop);
		ProgressBar bar = activity.findViewById(R.id.web_progress);
		// The WebView has already loaded about:blank during setup, before any URL is typed.
		assertEquals("about:blank", page.getLastLoadedUrl());

		url.setText("example.org");
		reload.performClick();
		assertEquals("http://example.org", page.getLastLoadedUrl());
		url.setText("https://example.org/a");
		reload.performClick();
		assertEquals("https://example.org/a", page.getLastLoadedUrl());
		stop.performClick();
		assertTrue(page.stopped);

		// The box is emptied first, so the later equality check proves the progress callback
		// writes web.getUrl() back into it.
		url.setText("");
		// Progress below 100 swaps reload for stop and shows the bar at that value. At 100, both
		// swaps are reversed and the bar is hidden.
		page.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, stop.getVisibility());
		assertEquals(View.GONE, reload.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		assertEquals(web.getUrl(), url.getText().toString());
		page.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, stop.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());

		// When history is available, the back key is consumed and goBack runs exactly once,
		// instead of the activity closing.
		page.setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, page.getGoBackInvocations());
	}

	@Test
	public void translatesASelection() {
		// WebActivity is taken from MainActivity's group so that its translations reach a real
		// MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebActivity activity = (WebActivity) main.getLocalActivityManager().getActivity("web");
		// The callback adds no items itself, so items 1 and 2 found below must come from
		// WebActivity's own handling of startActionMode.
		ActionMode mode = activity.startActionMode(new ActionMode.Callback() {
			public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
			public void onDestroyActionMode(ActionMode mode) { }
		});
		MenuItem toLang1 = mode.getMenu().findItem(1);
		MenuItem toLang2 = mode.getMenu().findItem(2);
		assertEquals(main.getString(R.string.translate_to_lang1), toLang1.getTitle());
		assertEquals(main.getString(R.string.translate_to_lang2), toLang2.getTitle());
		assertEquals(R.drawable.translate_to_lang1, shadowOf(toLang1.getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.translate_to_lang2, shadowOf(toLang2.getIcon()).getCreatedFromResId());

		((ClipboardManager) main.getSystemService(main.CLIPBOARD_SERVICE)).setText(new SpannableString("cat"));
		assertEquals("cat", activity.getSelectedText(new WebView(main) { public void copySelection() { } }));
		WebView web = activity.findViewById(R.id.webview_engine);
		// Item 1 loads a javascript: URL that passes window.getSelection() to the bridge's
		// TranslateToLang1.
		mode.getMenu().performIdentifierAction(1, 0);
		assertEquals("javascript:window.cpjs.TranslateToLang1(window.getSelection().toString())", shadowOf(web).getLastLoadedUrl());

		((WebActivity.CpjsBridge) shadowOf(web).getJavascriptInterface("cpjs")).TranslateToLang2("water");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nước", ShadowToast.getTextOfLatestToast());
	}
}
