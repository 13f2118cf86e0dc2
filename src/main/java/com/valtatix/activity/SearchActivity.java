/*
 * Runs a paged clothing search. The keyboard's search key stores the trimmed text and asks the
 * server for page one. Stopping a scroll at the last row asks for the next page while the loaded
 * rows are fewer than the reported total. Results go into one list shared with the multi-column
 * adapter: page one replaces it and later pages extend it.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.valtatix.R;
import com.valtatix.adapter.ItemCloseAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.ItemClose;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * 取消
	 */
	TextView tvCancel;
	/**
	 * 输入搜索
	 */
	EditText etText;
	/**
	 * 搜索的衣服列表
	 */
	MultiColumnListView lvClose;
	/**
	 * 搜索列表适配器
	 */
	ItemCloseAdapter adapter;
	/**
	 * Backing list handed to the adapter in setContents. It is changed in place and followed by
	 * notifyDataSetChanged, so replacing it with a new list would leave the adapter showing the
	 * old one.
	 */
	List<ItemClose> closeList;
	/** 最后请求数据返回的总条数 */
	int count;
	/** 页码 */
	int pageNumber = 1;
	/** 每页的条数 */
	int pageSize = 10;
	/**
	 * Trimmed text from the last search key press. Page requests reuse it, so scrolling keeps
	 * loading the same query even if the box was edited since.
	 */
	String keys = "";

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_search);
		findViews();
		setContents();
		setListeners();
	}

	@Override
	protected void findViews() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etText = (EditText) findViewById(R.id.et_text);
		lvClose = (MultiColumnListView) findViewById(R.id.lv_close);

	}

	@Override
	protected void setContents() {
		closeList = new ArrayList<ItemClose>();
		adapter = new ItemCloseAdapter(this, closeList);
		lvClose.setAdapter(adapter);
	}

	void getSeachClose() {
		// An empty key sends no request. Instead a prompt is shown and the input takes focus 100
		// ms later through a posted task.
		if (TextUtils.isEmpty(keys)) {
			ToastUtil.showToast(this, "请输入你想找的衣服");
			post(new Runnable() {

				@Override
				public void run() {
					etText.requestFocus();
				}
			}, 100);
		} else {
			AppApi.getInstance().getSearchClose(new HttpTaskListener() {

				@Override
				public void onSuccess(Object resMsg) {
					JSONObject obj = (JSONObject) resMsg;
					JSONArray jsonArray = obj.optJSONArray("cloth");

					count = obj.optInt("count");
					LogUtils.i("-==================onSuccess count==" + count + ",pageNum=" + pageNumber);
					// Page one replaces earlier results so a new search does not append to the old
					// list; the list is cleared only once the reply arrives.
					if (pageNumber == 1)
						closeList.clear();
					if (jsonArray != null) {
						closeList.addAll(JSONUtil.getJsonList(jsonArray.toString(), ItemClose.class));
						adapter.notifyDataSetChanged();
					}
					// An empty first page keeps focus on the input; any other outcome hides the
					// keyboard.
					if (pageNumber == 1 && closeList.size() <= 0) {
						ToastUtil.showToast(SearchActivity.this, "没有搜索到符合条件的衣服");
						etText.requestFocus();
					} else {
						hideInput();
					}
				}

				@Override
				public void onError(int errCode, String errMsg) {
					// A failed later page is asked for again at the next stop at the end.
					if (pageNumber > 1)
						pageNumber--;
					ToastUtil.showToast(SearchActivity.this, errMsg);
				}
			}, keys, pageNumber, pageSize);
		}

	}

	@Override
	protected void setListeners() {

		lvClose.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires when scrolling settles with the last row visible. With count 25 and 20
					// rows loaded, pageNumber goes from 2 to 3 and page three is requested; with
					// 20 of 20 only the no-more toast is shown.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						/** 如果有下一页加载下一页信息 */
						if (count > closeList.size()) {
							pageNumber++;
							getSeachClose();
						} else {
							ToastUtil.showToast(SearchActivity.this, "没有更多衣服了~");
						}
					}
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hideInput();
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a new query, reset to page one. Returning false
				// leaves the editor's own handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					pageNumber = 1;
					keys = etText.getText().toString().trim();
					getSeachClose();
				}

				return false;
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 171 with a positive closeId and a non-negative collectNum
		// updates that item's collect count in the adapter. The defaults 0 and -1 make missing
		// extras fall through.
		if (requestCode == 171 && resultCode == RESULT_OK) {
			int closeId = data.getIntExtra("closeId", 0);
			int collectNum = data.getIntExtra("collectNum", -1);
			if (closeId > 0 && collectNum >= 0) {
				adapter.changeCollectNum(closeId, collectNum);
			}
		}
	}
}
