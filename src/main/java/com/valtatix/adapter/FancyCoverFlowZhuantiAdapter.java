/*
 * Supplies rounded topic cover images to a FancyCoverFlow. Each item is an ImageView sized and
 * padded from dimension resources. Its picture is loaded from the topic's peUrlLink through
 * Universal Image Loader, with a default picture for empty or failed links.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.fancycoverflow.FancyCoverFlow;
import com.valtatix.fancycoverflow.FancyCoverFlowAdapter;
import com.valtatix.model.Zhuanti;

import java.util.List;

/**
 * 专题 COVERFLOW 界面 适配器
 */
public class FancyCoverFlowZhuantiAdapter extends FancyCoverFlowAdapter {
	List<Zhuanti> list;
	Context context;

	/**
	 * Pixel sizes read lazily on the first getCoverFlowItem call; imgW of 0 marks them as not yet
	 * loaded.
	 */
	int imgW, imgH, roundedPx, paddingLeft, paddingRight, paddingTop, paddingBottom;

	public FancyCoverFlowZhuantiAdapter(Context context, List<Zhuanti> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Zhuanti getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		ImageView imageView = null;
		// getDimension returns a float in pixels, and the cast truncates it; this block runs once
		// per adapter.
		if (imgW == 0) {
			imgW = (int) context.getResources().getDimension(R.dimen.zhuanti_fancycoverflow_img_width);
			imgH = (int) context.getResources().getDimension(R.dimen.zhuanti_fancycoverflow_img_height);
			roundedPx = (int) context.getResources().getDimension(R.dimen.zhuanti_fancycoverflow_img_rounded);

			paddingLeft = (int) context.getResources().getDimension(R.dimen.zhuant_flow_img_padding_left);
			paddingRight = (int) context.getResources().getDimension(R.dimen.zhuant_flow_img_padding_right);
			paddingTop = (int) context.getResources().getDimension(R.dimen.zhuant_flow_img_padding_top);
			paddingBottom = (int) context.getResources().getDimension(R.dimen.zhuant_flow_img_padding_bottom);
		}

		// A reused view keeps the size, padding, background and scale type set when it was
		// created, so only its image is reloaded.
		if (reuseableView != null) {
			imageView = (ImageView) reuseableView;
		} else {
			imageView = new ImageView(viewGroup.getContext());

			imageView.setBackgroundResource(R.drawable.two_zhuanti_img_bg);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(imgW, imgH);
			imageView.setLayoutParams(lp);
			imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

		// Options are built on every call: cached in memory and on disk, corners rounded by
		// roundedPx, and the view is not cleared first, so the old bitmap stays until the new one
		// arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_zhuanti_default).showImageOnFail(R.drawable.two_zhuanti_default)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(roundedPx)).build();
		ImageLoader.getInstance().displayImage(list.get(i).peUrlLink, imageView, options);
		return imageView;
	}
}
