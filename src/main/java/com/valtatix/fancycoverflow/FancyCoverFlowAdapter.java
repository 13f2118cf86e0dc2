package com.valtatix.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter base for {@link FancyCoverFlow}. Subclasses give each cover through getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * Returns the cover for the position, reusing reusableView when it is not null.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
