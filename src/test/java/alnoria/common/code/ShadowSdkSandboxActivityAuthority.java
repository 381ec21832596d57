/*
 * Shadows the hidden SdkSandboxActivityAuthority so that activity launches in tests get an answer
 * instead of an exception. isInAndroidSdk = false lets Robolectric shadow a class that is absent
 * from the public SDK jar.
 */
package alnoria.common.code;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only stand-in for what Robolectric lacks: Android 15's launch path asks whether an intent
 * is an SDK sandbox activity, which throws under Robolectric. No intent of this app is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false for every intent sends every launch down the ordinary activity path.
		return false;
	}
}
