/*
 * Loads the topic list from the server once on creation and shows it in a multi-column list
 * through ItemZhuantiAdapter. A successful but empty response goes down the same error path as a
 * failed request, which swaps the list for a NetErrorView. Tapping that view's text repeats the
 * request.
 */
package com.valtatix.activity;

import android.os.Bundle;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.adapter.ItemZhuantiAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.Zhuanti;
import com.valtatix.widget.HeadView;
import com.valtatix.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有专题页面
 */
public class AllZhuantiActivity extends BaseActivity {
	HeadView viewHead;
	MultiColumnListView lvZhuanti;
	NetErrorView netErrorView;
	/**
	 * Holds every topic returned so far; its size decides whether the error view is shown.
	 */
	List<Zhuanti> list = new ArrayList<Zhuanti>();
	ItemZhuantiAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_all_zhuanti);
		findViews();
		setListeners();
		setContents();
	}

	@Override
	protected void findViews() {
		viewHead = (HeadView) findViewById(R.id.view_head);
		lvZhuanti = (MultiColumnListView) findViewById(R.id.lv_zhuanti);
		netErrorView = (NetErrorView) findViewById(R.id.view_net_error);
		netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {

			@Override
			public void onClickImg() {
			}

			@Override
			public void onClickText() {
				// This is the retry path; the error view is only made visible while the list is
				// empty, so a new load appends to an empty list.
				getZhuanti();
			}
		});
	}

	@Override
	protected void setContents() {
		viewHead.setHeadLeftImg(R.drawable.two_head_back);
		viewHead.setHeadCenterText("所有专题", false);
		viewHead.showHeadRight(false);
		viewHead.showNotice(false);
		getZhuanti();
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
	
	void getZhuanti() {
		AppApi.getInstance().getTopicList(new HttpTaskListener() {
			
			@Override
			public void onSuccess(Object resMsg) {
				netErrorView.setVisibility(View.GONE);
				lvZhuanti.setVisibility(View.VISIBLE);
				if (resMsg != null) {
					// Parses the response string into Zhuanti objects and appends them; a new
					// adapter is then built over the whole list.
					list.addAll(JSONUtil.getJsonList(resMsg.toString(), Zhuanti.class));
					adapter = new ItemZhuantiAdapter(AllZhuantiActivity.this, list);
					lvZhuanti.setAdapter(adapter);
				} 
				if (list.size() <= 0) {
					// Reuses the error handler, so an empty result shows this message and the
					// error view just as a failed request would.
					onError(0, "还没有专题哦~");
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				// Errors are ignored once topics are shown, so a later failure leaves the loaded
				// list in place.
				if (list.size() <= 0) {
					ToastUtil.showToast(AllZhuantiActivity.this, errMsg);
					lvZhuanti.setVisibility(View.INVISIBLE);
					netErrorView.setVisibility(View.VISIBLE);					
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("所有专题页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("所有专题页面");
		MobclickAgent.onPause(this);
	}
}
