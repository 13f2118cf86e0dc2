/*
 * Builds the profile tab as a cached root view holding the avatar, the name and three rows that
 * open the topic, settings and notice screens. The view is inflated and wired once, then reused on
 * later onCreateView calls. setContents runs on every onResume, so the avatar, the name and both
 * red dots are refreshed each time the tab comes back. Each dot is driven by its own AppApi call,
 * whose listener sets the dot's visibility from a returned count.
 */
package com.valtatix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.activity.MeZhuantiActivity;
import com.valtatix.activity.NoticeActivity;
import com.valtatix.activity.SettingAcitivity;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Profile tab. Shows the avatar and name from AppApplication.getCurrentUser(), plus red dots on the
 * settings and notice rows.
 */
public class MeFragment extends BaseFragment {
	View rootView;
	ImageView imgMe;
	LinearLayout llZhuanti;
	LinearLayout llSetting;
	LinearLayout llNotice;
	TextView tvName;
	ImageView imgSettingPoint;
	ImageView imgNoticePoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A rootView kept from an earlier call may still be attached to its old container. Android
		// rejects adding a view that already has a parent, so it is detached first and returned
		// without being inflated or wired again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Inflated with attachToRoot false because the fragment framework adds the returned
			// view to the container itself.
			rootView = inflater.inflate(R.layout.fragment_me, container, false);
			findViews();
			setListeners();
		}
		return rootView;
	}

	@Override
	void findViews() {
		llZhuanti = (LinearLayout) rootView.findViewById(R.id.ll_zhuanti);
		llSetting = (LinearLayout) rootView.findViewById(R.id.ll_setting);
		llNotice = (LinearLayout) rootView.findViewById(R.id.ll_notice);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		imgMe = (ImageView) rootView.findViewById(R.id.img_me);
		imgSettingPoint = (ImageView) rootView.findViewById(R.id.img_setting_point);
		imgNoticePoint = (ImageView) rootView.findViewById(R.id.img_notice_point);
		
	}

	@Override
	void setContents() {
		// Empty and failing image URLs both fall back to the default avatar, and the loaded bitmap
		// is drawn as a circle. Images are cached in memory and on disk, so the reload on each
		// resume can reuse them.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.two_user_default_avatar)
		.showImageOnFail(R.drawable.two_user_default_avatar)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(Color.WHITE, 0))
		.build();
		ImageLoader.getInstance().displayImage(AppApplication.getCurrentUser().img, imgMe, options);
		// The name wins over the phone. When both are empty, the label keeps whatever text it
		// already had, such as the layout's text or the name from an earlier resume.
		if (!TextUtils.isEmpty(AppApplication.getCurrentUser().name)) {
			tvName.setText(AppApplication.getCurrentUser().name);
		}else if (!TextUtils.isEmpty(AppApplication.getCurrentUser().phone)) {
			tvName.setText(AppApplication.getCurrentUser().phone);
		}
		
		//获取是否有必要修改密码
		AppApi.getInstance().isNeedUpdatePwd(new HttpTaskListener() {
			
			@Override
			public void onSuccess(Object resMsg) {
				// The result is cast to Integer, so this listener depends on the API returning an
				// int count. Any count above zero shows the settings dot.
				int point = (Integer) resMsg;
				if (point > 0) {
					imgSettingPoint.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the dot's space, so the row does not shift
					// when the dot toggles.
					imgSettingPoint.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				// On failure the dot keeps its previous visibility, and the error is only logged.
				LogUtils.e("isNeedUpdatePwd errCode=" + errCode + ",errMsg=" + errMsg);
			}
		});
		AppApi.getInstance().getNoReadInform(new HttpTaskListener() {
			
			@Override
			public void onSuccess(Object resMsg) {
				int noReadNumber = (Integer) resMsg;
				// One or more unread notices shows the dot; 0 or a negative value hides it.
				if (noReadNumber > 0) {
					imgNoticePoint.setVisibility(View.VISIBLE);
				} else {
					imgNoticePoint.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.e("imgNoticePoint errCode=" + errCode + ",errMsg=" + errMsg);
			}
		});
	}

	@Override
	void setListeners() {
		llNotice.setOnClickListener(onClickListener);
		llSetting.setOnClickListener(onClickListener);
		llZhuanti.setOnClickListener(onClickListener);
	}
	 
	/**
	 * Shared by all three rows and dispatches on the clicked view's id. As a field initializer it
	 * already exists when setListeners runs inside onCreateView.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_zhuanti:
				{
					Intent intent=new Intent(getActivity(),MeZhuantiActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_setting:
				{
					Intent intent=new Intent(getActivity(),SettingAcitivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_notice:
                {
                    startActivity(new Intent(getActivity(), NoticeActivity.class));
                }
                break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time covers only the period
		// while the tab is resumed.
		MobclickAgent.onPageStart("个人中心");  
		setContents();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
