// Stand-in for the native engine (not part of this project): receives the native calls that
// GameActivity's Java code makes and logs them under the tag "XQGE engine".
package com.dallerel.engine;

import android.util.Log;

import com.dallerel.mahjong.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GameActivity.class, isInAndroidSdk = false)
public class ShadowGameActivity extends ShadowNativeActivity {
	public static final String TAG = "XQGE engine";

	@Implementation
	protected static void APIPlayVideoOkJNI() {
		Log.i(TAG, "APIPlayVideoOkJNI");
	}

	@Implementation
	protected static void androidInputKeyEvent(String strInput) {
		Log.i(TAG, "androidInputKeyEvent " + strInput);
	}
}
