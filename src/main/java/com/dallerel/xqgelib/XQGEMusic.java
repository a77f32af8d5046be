/*
 * mBackgroundPlayer holds at most one MediaPlayer. Each play call first stops and releases the old
 * player, and a new one is stored only after it has started. The other methods therefore see null
 * or a started player, and mVolume carries over from track to track.
 */
package com.dallerel.xqgelib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one background track at a time with a MediaPlayer. An absolute path is opened as a file,
 * any other path as an asset of the app. The last volume set is kept and applied to each new track.
 */
public class XQGEMusic {
	private Context mContext = null;
	/**
	 * Package-visible and read directly by XQGEActivityTest.
	 */
	MediaPlayer mBackgroundPlayer = null;
	// Set only by pauseBackgroundMusic, so resume never restarts a stopped track.
	private boolean mIsPaused = false;
	private float mVolume = 1.0f;

	public XQGEMusic(Context context) {
		mContext = context;
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		// The old player is released even if the new track fails, which leaves the field null.
		stopBackgroundMusic();

		MediaPlayer player = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor fd = mContext.getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// MediaPlayer allows the caller to close the descriptor as soon as setDataSource
				// returns.
				fd.close();
			}
			// prepare is synchronous and blocks this thread until the source is ready.
			player.prepare();
			player.setLooping(isLoop);
			player.setVolume(mVolume, mVolume);
			player.start();
			mBackgroundPlayer = player;
			Log.i(XQGEActivity.ENGINE_TAG, "playBackgroundMusic:" + path + ",loop:" + isLoop);
		} catch (Exception e) {
			// Any failure, such as a missing asset, frees the new player and leaves
			// mBackgroundPlayer null.
			e.printStackTrace();
			player.release();
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundPlayer != null && mBackgroundPlayer.isPlaying()) {
			mBackgroundPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundPlayer != null && mIsPaused) {
			mBackgroundPlayer.start();
			mIsPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundPlayer != null) {
			mBackgroundPlayer.stop();
			mBackgroundPlayer.release();
			mBackgroundPlayer = null;
		}
		// Cleared even when there was no player, so a later resume does nothing.
		mIsPaused = false;
	}

	public void setBackgroundVolume(float volume) {
		// The value is stored even with no player, so the next playBackgroundMusic applies it. The
		// test's volume 50 arrives here as 0.5 on both channels.
		mVolume = volume;
		if (mBackgroundPlayer != null) {
			mBackgroundPlayer.setVolume(volume, volume);
		}
	}
}
