/*
 * Opens MainActivity and then finishes at once.
 */
package alnoria.common.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mainActivity = new Intent(this, MainActivity.class);
		// An existing MainActivity in the task is brought forward instead of being stacked again.
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mainActivity);
		// Calling finish() right after startActivity keeps the splash out of the back stack, so
		// only MainActivity remains in the task.
		finish();
	}
}
