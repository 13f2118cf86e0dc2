/*
 * Shows a list of image strings from the launching intent in a ViewPager, opening at the requested
 * page.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valtatix.R;
import com.valtatix.adapter.ImgViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 衣服大图详情页
 */
public class BigImgActivity extends BaseActivity {
	private List<String> imgList;
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_big_img);
		findViews();
		setContents();
		setListeners();
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected void setContents() {
		Intent intent = getIntent();
		// The caller must put the image list under "imgList" as a Serializable extra; a missing
		// index falls back to page 0.
		int index = intent.getIntExtra("index", 0);
		imgList = (List<String>) intent.getSerializableExtra("imgList");
		viewPager.setAdapter(new ImgViewPagerAdapter(this, imgList));
		// This is set after the adapter so the pager has pages to move to; for example, index 2
		// with three images opens the last one.
		viewPager.setCurrentItem(index);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("衣服大图页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("衣服大图页面");
		MobclickAgent.onPause(this);
	}

}
