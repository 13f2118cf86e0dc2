/*
 * Shows topics in a cover-flow carousel, with the selected topic's date, title and summary beneath
 * it and a button that opens the full topic list. getData fetches the topics, refills list,
 * notifies the adapter, and then either shows the current topic's text or falls back to the error
 * view. currZhuanti follows the carousel's selection. It is read both to fill the text and to
 * decide whether a tap opens the detail screen.
 */
package com.valtatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.activity.AllZhuantiActivity;
import com.valtatix.activity.ZhuantiDetailActivity;
import com.valtatix.adapter.FancyCoverFlowZhuantiAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.fancycoverflow.FancyCoverFlow;
import com.valtatix.model.Zhuanti;
import com.valtatix.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiFragment extends BaseFragment {
	View rootView;
	TextView tvDate;
	TextView tvName;
	TextView tvDesc;
	ImageView imgAllZhuanti;
	FancyCoverFlow fancyCoverFlow;
	FancyCoverFlowZhuantiAdapter adapter;
	NetErrorView netErrorView;

	List<Zhuanti> list = new ArrayList<Zhuanti>();
	/**
	 * Index of the selected carousel item. setZhuantiInfo clamps it to the last topic when a
	 * reload returns fewer items.
	 */
	int currZhuanti = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_zhuanti, container, false);
			findViews();
			// setContents builds the adapter over list and starts the first load, and onResume
			// loads again, so topics are requested at creation and on every resume.
			setContents();
			setListeners();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("专题页面");
		getData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题页面");
	}

	@Override
	void findViews() {
		tvDate = (TextView) rootView.findViewById(R.id.tv_date);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
		imgAllZhuanti = (ImageView) rootView.findViewById(R.id.img_all_zhuanti);
		fancyCoverFlow = (FancyCoverFlow) rootView.findViewById(R.id.fancy_cover_flow);
		netErrorView = (NetErrorView) rootView.findViewById(R.id.view_net_error);
		netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {
			
			@Override
			public void onClickText() {
				getData();
			}
			
			@Override
			public void onClickImg() {
			}
		});
	}

	@Override
	void setContents() {
		adapter = new FancyCoverFlowZhuantiAdapter(getActivity(), list);
		fancyCoverFlow.setAdapter(adapter);

		// The spacing comes from a dimension resource, so it scales with screen density.
		fancyCoverFlow.setSpacing((int) getResources().getDimension(R.dimen.zhuanti_fancycoverflow_space));
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
		
		getData();
	}

	void getData() {
		AppApi.getInstance().getTopicList(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				// Any success callback swaps the error view for the carousel before the data is
				// checked.
				netErrorView.setVisibility(View.GONE);
				fancyCoverFlow.setVisibility(View.VISIBLE);
				if (resMsg != null) {
					// Only a response body replaces the topics, and the adapter is told.
					list.clear();
					list.addAll(JSONUtil.getJsonList(resMsg.toString(), Zhuanti.class));
					adapter.notifyDataSetChanged();
				}
				// A load that leaves no topics is routed to onError with code 0. That shows the
				// error view and the message, because list is empty.
				if (list.size() <= 0) {
					onError(0,"没有获取到数据");
				}else{
					setZhuantiInfo();
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				if(list.size()<=0){
					ToastUtil.showToast(getActivity(), errMsg);
					netErrorView.setVisibility(View.VISIBLE);
					fancyCoverFlow.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	private void setZhuantiInfo(){
		// Clamp example: currZhuanti 4 with a reload of 3 topics becomes 2. getData calls this
		// only when list is non-empty.
		if (currZhuanti>=list.size()) {
			currZhuanti=list.size()-1;
		}
		Zhuanti zhuanti = list.get(currZhuanti);
		tvDate.setText(zhuanti.getDate());
		tvDesc.setText(zhuanti.peBrief);
		tvName.setText(zhuanti.peTitle);
	}
	

	@Override
	void setListeners() {
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currZhuanti=position;
				setZhuantiInfo();
			}
		});

		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a tap on the item that is already selected opens its detail; a tap on any
				// other item does nothing here.
				if(position==currZhuanti){
					Intent intent=new Intent(getActivity(),ZhuantiDetailActivity.class);
					intent.putExtra("zhuantiId", list.get(position).id);
					startActivity(intent);
				}
			}
		});
		
		// Opens the screen that lists all topics.
		imgAllZhuanti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),AllZhuantiActivity.class));
			}
		});
	}

}
