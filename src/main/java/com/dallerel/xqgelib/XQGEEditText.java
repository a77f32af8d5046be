/*
 * A single EditText instance collects keyboard input and passes it to XQGEActivity.editInputEvent
 * as strings. getInstance builds it once from the first Context it receives. The text watcher made
 * in the constructor feeds the engine only between bindListener and removeListener.
 * openIMEKeyboard and closeIMEKeyboard show and hide the soft keyboard through the system input
 * method service.
 */
package com.dallerel.xqgelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("NewApi")
public class XQGEEditText extends EditText {
	/**
	 * Set by the first getInstance call and never cleared in this class.
	 */
	private static XQGEEditText instance = null;
	private Context mContext = null;
	private TextWatcher  myTextWatcher = null;
	
	public static final String ENGINE_TAG = "XQGE_LIB";
	
	public XQGEEditText(Context context)
    {
        super(context);
        mContext = context;
        
        // Forwards every text change to the engine in lower case
        myTextWatcher = new TextWatcher()
        {
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(ENGINE_TAG,"afterTextChanged");
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
								
				Log.i(ENGINE_TAG,"beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(ENGINE_TAG, "onTextChanged:"+s+"--"+start+"-"+before+"-"+count);
				
				// Any exception from the engine call is caught here, so it does not propagate out
				// of the text-change callback.
				try {
					XQGEActivity.editInputEvent(s.toString().toLowerCase());
				}catch(Exception e) {					
				}
			}
		};
    }
	
	/**
	 * The context argument is used only when the instance is first created and is ignored on later
	 * calls.
	 */
	public static XQGEEditText getInstance(Context context){
        if (instance == null) {
            instance = new XQGEEditText(context);
        }
        
        return instance;
    }
	
	public void closeIMEKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	    
	    Log.i(ENGINE_TAG,"closeIMEKeyboard");
	}
	
	public void openIMEKeyboard()
	{
		// Taking focus first gives showSoftInput a focused view to attach the keyboard to.
		this.requestFocusFromTouch();
	    
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 	    
	    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED); 
	    
	    Log.i(ENGINE_TAG,"openIMEKeyboard");
	}
   
    // The field only collects input; nothing is drawn
    @Override
    public void draw(Canvas canvas)
    {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back sends "\n\r" and Enter sends "\n\n". In both cases the event still reaches the
    	// superclass, so the default key handling still runs.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		Log.i(ENGINE_TAG, "onKeyDown requestFocus");
    		XQGEActivity.editInputEvent("\n\r");
    	}  
    	
    	if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
    		Log.i(ENGINE_TAG, "我点了回车");
    		XQGEActivity.editInputEvent("\n\n");
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    public void bindListener()
    {
    	// Calling this twice without removeListener adds the watcher twice, so each change would
    	// be forwarded twice.
    	addTextChangedListener(myTextWatcher);
    }
    
    public void removeListener()
    {
    	removeTextChangedListener(myTextWatcher);
    }
}
