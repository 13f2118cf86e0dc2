/*
 * Lays out all topics as a two-column grid of cover cards, sized like the product cards. The width
 * comes from the screen width and the height from the item's aspect ratio. Under each cover sits a
 * bar with title, view count and date, whose backgrounds alternate by column. Tapping a cover
 * opens ZhuantiDetailActivity with the topic id, and that activity closes itself when the id is
 * not positive.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.sdk.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.activity.ZhuantiDetailActivity;
import com.valtatix.model.Zhuanti;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有专题 列表 适配器
 * 
 */
public class ItemZhuantiAdapter extends BaseAdapter {

	List<Zhuanti> list = new ArrayList<Zhuanti>();//专题列表
	Context context;

	int imgDistance = 0;
	int zhuantiImgRounded = 0;
	int screenW = 0;
	int imgW = 0;

	public ItemZhuantiAdapter(Context context, List<Zhuanti> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the root's layout params from the
			// XML are kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_zhuanti, parent, false);
		}

		final Zhuanti data = list.get(position);
		ImageView imgZhuanti = (ImageView) convertView.findViewById(R.id.img_zhuanti);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tvLookNum = (TextView) convertView.findViewById(R.id.tv_look_num);
		RelativeLayout rlZhuantiBottom = (RelativeLayout) convertView.findViewById(R.id.rl_zhuanti_bottom);

		// Same column formula as the product list: a 720 screen with a distance of 20 gives imgW =
		// 360 - 20 - 10 = 330.
		if (screenW == 0 || imgW == 0) {
			screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			imgDistance = (int) context.getResources().getDimension(R.dimen.index_close_distance);
			imgW = (screenW / 2) - imgDistance - (imgDistance / 2);

			zhuantiImgRounded = (int) context.getResources().getDimension(R.dimen.zhuanti_img_rounded);
		}
		// The aspect ratio comes from the item; an item with no width is shown square. Integer
		// division truncates the result.
		int imgH = data.peImgW > 0 ? imgW * data.peImgH / data.peImgW : imgW;

		if (position == 0) {
			LogUtils.i("screenW=================" + screenW);
			LogUtils.i("imgW=================" + imgW);
			LogUtils.i("imgH=================" + imgH);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgW, imgH);
		params.bottomMargin = (int) (imgDistance / 1.5);
		params.topMargin = (int) (imgDistance / 1.5);
		if (position % 2 == 0) {
			params.leftMargin = imgDistance;
			params.rightMargin = imgDistance / 2;
		} else {
			params.leftMargin = imgDistance / 2;
			params.rightMargin = imgDistance;
		}
		imgZhuanti.setLayoutParams(params);

		// The bottom bar takes all four of the image's margins, so it lines up with the image in
		// either column.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlZhuantiBottom.getLayoutParams();
		lp.bottomMargin = params.bottomMargin;
		lp.topMargin = params.topMargin;
		lp.leftMargin = params.leftMargin;
		lp.rightMargin = params.rightMargin;
		rlZhuantiBottom.setLayoutParams(lp);

		// Replaced on each bind, so the listener always opens the item now shown in this recycled
		// view.
		imgZhuanti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhuantiDetailActivity.class);
				intent.putExtra("zhuantiId", data.id);
				context.startActivity(intent);
			}
		});

		tvName.setText(data.peTitle);
		// Converted to a string because setText with an int would treat it as a resource id.
		tvLookNum.setText(data.peClickCount + "");
		tvDate.setText(data.getDate());

		// Left and right columns use swapped background pairs, so neighbouring cards differ.
		if (position % 2 == 0) {
			rlZhuantiBottom.setBackgroundResource(R.drawable.shape_zhuanti_bootom_bg1);
			tvDate.setBackgroundResource(R.color.item_zhuanti_bottom_bg2);
		} else {
			rlZhuantiBottom.setBackgroundResource(R.drawable.shape_zhuanti_bootom_bg2);
			tvDate.setBackgroundResource(R.color.item_zhuanti_bottom_bg1);
		}

		// No loading picture is set, and the view is not cleared first, so a recycled cell shows
		// its old cover until the new one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_all_zhuanti_default)
				.showImageOnFail(R.drawable.two_all_zhuanti_default).cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(zhuantiImgRounded)).build();
		ImageLoader.getInstance().displayImage(data.peUrlLink, imgZhuanti, options);

		return convertView;
	}

}
