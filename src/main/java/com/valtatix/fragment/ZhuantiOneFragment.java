/*
 * Shows the cover page of a topic: its background picture, title and brief, plus a button that
 * goes on to the picture pages and one that closes. It inflates its root once and reuses it, and
 * setZhuantiInfo reschedules itself until the views exist. Both buttons call into the host, which
 * must be ZhuantiDetailActivity.
 */
package com.valtatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.activity.ZhuantiDetailActivity;
import com.valtatix.model.Zhuanti;
import com.umeng.analytics.MobclickAgent;

public class ZhuantiOneFragment extends BaseFragment {
	

	TextView tvName;

	TextView tvDesc;
	ImageView imgClose;
	ImageView imgNextPage;

	View rootView;

	ImageView imgBg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The reused root is detached from any old parent before being returned, since a view can
		// have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.fragment_zhuanti_one,
					container, false);
			findViews();
			setListeners();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page name; onPause must end the same string.
		MobclickAgent.onPageStart("进入专题后第一个页面页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("进入专题后第一个页面页面");
	}

	@Override
	void findViews() {

		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);

		imgClose = (ImageView) rootView.findViewById(R.id.img_close);
		imgNextPage = (ImageView) rootView.findViewById(R.id.img_next_page);
		imgBg = (ImageView) rootView.findViewById(R.id.img_bg);

	}

	@Override
	void setContents() {

	}

	/**
	 * May be called before onCreateView; it then only reschedules itself, capturing zhuanti, after
	 * each 300 delay until imgBg exists.
	 */
	public void setZhuantiInfo(final Zhuanti zhuanti) {
		
		// Views not created yet: retry shortly
		if (imgBg == null) {
			post(new Runnable() {
				
				@Override
				public void run() {

					setZhuantiInfo(zhuanti);
				}
			}, 300);
			
			return;
		}

		// Empty or failing picture URLs show the default drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_zhuanti_detail_default)
				.showImageOnFail(R.drawable.two_zhuanti_detail_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(zhuanti.peUrlLink, imgBg,
				options);

		tvDesc.setText(zhuanti.peBrief);
		tvName.setText(zhuanti.peTitle);

	}

	@Override
	void setListeners() {
		// Both handlers cast the host activity, so a host other than ZhuantiDetailActivity would
		// throw ClassCastException on a tap.
		imgNextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ZhuantiDetailActivity) getActivity()).goToImgPage();
			}
		});
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ZhuantiDetailActivity) getActivity()).close();
			}
		});
	}

}
