/*
 * Lists the user's notices. The view is inflated once and reused across onCreateView calls. Each
 * onResume refetches the list from the server, builds a new adapter, reports unread notices
 * without a link as read, and toggles an empty-state label. Tapping a notice opens the detail
 * screen only when it carries a link, and the whole notice is passed in the intent.
 */
package com.valtatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.activity.NoticeDetailActivity;
import com.valtatix.adapter.NoticeAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.Notice;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NoticeFragment extends BaseFragment {

	ListView lvNotice;
	TextView tvNull;
	
	List<Notice> list;
	
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment keeps its rootView. When the view is requested again, it detaches the view
		// from its former parent, because a view can have only one parent, and skips findViews and
		// setListeners, which already ran.
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // 不允许重新加载布局,避免重复加载同一个fargment
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_notice, container, false);
            findViews();
            
            setListeners();
        }
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通知页面notice");
		// The fetch runs on every resume, not only at creation, so read states and new notices are
		// current each time the page shows.
		setContents();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("通知页面notice");
	}
	
	@Override
	void findViews() {
		lvNotice = (ListView) rootView.findViewById(R.id.lv_notice);
		tvNull = (TextView) rootView.findViewById(R.id.tv_null);
		
	}

	@Override
	void setContents() {
		AppApi.getInstance().getInform(new HttpTaskListener() {
			public void onSuccess(Object resMsg) {
				list = JSONUtil.getJsonList(String.valueOf(resMsg), Notice.class);
				
				NoticeAdapter adapter = new NoticeAdapter(getActivity(), list);
				lvNotice.setAdapter(adapter);
				
				
				//报告通知已读
				for(Notice notice : list) {
					if (notice.peRead == 0 && TextUtils.isEmpty(notice.peUrl)) {//0：未读，1已读
						AppApi.getInstance().readInform(null, notice.id);
					}
				}
				
				if (list != null && list.size()>0) {
					tvNull.setVisibility(View.GONE);
				}else {
					tvNull.setVisibility(View.VISIBLE);
				}
			}

			public void onError(int errCode, String errMsg) {
				ToastUtil.showToast(getActivity(), errMsg);
				
			}});
	}

	@Override
	void setListeners() {
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list from the latest fetch, which is the same list handed to
				// the adapter.
				Notice notice = list.get(position);
				if (!TextUtils.isEmpty(notice.peUrl)) {
					Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
					intent.putExtra("notice", notice);
					startActivity(intent);
				}
			}
		});
	}
	
}
