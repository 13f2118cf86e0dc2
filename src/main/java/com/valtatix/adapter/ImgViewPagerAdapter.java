/*
 * Pages through a list of image URLs, each shown in an ImageView wrapped by PhotoViewAttacher for
 * zooming. The constructor creates one view per URL up front. instantiateItem loads the URL for
 * its position into that view and adds it to the pager, and destroyItem removes it again. A tap on
 * an unzoomed image closes the host activity; a tap on a zoomed image resets it.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.frame.sdk.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.activity.BigImgActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 点击之后 查看图片的 适配器
 */
public class ImgViewPagerAdapter extends PagerAdapter {

	private List<ImageView> viewList;
	private List<String> imgList;
	private Context context;

	public ImgViewPagerAdapter(final Context context, List<String> imgList) {
		this.imgList = imgList;
		this.context = context;
		viewList = new ArrayList<ImageView>();
		// One view per URL, so viewList and imgList have equal length and the modulo below maps
		// each position to its own view.
		for (String s : imgList) {
			final ImageView v = (ImageView) (LayoutInflater.from(context).inflate(R.layout.item_view_pager_big_img,
					null)).findViewById(R.id.img_close);
			final PhotoViewAttacher attacher = new PhotoViewAttacher(v);
			attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Scale is compared exactly to 1: at normal zoom a tap finishes the activity,
					// otherwise the image animates back to scale 1.
					float scale = attacher.getScale();
					LogUtils.i("onPhotoTap=================scale=" + scale);
					if (scale == 1) {
						((BigImgActivity) context).finish();
					} else {
						attacher.setScale(1, true);
					}
				}
			});
			viewList.add(v);
		}
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, since instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position % viewList.size()));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView v = viewList.get(position % viewList.size());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_close_detail_default)
				.showImageOnFail(R.drawable.two_close_detail_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// The image is requested again each time a page is instantiated; the cache options let
		// repeats come from memory or disk.
		ImageLoader.getInstance().displayImage(imgList.get(position), v, options);
		((ViewPager) container).addView(v);
		return v;
	}

}
