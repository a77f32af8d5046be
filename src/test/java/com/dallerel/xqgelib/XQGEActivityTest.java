/*
 * These tests cover the engine-facing API of XQGEActivity, reached through GameActivity: text
 * input, text-to-PNG rendering, HTTP against a local com.sun HttpServer, the web view popup,
 * music, and device queries and actions. Calls that native code makes from another thread are
 * replayed on a separate Thread while the main looper is idled, so work the activity posts to the
 * UI thread still runs. What reaches the native side is read from the "XQGE engine" log tag.
 */
package com.dallerel.xqgelib;

import static com.dallerel.mahjong.Launcher.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dallerel.mahjong.GameActivity;
import com.dallerel.mahjong.Launcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XQGEActivityTest {

	/** Runs the engine's call on its own thread, as native code does, while the UI thread runs what it posts. */
	private static void onEngineThread(Runnable call) throws InterruptedException {
		Thread engine = new Thread(call);
		engine.start();
		// Idling on every 10 ms join lets an engine call that waits on the UI thread complete.
		// Without the idle, that call and this loop would never finish.
		while (engine.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			engine.join(10);
		}
	}

	@Test
	public void textInputReachesTheEngine() throws InterruptedException {
		ActivityController<GameActivity> controller = Launcher.launch();
		XQGEActivity activity = controller.get();
		// Nothing is shown yet, so hideKeyInput reports false.
		assertFalse(activity.hideKeyInput());

		activity.showKeyInput(2);
		assertTrue(activity.isShowEdit());
		assertTrue(activity.isShowTopWindow());
		// Input type 2 maps to a numeric keyboard.
		assertEquals(InputType.TYPE_CLASS_NUMBER, activity.m_myEditView.getInputType());
		activity.setEditText("AbC");
		assertEquals("AbC", activity.getEditText());
		String[] read = new String[1];
		onEngineThread(() -> read[0] = activity.getEditText());
		assertEquals("AbC", read[0]);
		// The engine receives the lowercased text: "AbC" arrives as "abc".
		assertTrue(logs("XQGE engine").contains("androidInputKeyEvent abc"));
		activity.m_myEditView.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter sends "\n\n" to the engine.
		assertTrue(logs("XQGE engine").contains("androidInputKeyEvent \n\n"));

		assertTrue(activity.hideKeyInput());
		assertFalse(activity.isShowEdit());
		assertFalse(activity.isShowTopWindow());

		activity.addEditToScreen();
		assertTrue(activity.isShowEdit());
		controller.saveInstanceState(new Bundle());
		// Saving instance state removes the edit view.
		assertFalse(activity.isShowEdit());

		activity.addEditToScreen();
		// Two hides from a non-UI thread; the idle below runs what they posted, and the edit ends
		// up hidden.
		Thread engine = new Thread(() -> {
			activity.hideKeyInput();
			activity.hideKeyInput();
		});
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isShowEdit());
	}

	private static Bitmap decode(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textBecomesAPngOfItsMeasuredWidth() {
		XQGEActivity activity = Launcher.start();
		Bitmap bold = decode(activity.loadTextBitmap("Mahjong", 32, "", true, false));
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(32);
		// The PNG width equals the measured text width rounded up, for a bold 32 px font.
		assertEquals((int) Math.ceil(paint.measureText("Mahjong")), bold.getWidth());
		boolean white = false;
		for (int x = 0; x < bold.getWidth() && !white; x++) {
			for (int y = 0; y < bold.getHeight() && !white; y++) {
				// At least one pure white pixel shows that the text is drawn in white.
				white = bold.getPixel(x, y) == Color.WHITE;
			}
		}
		assertTrue(white);

		Bitmap mono = decode(activity.loadTextBitmap("Mahjong", 32, "MonoSpace", false, false));
		assertNotEquals(bold.getWidth(), mono.getWidth());

		// The fifth argument changes the rendered bytes for both the default and the serif font.
		assertFalse(Arrays.equals(activity.loadTextBitmap("Mahjong", 32, "", false, false), activity.loadTextBitmap("Mahjong", 32, "", false, true)));
		assertFalse(Arrays.equals(activity.loadTextBitmap("Mahjong", 32, "serif", false, false), activity.loadTextBitmap("Mahjong", 32, "serif", false, true)));
	}

	@Test
	public void httpGetPostDownloadAndErrors() throws Exception {
		XQGEActivity activity = Launcher.start();
		// Port 0 takes any free port, which is read back below to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			// The handler echoes a POST body, otherwise the query string, otherwise "hello world".
			byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
					: exchange.getRequestURI().getQuery() != null ? exchange.getRequestURI().getQuery().getBytes() : "hello world".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertArrayEquals("hello world".getBytes(), activity.httpGET(base + "/echo", 2000));
			assertArrayEquals("a=1&b=2".getBytes(), activity.httpPOST(base + "/echo", "a=1&b=2"));
			assertNull(activity.httpGET(base + "/missing", 2000));
			// An unknown path returns null and records the HTTP status "404".
			assertEquals("404", activity.getLastErrorCode());

			File file = new File(activity.getDataFilePath("down.txt"));
			assertTrue(activity.httpDownFile(base + "/echo", file.getPath()));
			assertEquals("hello world", new String(Files.readAllBytes(file.toPath())));
			File tiny = new File(activity.getDataFilePath("tiny.txt"));
			// "?tiny" makes the server reply with the 4-byte body "tiny"; httpDownFile then
			// reports false and leaves no file behind.
			assertFalse(activity.httpDownFile(base + "/echo?tiny", tiny.getPath()));
			assertFalse(tiny.exists());
		} finally {
			server.stop(0);
		}
		assertNull(activity.httpGET(base + "/echo", 2000));
		// With the server stopped the connection fails, giving null and error code "-1".
		assertEquals("-1", activity.getLastErrorCode());
	}

	@Test
	public void webViewIsPlacedByTheStretchAndReloads() {
		XQGEActivity activity = Launcher.start();
		View game = new View(activity);
		activity.setContentView(game);
		activity.setDisplayStretch(1.5f, 2f);
		activity.setShowWebViewWindow(10, 20, 200, 100);
		activity.showWebView("file:///android_asset/first.html");
		PopupWindow popup = activity.m_popWindow;
		assertTrue(popup.isShowing());
		assertTrue(game.isAttachedToWindow());
		// The stretch scales the window: width 200 × 1.5 = 300 and height 100 × 2 = 200.
		assertEquals(300, activity.m_webParams.width);
		assertEquals(200, activity.m_webParams.height);
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
		// The position is scaled the same way: x 10 × 1.5 = 15 and y 20 × 2 = 40.
		assertEquals(15, place.x);
		assertEquals(40, place.y);
		assertEquals("file:///android_asset/first.html", shadowOf(activity.m_webView).getLastLoadedUrl());

		activity.showWebView("file:///android_asset/second.html");
		// A second showWebView reloads the existing view with the new URL.
		assertEquals("file:///android_asset/second.html", shadowOf(activity.m_webView).getLastLoadedUrl());

		activity.hideWebView();
		assertFalse(popup.isShowing());
		// Hiding also drops the WebView, so the next show builds a new one.
		assertNull(activity.m_webView);
	}

	@Test
	public void musicPlaysPausesResumesAndStops() {
		// Every data source counts as valid media of 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<GameActivity> controller = Launcher.launch();
		XQGEActivity activity = controller.get();
		// An absolute data path is opened as a file, and 1 turns looping on.
		activity.playMusic(activity.getDataFilePath("theme.mp3"), 1);
		activity.setMusicVolume(50);
		MediaPlayer player = activity.m_myMusic.mBackgroundPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Volume 50 reaches the player as 0.5 on both channels.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
		assertEquals(0.5f, shadowOf(player).getRightVolume(), 0.001f);

		activity.pauseMusic();
		assertFalse(player.isPlaying());
		controller.pause().resume();
		// An activity resume restarts music that the game paused, because the pause flag is still
		// set.
		assertTrue(player.isPlaying());
		controller.pause().saveInstanceState(new Bundle());
		assertFalse(player.isPlaying());
		controller.resume();
		// Pausing plus saving state, then resuming, plays the same player again.
		assertTrue(player.isPlaying());

		activity.stopMusic();
		assertNull(activity.m_myMusic.mBackgroundPlayer);
		controller.pause().resume();
		// After stopMusic no player exists, so resume has nothing to start.
		assertNull(activity.m_myMusic.mBackgroundPlayer);

		// A relative path is looked up as an asset; the missing file leaves no player.
		activity.playMusic("missing.mp3", 0);
		assertNull(activity.m_myMusic.mBackgroundPlayer);
	}

	@Test
	public void deviceInfoReadsTheManifestScreenBatteryAndNetwork() {
		XQGEActivity activity = Launcher.start();
		assertEquals("1.0", activity.getAppVersion());
		activity.setDisplayStretch(1.5f, 2f);
		// Game coordinates are scaled by the stretch: 100 × 1.5 = 150 and 100 × 2 = 200.
		assertEquals(150, activity.getScreenByGameX(100));
		assertEquals(200, activity.getScreenByGameY(100));

		assertEquals(1, activity.getNativeOrientation(720, 1280));
		assertEquals(0, activity.getNativeOrientation(1280, 720));
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(90, activity.getRotation());
		// With the display turned 90°, the same 720×1280 size gives 0 instead of 1.
		assertEquals(0, activity.getNativeOrientation(720, 1280));

		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		// Idling delivers the broadcast to the activity's battery receiver, which reads the
		// "level" extra.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, activity.getBatteryLevel());

		assertTrue(activity.checkNetwork());
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.clearAllNetworks();
		// With no networks and no active network info, checkNetwork reports false.
		network.setActiveNetworkInfo(null);
		assertFalse(activity.checkNetwork());
	}

	@Test
	public void deviceActionsReachTheSystem() {
		XQGEActivity activity = Launcher.start();
		activity.vibrate();
		assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		activity.toast("Saved", Toast.LENGTH_SHORT);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		activity.setOrientationLandscape();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		activity.setNotSleep();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		for (int i = 0; i < 20; i++) {
			int n = activity.random(3);
			// Twenty draws of random(3) must all fall in 0 to 2.
			assertTrue(n >= 0 && n < 3);
		}
		activity.setShowTopWindow(true);
		assertTrue(activity.isShowTopWindow());
	}
}
