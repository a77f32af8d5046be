/*
 * Connects a native game running in NativeActivity to Android services: it renders text to PNG
 * bytes, makes HTTP requests, reports device and screen facts, and drives vibration, toasts,
 * background music, a hidden input field and a popup web page. Methods that touch views post their
 * work with runOnUiThread and return at once, so flags such as m_bEditInited change only after the
 * posted task has run; only getEditText waits for its task. The static m_myActivity, set in
 * onCreate, is the instance that the posted tasks and the static editInputEvent act on. State kept
 * between calls includes the last HTTP error, the display stretch factors, the cached battery
 * level and the lazily created music player.
 */
package com.dallerel.xqgelib;

import android.app.ActivityManager;
import android.app.NativeActivity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class XQGEActivity extends NativeActivity { 
	public static final String ENGINE_TAG = "XQGE_LIB";
	public static final String HTTP_ERROR = "HTTP_ERROR";
	public static final String ECHO = "ECHO";
	public static final int SOFT_INPUT_STATE_ALWAYS_VISIBLE = 5;
	/**
	 * Shared by every instance and created by initRNG on the first random call.
	 */
	private static Random randomNumberGenerator = null; 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOGI("XQGEActivity onCreate"); 
		super.onCreate(savedInstanceState); 
		
		// Set before anything else runs, because the posted UI tasks and the static editInputEvent
		// reach the activity through this field; calls that use it before onCreate find null.
		m_myActivity = this;
		
		batteryReceiver = new BroadcastReceiver() {  
  			public void onReceive(Context context, Intent intent) {  
  				// A broadcast without EXTRA_LEVEL reads as 0.
  				battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); 
  			}  
		};  
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once; each later change overwrites battery_level. onDestroy removes this single
		// registration.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	@Override 
	public void onResume() {  
		LOGI("XQGEActivity onResume"); 
		super.onResume(); 
		// 恢复游戏的音乐
		
		if (m_myMusic != null) {
			m_myMusic.resumeBackgroundMusic();
		}
	} 
	
	@Override
	public void onSaveInstanceState(Bundle outState) {  
		LOGI("XQGEActivity onSaveInstanceState"); 
		super.onSaveInstanceState(outState);  
		// Detaches the hidden input window before state is saved; addXQGEEdit rebuilds it the next
		// time text or the keyboard is needed.
		removeXQGEEdit();
		// 暂停游戏的音乐
		
		if (m_myMusic != null) { 
			m_myMusic.pauseBackgroundMusic();
		}
	}

	@Override
	protected void onDestroy() {
		LOGI("XQGEActivity onDestroy");
		super.onDestroy(); 
		// Runs on the UI thread like the other callers of removeXQGEEdit. The receiver is
		// unregistered once, matching the single registerReceiver in onCreate.
		removeXQGEEdit();
		unregisterReceiver(batteryReceiver);

	}
	
	/**
	 * Returns the Class one level above the runtime class. For a plain XQGEActivity that is
	 * NativeActivity, and for a subclass it is XQGEActivity. Both names are printed to standard
	 * output first.
	 */
	public Object getXQGEClass() {
		System.out.println("getXQGEClass:"+getClass().toString());
		System.out.println("getXQGEClass:"+getClass().getSuperclass().toString());
		return  getClass().getSuperclass();
		
	}
	 
	// 随机数
	private synchronized static Random initRNG() { 
		 Random rng = randomNumberGenerator;
		 if (rng == null) {
			 rng = new Random();
			 randomNumberGenerator = rng;
		 }
		 return rng;
	}
	
	public String getDefaultLocale() {
		return java.util.Locale.getDefault().toString();
	}
	
	/**
	 * Draws text in white on a transparent ARGB_8888 bitmap and returns it PNG-encoded. serif,
	 * sans_serif and monospace, matched in any case, pick built-in faces. Any other non-empty name
	 * loads an asset font, with .ttf appended when the name has no dot, e.g. "title" becomes
	 * "title.ttf". A size_n of 0 or less keeps the Paint's default text size.
	 */
	public byte[] loadTextBitmap(String text, int size_n, String fontdefine, boolean bBold, boolean bItalic) {
		
		Paint paint = new Paint();
		Paint paint_bg = new Paint();
		
		if (fontdefine.length() == 0) {
			// 系统默认字体
			 if (bBold == true && bItalic == true) {
				 
				 // 加粗 + 斜体
				 paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
				 
			 } else if (bBold == true) {
				 
				 // 加粗
				 paint.setTypeface(Typeface.DEFAULT_BOLD);
				 
			 } else if (bItalic == true) {
				 
				 // 斜体
				 paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
				 
			 }  
			 
		} else {
			
			// 自定义字体
			Typeface tf = Typeface.DEFAULT;
			
			String strDef = fontdefine.toLowerCase();
			
			if (strDef.equals("serif")) {
				tf = Typeface.SERIF;
			} else if (strDef.equals("sans_serif")) {
				tf = Typeface.SANS_SERIF;
			} else if (strDef.equals("monospace")) {
				tf = Typeface.MONOSPACE;
			} else {
				// 自定义字体文件
				
				if (fontdefine.contains(".")) {
					// The asset path uses fontdefine as given, not the lowercased copy, so
					// "Fonts/A.otf" is opened unchanged.
					tf = Typeface.createFromAsset(getAssets(), fontdefine);
				} else {
					tf = Typeface.createFromAsset(getAssets(), fontdefine+".ttf");
				}
				 
			}
			
			// 字体风格
			 if (bBold == true && bItalic == true) {
				 
				 // 加粗 + 斜体
				 paint.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC)); 
				 
			 } else if (bBold == true) {
				 
				 // 加粗
				 paint.setTypeface(Typeface.create(tf, Typeface.BOLD)); 
				 
			 } else if (bItalic == true) {
				 
				 // 斜体
				 paint.setTypeface(Typeface.create(tf, Typeface.ITALIC)); 
				 
			 } else {
				 
				 // 默认
				 paint.setTypeface(tf);  
				  
			}
			 
		}
		
		paint.setColor(Color.WHITE);  
		if (size_n > 0) {
			paint.setTextSize(size_n);
		}
		
		paint.setAntiAlias(true); //抗锯齿  
		
		// 字符背景色
		paint_bg.setColor(Color.TRANSPARENT);
        paint_bg.setStyle(Paint.Style.FILL);
        
        // 计算文字长度分配内存
        FontMetrics fontMetrics = paint.getFontMetrics();  
        // Width is the advance of the whole string, rounded up. Height adds ascent (negative in
        // FontMetrics, hence abs), descent and leading: ascent -30.5, descent 7.9 and leading 0
        // give h = ceil(38.4) = 39. An empty text gives w = 0, which Bitmap.createBitmap rejects
        // with an IllegalArgumentException that reaches the caller.
        int w = (int)Math.ceil(paint.measureText(text));
        int h = (int)Math.ceil(Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.leading)); 
        
        Bitmap img = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        canvas.drawRect(0, 0, w, h, paint_bg);
        
        // The baseline sits descent above the bottom edge so descenders fit. With the numbers
        // above it is 39 - 7.9 = 31.1, which leaves the tallest glyphs about 0.6 px below the top
        // edge.
        canvas.drawText(text, 0, h-fontMetrics.descent, paint);
        
        ByteArrayOutputStream baos=new ByteArrayOutputStream();  
        // PNG is lossless, so the quality argument has no effect, and the alpha channel keeps the
        // background transparent.
        img.compress(Bitmap.CompressFormat.PNG,100,baos);  
	    
        return baos.toByteArray();
	};
	
	/**
	 * Returns a value from 0 to n - 1; nextInt throws IllegalArgumentException when n is 0 or
	 * negative.
	 */
	public int random(int n) {
		
		Random rng = randomNumberGenerator;
        if (rng == null) rng = initRNG();

        return rng.nextInt(n);
	};
	
	/**
	 * Only the HTTP methods set these, and a success does not clear them. Both stay null until the
	 * first failure, so they describe the most recent failed call, not necessarily the latest
	 * call.
	 */
	protected String lastErrorMessage = null , lastErrorCode = null ;
	public String getLastErrorMessage() {
		return lastErrorMessage;
	};
	
	public String getLastErrorCode() {
		return lastErrorCode;
	};
	

	//震动
	public void vibrate() {
		
		Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		
		if (vibrator != null) {
			// Duration is in milliseconds.
			vibrator.vibrate(400); 
		}
		
	};  
	
	public String getDataFilePath(String curFileName) {
		// Joins the app's private files directory and the name without checking that the file
		// exists, e.g. "save.dat" gives <filesDir>/save.dat.
		return  getFilesDir() + File.separator + curFileName;
	};

	public String getPackName() {
		return getApplicationInfo().packageName;
	};
	
	private float m_fStretchDisplayW = 1; 
	private float m_fStretchDisplayH = 1;
	/**
	 * Factors that turn game coordinates into screen pixels, used by setShowWebViewWindow,
	 * getScreenByGameX and getScreenByGameY. Both start at 1. Values that setShowWebViewWindow
	 * stored earlier keep the old factors.
	 */
	public void setDisplayStretch(float fstretchW, float fstretchH) {
		
		LOGI("setDisplayStretch:"+fstretchW+","+fstretchH);
		
		m_fStretchDisplayW = fstretchW;
		m_fStretchDisplayH = fstretchH;
		
	};
	
	public int getFreeMemory() {
		try {
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mi);
	        
	        // availMem is in bytes, so 1,073,741,824 bytes returns 1,048,576 KB.
	        return (int)(mi.availMem/1024); // 获取可用内存大小，单位kb 
	        
		} catch (Exception e) {
			
		}
		
        // Any exception from the memory query yields this fixed figure instead.
        return 65536; // 可用Ram
        
	};
	
	private BroadcastReceiver batteryReceiver = null;
	/**
	 * Starts at 100 until the first battery broadcast, then holds EXTRA_LEVEL as reported, without
	 * division by EXTRA_SCALE.
	 */
	private int battery_level = 100;
 
	public int getBatteryLevel() {
		return battery_level;
	};
	
	/**
	 * Works from any thread because the Toast is built and shown on the UI thread; length goes
	 * straight to Toast.makeText as its duration.
	 */
	public void toast(final String text, final int length) {
		   
       XQGEActivity.this.runOnUiThread(new Runnable() {
    
          @Override
          public void run() {
        	  
             Toast.makeText(XQGEActivity.this, text, length).show();
          }
       });
       
	};
 
	/**
	 * Blocks the calling thread until the whole body is read. timeout is in milliseconds and
	 * bounds both connecting and each read. Status codes below 400 return the body. A code of 400
	 * or more stores it as both lastErrorCode and lastErrorMessage, e.g. "404", and returns null.
	 */
	public byte[] httpGET(final String strUrl, int timeout) {
		try {
			URL url = new URL(strUrl);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code < 400) {
				
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				
				// Copies in 1 KB chunks until read returns -1 at end of stream; an empty body
				// gives an empty array, not null.
				while ((len = inputStream.read(data)) != -1) {
				    outStream.write(data, 0, len);
				}
				inputStream.close();
	
				return outStream.toByteArray();
			} else {
				lastErrorCode = code+"";
				lastErrorMessage = code+"";
			}
			
		} catch (Exception e) { 
			// Any exception, from a malformed URL to a timeout, is recorded as code "-1" with the
			// exception's message, which can itself be null.
			lastErrorCode = "-1";
			lastErrorMessage = e.getLocalizedMessage();
		}
		return null;
	};
	
	/**
	 * Same status handling and error recording as httpGET, using method POST with params as the
	 * UTF-8 body.
	 */
	public byte[] httpPOST(final String strUrl, int timeout, String params) {
		try {
			
			URL url = new URL(strUrl);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST"); 
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			// Output must be enabled before connect. getResponseCode, called after the body is
			// written and closed, waits for the reply.
			conn.setDoOutput(true);
			conn.connect();
			OutputStream outputStream = conn.getOutputStream();
			// A null params throws here, and the catch records it as code "-1".
			outputStream.write(params.getBytes("UTF-8"));
			outputStream.close();
			
			int code = conn.getResponseCode();
			if (code < 400) {
				
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				
				while ((len = inputStream.read(data)) != -1) {
				    outStream.write(data, 0, len);
				}
				inputStream.close();
	
				return outStream.toByteArray();
			} else {
				lastErrorCode = code+"";
				lastErrorMessage = code+"";
			}
			
		} catch (Exception e) { 
			lastErrorCode = "-1";
			lastErrorMessage = e.getLocalizedMessage();
		}
		return null;
	};
	
	/**
	 * Uses a fixed 6000 ms timeout. A null result or a body shorter than 10 bytes counts as
	 * failure, and nothing is written. Otherwise the file is created or overwritten in full.
	 * Returns true only after both write and close succeed; file errors are printed, not stored in
	 * lastErrorCode.
	 */
	public boolean httpDownFile(String url, String file) {
		boolean bLoaded = false;
		byte[] by = httpGET(url, 6000);
		
		if (by != null && by.length >= 10) {
			try {
	            FileOutputStream fileOutStream = new FileOutputStream(new File(file));  
	            try {
	            	fileOutStream.write(by, 0, by.length);
	            } finally {
	            	fileOutStream.close();
	            }

				bLoaded = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		return bLoaded;
	};
	public byte[] httpGET(final String url, final String params) {  
		
		// Fixed 1500 ms timeout; the result and error fields behave as in httpGET(String, int).
		return httpGET(url,1500);
		
	}; 
	
	public byte[] httpPOST(final String url, final String params) {     
		
		return httpPOST(url,1500,params);
		
	};
	
	// 弹出窗口
	boolean  m_bShowTopWindow = false;
	public void setShowTopWindow(boolean bShow) {
		m_bShowTopWindow = bShow;
	}
	public boolean  isShowTopWindow() {
		// True while the engine has flagged a top window with setShowTopWindow or while the hidden
		// input field is attached.
		return m_bShowTopWindow == true || m_bEditInited == true;
	}
	 
	static XQGEActivity m_myActivity = null; 
	private String m_strEditText = "";
	//对话输入
	XQGEEditText m_myEditView = null;
	/**
	 * Read inside the posted UI task, so the last value set before that task runs decides the
	 * keyboard.
	 */
	private int m_nEditKeyType = 0;
	WindowManager.LayoutParams m_myEditParams=null;
	boolean m_bEditInited = false;
	LinearLayout m_myEditLayout = null;
	public boolean addXQGEEdit() {
		// Builds a 1x1 input field and attaches it as its own window through the WindowManager. It
		// must run on the UI thread, which is why the public callers post it. It returns at once
		// when already attached. Even when attaching throws it returns true, so callers check
		// m_bEditInited instead.
		LOGI("addXQGEEdit:"+m_bEditInited+",getRotation():"+this.getRotation());
		
		if (m_bEditInited == true && m_myEditView != null) {
			//已经添加成功
			return true;
		}
		 
		try {
			// 添加窗口
			m_myEditView = new XQGEEditText(m_myActivity);
			m_myEditView.setHeight(1);
			m_myEditView.setWidth(1); 
			m_myEditView.setInputType(5);
			m_myEditView.setFocusable(true);
			m_myEditView.requestFocus();

			// FLAG_NOT_TOUCH_MODAL lets touches outside this tiny window reach the game window
			// below, and FLAG_LAYOUT_NO_LIMITS allows positions beyond the screen edges.
			m_myEditParams = new WindowManager.LayoutParams(//
            1,
            1,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.RGBA_8888);
			m_myEditParams.gravity = Gravity.LEFT | Gravity.TOP ;
			
			// 放到屏幕外
			m_myEditParams.x = 5000;
			m_myEditParams.y = 5000;
			
			m_myEditLayout = new LinearLayout(m_myActivity);
			m_myEditLayout.addView(m_myEditView);
			getWindowManager().addView(m_myEditLayout, m_myEditParams);
			// The listener is bound only once the view is in a window; removeXQGEEdit unbinds it
			// before detaching.
			m_myEditView.bindListener();
			
			// Set last, so a failure anywhere above leaves the flag false and the next call starts
			// over.
			m_bEditInited = true;
			
			LOGI("addXQGEEdit End");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
		
	}
	
	public void removeXQGEEdit() { 
		
		LOGI("removeXQGEEdit " + m_bEditInited);
		
		// A second call does nothing because the flag is already false. If detaching throws, the
		// flag stays true and the view reference is kept.
		if (m_bEditInited == true) { 
			try {
				m_myEditView.removeListener();
				
				m_myEditLayout.removeAllViews();
				// removeViewImmediate detaches synchronously, so the window is gone before this
				// method returns.
				getWindowManager().removeViewImmediate(m_myEditLayout);

				m_bEditInited = false;
				m_myEditView = null;
				
				LOGI("removeXQGEEdit End");
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public boolean addEditToScreen() {
		// Reads the flag on the calling thread and attaches on the UI thread, so isShowEdit can
		// still report false right after this returns true.
		LOGI("addEditToScreen:"+m_bEditInited);
		if (m_bEditInited == false) {
			//未添加,需要添加

			m_myActivity.runOnUiThread(new Runnable() {
				
	           @Override
	           public void run() {
	        	   
	             addXQGEEdit();
	           }
	        });
		}
		
		return true;
	}
	
	public void removeEditFormScreen() {
		// Returns before the field is detached; the flag turns false only when the posted task
		// runs.
		LOGI("removeEditFormScreen:"+m_bEditInited);
		
		if (m_bEditInited == true) {
			//已添加,需要删除
			
			m_myActivity.runOnUiThread(new Runnable() {
				
	           @Override
	           public void run() {
	        	   
	             removeXQGEEdit();
	             LOGI("end removeEditFormScreen:"+m_bEditInited);
	           }
	         });
		}
	} 
	
	public boolean isShowEdit() {
		return m_bEditInited;
	}

	

	// 设置输入框字符
	public boolean setEditText(final String text) {
		 

		// Stores the text, then the UI task attaches the field if needed, replaces its content and
		// puts the cursor after the last character, e.g. "abc" leaves the selection at 3. The task
		// reads m_strEditText when it runs, not when posted. A null text throws inside the task's
		// try and is printed, leaving the field unchanged.
		m_strEditText = text; 
	        
			m_myActivity.runOnUiThread(new Runnable() {
				
             @Override
             public void run() {
              
     			addXQGEEdit(); 
            	 
     			if (m_bEditInited == true) {
     				 
     				try {

     					LOGI("setEditText:"+m_strEditText+",len:"+m_strEditText.length());
     					if (m_strEditText == "" || m_strEditText.length() < 1) {
     						m_myEditView.setText("");
     					}
     					
     					m_myEditView.setText(m_strEditText);
     					// 光标移到末尾
         				Editable etext = m_myEditView.getText();  
         				int position = etext.length();  
         				Selection.setSelection(etext, position);  
     
     				} catch (Exception e) {
     					e.printStackTrace();
     				}
     				
     			}
     			
             }
          });
		
		return true;
		 
	};
	
	// 返回对话字符串
	public String getEditText() {
		
		// Returns "" when the field is not attached. Called on the UI thread itself, runOnUiThread
		// runs the task immediately, so the latch is already released before await.
		String strReturn = "";
		if (m_bEditInited == false) {
			
			//未初始化
		} else {
			
			m_strEditText = ""; 
				// The read runs on the UI thread; the calling thread waits for it before returning.
				final CountDownLatch read = new CountDownLatch(1);
				m_myActivity.runOnUiThread(new Runnable() {
					
                @Override
                public void run() {
                 
                	try {
                    	m_strEditText = m_myEditView.getText().toString();
     				} catch (Exception e) {
     					e.printStackTrace();
     				}
                	// Outside the try, so a failed read still releases the waiting thread, which
                	// then returns "".
                	read.countDown();
                }
				});
				try {
					// If the wait is interrupted, the method returns m_strEditText as it stands:
					// "" unless the UI task has already run.
					read.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				strReturn = m_strEditText;
			
		}
		return strReturn;
		
	};
	

	// 显示键盘
	public boolean showKeyInput(int nKeyType) {  
		
		// Types 1 and 4 both give an e-mail text keyboard, 2 and 3 a number keyboard, and any
		// other value plain text; e.g. showKeyInput(3) opens the number keyboard. The keyboard
		// opens only if the attach succeeded. Returns true before the UI task runs.
		m_nEditKeyType = nKeyType;
		
		m_myActivity.runOnUiThread(new Runnable() {
			
           @Override
           public void run() {
        	   
    			addXQGEEdit(); 
          	 
    			if (m_bEditInited == true) {
    				
    				if (m_nEditKeyType == 1) {
    					m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    				} else if (m_nEditKeyType == 2 || m_nEditKeyType == 3) { 
    					//整数
    					m_myEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
    				} else if (m_nEditKeyType == 4) { 
    					m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    				} else {
    					//普通字符
        				m_myEditView.setInputType(InputType.TYPE_CLASS_TEXT);
    				}
    				
    				m_myEditView.setFocusable(true);
        			m_myEditView.openIMEKeyboard();
    			}
    			
           }
         });
		
		Log.i(ENGINE_TAG, "显示键盘");
		return true;
		
	}
	
	// 隐藏键盘
	public boolean hideKeyInput() {  
		// Returns false without posting anything when no field is attached at call time. Otherwise
		// it returns true at once, and the keyboard closes later on the UI thread.
		boolean bShowKey = true;
		
		if (m_bEditInited == false) {
			//未初始化
			bShowKey = false;
			Log.i(ENGINE_TAG, "隐藏键盘,还没显示Edit");
		} else {
			
			m_myActivity.runOnUiThread(new Runnable() {
				
	           @Override
	           public void run() {
	        	   
	        	   // Must come before removeXQGEEdit, which sets m_myEditView to null. A hide posted
	        	   // twice finds it null on the second run.
	        	   if (m_myEditView != null) {
	        		   m_myEditView.closeIMEKeyboard();
	        	   }
	    			removeXQGEEdit();
	    			
	           }
			});
			
			Log.i(ENGINE_TAG, "隐藏键盘");
		}
		
		return bShowKey;
		
	}
	
	// 输入事件
	public static void editInputEvent(final String inputText) { 
		// Static entry that forwards text to the activity stored in onCreate. If that field is
		// still null, the NullPointerException is caught and printed and the text is dropped.
		try {
			m_myActivity.xqgeEditInputEvents(inputText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}; 
	/**
	 * Does nothing in this class; a subclass can override it to receive the text passed to
	 * editInputEvent.
	 */
	public void xqgeEditInputEvents(final String inputText) {}
	
	//网页浏览支持
	WebView m_webView;
	String m_strWebUrl = "";
	// 显示网页
	public boolean showWebView(String strWebUrl) {
		
		LOGI("showWebView");
		
		// True only when an existing view was given the new address. The first call builds the
		// popup in a posted task and returns false, even if that build later succeeds.
		boolean bLoaded = false;
		// Kept in a field because the posted tasks read the address when they run.
		m_strWebUrl = strWebUrl;
		
		if (m_webView != null) {
			//已经显示，刷新地址
			
			runOnUiThread(new Runnable() {
				
               @Override
               public void run() {
            	   try {
            		   m_webView.loadUrl(m_strWebUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
               }
            });
			
			bLoaded = true;
			
		} else {
			
			runOnUiThread(new Runnable() {
				
               @Override
               public void run() {
            	   try {
            		   m_popWindow = new PopupWindow(m_myActivity);
            		   m_popWindow.setWidth(320);
            		   m_popWindow.setHeight(150);
            		   // WRAP_CONTENT layout mode overrides the 320 by 150 size set just above, so
            		   // the popup takes the web view's size.
            		   m_popWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            		   
            		   m_webLayout = new LinearLayout(m_myActivity);
            		   m_webMainLayout = new LinearLayout(m_myActivity);
            		   m_webLayout.setPadding(-5, -5, -5, -5);
            		   
            		   ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            		   margin.setMargins(0,  0,  0, 0);
            		   
            		   m_webLayout.setOrientation(LinearLayout.VERTICAL);
            		   
                       m_webView = new WebView(m_myActivity);  
                       m_webView.getSettings().setJavaScriptEnabled(true);  
            		   m_webView.loadUrl(m_strWebUrl);  
            		   
            		   // Any URL containing "tel:" is neither loaded nor handed on. Every other
            		   // link is loaded in this same view. Returning true tells the WebView the
            		   // client has handled the request.
            		   m_webView.setWebViewClient(new WebViewClient() { 
            			    @Override
            			   public boolean shouldOverrideUrlLoading(WebView view, String url) {
            			    	if (url.indexOf("tel:") < 0) {
            			    		view.loadUrl(url);
            			    	}
            			    	return true;
            			   }
            		   });
            		   
            		   // Uses the size stored by setShowWebViewWindow, or 640 by 320 pixels if it
            		   // was never called. A call made after the view exists changes nothing until
            		   // hideWebView and the next showWebView rebuild it.
            		   m_webParams = new FrameLayout.LayoutParams(m_nWebWidth, m_nWebHeight);
            		   m_webLayout.addView(m_webView, m_webParams); 
            		   
            		   LOGI("addView:");
            		   
            		   m_popWindow.setContentView(m_webLayout);
            		   // Adds the empty m_webMainLayout beside the activity content, where it
            		   // serves as the anchor for the popup.
            		   m_myActivity.addContentView(m_webMainLayout, margin); 
            		   // With NO_GRAVITY, m_nWebX and m_nWebY are offsets from the screen's
            		   // top-left.
            		   m_popWindow.showAtLocation(m_webMainLayout, Gravity.NO_GRAVITY, m_nWebX, m_nWebY);
            		   
            		   m_popWindow.update();
            		   
            		   LOGI("add WebView End");
         			 
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
               }
            });
			
		}
		
		return bLoaded;
		 
	};
	
	
	int m_nWebX = 0;
	int m_nWebY = 0;
	int m_nWebWidth = 640;
	int m_nWebHeight = 320;
	public int setShowWebViewWindow(int x,int y,int nWidth,int nHeight) { 
		// Each product is truncated: with factor 1.5, x = 101 gives 151 (151.5 cut down). The
		// results are fixed here, so a later setDisplayStretch does not rescale them. Always
		// returns 1.
		m_nWebX = (int)(x*m_fStretchDisplayW);
		m_nWebY = (int)(y*m_fStretchDisplayH);
		m_nWebWidth = (int)(nWidth*m_fStretchDisplayW);
		m_nWebHeight = (int)(nHeight*m_fStretchDisplayH);
		
		return 1;
	}
	
	FrameLayout.LayoutParams m_webParams = null; 
	LinearLayout m_webLayout = null;
	LinearLayout m_webMainLayout = null;
	PopupWindow m_popWindow = null;
	
	// 隐藏网页
	public boolean hideWebView() {
		
		LOGI("hideWebView"); 
		
		// Returns true at once; the teardown runs later on the UI thread. With no web view shown,
		// the first line of the task throws a NullPointerException, which is caught and printed.
		boolean bHide = true;
		runOnUiThread(new Runnable() { 
           @Override
           public void run() { 
        	   try {
        		   // The view leaves its parent before destroy. Clearing m_webView makes the next
        		   // showWebView build a fresh popup.
        		   m_webLayout.removeView(m_webView);
        		   LOGI("hideWebView removeView");
        		   m_webView.destroy();
        		   LOGI("hideWebView destroy");
        		   m_webView = null;
        		   

        		   m_popWindow.dismiss();
        		   m_webMainLayout.removeAllViews();
        		   
        		   LOGI("hideWebView removeAllViews");
        		   LOGI("hide WebView End");

			} catch (Exception e) {
				e.printStackTrace();
			}
           }
       });
		return bHide;
	};
	
	//调试输出方法
	public void LOGI(String strInfo) {
		Log.i(ENGINE_TAG, strInfo, null);
	};
	
	public void LOGE(String strInfo) {
		Log.e(ENGINE_TAG, strInfo, null);
	};
	
	public void LOGW(String strInfo) {
		Log.w(ENGINE_TAG, strInfo, null);
	};
	
	public void setOrientationLandscape() {
		// 横屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	};
	
	public void setOrientationPortrait() {
		// 竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	};
	
	public String getDeviceName() {
		return android.os.Build.DEVICE;
	};
	
	public String getDeviceModel() {
		return android.os.Build.MODEL;
	};
	
	public static String getStaticDeviceModel() {
		return android.os.Build.MODEL;
	};
	public boolean isSimulator() {
		   // True only when MODEL is "sdk" and DEVICE is "generic" together.
		   return "sdk".equals( Build.MODEL ) && "generic".equals( Build.DEVICE );
	}
	
	public int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	};
	
	public String getAppVersion() {
		// Returns "" when the package info cannot be read, and null if the package declares no
		// versionName.
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return version;
	};
	
	private String getPsuedoID() { 
		  // "35" followed by 13 digits, each one Build field's length modulo 10, e.g. a
		  // 7-character BOARD adds 7 and a 12-character BRAND adds 2. It depends only on build
		  // values, so it stays the same across reinstalls and matches on devices whose fields
		  // match.
		  String szDevIDShort = "35" +
		    Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
		    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
		    Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
		    Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
		    Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
		    Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
		    Build.USER.length()%10 ; //13 位
		  
		  String serial = null;
		  String strUUID = null;
		  try {
			  // SERIAL is read by reflection. If that read throws, the literal "serial" is hashed
			  // in its place. Each half of the UUID is a 32-bit hash code sign-extended to 64
			  // bits.
			  serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			  
			  strUUID = new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
			    
		  } catch (Exception exception) { 
			  //serial需要一个初始化
			  serial ="serial";
			    //随便一个初始化
			  strUUID = new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
		  }
		  
		  return strUUID;
	}
	
	public String getUUID() {
		return getPsuedoID();
	};
	
	public int getDPI() {
		int dpi = -1;
		Display d = getWindowManager().getDefaultDisplay();
		if (d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			// DENSITY_DEFAULT is 160, so density 2.0 gives 320, 1.5 gives 240 and 2.625 gives 420.
			// Returns -1 without a default display.
			dpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
		}
		return dpi;
	};
	
	public int getScreenWidth() {
		// Pixel size of the default display as getMetrics reports it, or -1 without a display;
		// getScreenHeight does the same for height.
		int nWidth = -1;
		Display d = getWindowManager().getDefaultDisplay();
		if (d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			nWidth = metrics.widthPixels; 
		}
		return nWidth;
	};
	
	public int getScreenHeight() {
		int nHeight = -1;
		Display d = getWindowManager().getDefaultDisplay();
		if (d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			nHeight = metrics.heightPixels; 
		}
		return nHeight;
	};
	
	// 取得图形与屏幕的比例
	public int getScreenByGameX(int nX) {
		// Truncates the scaled value; with factor 0.75, 101 becomes 75 (75.75 cut down).
		return (int) (m_fStretchDisplayW*nX); 
	}; 

	public int getScreenByGameY(int nY) {
		return (int) (m_fStretchDisplayH*nY); 
	}; 

	// 屏幕旋转角度
	public int getRotation() {
		// Maps the display's rotation constant to degrees; a value outside the four Surface
		// constants leaves 0.
		int nRotation = 0;
		
		WindowManager windowManager = getWindowManager();
		int orientation = windowManager.getDefaultDisplay().getOrientation(); 
		switch (orientation) {
		case Surface.ROTATION_90:
			nRotation = 90;
		break;
		case Surface.ROTATION_0:
			nRotation = 0;
		break;
		case Surface.ROTATION_180:
			nRotation = 180;
		break;
		case Surface.ROTATION_270:
			nRotation = 270;
		break; 
		};
		 
		return nRotation;
	};
	
	// 输入屏幕的宽度,高度,取出分辩率方向
	public int getNativeOrientation(int width, int height) {
		// With 1280 by 720, rotation 0 gives 0 and rotation 90 gives 1. A square size gives 0 at
		// every rotation because both comparisons allow equality.
		int nRotation = getRotation();
		
		if (((nRotation == 0 || nRotation == 180) && width >= height)
				|| ((nRotation == 90 || nRotation == 270) && width <= height)) {
			return 0; //横屏
		} else {
			return 1;  //竖屏
		}
	};
	
	public int getPackHashCode(String packName) {
		// Hash of the first signing certificate of the named package. It is -1 when the package is
		// not installed or reports no signatures, since both cases throw inside the try.
		int nReturnCode = -1;
		
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packName, PackageManager.GET_SIGNATURES);
	        Signature sign = packageInfo.signatures[0]; 
	        nReturnCode = sign.hashCode();
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
        
        return nReturnCode;
 
	}; 
	// 结束程序
	public void terminateProcess() {
		// Ends the process at once, so onDestroy does not run and the battery receiver is never
		// unregistered.
		android.os.Process.killProcess(android.os.Process.myPid());
	}; 
	
	// 取得当前语言
	public String getCurrentLanguage() {
		return java.util.Locale.getDefault().getLanguage();
	}; 

	public void openUrl(String url) {
        try {
    		// Android first chooses any app that handles the URI. Only if startActivity throws,
    		// e.g. ActivityNotFoundException, is the stock browser component named explicitly; a
    		// second failure is printed and ignored.
    		LOGI("openUrl: intent"); 
            Intent intent = new Intent();  
            intent.setAction(Intent.ACTION_VIEW); 
            Uri urlStr = Uri.parse(url);  
            intent.setData(urlStr);  
            startActivity(intent); 
		} catch (Exception e) {
			e.printStackTrace();
			
			// 失败时用系统浏览器打开
	        try { 
	      		LOGI("openUrl: in"); 
	      		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	      		it.setClassName("com.android.browser",
	      				"com.android.browser.BrowserActivity");
	      		startActivity(it);
	    	} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}; 

	public void sendEmail(String email, String strTitle, String strText) {
		
		//Intent.ACTION_SENDTO建立一个Intent，调用系统的发邮件程序
		
		Intent data=new Intent(Intent.ACTION_SENDTO);  
		// The address is appended to "mailto:" as given. Without an app handling mailto,
		// startActivity throws ActivityNotFoundException, which reaches the caller.
		data.setData(Uri.parse("mailto:"+email));  
		data.putExtra(Intent.EXTRA_SUBJECT, strTitle);  
		data.putExtra(Intent.EXTRA_TEXT,strText );  
		startActivity(data);  
	}; 
	
	public void setNotSleep() { 
		try {
	     // Affects only this activity's window, and the flag stays set until cleared with
	     // clearFlags.
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //防止锁屏 
	     
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	// true 有已连接的网络
	public boolean checkNetwork() {
		
		boolean bCheckResult = false;
		
		try {
			 
            // True as soon as any listed network is CONNECTED. False when the service or list is
            // missing, no entry is connected, or anything throws. Each entry inspected is printed
            // to standard output.
            ConnectivityManager connectivityManager = (ConnectivityManager) m_myActivity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                    if (networkInfo != null && networkInfo.length > 0) {
                            for (int i = 0; i < networkInfo.length; i++) {
                                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                    	bCheckResult = true;
                                    	break;
                                    }
                            }
                    }
            }
    } catch (Exception e) {
            e.printStackTrace();
    }
		return bCheckResult;
	}; 
	
	XQGEMusic m_myMusic = null;
	//播放背景音乐
	public void playMusic(String mp3Path, int nLoop) { 
		
		boolean bIsLoop = false;
		
		// Only 1 turns looping on; 0, 2 or any other value plays once.
		if (nLoop == 1) {
			bIsLoop = true;
		}
		
		if (m_myMusic == null) {
			// Created on the first play and reused, so onResume, onSaveInstanceState and the
			// controls below act on the same player.
			m_myMusic = new XQGEMusic(m_myActivity);
		}
		
		m_myMusic.playBackgroundMusic(mp3Path,bIsLoop);
		
	}; 
	
	public void stopMusic() { 
		
		// Does nothing before the first playMusic; pauseMusic and setMusicVolume follow the same
		// rule.
		if (m_myMusic != null) { 
			m_myMusic.stopBackgroundMusic();
		}
		
	}; 
	
	public void pauseMusic() { 
		
		if (m_myMusic != null) { 
			m_myMusic.pauseBackgroundMusic();
		}
		
	}; 
	
	public void setMusicVolume(int nVolume) { 

		if (m_myMusic != null) {
			// The percentage is scaled by 0.01: 50 becomes 0.5f and 100 becomes 1.0f.
			m_myMusic.setBackgroundVolume(nVolume*0.01f);
		}
		
	}; 
	 
}
