/*
 * Shows a browser screen whose selected text can be sent to the parent MainActivity for
 * translation into one of two languages. onCreate sets up the WebView: it keeps the progress bar,
 * the reload/stop buttons and the URL field in step with page loading, and it registers the
 * JavaScript bridge. When the user selects text, onActionModeStarted adds two translate items.
 * Each item first tries to copy the selection natively through reflection and the clipboard
 * (getSelectedText). If that yields nothing, it runs a script that reads window.getSelection() and
 * sends the result back through CpjsBridge.
 */
package alnoria.common.code;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import en.vi.alnoria.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebActivity extends Activity {

	/**
	 * Read by getSelectedText after a reflective copySelection call has put the selection on the
	 * clipboard.
	 */
	private ClipboardManager clipboardManager;
	/**
	 * Taken from getParent(), so this activity is expected to run embedded inside a MainActivity;
	 * every translation request is delegated to it.
	 */
	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = (MainActivity) this.getParent();
		
		final Activity activity = this;
		
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of the layout inflation below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(ResourceResolver.resolve(R.layout.activity_web));

		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		WebView engine = (WebView) findViewById(ResourceResolver.resolve(R.id.webview_engine));
		engine.getSettings().setJavaScriptEnabled(true);
		registerForContextMenu(engine);

		engine.getSettings().setSupportZoom(true);
		engine.getSettings().setBuiltInZoomControls(true);

		engine.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int prog) {
				// Called repeatedly while a page loads, with prog running from 0 to 100.
				activity.setProgress(prog);
				
			    ProgressBar pbar = (ProgressBar)findViewById(ResourceResolver.resolve(R.id.web_progress));
			    ImageButton reload = (ImageButton)findViewById(ResourceResolver.resolve(R.id.reload));
			    ImageButton stop = (ImageButton)findViewById(ResourceResolver.resolve(R.id.stop));

				// Below 100 the page is still loading, so stop replaces reload and the bar shows
				// the value. For example, prog 40 shows stop, shows the bar at 40 and writes the
				// current URL into the address field. At 100 the buttons swap back and the bar
				// hides.
				if (prog < 100) {
					stop.setVisibility(View.VISIBLE);
					reload.setVisibility(View.GONE);
					
					String curl = view.getUrl();

					EditText edit_url = (EditText) findViewById(ResourceResolver.resolve(R.id.edit_url));
					if(edit_url != null)
						edit_url.setText(curl);

					if (pbar != null) {
						pbar.setVisibility(View.VISIBLE);
						pbar.setProgress(prog);
					}
				} else {
					reload.setVisibility(View.VISIBLE);
					stop.setVisibility(View.GONE);
					
					if (pbar != null)
						pbar.setVisibility(View.GONE);
				}
			}
		});
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		engine.setWebViewClient(new WebViewClient());
		engine.loadUrl(getResources().getString(ResourceResolver.resolve(R.string.start_page)));
		// Below API 17 a page could reach any method of the exposed object by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			engine.addJavascriptInterface(new CpjsBridge(), "cpjs");

		// Action modes appeared in Honeycomb, so older devices get a long-click handler that
		// starts selection by the shift-key trick instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && engine != null) {
			engine.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					WebView web = (WebView) findViewById(ResourceResolver.resolve(R.id.webview_engine));
					startTextSelection(web);
					return true;
				}
			});
		}

		ImageButton reload = (ImageButton)findViewById(ResourceResolver.resolve(R.id.reload));
		if(reload != null)
			reload.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					
					EditText et = (EditText)findViewById(ResourceResolver.resolve(R.id.edit_url));
					if(et!=null){
						String url = et.getText().toString();
						
						 if(!url.startsWith("http://")&&!url.startsWith("https://")){
							 url = "http://"+url;
						 }
						 WebView wv = (WebView)findViewById(ResourceResolver.resolve(R.id.webview_engine));
						 wv.loadUrl(url);
					}
				}
			});
		
		ImageButton stop = (ImageButton)findViewById(ResourceResolver.resolve(R.id.stop));
		if(stop != null)
			stop.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {				 
					 WebView wv = (WebView)findViewById(ResourceResolver.resolve(R.id.webview_engine));
					 wv.stopLoading();					
				}
			});
	}

	private void startTextSelection(WebView w) {
		try {
			// Emulates a held shift key so the WebView enters text selection mode
			KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
			shiftPressEvent.dispatch(w);
			// Re-registers the WebView for the context menu once selection mode has been entered.
			registerForContextMenu(w);
			Toast.makeText(this, "select text now", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("dd", "Exception in startTextSelection()", e);
		}
	}

	/**
	 * Back always navigates the WebView's history instead of leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		//handle back button

		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			((WebView) findViewById(ResourceResolver.resolve(R.id.webview_engine))).goBack();
			
		} 
		else
		{
			super.onKeyDown(keyCode, event);
		}

		// Returns true for every key, so each key event is reported as handled.
		return true;
	}

	/**
	 * Adds two translate items to every action mode started in this activity, such as the
	 * text-selection bar. They are added before calling super so they are present when the menu is
	 * shown.
	 */
	@Override
	public void onActionModeStarted(final ActionMode mode) {
		Menu menu = mode.getMenu();
		MenuItem item = menu.add(1,1,1, getResources().getString(ResourceResolver.resolve(R.string.translate_to_lang1)));
		item.setIcon(ResourceResolver.resolve(R.drawable.translate_to_lang1));
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					translateSelectionToLang1();
					return true;
				}
			});


        item = menu.add(2,2,2, getResources().getString(ResourceResolver.resolve(R.string.translate_to_lang2)));
		item.setIcon(ResourceResolver.resolve(R.drawable.translate_to_lang2));
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					translateSelectionToLang2();
					return true;
				}
			});

		super.onActionModeStarted(mode);
	}

	/**
	 * Returns "" when the WebView is null or both reflective copies fail. Returns the clipboard
	 * text after a successful copy, or null if the clipboard then holds no text.
	 */
	public String getSelectedText(WebView mWebView) {

		String selectionData="";

		if (mWebView != null) {

			boolean triggerSuccess = false;

			/* Invokes the WebView's hidden copySelection() via reflection, either directly
			 * or through its WebViewProvider, and then reads the selection from the clipboard.
			 */
			Method getSelection;
			Class<?> webViewClass = mWebView.getClass();
			try {
				// getDeclaredMethod only looks at the runtime class itself, not its superclasses.
				// A missing method drops to the WebViewProvider path below.
				getSelection = webViewClass.getDeclaredMethod("copySelection");
			} catch (NoSuchMethodException e1) {
				getSelection = null;
				e1.printStackTrace();
			}

			if (getSelection != null) {
				try {
					getSelection.invoke(mWebView);
					Log.e("Activity", "Copied selection into clipboard");
					triggerSuccess = true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// This path asks the WebView for its provider object and then calls
					// copySelection on the provider.
					getSelection = webViewClass.getDeclaredMethod("getWebViewProvider");
					if (getSelection != null) {
						try {
							Object webViewProvider = getSelection.invoke(mWebView);
							Method copySelection = webViewProvider.getClass().getDeclaredMethod("copySelection");
							if (copySelection != null) {
								copySelection.invoke(webViewProvider);
								Log.e("Activity", "Copied selection into clipboard");
								triggerSuccess = true;
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
					getSelection = null;
				}
			}
			// Reads the clipboard only after a copy call returned normally. Otherwise
			// selectionData stays "".
			if (triggerSuccess ) {
				CharSequence clip = clipboardManager.getText();
				selectionData = clip != null ? clip.toString() : null;
				Log.d("selection data", String.valueOf(selectionData));
			}
		}
		return selectionData;

	}

	

	/**
	 * Tries the native selection first. If that gives null or empty text, it asks the page's
	 * script to read its own selection and pass it to TranslateToLang1 on the cpjs bridge, which
	 * is registered only on API 17 and up.
	 */
	public void translateSelectionToLang1(){
	   	final WebView browser = (WebView)findViewById(ResourceResolver.resolve(R.id.webview_engine));
	   	String text = getSelectedText(browser);
	   	if(text!=null&&text.length()>0){
	    	mainActivity.translateToLang1(text);
	    	}
	    else
	    	browser.loadUrl("javascript:window.cpjs.TranslateToLang1(window.getSelection().toString())");

	}

	/**
	 * Same flow as translateSelectionToLang1, routed to the second language.
	 */
	public void translateSelectionToLang2(){
		final WebView browser = (WebView)findViewById(ResourceResolver.resolve(R.id.webview_engine));
		String text = getSelectedText(browser);
		if(text!=null&&text.length()>0){
			mainActivity.translateToLang2(text);
		}
		else
			browser.loadUrl("javascript:window.cpjs.TranslateToLang2(window.getSelection().toString())");

	}
	
	// Object exposed to pages as window.cpjs
	final class CpjsBridge {

		// The WebView calls these on a thread of its own, where no Toast can be shown.
		@JavascriptInterface
		public void TranslateToLang1(final String text) {
			// The text is captured as a final parameter, so the posted Runnable forwards the exact
			// string the page sent.
			runOnUiThread(new Runnable() {
				public void run() {
					mainActivity.translateToLang1(text);
				}
			});
		}

		@JavascriptInterface
		public void TranslateToLang2(final String text) {
			runOnUiThread(new Runnable() {
				public void run() {
					mainActivity.translateToLang2(text);
				}
			});
		}
	}

}
