/*
 * These tests drive GameActivity's ad entry points and its AdSDK helper against SDK classes that
 * only log their calls. Each test checks the tail of that call log and the popups AdSDK keeps in
 * m_bannerPopUp and m_nativePopUp.
 */
package com.dallerel.mahjong;

import static com.dallerel.mahjong.Launcher.last;
import static com.dallerel.mahjong.Launcher.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdSDKTest {

	/** Runs the main looper until the stand-in logged the message, for at most timeoutMs. */
	private static void awaitLog(String tag, String message, long timeoutMs) throws InterruptedException {
		// The loop sleeps in 100 ms steps, then runs what is queued on the main looper, so work
		// posted from other threads executes. On timeout it returns quietly, and the caller's next
		// assertion reports the failure.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!logs(tag).contains(message) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pageAdAsksForBothGameAds() {
		GameActivity activity = Launcher.start();
		assertTrue(activity.showAD());
		// last(…, 3) ignores the startup calls logged earlier: game ads 0 then 1 are requested,
		// then the resume ad is turned off.
		assertEquals(Arrays.asList("showGameAd 0", "showGameAd 1", "setResumeAdOffNextTime"), last(logs("SDK"), 3));
	}

	@Test
	public void bannerIsBuiltOnceShownAgainAndHidden() {
		GameActivity activity = Launcher.start();
		View game = new View(activity);
		// The popup needs a view attached to a window to show over; the assertion below checks
		// that it is attached.
		activity.setContentView(game);
		activity.showBanner();
		assertTrue(game.isAttachedToWindow());
		PopupWindow popup = activity.mAdSDK.m_bannerPopUp;
		assertTrue(popup.isShowing());
		assertTrue(activity.mAdSDK.isShowBannerAd());
		TextView placeholder = (TextView) activity.mAdSDK.m_bannerLayout.getChildAt(0);
		// The SDK's placeholder starts GONE, and only its showBanner makes it VISIBLE, so this
		// proves resetBannerView ran before showBanner.
		assertEquals(View.VISIBLE, placeholder.getVisibility());

		activity.showBanner();
		assertSame(popup, activity.mAdSDK.m_bannerPopUp);
		// A second showBanner keeps the same popup but hands the SDK a fresh banner layout again.
		assertEquals(Arrays.asList("resetBannerView", "showBanner"), last(logs("SDK"), 2));

		activity.hideBanner();
		assertFalse(popup.isShowing());
		assertFalse(activity.mAdSDK.isShowBannerAd());
	}

	@Test
	public void videoReachesTheEngineAfterTheGiftAd() throws InterruptedException {
		GameActivity activity = Launcher.start();
		assertTrue(activity.canPlayVideo());
		activity.playVideo();
		assertEquals("showGiftAd", last(logs("SDK"), 1).get(0));
		// playVideo only asks for the gift ad; the engine hears nothing until the delayed
		// callback.
		assertTrue(logs("XQGE engine").isEmpty());
		awaitLog("XQGE engine", "APIPlayVideoOkJNI", 5000);
		assertEquals(Arrays.asList("APIPlayVideoOkJNI"), logs("XQGE engine"));
	}

	@Test
	public void interstitialLoadsAfterItsDelayAndShows() throws InterruptedException {
		AdSDK ads = Launcher.start().mAdSDK;
		// Nothing is loaded yet, so this is false. The load is delayed, hence the 15 s wait.
		assertFalse(ads.showAdmobAD());
		awaitLog("InterstitialAd", "loadAd ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 15000);
		// Once loaded the ad shows, and the SDK's show clears its loaded flag.
		assertTrue(ads.showAdmobAD());
		assertTrue(logs("InterstitialAd").contains("show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
	}

	@Test
	public void nativeAdShowsOncePopupAndHides() {
		AdSDK ads = Launcher.start().mAdSDK;
		ads.showNativeAd();
		PopupWindow popup = ads.m_nativePopUp;
		assertTrue(ads.isShowNativeAd());
		assertTrue(popup.isShowing());
		ads.showNativeAd();
		// A second showNativeAd reuses the existing popup instead of building another.
		assertSame(popup, ads.m_nativePopUp);

		ads.hideNativeAd();
		assertFalse(ads.isShowNativeAd());
		assertFalse(popup.isShowing());
	}
}
