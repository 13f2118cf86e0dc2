package com.valtatix.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment都继承于BaseFragment. Its handler exists from construction on, so post works
 * before the fragment's views do.
 */
public abstract class BaseFragment extends Fragment {
	private final Handler handler = new Handler(Looper.getMainLooper());

	abstract void findViews();

	abstract void setContents();

	abstract void setListeners();

	void post(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}
}
