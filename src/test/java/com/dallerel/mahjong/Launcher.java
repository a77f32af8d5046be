/*
 * launch returns a GameActivity already taken through create, start and resume. start drops the
 * controller for tests that don't drive the lifecycle. logs and last turn the shadow log into
 * plain message lists that the tests compare with expected call sequences.
 */
package com.dallerel.mahjong;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as the manifest's launcher does, and reads what the stand-ins logged. */
public class Launcher {
	public static ActivityController<GameActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start, post-create, resume and makes the activity visible.
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	public static GameActivity start() {
		return launch().get();
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Entries come back in logging order, which the order assertions rely on.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The last n messages of the list. */
	public static List<String> last(List<String> list, int n) {
		// Returns a view backed by the list; if n exceeds the size, it throws
		// IndexOutOfBoundsException.
		return list.subList(list.size() - n, list.size());
	}
}
