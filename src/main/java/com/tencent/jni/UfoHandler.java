/*
 * Executes view commands sent as Messages on the handler's thread. It creates and positions
 * transparent EditText overlays, drives WebViewItem views, sets screen brightness, hides the soft
 * keyboard and plays CgView clips. Each created view is registered under the hex string of its
 * hash code, in mMapViews and, for edit texts, also in mMapEditTexts. Later messages name their
 * target either by the object in msg.obj or by that key in the bundle. Results a sender needs are
 * written to fields under a lock on the handler, and notify() follows every message so a sender
 * waiting on that monitor can read them through the getters. Text edits flow back through
 * MyTextWatcher to GLThread.ufoOnTextChanged and mark the matching MyEditText as changed.
 */
package com.tencent.jni;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.community_sns.SNSRegistrar;
import com.tencent.gles.GLThread;
import com.tencent.main.ActivityMain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The UFO_ constants below are msg.what values, each matched by one case in handleMessage; a code
 * with no case reaches the empty default branch and only triggers notify().
 */
public class UfoHandler extends Handler
{	
	// Handler Code.
	public static final int UFO_SHOW_VIEW							= 0;
	public static final int UFO_HIDE_VIEW							= 1;
	public static final int UFO_REMOVE_VIEW						= 2;
	public static final int UFO_SET_VIEW_POSITION					= 3;
	public static final int UFO_SET_VIEW_WIDTH						= 4;
	public static final int UFO_SET_VIEW_HEIGHT					= 5;
	public static final int UFO_CREATE_EDITTEXT					= 6;
	public static final int UFO_CLEAR_TEXT							= 8;
	public static final int UFO_SET_TEXT							= 9;
	public static final int UFO_GET_TEXT							= 10;
	public static final int UFO_SET_TEXTSIZE						= 11;
	public static final int UFO_SET_TEXTCOLOR						= 12;
	public static final int UFO_SET_BRIGHTNESS						= 13;
	public static final int UFO_HIDE_KEYBOARD						= 14;
	public static final int UFO_SET_MAXTEXT						= 15;
	public static final int UFO_WEBVIEW_CREATE						= 16;
	public static final int UFO_WEBVIEW_LOAD_URL					= 17;
	public static final int UFO_WEBVIEW_GOFORWARD					= 18;
	public static final int UFO_WEBVIEW_GOBACK						= 19;
	public static final int UFO_WEBVIEW_STOP						= 20;
	public static final int UFO_WEBVIEW_CLOSE						= 21;
	public static final int UFO_WEBVIEW_SET_BG						= 22;
	public static final int UFO_WEBVIEW_SET_SCROLLBAR				= 23;
	public static final int UFO_WEBVIEW_SET_VISIBLE				= 24;
	public static final int UFO_WEBVIEW_ISVISIBLE					= 25;
	public static final int UFO_WEBVIEW_REFRESH					= 26;
	public static final int UFO_WEBVIEW_REFRESH_WITHOUT_FOCUS		= 27;
	public static final int UFO_WEBVIEW_CACHE_ENABLE				= 28;
	public static final int UFO_WEBVIEW_CAN_GOBACK					= 29;
	public static final int UFO_PLAY_CG							= 30;
	public static final int UFO_ON_CG_PAUSED						= 31;
	public static final int UFO_ON_CG_RESUMED						= 32;
	public static final int UFO_INTER_SHOWLIST						= 33;
	
	// InputText Type Code.
	public static final int UFO_KEYBOARD_DEFAULT					= 0;
	/**
	 * Values for the keyboardType bundle entry of UFO_CREATE_EDITTEXT: ASCII and DEFAULT both give
	 * a plain text class, and any other value leaves the input type as TYPE_NULL.
	 */
	public static final int UFO_KEYBOARD_NUMBER						= 1;
	public static final int UFO_KEYBOARD_ASCII						= 2;
	public static final int UFO_KEYBOARD_PHONE						= 3;
	
	// Members
    private ActivityMain mActivityMain;
	/**
	 * Holds every edit text and web view created here, keyed by Integer.toHexString of the view's
	 * hashCode, so a key such as "1a2b3c" names one view.
	 */
	private Map<String, View> mMapViews;
	/**
	 * Holds only the edit texts, under the same keys as mMapViews, paired with a changed flag;
	 * MyTextWatcher finds its entry by recomputing the key.
	 */
	private Map<String, MyEditText> mMapEditTexts;
	private static JwxUtil jwxUtil = new JwxUtil();
	
	/**
	 * Key of the most recently created edit text or web view, overwritten by each create message
	 * and read through getViewString.
	 */
	private String mViewString;
	/**
	 * Text captured by the last UFO_GET_TEXT message; it keeps the old value until another such
	 * message runs.
	 */
	private String mEditTextValue;
	/**
	 * Clip currently controlled by pause and resume messages; null before the first clip and after
	 * that clip completes.
	 */
	private CgView cgView;
	/**
	 * Zero-sized, disabled field created on the first edit text creation and reused afterwards as
	 * the focus target.
	 */
	private EditText mEditTextForFocus;
	/**
	 * Result of the last UFO_WEBVIEW_CAN_GOBACK; a message with an unknown key leaves the previous
	 * answer in place.
	 */
	private boolean mWebViewCanGoBack;
	/**
	 * Set by UFO_HIDE_KEYBOARD (and UFO_SET_BRIGHTNESS, which falls into it): true only if at
	 * least one registered field's hide request returned true.
	 */
	private boolean mHasKeyboardHided;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so messages run on
     * the thread that builds this object; the context must be an ActivityMain or the cast throws
     * ClassCastException.
     */
    public UfoHandler(Context context)
    {
    	super();
    	mActivityMain = (ActivityMain)context;
    	
    	mMapViews = new HashMap<String, View>();
    	mMapEditTexts = new HashMap<String, MyEditText>();
    	mEditTextForFocus = null;
    	mWebViewCanGoBack = false;
    }
    
    /**
     * Each getter reads a field written inside handleMessage; a caller must wait until its message
     * has been handled, or it sees the value left by an earlier message.
     */
    public String getViewString()
    {
    	return mViewString;
    }
    
    public String getEditTextValue()
    {
    	return mEditTextValue;
    }
    
    public boolean isWebViewCanGoBack()
    {
    	return mWebViewCanGoBack;
    }
    
    public boolean hasKeyboardHided()
    {
    	return mHasKeyboardHided;
    }
    
    /**
     * Returns null for a key that was never registered or whose view has been removed or closed.
     */
    public View findView(String strKey)
    {
        return mMapViews.get(strKey);
    }
    
    public MyEditText findMyEditText(String strKey)
    {
        return mMapEditTexts.get(strKey);
    }

    /**
     * The whole dispatch runs inside synchronized (this), so result fields are written under the
     * same monitor that notify() releases waiters on. Casts of msg.obj assume the sender passed
     * the matching view type for the code.
     */
    @Override
    public void handleMessage(Message msg)
    {
        synchronized (this)
        {
        	switch (msg.what)
        	{
            // requestLayout makes a view that was hidden with INVISIBLE take its layout params
            // again, including any position or size set while it was hidden.
            case UFO_SHOW_VIEW:
            {
            	((View)msg.obj).setVisibility(View.VISIBLE);
            	((View)msg.obj).requestLayout();
        	}break;
        	
            case UFO_HIDE_VIEW:
            {
            	((View)msg.obj).setVisibility(View.INVISIBLE);
            }break;
            
            // Takes the view in msg.obj and its map key in the "viewFlag" bundle entry; removing a
            // key that is absent from either map does nothing.
            case UFO_REMOVE_VIEW:
            {
            	// Hide soft-keyboard first.
            	InputMethodManager inputMethodManager = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("viewFlag");
            	View view = (View)msg.obj;
            	
            	// The cast requires msg.obj to be an EditText; the keyboard is hidden while the
            	// view still has a window token, that is, before it is detached.
            	inputMethodManager.hideSoftInputFromWindow(((EditText)view).getWindowToken(), 0);
            	view.setVisibility(View.INVISIBLE);
            	// The view is detached before the map entries go, so later lookups by this key
            	// return null and MyTextWatcher's afterTextChanged skips it.
            	mActivityMain.removeView(view);
            	
            	// Remove view from map.
            	mMapEditTexts.remove(strViewKey);
            	mMapViews.remove(strViewKey);
            }break;

            // Keeps the current width and height and replaces only the margins; a missing "x" or
            // "y" entry moves that edge to 0.
            case UFO_SET_VIEW_POSITION:
            {
            	View view = (View)msg.obj;
            	Bundle bundle = msg.getData();
            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
            	layoutParams.leftMargin = bundle.getInt("x", 0);
            	layoutParams.topMargin = bundle.getInt("y", 0);
            	view.setLayoutParams(layoutParams);
            }break;
            
            // Builds new params with the new width and copies only the left and top margins, so
            // other margins or layout rules on the old params are dropped. The cast requires the
            // old params to be RelativeLayout.LayoutParams.
            case UFO_SET_VIEW_WIDTH:
            {
            	View view = (View)msg.obj;
            	Bundle bundle = msg.getData();
            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bundle.getInt("viewWidth", 0), view.getLayoutParams().height);
            	layoutParams.leftMargin = ((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin;
            	layoutParams.topMargin = ((RelativeLayout.LayoutParams)view.getLayoutParams()).topMargin;
            	view.setLayoutParams(layoutParams);
            }break;
            
            // Mirror of UFO_SET_VIEW_WIDTH for the height; a missing "viewHeight" entry gives a
            // height of 0.
            case UFO_SET_VIEW_HEIGHT:
            {
            	View view = (View)msg.obj;
            	Bundle bundle = msg.getData();
            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams().width, bundle.getInt("viewHeight", 0));
            	layoutParams.leftMargin = ((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin;
            	layoutParams.topMargin = ((RelativeLayout.LayoutParams)view.getLayoutParams()).topMargin;
            	view.setLayoutParams(layoutParams);
            }break;
            
            // Creates one overlay field from bundle values, with defaults of 0 for position and
            // size, 12 px text, white, visible and multi-line. It leaves the new key in
            // mViewString for the sender to read.
            case UFO_CREATE_EDITTEXT:
            {
            	Bundle bundle = msg.getData();
            	int x = bundle.getInt("x", 0);
            	int y = bundle.getInt("y", 0);
            	int w = bundle.getInt("w", 0);
            	int h = bundle.getInt("h", 0);
            	int textSize = bundle.getInt("textSize", 12);
            	int textColor = bundle.getInt("textColor", Color.WHITE);
            	boolean bVisible = bundle.getBoolean("isVisible", true);
            	boolean bSingleLine = bundle.getBoolean("isSingleLine", false);
            	String strDefaultValue = bundle.getString("defaultString");
            	boolean bIsPassword = bundle.getBoolean("isPassword", false);
            	int nKeyboardType = bundle.getInt("keyboardType", UFO_KEYBOARD_DEFAULT);
            	int nInp = InputType.TYPE_NULL;
            	
            	// A password field always gets a text password input type and ignores
            	// keyboardType.
            	if (bIsPassword)
            		nInp = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            	else
            	{
	            	switch (nKeyboardType)
	            	{
		            	case UFO_KEYBOARD_ASCII:
	            	    case UFO_KEYBOARD_DEFAULT:
	            	    {
	            	    	nInp = InputType.TYPE_CLASS_TEXT;
	            	    }break;
	            	    
	            	    case UFO_KEYBOARD_NUMBER:
	            	    {
	            	    	nInp = InputType.TYPE_CLASS_NUMBER;
	            	    }break;
	            	    
	            	    case UFO_KEYBOARD_PHONE:
	            	    {
	            	    	nInp = InputType.TYPE_CLASS_PHONE;
	            	    }break;
	            	    
            	    	default:{}break;
	            	}
            	}
            	
            	EditText editText = new EditText(mActivityMain);
            	// Alpha is 0, so the background is fully transparent.
            	editText.setBackgroundColor(0x00FFFFFF);
            	editText.setText(strDefaultValue);
            	editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            	editText.setTextColor(textColor);
            	editText.setSingleLine(bSingleLine);
                editText.setPadding(0, 0, 0, 0);
            	editText.setHeight(h);
            	editText.setWidth(w);
            	if (bSingleLine)
            	{
            		// Swallow move events so a single-line field does not scroll.
            		editText.setOnTouchListener(new View.OnTouchListener()
            		{
            			@Override
            			public boolean onTouch(View v, MotionEvent event)
            			{
            				return (event.getAction() == MotionEvent.ACTION_MOVE);
            			}
            		});
            	}
            	// Worked case: keyboardType 1 without single-line gives TYPE_CLASS_NUMBER |
            	// TYPE_TEXT_FLAG_MULTI_LINE, and an unknown type 7 gives TYPE_NULL with the flag
            	// added.
            	if (!bSingleLine)
            	{
            		nInp |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            	}
            	editText.setInputType(nInp);
                // The watcher is attached after setText(strDefaultValue), so the default text
                // fires no callback and becomes the watcher's starting text.
                editText.addTextChangedListener(new MyTextWatcher(editText));
            	if (bSingleLine)
            	{
                	editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            	}
            	else
            	{
                	editText.setGravity(Gravity.TOP | Gravity.LEFT);
            	}
                
            	if (bVisible)
            		editText.setVisibility(View.VISIBLE);
            	else
            		editText.setVisibility(View.INVISIBLE);
            	
                // The same w and h go into both setWidth/setHeight and these params; x and y
                // become margins inside mActivityMain's layout.
                RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mActivityMain.addView(editText, layoutParams);
                
                // save editText to map.
                mViewString = Integer.toHexString(editText.hashCode());
                // The hex hash key is what MyTextWatcher recomputes, so lookups work only while
                // the view's hashCode stays the same.
                mMapViews.put(mViewString, editText);
                
                // save editText to map2.
                MyEditText myEditText = new MyEditText();
                myEditText.mEditText = editText;
                myEditText.mTextChanged = false;
                mMapEditTexts.put(mViewString, myEditText);
                
             	// Hide soft-keyboard.
            	InputMethodManager inputMethodManager = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
            	inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            	
                // Invisible, disabled field that keeps the focus away from the real edit texts.
                if (mEditTextForFocus == null)
                {
                	// Built only once per handler; later creations reuse it and just request focus
                	// on it again.
                	mEditTextForFocus = new EditText(mActivityMain);
                	mEditTextForFocus.setBackgroundColor(0x00FFFFFF);
                	mEditTextForFocus.setSingleLine(true);
                	mEditTextForFocus.setPadding(0, 0, 0, 0);
                	mEditTextForFocus.setVisibility(View.VISIBLE);
                	mEditTextForFocus.setEnabled(false);
                	mEditTextForFocus.setInputType(InputType.TYPE_NULL);
                	
                	RelativeLayout.LayoutParams layoutParams2 =  new RelativeLayout.LayoutParams(0, 0);
                    layoutParams2.leftMargin = 0;
                    layoutParams2.topMargin = 0;
                	mActivityMain.addView(mEditTextForFocus, layoutParams2);
                }
                // Focus is requested after every creation, so a newly added field does not keep
                // focus.
                mEditTextForFocus.requestFocus();
        	}break;
            
            // msg.obj must be the MyEditText wrapper, not the bare EditText as in the other text
            // cases.
            case UFO_SET_TEXT:
            {
            	Bundle bundle = msg.getData();
            	String strValue = bundle.getString("strValue");
            	
            	MyEditText myEditText = (MyEditText)msg.obj;
            	myEditText.mEditText.setText(strValue);
            	// setText runs the watcher synchronously, and afterTextChanged sets mTextChanged
            	// to true; resetting it after setText marks text set by the program as unchanged.
            	// It also means GLThread.ufoOnTextChanged still receives this update.
            	myEditText.mTextChanged = false;
        		Editable etext = myEditText.mEditText.getText();
        		// Moves the cursor to the end of the new text; for "abc" the selection becomes
        		// 3..3.
        		Selection.setSelection(etext, etext.length());
            		
             	// Hide soft-keyboard.
            	InputMethodManager inputMethodManager = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
            	inputMethodManager.hideSoftInputFromWindow(myEditText.mEditText.getWindowToken(), 0);
            }break;
            
            // Clearing fires the watcher as well, so the field's changed flag becomes true and
            // GLThread gets the old text and "".
            case UFO_CLEAR_TEXT:
            {
            	EditText editText = (EditText)msg.obj;
            	editText.setText("");
            }break;
            
            case UFO_GET_TEXT:
            {
            	// Stores a snapshot string, so later edits to the field do not alter
            	// mEditTextValue.
            	mEditTextValue = ((EditText)msg.obj).getText().toString();
            }break;
            
            // Pixel units, so 24 means 24 screen pixels with no density scaling; a missing entry
            // gives size 0.
            case UFO_SET_TEXTSIZE:
            {
            	Bundle bundle = msg.getData();
            	((EditText)msg.obj).setTextSize(TypedValue.COMPLEX_UNIT_PX, bundle.getInt("textSize"));
            }break;
            
            case UFO_SET_TEXTCOLOR:
            {
            	// A missing "textColor" entry reads as 0, which as an ARGB color is fully
            	// transparent.
            	Bundle bundle = msg.getData();
            	((EditText)msg.obj).setTextColor(bundle.getInt("textColor"));
            }break;
            
            // A missing "brightness" entry gives 1.0f, full brightness; the value applies to this
            // window only.
            case UFO_SET_BRIGHTNESS:
            {
            	Bundle bundle = msg.getData();
            	float fBrightness = bundle.getFloat("brightness", 1.0f);
            	
            	WindowManager.LayoutParams lp = mActivityMain.getWindow().getAttributes();  
                // screenBrightness takes 0 to 1, and a negative value means the user's preferred
                // brightness.
                lp.screenBrightness = fBrightness;
                mActivityMain.getWindow().setAttributes(lp);
            }
            // falls through to UFO_HIDE_KEYBOARD
            
            case UFO_HIDE_KEYBOARD:
            {
            	InputMethodManager inputMethodManager = (InputMethodManager)mActivityMain.getSystemService(Context.INPUT_METHOD_SERVICE);
				// With no registered edit texts the loop does not run and mHasKeyboardHided stays
				// false.
				Iterator<Map.Entry<String, MyEditText>> it = mMapEditTexts.entrySet().iterator();

				// Initial Variable.
				mHasKeyboardHided = false;
				
				// Loop for edittext.
				while (it.hasNext())
				{
					MyEditText myEditText = it.next().getValue();
					// Every field is asked in turn rather than stopping at the first success, so a
					// keyboard raised by any of them is hidden.
					if (inputMethodManager.hideSoftInputFromWindow(myEditText.mEditText.getWindowToken(), 0))
						mHasKeyboardHided = true;
				}
            }break;
            
            // setFilters replaces any filters already on the field; msg.arg1 is the maximum length
            // in characters, so 10 rejects input beyond the tenth character.
            case UFO_SET_MAXTEXT:
            {
            	((EditText)msg.obj).setFilters(new InputFilter[] {new InputFilter.LengthFilter(msg.arg1)});
            }break;
            
            // Creates a web view item from the bundle's rectangle and URL, registers it only in
            // mMapViews, and leaves its key in mViewString.
            case UFO_WEBVIEW_CREATE:
            {
            	Bundle bundle = msg.getData();
            	int nLeft = bundle.getInt("x", 0);
            	int nTop = bundle.getInt("y", 0);
            	int nWidth = bundle.getInt("w", 0);
            	int nHeight = bundle.getInt("h", 0);
            	String strUrl = bundle.getString("url");

                boolean bUseNative = false;
                // The host match sets bUseNative, which goes to setBackground; a null URL or any
                // other host gives false.
                if (strUrl != null && strUrl.contains("lt.3g.qq.com"))
                {
                    bUseNative = true;
                }
            	WebViewItem webViewItem = new WebViewItem(mActivityMain, nLeft, nTop, nWidth, nHeight, strUrl);
                SNSRegistrar.attch(strUrl, webViewItem);

                
                webViewItem.setBackground(bUseNative);
                
                // save webview to map.
                mViewString = Integer.toHexString(webViewItem.hashCode());
                // Later web view messages must send this key as the "flag" bundle entry.
                mMapViews.put(mViewString, webViewItem);
            }break;
            
            case UFO_WEBVIEW_LOAD_URL:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	String strUrl = bundle.getString("url");
            	
            	// Every web view case checks the key first, so an unknown or removed key makes the
            	// message a no-op; this one also ignores a null URL.
            	if (mMapViews.containsKey(strViewKey) && strUrl != null)
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.loadUrl(strUrl);
            	}
            }break;
            
            case UFO_WEBVIEW_GOFORWARD:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.goForward();
            	}
            }break;
            
            case UFO_WEBVIEW_GOBACK:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.goBack();
            	}
            }break;
            
            case UFO_WEBVIEW_STOP:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.stopLoading();
            	}
            }break;
            
            // The map entry is dropped only after close, so a repeated close message with the same
            // key does nothing.
            case UFO_WEBVIEW_CLOSE:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.close(mActivityMain);
            		mMapViews.remove(strViewKey);
            	}
            }break;
            
            case UFO_WEBVIEW_SET_BG:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	boolean bBackground = bundle.getBoolean("bBackground", true);
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.setBackground(bBackground);
            	}
            }break;
            
            case UFO_WEBVIEW_SET_SCROLLBAR:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	boolean bScrollbar = bundle.getBoolean("bScrollbar", true);
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.setScrollbar(bScrollbar);
            	}
            }break;
            
            // A missing "bVisible" entry reads as false, so the web view is hidden.
            case UFO_WEBVIEW_SET_VISIBLE:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	boolean bVisible = bundle.getBoolean("bVisible");
            	int nVisible = (bVisible ? View.VISIBLE : View.INVISIBLE);
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.setVisibility(nVisible);
            	}
            }break;
            
            case UFO_WEBVIEW_REFRESH:
            {
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.refresh();
            	}
            }break;
            
            // A missing "cacheEnabled" entry leaves caching enabled.
            case UFO_WEBVIEW_CACHE_ENABLE:
            {
            	Log.i("UFO-WEBVIEW", "CACHE_ENABLE");
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	boolean bCacheEnable = bundle.getBoolean("cacheEnabled", true);
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		webViewItem.setCacheEnabled(bCacheEnable);
            	}
            }break;
            
            // The answer is returned through mWebViewCanGoBack and isWebViewCanGoBack rather than
            // the message.
            case UFO_WEBVIEW_CAN_GOBACK:
            {
            	Log.i("UFO-WEBVIEW", "CAN_GOBACK");
            	Bundle bundle = msg.getData();
            	String strViewKey = bundle.getString("flag");
            	
            	if (mMapViews.containsKey(strViewKey))
            	{
            		WebViewItem webViewItem = (WebViewItem)mMapViews.get(strViewKey);
            		mWebViewCanGoBack = webViewItem.canGoBack();
            	}
            }break;
            
            // Each message builds a new CgView and points cgView at it; the listener captures this
            // instance as playing so completion removes the right view even after a newer clip
            // starts.
            case UFO_PLAY_CG:
            {
                final CgView playing = new CgView(mActivityMain);
                this.cgView = playing;
                cgView.setOnCgStatusChangedListener(new CgView.OnCgStatusChangedListener() {
            		@Override
                	public void onCgCompletion() {
                		
            			// Detaches this clip's view from the decor view and clears cgView unless a
            			// newer clip holds it, so later pause and resume messages do nothing. Then
            			// the GL thread is told the clip has finished.
            			ViewGroup parent = (ViewGroup) mActivityMain.getWindow().getDecorView();
            			parent.removeView(playing);
            			if (cgView == playing)
            				cgView = null;
            			GLThread.ufoOnCgCompletion();
                	}
            	});
            	
            	Bundle bundle = msg.getData();
            	String strCgName = bundle.getString("cgName");  
            	
                // The video is set and the listener installed before the view is attached to the
                // decor view, outside mActivityMain's layout.
                cgView.setVideo(strCgName);
                	
                ViewGroup parent = (ViewGroup) mActivityMain.getWindow().getDecorView();
                parent.addView(cgView);
                	
                cgView.setZOrderMediaOverlay(true);
            }break;
            
            case UFO_ON_CG_PAUSED:
            {
            	// After completion cgView is null, so pause and resume messages that arrive later
            	// are ignored.
            	if (cgView != null)
            		cgView.pause();
            }break;
            
            case UFO_ON_CG_RESUMED:
            {
            	if (cgView != null)
            		cgView.resume();
            }break;
            
			default:
			{
				
			}break;
        	}
        	
            // Wakes one thread waiting on this handler's monitor, if any, after every message
            // including unknown codes; all result fields are already written at this point.
            notify();
        }
    }
    
    
    // text watcher block.
    class MyTextWatcher implements TextWatcher {
        /**
         * Tracks the previous and current text of one field so each change can report both to
         * GLThread.
         */
        private EditText mEditText;
        private String mOldText;
        private String mNewText;

        /**
         * Starts with the field's text at attach time as the current text; mOldText is overwritten
         * before its first use.
         */
        MyTextWatcher(EditText edittext) {
            mEditText = edittext;
            mOldText = "";
            mNewText = mEditText.getText().toString();
        }

        /**
         * Shifts current to old before reading the new text: with "ab" in the field and "c" typed,
         * GLThread receives key, "abc", "ab".
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            Log.v("onTextChanged", "Begin in UfoHandler.java");
            mOldText = mNewText;
            mNewText = s.toString();

            GLThread.ufoOnTextChanged(Integer.toHexString(mEditText.hashCode()),
                    mNewText, mOldText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        /**
         * Finds the wrapper by recomputed key; after UFO_REMOVE_VIEW the lookup returns null and
         * the flag is not set.
         */
        @Override
        public void afterTextChanged(Editable s) {
            MyEditText myEditText = UfoHandler.this.findMyEditText(
                    Integer.toHexString(mEditText.hashCode()));
            if (myEditText != null) {
                myEditText.mTextChanged = true;
            }
        }
    }

	/**
	 * Pairs a field with a dirty flag: false at creation and after UFO_SET_TEXT, true after any
	 * later edit seen by afterTextChanged.
	 */
	class MyEditText
	{
	    public EditText mEditText;
	    public boolean mTextChanged;
	}
}
