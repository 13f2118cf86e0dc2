package com.valtatix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.valtatix.R;
import com.valtatix.adapter.ItemCloseAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.ItemClose;
import com.valtatix.widget.HeadView;
import com.valtatix.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Index tab. The clothes on sale in two columns, page by page: the next page loads when the list
 * comes to rest at its last item and the last page was full.
 */
public class IndexFragment extends BaseFragment {
	View rootView;
	HeadView viewHead;
	MultiColumnListView lvClose;
	NetErrorView netErrorView;
	ItemCloseAdapter adapter;
	/**
	 * Shared with the adapter, so it is changed in place.
	 */
	List<ItemClose> closeList = new ArrayList<ItemClose>();
	/** 页码 */
	int pageNumber = 1;
	/** 每页的条数 */
	int pageSize = 10;
	/** 最后请求的一页是否满页 */
	boolean isLastPageFull;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_index, container, false);
			findViews();
			setContents();
			setListeners();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}

	@Override
	void findViews() {
		viewHead = (HeadView) rootView.findViewById(R.id.view_head);
		lvClose = (MultiColumnListView) rootView.findViewById(R.id.lv_close);
		netErrorView = (NetErrorView) rootView.findViewById(R.id.view_net_error);
		netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {

			@Override
			public void onClickText() {
				getClose();
			}

			@Override
			public void onClickImg() {
			}
		});
	}

	@Override
	void setContents() {
		viewHead.showHeadLeft(false);
		viewHead.setHeadCenterText("Valtatix", true);
		viewHead.showHeadRight(false);
		viewHead.showNotice(false);

		adapter = new ItemCloseAdapter(getActivity(), closeList);
		lvClose.setAdapter(adapter);
		getClose();
	}

	/** 获取第 pageNumber 页的衣服 */
	void getClose() {
		AppApi.getInstance().getClose(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				netErrorView.setVisibility(View.GONE);
				lvClose.setVisibility(View.VISIBLE);
				List<ItemClose> page = JSONUtil.getJsonList(String.valueOf(resMsg), ItemClose.class);
				// Only page 1 clears the list; later pages append.
				if (pageNumber == 1) {
					closeList.clear();
				}
				closeList.addAll(page);
				isLastPageFull = page.size() >= pageSize;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				// A failed later page is asked for again at the next rest at the end.
				if (pageNumber > 1) {
					pageNumber--;
				}
				// The error view only replaces the list while nothing has loaded.
				if (closeList.size() <= 0) {
					ToastUtil.showToast(getActivity(), errMsg);
					netErrorView.setVisibility(View.VISIBLE);
					lvClose.setVisibility(View.INVISIBLE);
				}
			}
		}, pageNumber, pageSize);
	}

	@Override
	void setListeners() {
		lvClose.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && isLastPageFull) {
					pageNumber++;
					getClose();
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
