// Stand-in for the ad SDK (an ad service, not part of this project): it serves no ads. It keeps the
// state that the game's calls imply, logs every call under the tag "SDK", and shows a plain "Ad"
// placeholder in the layouts that the game hands it.
package us.magic.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.magic.sdk.ads.AdBannerType;
import us.magic.sdk.ads.AdNativeType;
import us.magic.sdk.ads.canvas.listener.OnExitListener;

/**
 * Keeps a created flag that onCreate sets and onDestroy clears, and isGiftAdAvailable returns it.
 * resetBannerView and resetNativeView empty the given layout and add a hidden placeholder.
 * showBanner, hideBanner and nativeAdShow only toggle that placeholder's visibility, so they
 * change nothing before a reset, and nativeAdShow's coordinates are only logged. exit calls the
 * listener at once.
 */
public class SDK {
	private static final String TAG = "SDK";

	private static boolean created = false;
	private static TextView bannerView = null;
	private static TextView nativeView = null;

	private static void log(String call) {
		Log.i(TAG, call);
	}

	public static void useUmengGame(boolean use) {
		log("useUmengGame " + use);
	}

	public static void setNativeAdType(AdNativeType type) {
		log("setNativeAdType " + type);
	}

	public static void onCreate(Activity activity) {
		created = true;
		log("onCreate");
	}

	public static void showFullScreen(Activity activity) {
		log("showFullScreen");
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
		log("adRequestBanner " + type);
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onDestroy(Activity activity) {
		created = false;
		log("onDestroy");
	}

	public static void exit(Activity activity, OnExitListener listener) {
		log("exit");
		listener.onExitEvent();
	}

	public static void exitExtra() {
		log("exitExtra");
	}

	public static boolean getNativeWithNgs() {
		log("getNativeWithNgs");
		return false;
	}

	private static TextView placeholder(Activity activity, ViewGroup layout, ViewGroup.LayoutParams params) {
		TextView view = new TextView(activity);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		view.setVisibility(View.GONE);
		layout.removeAllViews();
		if (params != null) {
			layout.addView(view, params);
		} else {
			layout.addView(view);
		}
		return view;
	}

	public static void resetBannerView(Activity activity, ViewGroup layout, ViewGroup.LayoutParams params) {
		log("resetBannerView");
		bannerView = placeholder(activity, layout, params);
	}

	public static void showBanner(Activity activity) {
		log("showBanner");
		if (bannerView != null) {
			bannerView.setVisibility(View.VISIBLE);
		}
	}

	public static void hideBanner(Activity activity) {
		log("hideBanner");
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
		}
	}

	public static void resetNativeView(Activity activity, ViewGroup layout) {
		log("resetNativeView");
		nativeView = placeholder(activity, layout, null);
	}

	public static void nativeAdShow(int x, int y, int width, int height) {
		log("nativeAdShow " + x + "," + y + "," + width + "," + height);
		if (nativeView != null) {
			nativeView.setVisibility(View.VISIBLE);
		}
	}

	public static void showGameAd(Activity activity, int index) {
		log("showGameAd " + index);
	}

	public static void setResumeAdOffNextTime() {
		log("setResumeAdOffNextTime");
	}

	public static boolean isGiftAdAvailable(Activity activity) {
		log("isGiftAdAvailable " + created);
		return created;
	}

	public static void showGiftAd(Activity activity) {
		log("showGiftAd");
	}
}
