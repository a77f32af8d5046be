/*
 * Game's Android activity, tying the lifecycle and the game's requests to the ad SDK, analytics
 * and Facebook libraries. onCreate initialises Facebook and the SDK, reads remote ad counts in
 * updateOnlineConfig and then creates the AdSDK, whose video callback calls the native
 * APIPlayVideoOkJNI. Methods such as showAD, showBanner and playVideo are thin delegates into
 * AdSDK, while the static native methods carry results back to native code. Some state is set by
 * one call and read by a later one, such as AddPushMessage before quitGame, or setGameLevelBegin
 * before the level fail and success calls.
 */
package com.dallerel.mahjong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.dallerel.xqgelib.XQGEActivity;

import us.magic.sdk.SDK;
import us.magic.sdk.ads.AdBannerType;
import us.magic.sdk.ads.AdNativeType;
import us.magic.sdk.ads.canvas.listener.OnExitListener;

public class GameActivity extends XQGEActivity {


	private final String TAG = "Mahjong";

	private GameActivity m_myGameActivity = null;
	/**
	 * Static so that getContext can hand out the most recently created GameActivity without an
	 * instance.
	 */
	private static Context context = null;
	/**
	 * While this is false, showNativeAD only logs and returns true, and hiedNativeAD does nothing.
	 */
	private final boolean SHOW_NATIVE_AD = false;
	private long mQuitGameTime = 0;
	private String m_strFaceBookUserId = "";
	boolean m_bShowNadHideBanner = false;

	AdSDK mAdSDK = null;

	public static Context getContext() {
		return context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mAdSDK is created last here, so the ad delegates below need onCreate to have finished
		// first.
		super.onCreate(savedInstanceState);

		m_myGameActivity = this;
		
		context = GameActivity.this;

		FacebookSdk.sdkInitialize(getApplicationContext());

		initQXSdk();

		updateOnlineConfig();

		// Only a message with arg1 == 1 reports a finished video to native code; it runs on
		// whichever thread sends it, which is AdSDK's worker thread.
		mAdSDK = new AdSDK(m_myGameActivity,new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					APIPlayVideoOkJNI();
				}
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume()
	{
		LOGI("GameActivity onResume");

		super.onResume();
		// The SDK resumes after the superclass does, while onPause pauses the SDK before the
		// superclass, so the two calls mirror each other.
		SDK.onResume(this);

		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onPause()
	{
		Log.i(TAG, "GameActivity onPause");

		SDK.onPause(this);
		super.onPause();

		AppEventsLogger.deactivateApp(this);
	}
	
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "GameActivity onDestroy");
		
		SDK.onDestroy(this);
		super.onDestroy();
	}

	public void quitGame() {
		// Exit goes through the SDK's exit flow; only when its listener fires is a stored push
		// scheduled and the process killed.
		SDK.exit(m_myGameActivity, new OnExitListener() {
			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				// m_pushtime stays 0 unless AddPushMessage was given a positive delay.
				if (m_pushtime > 0) {
					pushMessage();
				}
				android.os.Process.killProcess(android.os.Process.myPid()) ;
			}
		});
	}
	/**
	 * The game mode and the square native ad type are set before SDK.onCreate; the full-screen
	 * promotion and the bottom-centre banner request come after it. An exception is logged and
	 * startup continues.
	 */
	private void initQXSdk() {

		LOGI("GameActivity initQXSdk");
		try {
			SDK.useUmengGame(true);

			//设置方形图标
			SDK.setNativeAdType(AdNativeType.SQUARE);
			//初始化
			SDK.onCreate(this);
			//显示推广
			SDK.showFullScreen(this);
			SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);

		} catch (Exception e) {
			LOGI("GameActivity initQXSdk ERROR");
			e.printStackTrace();
		}
	}

	/**
	 * Defaults kept when the remote config has no usable banner_type or pop_type; showADCount and
	 * showBannerCount return them.
	 */
	int m_showADCount = 3;
	int m_showBannerCount = 6;
	public boolean showAD() {
		LOGW("showAD");
		return mAdSDK.showPageAD();
	}


	public boolean isShowAD() {
		LOGW("isShowAD");
		return true;
	}

	public int showADCount() {
		return m_showADCount;
	}


	/**
	 * Reports true whether or not the banner has actually appeared yet.
	 */
	public boolean showBanner() {
		mAdSDK.showBanner();
		return true;
	}

	public void hideBanner() {
		LOGW("hideBanner");
		mAdSDK.hideBanner();
	}

	public int showBannerCount() {
		return m_showBannerCount;
	}

	public boolean canPlayVideo() {
		return mAdSDK.isVideoReady();
	}

	public void playVideo() {
		mAdSDK.playVideo();
	}


	public boolean canShowNativeAd() {

		return false;
	}


	public boolean getNativeWithNgs() {
		boolean isNativeWithNgs = SDK.getNativeWithNgs();
		Log.d(TAG,"getNativeWithNgs: "+isNativeWithNgs);
		return  isNativeWithNgs;
	}

	public boolean showNativeAD() {
		Log.i(TAG,"showNativeAD:");
		if (SHOW_NATIVE_AD)
			mAdSDK.showNativeAd();
		return true;
	}

	public void hiedNativeAD() {
		if (SHOW_NATIVE_AD)
			mAdSDK.hideNativeAd();
	}

	//------------------　友盟統計　-------------------

	public void updateOnlineConfig() {

		LOGI("updateOnlineConfig");

		try {
			MobclickAgent.updateOnlineConfig(m_myGameActivity);
			String strCtrl = MobclickAgent.getConfigParams(m_myGameActivity, "in_app_ctrl");
			LOGI("ctrl :" + strCtrl);

			// Each value is the text between the '=' after its key and the next '}'. With
			// {banner_type=4}{pop_type=2}, the key is found at 1, so i = 13 and j = 14, giving
			// "4". A missing '}' or a non-numeric value throws and is caught, which keeps that
			// default and skips any key not yet read.
			if (strCtrl != null && strCtrl.length() > 2) {
				String strValue;
				int i, j, n;
				n = strCtrl.indexOf("banner_type");
				if (n > 0) {
					i = strCtrl.indexOf("=", n) + 1;
					j = strCtrl.indexOf("}", i);
					strValue = strCtrl.substring(i, j);
					LOGI("banner_type :" + strValue);
					if (strValue != null && strValue.length() > 0) {
						m_showBannerCount = Integer.parseInt(strValue);
					}
					LOGI("m_showBannerCount :" + m_showBannerCount);
				}
				n = strCtrl.indexOf("pop_type");
				if (n > 0) {
					i = strCtrl.indexOf("=", n) + 1;
					j = strCtrl.indexOf("}", i);
					strValue = strCtrl.substring(i, j);
					LOGI("pop_type :" + strValue);
					if (strValue != null && strValue.length() > 0) {
						m_showADCount = Integer.parseInt(strValue);
					}
					LOGI("m_showADCount :" + m_showADCount);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGameLogEvent(String event_name,String log) {
		MobclickAgent.onEvent(m_myGameActivity, event_name, log);
	}
	public void setGameLogLevel(int level) {
	}
	public void setGameLogBuy(String log) {
	}
	
	private int m_nChapterId = 0;
	private String m_strChapterLevel = "";

	/**
	 * The analytics level name comes from nLevelId alone, so level 7 becomes level_7;
	 * setGameLevelFail and setGameLevelSuccess report against the last name started here.
	 */
	public int setGameLevelBegin(int nChapterId,int nLevelId) {
		LOGE("setGameLevelBegin nChapterId:" + nChapterId + ",nLevelId:" + nLevelId);
		m_nChapterId = 1;
		m_strChapterLevel = "level_" + nLevelId;
		UMGameAgent.startLevel(m_strChapterLevel);
		LOGE("setGameLevelBegin " + m_strChapterLevel);
		return 1;
	}
	void setGameLevelFail() {
		if (m_nChapterId >= 0) {
			UMGameAgent.failLevel(m_strChapterLevel);
			LOGE("setGameLevelFail " + m_strChapterLevel);
		}

	}
	void setGameLevelSuccess() {
		if (m_nChapterId >= 0) {
			UMGameAgent.finishLevel(m_strChapterLevel);
			LOGE("setGameLevelSuccess " + m_strChapterLevel);
		}

	}


	private void initTakingData()
	{
	}

	public boolean sendBuyIap(String mPaycode) {
		return true;
	}
	public static native void APIBuyJNI(String payCode,String extra);
	public static native void APIBuyFailJNI();

	public static native void APIPlayVideoOkJNI();
	public static native void APIFacebookLogoutJNI();
	public static native void APIFacebookUserIdJNI(String userId);
	public static native void APIFacebookUserHeadUrlJNI(String userId);
	public static native void APIFacebookUserNameJNI(String userId);

	/**
	 * Opens the store listing through openUrl from the parent activity.
	 */
	public void goStoreComment() {
		Log.i(TAG,"goStoreComment: ");
		String url = "https://play.google.com/store/apps/details?id=mahjong.games.mahjong.solitaire.free";
		openUrl(url);
		Log.i(TAG,"goStoreComment: ");
	}

	// ---------------------contact us-------------------------------
	public void contactus() {

		// The subject joins the app version, device model, OS version and device name taken from
		// inherited helpers.
		String appVersion = getAppVersion();
		String mtype = getDeviceModel();
		String sysType = getOSVersion();
		String deviceType = getDeviceName();
		String strTitle = "Mahjong feedback(" + appVersion + "," + mtype
			+ ",Android OS " + sysType + "," + deviceType + ")";
		String strMessage = "Mahjong" + "\n\n";
		sendEmail("feedback@studio.example", strTitle, strMessage);
	}


	private String m_pushmsg = "";
	private int m_pushtime = 0;
	/**
	 * Only stores the message and its delay; nothing is scheduled until quitGame's exit listener
	 * calls pushMessage. A later call overwrites an earlier one.
	 */
	public void AddPushMessage(String msg,int timer_sce){
		m_pushmsg = msg;
		m_pushtime = timer_sce;
		System.out.println("推送消息，推送时间：" + timer_sce + "消息内容：" + msg);
	}

	/**
	 * Hands the stored delay to PushService, passing the message twice together with the app name.
	 */
	private void pushMessage(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String appName = "Mahjong";
					PushService.addNotification(m_pushtime, m_pushmsg, appName, m_pushmsg);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static native void androidInputKeyEvent(String strInput);
	@Override
	public void xqgeEditInputEvents(String strInput) {
		try {
			androidInputKeyEvent(strInput);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
