/*
 * Routes the game activity's ad requests to the third-party SDK class and to an AdMob
 * interstitial. The banner and the native ad each live in a transparent PopupWindow anchored on an
 * empty LinearLayout that is added to the activity's content. A boolean flag for each kind records
 * whether its popup is up, so show calls build the popup once and hide calls dismiss it and clear
 * the flag. All view work is posted with runOnUiThread, so the flags change only after the posted
 * code has run. Video results go back through the Handler.Callback given to the constructor, as a
 * Message whose arg1 is 1.
 */
package com.dallerel.mahjong;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dallerel.xqgelib.XQGEActivity;

import us.magic.sdk.SDK;

public class AdSDK {
    private final String TAG = "AdSDK";
    private final boolean DEBUG = false;
    private final boolean USER_ADMBO = false;
    private final boolean USER_UNITY = false;

    /**
     * getScreenWidth, getDPI and getScreenByGameY on this activity supply every pixel size used
     * below.
     */
    public XQGEActivity mActivity = null;
    /// play video ad CallBack
    private Handler.Callback mPlayVideoCall = null;

    private final String ADMOB_PAGE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private final String ADMOB_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * The interstitial is created and given its unit id here but not loaded; its first load
     * request comes from loadAdmobAD.
     */
    public AdSDK(XQGEActivity activity, Handler.Callback call) {
        mActivity = activity;
        mPlayVideoCall = call;
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(ADMOB_PAGE_ID);
    }

    /**
     * Page ads go to the SDK's game ads, not the AdMob interstitial; the result is false only when
     * showSDKAd caught an exception.
     */
    public boolean showPageAD() {
        return showSDKAd();
    }

    /**
     * Banner state: m_bannerLayout is the popup content that the SDK fills, m_bannerMainLayout is
     * the anchor added to the activity, and m_bannerParams holds the size that is reused on every
     * later show.
     */
    LinearLayout m_bannerLayout = null;
    LinearLayout m_bannerMainLayout = null;
    PopupWindow m_bannerPopUp = null;
    ViewGroup.MarginLayoutParams m_bannerParams = null;
    boolean m_bannerAdsInited = false;
    /**
     * The first call builds the popup. Later calls, while the flag is set, only ask the SDK to
     * refill the existing layout with the saved params and show its banner again.
     */
    public void showBanner() {
        if (!m_bannerAdsInited) {
            showBannerAdPopup();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDK.resetBannerView(mActivity,m_bannerLayout,m_bannerParams);
                    SDK.showBanner(mActivity);
                }
            });
        }
    }

    /**
     * Dismisses this class's popup only if it was built, but always tells the SDK to hide its
     * banner.
     */
    public void hideBanner() {
        if (m_bannerAdsInited) {
            hideBannerView();
        }
        SDK.hideBanner(mActivity);
    }

    /**
     * True from the moment the banner popup is showing until the code posted by hideBannerView
     * clears the flag.
     */
    public boolean isShowBannerAd() {
        return m_bannerAdsInited;
    }

    LinearLayout m_nativeLayout = null;
    LinearLayout m_nativeMainLayout = null;
    PopupWindow m_nativePopUp = null;
    boolean m_nativeAdsInited = false;
    /**
     * Builds the native popup only once; unlike showBanner, there is no refresh path while it is
     * already up.
     */
    public void showNativeAd() {
        if (!m_nativeAdsInited) {
            showNativeAdPopup();
        }
    }

    public void hideNativeAd() {
        if (m_nativeAdsInited) {
            hideNativeView();
        }
    }

    public boolean isShowNativeAd() {
        return m_nativeAdsInited;
    }

    /**
     * Returns false at once; the finished video is reported later through mPlayVideoCall from the
     * background thread started in sdkPlayVideo.
     */
    public boolean playVideo() {
        sdkPlayVideo();
        return false;
    }

    public boolean isVideoReady() {
        return sdkCanPlayVideo();
    }

    /**
     * Runs on the UI thread because PopupWindow and addContentView touch views. Any exception is
     * printed and leaves m_bannerAdsInited false, so the next showBanner call builds the popup
     * again.
     */
    private void showBannerAdPopup() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG,"showBannerAdPopup:");
                    m_bannerPopUp = new PopupWindow(mActivity);
                    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                    m_bannerPopUp.setBackgroundDrawable(dw);
                    Log.i(TAG,"PopupWindow:");
                    m_bannerPopUp.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_bannerPopUp.setClippingEnabled(false);
                    Log.i(TAG,"setClippingEnabled:");

                    m_bannerLayout = new LinearLayout(mActivity);
                    m_bannerMainLayout = new LinearLayout(mActivity);
                    m_bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    Log.i(TAG,"LinearLayout:");
                    m_bannerLayout.setPadding(-5, -5, -5, -5);

                    int nWidth = mActivity.getScreenWidth();
                    // 50 dp converted to pixels: at a DPI of 480, 480 / 160 * 50 = 150 px; the
                    // cast truncates any fraction.
                    int nHeight = (int) (mActivity.getDPI() / 160.0f * 50);
                    // The same params size both the SDK banner view and the anchor added to the
                    // content, and showBanner reuses them.
                    m_bannerParams = new FrameLayout.LayoutParams(nWidth, nHeight);
                    Log.i(TAG,"MarginLayoutParams:");
                    Log.i(TAG,"setMargins:");
                    m_bannerLayout.setOrientation(LinearLayout.VERTICAL);
                    Log.i(TAG,"setOrientation:");

                    // The SDK is handed the layout before it becomes the popup's content view.
                    SDK.resetBannerView(mActivity,m_bannerLayout,m_bannerParams);
                    SDK.showBanner(mActivity);
                    m_bannerPopUp.setContentView(m_bannerLayout);
                    Log.i(TAG,"setContentView:Pop");
                    // showAtLocation below needs an anchor attached to a window, so
                    // m_bannerMainLayout is added beside the game's content first.
                    mActivity.addContentView(m_bannerMainLayout,m_bannerParams);
                    Log.i(TAG,"setContentView:Activity");

                    // Bottom of the window with no offset; the anchor only supplies the window to
                    // attach to.
                    m_bannerPopUp.showAtLocation(m_bannerMainLayout, Gravity.BOTTOM, 0, 0);
                    Log.i(TAG,"m_bannerPopUp.showAtLocation");

                    // Set only once the popup is showing, so a failure at any earlier step leaves
                    // the flag false.
                    m_bannerAdsInited = true;
                    Log.i(TAG,"m_bannerPopUp m_bannerAdsInited:"+m_bannerAdsInited);
                    m_bannerPopUp.update();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    AdView mAdView = null;
    InterstitialAd mInterstitialAd = null;
    /**
     * Set to true by the UI runnable in showAdmobAD when a loaded interstitial was shown.
     */
    boolean mIsLoadAd = false;
    /**
     * Shows the interstitial on the UI thread if one has finished loading, then schedules the next
     * load either way.
     */
    public boolean showAdmobAD() {
        mIsLoadAd = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mIsLoadAd = true;
                }
            }
        });
        loadAdmobAD();
        return mIsLoadAd;
    }

    /**
     * Waits ten seconds on a new thread, then requests a fresh interstitial on the UI thread. An
     * interrupt only ends the wait early.
     */
    public void loadAdmobAD() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Begin loading your interstitial. 
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.loadAd(getAdmobRequest());
                    }
                });
            }
        }).start();
    }

    /**
     * A plain request with nothing added to the builder.
     */
    private AdRequest getAdmobRequest()   {
        return new AdRequest.Builder()
                .build();
    }


    /**
     * Uses the same popup-on-anchor scheme as the banner, but this popup matches the parent, and
     * the SDK native ad is placed from game Y values 434 and 636, converted by getScreenByGameY.
     */
    private void showNativeAdPopup() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG,"showAdPopup:");
                    m_nativePopUp = new PopupWindow(mActivity);
                    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                    m_nativePopUp.setBackgroundDrawable(dw);
                    Log.i(TAG,"PopupWindow:");
                    m_nativePopUp.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    m_nativePopUp.setClippingEnabled(false);
                    Log.i(TAG,"setClippingEnabled:");

                    m_nativeLayout = new LinearLayout(mActivity);
                    m_nativeMainLayout = new LinearLayout(mActivity);
                    Log.i(TAG,"LinearLayout:");

                    m_nativeLayout.setPadding(-5, -5, -5, -5);
                    Log.d(TAG,"m_layout width = " + m_nativeLayout.getWidth() + "m_layout height = " + m_nativeLayout.getHeight());
                    // Full parent width; the height is the screen equivalent of game Y 434.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,mActivity.getScreenByGameY(434));
                    Log.i(TAG,"MarginLayoutParams:");
                    params.setMargins(0, 0, 0,0);
                    Log.i(TAG,"setMargins:");
                    m_nativeLayout.setOrientation(LinearLayout.VERTICAL);
                    Log.i(TAG,"setOrientation:");

                    Log.d(TAG,"m_layout width = " + m_nativePopUp.getWidth() + "m_layout height = " + m_nativePopUp.getHeight());

                    SDK.resetNativeView(mActivity,m_nativeLayout);
                    SDK.nativeAdShow(-1,mActivity.getScreenByGameY(434),-1,mActivity.getScreenByGameY(636));
                    m_nativePopUp.setContentView(m_nativeLayout);
                    Log.i(TAG,"setContentView:pop");
                    mActivity.addContentView(m_nativeMainLayout,params);
                    Log.i(TAG,"setContentView:Activity");

                    // Centred, then shifted down by the screen equivalent of game Y 636.
                    m_nativePopUp.showAtLocation(m_nativeMainLayout, Gravity.CENTER, 0, mActivity.getScreenByGameY(636));
                    m_nativeAdsInited = true;
                    m_nativePopUp.update();

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns true immediately. The dismissal and the flag reset happen later on the UI thread and
     * are skipped when no popup exists.
     */
    private boolean hideBannerView() {
        Log.i(TAG,"hideBannerView:");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != m_bannerPopUp) {
                        Log.i(TAG,"hideBannerView destroy");
                        m_bannerPopUp.dismiss();
                        m_bannerPopUp = null;

                        m_bannerAdsInited = false;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Same as hideBannerView, applied to the native popup and its flag.
     */
    private boolean hideNativeView() {
        Log.i(TAG,"hideNativeView:");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != m_nativePopUp) {
                        Log.i(TAG,"hideNativeView destroy");
                        m_nativePopUp.dismiss();
                        m_nativePopUp = null;

                        m_nativeAdsInited = false;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;

    }

    /**
     * Requests SDK game ads 0 and then 1, then calls setResumeAdOffNextTime. If an earlier call
     * throws, the later ones are skipped and false is returned.
     */
    public boolean showSDKAd() {
        boolean ret = true;
        try {
            SDK.showGameAd(mActivity, 0);
            SDK.showGameAd(mActivity, 1);
            SDK.setResumeAdOffNextTime();
        } catch(Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * An exception from the SDK counts as no video being available.
     */
    private boolean sdkCanPlayVideo() {
        boolean bPlay = false;
        try {
            bPlay = SDK.isGiftAdAvailable(mActivity);
            Log.i(TAG,"isGiftAdAvailable  = " + bPlay);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bPlay;
    }

    /**
     * Starts a thread that calls mPlayVideoCall with arg1 = 1 after about two seconds, then asks
     * the SDK to show its gift ad if one is available. The callback runs on that background
     * thread, not the UI thread.
     */
    private void sdkPlayVideo() {
        Log.i(TAG,"sdkPlayVideo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message mc = new Message();
                mc.arg1 = 1;
                mPlayVideoCall.handleMessage(mc);
            }
        }).start();
        try {
            Log.i(TAG, "run: platy video");
            if (SDK.isGiftAdAvailable(mActivity)) {
                SDK.showGiftAd(mActivity);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private final String UNITY_ADS_ID = "YOUR_UNITY_GAME_ID";

}
