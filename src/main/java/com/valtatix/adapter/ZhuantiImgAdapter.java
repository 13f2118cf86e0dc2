package com.valtatix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 专题详情的 viewPager 适配器. Holds the caller's list, so pages added to it show after
 * notifyDataSetChanged.
 */
public class ZhuantiImgAdapter extends FragmentPagerAdapter {
	List<Fragment> list;

	public ZhuantiImgAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
