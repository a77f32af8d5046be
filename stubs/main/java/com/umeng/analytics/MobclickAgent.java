// Stand-in for the analytics service's agent (not part of this project). The online parameters that
// the service would send are read from the app's SharedPreferences file "umeng_online_config"; events
// are logged under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, String> params = new HashMap<String, String>();

	public static void updateOnlineConfig(Context context) {
		params.clear();
		for (Map.Entry<String, ?> entry : context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getAll().entrySet()) {
			params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		Log.i(TAG, "updateOnlineConfig " + params);
	}

	public static String getConfigParams(Context context, String key) {
		return params.get(key);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}
}
