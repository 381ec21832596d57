/*
 * Takes text shared from another app through an ACTION_SEND intent and stores it under
 * "Lookup_word" in the private "MainActivity" preferences. Then, after a 100 ms delay, it opens
 * SplashScreen and finishes itself.
 */
package en.vi.alnoria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import alnoria.common.code.SplashScreen;

public class get_share extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The null savedInstanceState check stores the text only on a fresh launch, not when the
        // activity is recreated.
        if (savedInstanceState == null && intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String sharedData = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedData != null && sharedData.length() > 0) {
                SharedPreferences settings = getSharedPreferences("MainActivity", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("Lookup_word", sharedData);
                // commit writes synchronously, so the word is saved before SplashScreen starts.
                editor.commit();
                Log.d("Look up word saved", sharedData);
            }
        }
        // This runs even when no text was shared, so the activity always forwards to SplashScreen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent splashScreen = new Intent(get_share.this, SplashScreen.class);
                // REORDER_TO_FRONT brings an existing SplashScreen in this task forward instead of
                // stacking a new one.
                splashScreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                get_share.this.startActivity(splashScreen);
                get_share.this.finish();
            }
        }, 100);
    }
}
