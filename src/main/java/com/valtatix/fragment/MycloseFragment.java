/*
 * Shows the user's saved clothes in a multi-column grid and lets the user delete some of them or
 * clear the ones marked off sale. getCollectClose reloads the list on every onResume and after
 * each delete or clear; its callbacks switch between the grid, an empty view and a retry view. The
 * header's right button opens a bottom dialog. Choosing delete enters a delete mode flagged by
 * isDelete: taps toggle items, ids collects the chosen peCloseid values, and a ValtatixBottomView
 * added to the MainActivity root offers delete, cancel and select-all. Leaving the mode by cancel
 * or by a successful delete hides that bar and turns item clicks in the adapter back on.
 */
package com.valtatix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.valtatix.R;
import com.valtatix.activity.CloseDetailActivity;
import com.valtatix.activity.MainActivity;
import com.valtatix.adapter.ItemCloseAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.ItemClose;
import com.valtatix.widget.HeadView;
import com.valtatix.widget.NetErrorView;
import com.valtatix.widget.ValtatixBottomView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MycloseFragment extends BaseFragment {
	View rootView;
	HeadView viewHead;
	MultiColumnListView lvImg;
	FrameLayout flEmpty;
	TextView tvNull;
	NetErrorView netErrorView;
	ItemCloseAdapter adapter;

	/**
	 * Ids of the items chosen in delete mode. It is kept in step with each item's isSelect flag
	 * and compared against closeList.size() to decide whether select-all is on.
	 */
	List<Integer> ids = new ArrayList<Integer>();
	/**
	 * Set when delete is chosen in the dialog and cleared by cancel or by a successful delete.
	 * While it is set, item taps toggle selection instead of opening details, and the header
	 * button is ignored.
	 */
	private boolean isDelete;
	List<ItemClose> closeList;
	/**
	 * Created on the first entry into delete mode and reused by later entries.
	 */
	ValtatixBottomView bottomView;
	RelativeLayout.LayoutParams lp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// setContents runs here once per inflated view, so the adapter and its list are
			// created together with the view, and later onCreateView calls reuse both.
			rootView = inflater.inflate(R.layout.fragment_valtatix, container, false);
			findViews();
			setContents();
			setListeners();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的衣橱页面Penderie");
		
		// Reloaded on every resume so that items saved or removed elsewhere show up when the tab
		// returns.
		getCollectClose();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的衣橱页面Penderie");
	}

	@Override
	void findViews() {
		viewHead = (HeadView) rootView.findViewById(R.id.view_head);
		lvImg = (MultiColumnListView) rootView.findViewById(R.id.lv_img);
		flEmpty = (FrameLayout) rootView.findViewById(R.id.fl_empty);
		tvNull = (TextView) rootView.findViewById(R.id.tv_null);
		netErrorView = (NetErrorView) rootView.findViewById(R.id.view_net_error);
		netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {
			
			@Override
			public void onClickText() {
				// The retry text on the error view simply repeats the load.
				getCollectClose();
			}
			
			@Override
			public void onClickImg() {
				
			}
		});
		
	}

	@Override
	void setContents() {
		viewHead.showHeadLeft(false);
		viewHead.setHeadCenterText("我的衣橱", false);
		viewHead.setHeadRightImg(R.drawable.selector_myclose_setting_bg);
		
		closeList = new ArrayList<ItemClose>();
		adapter = new ItemCloseAdapter(getActivity(), closeList);
		lvImg.setAdapter(adapter);
	}

	/** 获得衣橱列表 */
	void getCollectClose() {
		AppApi.getInstance().getCollectClose(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				netErrorView.setVisibility(View.GONE);
				lvImg.setVisibility(View.VISIBLE);
				// The parsed list replaces closeList, and setData below hands that same list to
				// the adapter, so the grid and the item clicks read one list.
				closeList = JSONUtil.getJsonList(String.valueOf(resMsg),
						ItemClose.class);
				// A reload in delete mode keeps the chosen clothes chosen.
				for (ItemClose c : closeList) {
					c.isSelect = ids.contains(c.peCloseid);
				}
				// An empty result still shows the grid, with the empty view over it, rather than
				// the error view.
				if (resMsg == null || closeList == null || closeList.size() <= 0) {
					flEmpty.setVisibility(View.VISIBLE);
				} else {
					flEmpty.setVisibility(View.GONE);
				}
				adapter.setData(closeList);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				// Errors are shown only when nothing is loaded yet. With items already on screen,
				// a failed reload keeps the old list without a message.
				if(closeList.size()<=0){
					ToastUtil.showToast(getActivity(), errMsg);
					netErrorView.setVisibility(View.VISIBLE);
					lvImg.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	void setListeners() {
		viewHead.setHeadViewListener(new HeadView.HeadViewListener() {

			@Override
			public void onClickRight() {
				if (!isDelete) {
					showDialog();
				}
			}

			@Override
			public void onClickLeft() {
				getActivity().finish();
			}
		});

		lvImg.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// closeList is the list the adapter received in setData, so position indexes the
				// tapped item.
				ItemClose close = closeList.get(position);
				if (isDelete) {
					if (close.isSelect) {
						close.isSelect = false;
						// The cast makes this List.remove(Object), which removes the id by value.
						// Without it, remove(int) would treat the id as an index: with ids [12,
						// 40], removing 40 would try index 40.
						ids.remove((Integer) close.peCloseid);
					} else {
						close.isSelect = true;
						ids.add(close.peCloseid);
					}
					adapter.notifyDataSetChanged();
					if(ids.size()>0){
						
					}
					// Select-all shows as on only when every item is chosen, for example 3 of 3.
					// Unchecking one of them turns it off again.
					if (ids.size() == closeList.size()) {
						bottomView.setAllSelect(true);
					} else {
						bottomView.setAllSelect(false);
					}
				} else {
					// Outside delete mode, only items with peSellout 0 open the detail screen;
					// taps on any other item are ignored.
					if (close.peSellout == 0) {
						Intent intent = new Intent(getActivity(),
								CloseDetailActivity.class);
						intent.putExtra("closeId", close.peCloseid);
						startActivity(intent);
					}
				}
			}
		});

		tvNull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toIndexFragment();
			}
		});
	}

	/** 删除自己 衣服*/
	private void deleteClose() {
		// Delete mode needs at least one item. With none, only a hint is shown and isDelete stays
		// false.
		if (closeList != null && closeList.size() > 0) {
			// Each delete session starts with nothing chosen.
			ids.clear();
			isDelete = true;
			if (bottomView == null) {
				bottomView = new ValtatixBottomView(getActivity());
				bottomView.setValtatixBotomListener(new ValtatixBottomView.ValtatixBotomListener() {

					@Override
					public void clickDelete() {
						if (ids.size() <= 0) {
							ToastUtil.showToast(getActivity(), "请选择要删除的衣服");
						} else {
							// The current ids list is sent as the set of items to delete.
							AppApi.getInstance().deleteCollect(new HttpTaskListener() {

										@Override
										public void onSuccess(Object resMsg) {
											isDelete = false;
											AnimationUtils.loadAnimation(getActivity(),R.anim.slide_bottom_out);
											showBottomView(false);
											// The reload rebuilds the grid from the server, so
											// removed items disappear without closeList being
											// edited locally.
											getCollectClose();
											bottomView.setAllSelect(false);
											// 提示删除成功
											ToastUtil.showToast(getActivity(), "删除成功");
										}

										@Override
										public void onError(int errCode, String errMsg) {
											ToastUtil.showToast(getActivity(), errMsg);
										}
									}, ids);
						}

					}

					@Override
					public void clickCancel() {
						cancel();
					}

					@Override
					public void clickAllSelect() {
						// Toggles the selection: if everything is chosen it clears all, otherwise
						// it selects all. ids is cleared before re-adding, so it never holds an id
						// twice; 2 of 5 chosen becomes exactly 5 ids.
						if (ids.size() == closeList.size()) {
							ids.clear();
							for (ItemClose c : closeList) {
								c.isSelect = false;
							}
							bottomView.setAllSelect(false);

						} else {
							ids.clear();
							for (ItemClose c : closeList) {
								c.isSelect = true;
								ids.add(c.peCloseid);
							}
							bottomView.setAllSelect(true);
						}
						adapter.notifyDataSetChanged();
					}

				});
				
				// Pins the bar to the bottom of the activity's root layout at full width.
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Making the bar clickable keeps taps on it from reaching the grid beneath.
				bottomView.setClickable(true);
				((MainActivity) getActivity()).getRootView().addView(bottomView, lp);
			}
			showBottomView(true);
		} else {
			ToastUtil.showToast(getActivity(), "请先收藏衣服到衣橱哦~");
		}

	}
	
	public void showBottomView(boolean isShow){
		if(isShow){
			bottomView.setVisibility(View.VISIBLE);
			if(adapter !=null){
				// While the bar shows, the adapter is told that items are not clickable, and the
				// hide branch below undoes this.
				adapter.setIsCanClick(false);
				adapter.notifyDataSetChanged();
			}
		}else{
			bottomView.setVisibility(View.GONE);
			if(adapter !=null){
				adapter.setIsCanClick(true);
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	

	public void cancel() {
		isDelete = false;
		AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
		showBottomView(false);
		// Clears both ids and every isSelect flag, so the next delete session and the select-all
		// state start empty.
		ids.clear();
		for (ItemClose c : closeList) {
			c.isSelect = false;
		}
		adapter.notifyDataSetChanged();
		bottomView.setAllSelect(false);
	}

	public boolean isShowBootomView() {
		return bottomView != null && bottomView.getVisibility() == View.VISIBLE;
	}
	
	/** 清理下线的衣服 */
	private void clearSelloutClose(){
		// The clear request is sent only when a list exists. On success the grid is reloaded to
		// drop the cleared items.
		if(closeList!=null && closeList.size()>0){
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
		}else{
			ToastUtil.showToast(getActivity(), "请先收藏衣服到衣橱哦~");
		}
		
	}
	
	/** 底部提示框 */
	public void showDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_valtatix, null);
		//是否有下架的衣服
		boolean isShowClear=false;
		// Scans for any item with peSellout 1 and stops at the first match. Only then are the
		// clear row and its divider set visible.
		if(closeList!=null && closeList.size()>0){
			for(ItemClose item:closeList){
				if(item.peSellout==1){
					isShowClear=true;
					break;
				}
			}
		}
		if(isShowClear){
			view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_clear_close).setVisibility(View.VISIBLE);
		}
		
		// Both row handlers keep this reference, so each can dismiss the dialog after starting its
		// action.
		final Dialog dialog = DialogUtil.showDialogBottom(getActivity(), view);
		view.findViewById(R.id.ll_delete_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteClose();
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_clear_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelloutClose();
						dialog.dismiss();
					}
				});

	}

}
