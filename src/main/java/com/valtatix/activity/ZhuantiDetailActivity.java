/*
 * Shows one topic as a horizontal pager: an intro page first, then one image page per inner page
 * returned by the server. onCreate reads the topic id from the intent and goes on only when it is
 * positive. It then looks up the pager and starts the request, whose success handler fills the
 * fragment list the adapter reads and attaches the adapter. goToImgPage and close are public so
 * callers outside this class can switch pages or leave. Resume and pause report page start and end
 * to the analytics library.
 */
package com.valtatix.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.ActivityUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ScreenUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.adapter.ZhuantiImgAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.fragment.ZhuantiImgFragment;
import com.valtatix.fragment.ZhuantiOneFragment;
import com.valtatix.model.Zhuanti;
import com.valtatix.model.ZhuantiClose;
import com.valtatix.model.ZhuantiImg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题详情 Activity
 */
public class ZhuantiDetailActivity extends FragmentActivity {

	ViewPager viewPager;// 总 viewPager
	/**
	 * Shared with the adapter, which is built on this list, so fragments added here appear once
	 * the adapter is notified.
	 */
	List<Fragment> list;// 要展示的 fragment
	ZhuantiImgAdapter adapter;// viewPger adapter

	int zhuantiId;// 要显示的 专题id

	ZhuantiOneFragment zhuantiOneFragment;// 第一页： 专题简介和封面左右滑动
	ZhuantiImgFragment zhuantiImgFragment;// 第二页： 可以翻页的专题图片页

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_zhuanti_detail);

		// A missing extra yields 0, which the check below treats as no topic, so the activity
		// closes before any view lookup or request.
		zhuantiId = getIntent().getIntExtra("zhuantiId", 0);
		if (zhuantiId <= 0) {
			ToastUtil.showToast(this, "专题不存在");
			finish();
			return;
		}

		findViews();
		setListeners();
		// Must run after findViews, because the response handler sets the adapter on viewPager.
		setContents();
	}

	/**
	 * 查找view
	 */
	@SuppressWarnings("deprecation")
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	/**
	 * 设置监听器
	 */
	protected void setListeners() {

	}

	/**
	 * 设置view的数据
	 */
	protected void setContents() {
		list = new ArrayList<Fragment>();
		adapter = new ZhuantiImgAdapter(getSupportFragmentManager(), list);

		zhuantiOneFragment = new ZhuantiOneFragment();
		zhuantiImgFragment = new ZhuantiImgFragment();

		// 请求网络
		AppApi.getInstance().getTopicPage(new HttpTaskListener() {
			@Override
			public void onSuccess(Object resMsg) {
				JSONObject obj = (JSONObject) resMsg;

				// The intro fragment is added and the adapter attached before the inner pages are
				// parsed, so the intro always sits at position 0.
				Zhuanti zhuanti = JSONUtil.getObjFromJson(obj.optJSONObject("topic").toString(), Zhuanti.class);
				zhuantiOneFragment.setZhuantiInfo(zhuanti);
				list.add(zhuantiOneFragment);
				viewPager.setAdapter(adapter);

				// Each inner page becomes its own fragment, given its 1-based number and the
				// total; for three entries they are told 1 of 3, 2 of 3 and 3 of 3.
				JSONArray jsonArray = obj.optJSONArray("innerpage");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.optJSONObject(i);
					ZhuantiImg zhuantiImg = JSONUtil.getObjFromJson(jobj.optJSONObject("topicPic").toString(),
							ZhuantiImg.class);
					List<ZhuantiClose> zhuantiClosesList = JSONUtil.getJsonList(
							jobj.optJSONArray("pendantList").toString(), ZhuantiClose.class);
					ZhuantiImgFragment f = new ZhuantiImgFragment();
					f.setZhuantiImg((i + 1), jsonArray.length(), zhuanti, zhuantiImg, zhuantiClosesList);
					list.add(f);
				}
				// One notify after the loop refreshes the pager for all inner pages at once.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				// On error nothing is added and no adapter is set, so only the toast is shown.
				ToastUtil.showToast(ZhuantiDetailActivity.this, errMsg);
			}

		}, zhuantiId);
	}

	/**
	 * 展示第二页，翻页页面
	 */
	public void goToImgPage() {
		// Index 1 is the first inner image page, because index 0 holds the intro fragment.
		viewPager.setCurrentItem(1);
	}

	/**
	 * 返回
	 */
	public void close() {
		// Hides the soft keyboard before the activity finishes.
		ScreenUtil.hideInput(this, getWindow().peekDecorView());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so the analytics library can pair
		// start and end.
		MobclickAgent.onPageStart("专题详情");
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题详情");
		MobclickAgent.onPause(this);
	}

}
