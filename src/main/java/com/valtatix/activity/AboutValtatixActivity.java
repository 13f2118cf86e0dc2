/*
 * Shows a static about screen whose header has only a back button and whose text line gives the
 * installed app version. It also reports page start and end to Umeng analytics as the activity
 * resumes and pauses.
 */
package com.valtatix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.frame.sdk.util.ApkUtil;
import com.valtatix.R;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于Penderie页面
 */
public class AboutValtatixActivity extends BaseActivity {
	HeadView viewHead;
	TextView tvVersion;

	@Override
	public void onCreate(Bundle savedInstance) {
		// The base onCreate runs first so the no-title window feature is requested before
		// setContentView.
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_about_valtatix);
		findViews();
		setListeners();
		setContents();
	}

	@Override
	protected void findViews() {
		viewHead = (HeadView) findViewById(R.id.view_head);
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void setContents() {
		viewHead.setHeadLeftImg(R.drawable.two_head_back);
		viewHead.setHeadCenterText("关于Penderie", false);
		viewHead.showHeadRight(false);
		viewHead.showNotice(false);
		// Shows e.g. "Valtatix 1.2.0 版本", built from the version name ApkUtil returns for this
		// context.
		tvVersion.setText("Valtatix " + ApkUtil.getAppVersionName(this) + " 版本");
	}

	@Override
	protected void setListeners() {
		viewHead.setHeadViewListener(new HeadView.HeadViewListener() {

			@Override
			public void onClickLeft() {
				hideInput();
				finish();
			}

			@Override
			public void onClickRight() {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause mark each visible period under the same page
		// name, so the two strings must stay equal.
		MobclickAgent.onPageStart("关于Penderie");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于Penderie");
		MobclickAgent.onPause(this);
	}
}
