/*
 * Shows the user's saved clothes in a multi-column list and runs a delete mode over them. onResume
 * refetches the collection and marks items whose id is in ids. In delete mode, a tap toggles an
 * item's isSelect flag and its id in ids; outside it, a tap opens the detail screen for items not
 * sold out. closeList, ids and isDelete are shared by the click handlers, the dialog actions and
 * the fetch callback, and each item's isSelect is what the adapter draws. showDialog leads into
 * the mode: its actions either enter delete mode or ask the server to clear sold-out items.
 */
package com.valtatix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.valtatix.R;
import com.valtatix.activity.CloseDetailActivity;
import com.valtatix.adapter.ValtatixCloseAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.ValtatixClose;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ValtatixFragment extends BaseFragment {

	MultiColumnListView lvImg;
	LinearLayout llBottom;
	TextView tvDelete;
	TextView tvCancel;
	ImageView imgSelect;
	
	List<ValtatixClose> closeList;
	ValtatixCloseAdapter adapter;
	
	/**
	 * Ids of the chosen items, kept in step with their isSelect flags and sent in one request by
	 * the delete button.
	 */
	List<Integer> ids = new ArrayList<Integer>();
	/**
	 * 是否处于删除状态
	 */
	boolean isDelete;
	
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // 不允许重新加载布局,避免重复加载同一个fargment
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_valtatix, container, false);
            findViews();
            // setContents runs before the first onResume, so adapter and closeList exist by the
            // time a fetch result or a click arrives.
            setContents();
            setListeners();
        }
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的衣橱页面Penderie");
		getCollectClose();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的衣橱页面Penderie");
	}

	@Override
	void findViews() {
		lvImg = (MultiColumnListView) rootView.findViewById(R.id.lv_img);
		llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
		tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		imgSelect = (ImageView) rootView.findViewById(R.id.img_select);
	}

	@Override
	void setContents() {
		closeList = new ArrayList<ValtatixClose>();
		adapter = new ValtatixCloseAdapter(getActivity(), closeList);
		lvImg.setAdapter(adapter);
		
	
	}
	
	void getCollectClose () {
		AppApi.getInstance().getCollectClose(new HttpTaskListener() {
			@Override
			public void onSuccess(Object resMsg) {
				// This replaces closeList, so every handler that indexes it reads the freshly
				// loaded list, which the adapter also receives through setData below.
				closeList = JSONUtil.getJsonList(String.valueOf(resMsg), ValtatixClose.class);
				// A reload in delete mode keeps the chosen clothes chosen.
				for (ValtatixClose c : closeList) {
					c.isSelect = ids.contains(c.id);
				}
				
				adapter.setData(closeList);
				
				// The empty-state label is looked up on each result instead of being kept in a
				// field.
				if (closeList != null && closeList.size()>0) {
					rootView.findViewById(R.id.tv_null).setVisibility(View.GONE);
				}else {
					rootView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				ToastUtil.showToast(getActivity(), errMsg);
			}
		});
	}

	@Override
	void setListeners() {
		
		lvImg.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes closeList, which matches the adapter's rows because both are
				// set to the same list together.
				ValtatixClose close = closeList.get(position);
				
				if (isDelete) {
					if (close.isSelect) {
						close.isSelect = false;
						// The cast to Integer makes remove drop the element equal to the id; with
						// a bare int, List.remove would treat it as an index.
						ids.remove((Integer)close.id);
					}else {
						close.isSelect = true;
						ids.add(close.id);
					}
					adapter.notifyDataSetChanged();
					
					// The delete button looks active as soon as one item is chosen and reverts to
					// the inactive colours when the last one is unchosen.
					if (ids.size() > 0) {
						tvDelete.setBackgroundResource(R.drawable.shape_valtatix_select_delete_bg);
						tvDelete.setTextColor(Color.WHITE);
					}else {
						ColorStateList csl = getActivity().getResources().getColorStateList(R.color.valtatix_select_text_color);
						tvDelete.setBackgroundResource(R.drawable.shape_valtatix_select_undelete_bg);
						tvDelete.setTextColor(csl);
					}
					// Example: with 3 items, choosing all 3 shows the select-all check; unchoosing
					// one sets the image to 0, which clears it.
					if (ids.size() == closeList.size()) {
						imgSelect.setImageResource(R.drawable.valtatix_select);
					}else {
						imgSelect.setImageResource(0);
					}
				}else {

					//没有下架的进入下一页
					if (close.peSellout == 0) {
						Intent intent = new Intent(getActivity(), CloseDetailActivity.class);
						intent.putExtra("closeId", close.peCloseid);
						startActivity(intent);
					}
					
				}
				
				
			}
		});
		
		//全选
		imgSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing first keeps ids free of duplicates when some items were already chosen,
				// so its size can again equal closeList's size.
				ids.clear();
				
				for(ValtatixClose c : closeList) {
					c.isSelect = true;
					ids.add(c.id);
				}
				
				// The list is the same one already shown; setData is used here only to trigger a
				// redraw of the new flags.
				adapter.setData(closeList);
				
				//设置删除
				tvDelete.setBackgroundResource(R.drawable.shape_valtatix_select_delete_bg);
				tvDelete.setTextColor(Color.WHITE);
				imgSelect.setImageResource(R.drawable.valtatix_select);
			}
		});
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty selection shows a toast and sends nothing. On success the bar slides
				// out, delete mode ends and the list is reloaded from the server.
				if (ids.size() <= 0) {
					ToastUtil.showToast(getActivity(), "请选择要删除的衣服");
				}else {
					AppApi.getInstance().deleteCollect(new HttpTaskListener() {
						
						@Override
						public void onSuccess(Object resMsg) {
							isDelete = false;
							
							Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
							llBottom.startAnimation(anim);
							llBottom.setVisibility(View.GONE);
							
							getCollectClose();
						}
						
						@Override
						public void onError(int errCode, String errMsg) {
							ToastUtil.showToast(getActivity(), errMsg);
						}
					}, ids);
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling undoes everything deleteClose and the taps set up: it leaves the
				// mode, hides the bar, empties ids, resets the button and clears every flag.
				isDelete = false;
				
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
				llBottom.startAnimation(anim);
				llBottom.setVisibility(View.GONE);
				
				//清理选中的id
				ids.clear();
				
				ColorStateList csl = getActivity().getResources().getColorStateList(R.color.valtatix_select_text_color);
				tvDelete.setBackgroundResource(R.drawable.shape_valtatix_select_undelete_bg);
				tvDelete.setTextColor(csl);
				
				//取消全部的选中项
				for(ValtatixClose close : closeList) {
					close.isSelect = false;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Enters delete mode only when there is at least one item, starting with an empty selection
	 * and the select-all icon and delete button showing none.
	 */
	private void deleteClose() {
		if (closeList != null && closeList.size() > 0) {//打开删除状态，继续操作
			ids.clear();
			isDelete = true;
			imgSelect.setImageResource(0);
			ColorStateList csl = getActivity().getResources().getColorStateList(R.color.valtatix_select_text_color);
			tvDelete.setBackgroundResource(R.drawable.shape_valtatix_select_undelete_bg);
			tvDelete.setTextColor(csl);
			
			// This is the only place the bottom bar with delete, cancel and select-all becomes
			// visible; cancel and a successful delete hide it again.
			llBottom.setVisibility(View.VISIBLE);
		}else {//提示先收藏衣服到衣橱
			ToastUtil.showToast(getActivity(), "请先收藏衣服到衣橱哦~");
		}
	}
	
	private void clearSelloutClose() {
		// The server call sends no ids; after it succeeds the collection is fetched again to
		// reflect what was removed.
		if (closeList != null && closeList.size() > 0) {//有收藏的衣服时清理已下架的衣服
			AppApi.getInstance().deleteSelloutClose(new HttpTaskListener() {
				@Override
				public void onSuccess(Object resMsg) {
					getCollectClose();
					ToastUtil.showToast(getActivity(), "下架衣服清理完成");
				}
				@Override
				public void onError(int errCode, String errMsg) {
					ToastUtil.showToast(getActivity(), errMsg);
				}
			});
		}else {//提示先收藏衣服到衣橱
			ToastUtil.showToast(getActivity(), "请先收藏衣服到衣橱哦~");
		}
	}

	public void showDialog() {
		// A new dialog view is built on each call. The clear row and its divider are made visible
		// only when at least one item has peSellout equal to 1.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_valtatix, null);
		
		//没有下架衣服就不显示清理下架衣服项
		boolean isShowClear = false;
		if (closeList != null && closeList.size() > 0) {
			for(ValtatixClose pc : closeList) {
				if (pc.peSellout == 1) {//是否下架，0：已上架，1已下架
					isShowClear = true;
					break;
				}
			}
		}
		if (isShowClear) {
			view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_clear_close).setVisibility(View.VISIBLE);
		}
		
		// The listeners are attached after the dialog is shown. Each action runs first and then
		// dismisses the dialog, so its toast or mode change is not lost.
		final Dialog dialog = DialogUtil.showDialogBottom(getActivity(), view);
		
		view.findViewById(R.id.ll_delete_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteClose();
				
				dialog.dismiss();
			}
		});
		
		view.findViewById(R.id.ll_clear_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelloutClose();
				
				dialog.dismiss();
			}
		});
		
	}
	
}
