/*
 * Lays out products as a two-column list of cards. The image width comes from the screen width and
 * the height from the item's own aspect ratio; even positions sit in the left column, odd ones in
 * the right. The sold-out label, selection overlay, bottom bar and divider copy their margins from
 * the image so they line up with it. A tap opens the product detail for a result, unless clicks
 * are off or the item is sold out. changeCollectNum edits one count in place and redraws.
 */
package com.valtatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.sdk.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.activity.CloseDetailActivity;
import com.valtatix.model.ItemClose;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品list的 适配器
 * 
 */
public class ItemCloseAdapter extends BaseAdapter {

	List<ItemClose> list = new ArrayList<ItemClose>();// 商品list
	Context context;

	/**
	 * Read only when a view is bound; setIsCanClick does not notify, so visible cards keep their
	 * old listener until they are bound again.
	 */
	boolean isCanClick = true;// 是否可点击

	/**
	 * Layout sizes in pixels, computed on the first getView and reused afterwards.
	 */
	int imgDistance = 0; 
	int closeImgRounded = 0;
	int screenW = 0;
	int imgW = 0;
 
	public ItemCloseAdapter(Context context, List<ItemClose> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 获取list
	 * 
	 * @return
	 */
	public List<ItemClose> getData() {
		return this.list;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<ItemClose> list) {
		// Replaces the held reference and redraws.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_valtatix_close, null);
		}

		ImageView imgClose = (ImageView) convertView.findViewById(R.id.img_close);
		final ItemClose data = list.get(position);

		// Each column has imgDistance on its outer side and half of it toward the center. For a
		// 1080 screen and a distance of 30, imgW = 540 - 30 - 15 = 495, and 2 * 495 + 3 * 30 =
		// 1080.
		if (screenW == 0 || imgW == 0) {
			// The context must be an Activity, or this cast throws.
			screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			imgDistance = (int) context.getResources().getDimension(R.dimen.index_close_distance);
			imgW = (screenW / 2) - imgDistance - (imgDistance / 2);

			closeImgRounded = (int) context.getResources().getDimension(R.dimen.close_img_rounded);
		}
		// The height keeps the image's aspect ratio. For example, 495 * 800 / 600 = 660. An item
		// with no width is shown square.
		int imgH = data.peImgW > 0 ? imgW * data.peImgH / data.peImgW : imgW;

		// Sizes are logged only when the first item is bound.
		if (position == 0) {
			LogUtils.i("screenW=================" + screenW);
			LogUtils.i("imgW=================" + imgW);
			LogUtils.i("imgH=================" + imgH);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgW, imgH);
		// Vertical margins are two thirds of the distance, truncated: a distance of 30 gives 20.
		params.bottomMargin = (int) (imgDistance / 1.5);
		params.topMargin = (int) (imgDistance / 1.5);
		// Left column: full distance on the outer left and half toward the center; the right
		// column mirrors this.
		if (position % 2 == 0) {
			params.leftMargin = imgDistance;
			params.rightMargin = imgDistance / 2;
		} else {
			params.leftMargin = imgDistance / 2;
			params.rightMargin = imgDistance;
		}
		imgClose.setLayoutParams(params);

		// The listener is set or cleared on every bind, since a recycled view may carry one from
		// another item.
		if (isCanClick) {
			imgClose.setClickable(true);
			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only items with peSellout of 0 open the detail screen.
					if (data.peSellout == 0) {
						Intent intent = new Intent(context, CloseDetailActivity.class);
						// With no close id, the item's own id is used and written back into the
						// item.
						if (data.peCloseid <= 0) {
							data.peCloseid = data.id;
						}
						intent.putExtra("closeId", data.peCloseid);
						((Activity) context).startActivityForResult(intent, 171);
					}
				}
			});
		} else {
			imgClose.setOnClickListener(null);
			imgClose.setClickable(false);
		}

		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tvCollectNum = (TextView) convertView.findViewById(R.id.tv_collect_num);

		tvPrice.setText("￥" + data.pePrice);
		tvCollectNum.setText(data.peCollectCount + "");

		// sold out
		TextView tvSellout = (TextView) convertView.findViewById(R.id.tv_sellout);
		// Works only if the label's layout params are FrameLayout params, since they are cast.
		// They get the image's side and top margins so the label lines up with the image.
		FrameLayout.LayoutParams selloutParams = (FrameLayout.LayoutParams) tvSellout
				.getLayoutParams();
		selloutParams.leftMargin = params.leftMargin;
		selloutParams.rightMargin = params.rightMargin;
		selloutParams.topMargin = params.topMargin;
		tvSellout.setLayoutParams(selloutParams);
		if (data.peSellout == 1) {
			tvSellout.setVisibility(View.VISIBLE);
		} else {
			tvSellout.setVisibility(View.GONE);
		}
		
		// 选中状态的背景View
		View viewSelect = convertView.findViewById(R.id.view_select);
		FrameLayout.LayoutParams selectParams = (FrameLayout.LayoutParams) viewSelect
				.getLayoutParams();
		selectParams.leftMargin = params.leftMargin;
		selectParams.rightMargin = params.rightMargin;
		selectParams.topMargin = params.topMargin;
		viewSelect.setLayoutParams(selectParams);
		// The overlay follows the item's isSelect flag and is hidden otherwise.
		if (data.isSelect) {
			viewSelect.setVisibility(View.VISIBLE);
		} else {
			viewSelect.setVisibility(View.GONE);
		}
 
		LinearLayout llBottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
		FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) llBottom
				.getLayoutParams();
		bottomParams.leftMargin = params.leftMargin;
		bottomParams.rightMargin = params.rightMargin;
		llBottom.setLayoutParams(bottomParams);
		
		View viewLine = convertView.findViewById(R.id.view_line);
		FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) viewLine
				.getLayoutParams();
		// The divider is inset by one line height on each side beyond the image's margins.
		lineParams.leftMargin = (int) (params.leftMargin + context.getResources().getDimension(R.dimen.line_height));
		lineParams.rightMargin = (int) (params.rightMargin + context.getResources().getDimension(R.dimen.line_height));
		viewLine.setLayoutParams(lineParams);

		// The default picture shows while loading, for an empty link and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.two_close_item_default)
				.showImageForEmptyUri(R.drawable.two_close_item_default)
				.showImageOnFail(R.drawable.two_close_item_default).cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(closeImgRounded)).build();
		ImageLoader.getInstance().displayImage(data.peImg, imgClose, options);

		return convertView;
	}

	/**
	 * 更改 收藏的数量
	 * 
	 * @param closeId
	 * @param collectNum
	 */
	public void changeCollectNum(int closeId, int collectNum) {
		// Ids of 0 or less are ignored. Only peCloseid is matched, and the loop stops at the first
		// match; nothing is redrawn when no item matches.
		if (closeId > 0) {
			boolean found = false;
			for (ItemClose c : list) {
				if (c.peCloseid == closeId) {
					c.peCollectCount = collectNum;
					found = true;
					break;
				}
			}

			if (found) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * @param isCanClick
	 *            设置是否可点击
	 */
	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

}
