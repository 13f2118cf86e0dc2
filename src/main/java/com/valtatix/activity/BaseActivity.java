/*
 * Gives each subclass a common start-up: portrait orientation, no title bar, registration with
 * ActivityUtil and a Handler used by the post helpers. Subclasses supply findViews, setListeners
 * and setContents and call them from their own onCreate after setContentView.
 */
package com.valtatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.frame.sdk.util.ActivityUtil;

/**
 * 所有Activity都继承于BaseActivity，主要是为了实现几个方法和一些处理
 */
public abstract class BaseActivity extends Activity {
	Handler handle;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		ActivityUtil.addActivity(this);
		// Both post methods use this handler, so they must not be called before onCreate has run.
		handle = new Handler();
	}

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void setContents();

	public void post(Runnable r) {
		handle.post(r);
	}

	public void post(Runnable r, long delayMillis) {
		handle.postDelayed(r, delayMillis);
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideInput() {
		// peekDecorView returns null when the window has no decor view yet, and then the keyboard
		// is not touched.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
