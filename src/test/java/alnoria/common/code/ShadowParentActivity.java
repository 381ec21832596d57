/*
 * Makes Activity.getParent() under Robolectric return the framework's mParent field, read by
 * reflection. This lets an ActivityGroup child report its group.
 */
package alnoria.common.code;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only stand-in for what Robolectric lacks: its ShadowActivity answers null for getParent(),
 * while an ActivityGroup's child has its group in the real mParent field.
 */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		// realActivity is the activity this shadow is attached to, and the private field is read
		// from it directly.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
