/*
 * Pages through a list of image URLs, building one ImageView per URL up front in the constructor.
 * The ViewPager adds and removes pages through instantiateItem and destroyItem, which both look up
 * the prebuilt view by position. A tap on an image opens BigImgActivity with the whole list and
 * that image's index. The image itself is loaded only when its page is instantiated.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.activity.BigImgActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<String> imgList;
	private Context context;
	private List<ImageView> viewList;
	
	public ViewPagerAdapter(final Context context,final List<String> imgList){
		this.imgList = imgList;
		this.context = context;
		
		viewList = new ArrayList<ImageView>();
		for(int i = 0;i < imgList.size();i++){
			// Copying i into a final local gives each click listener its own position.
			final int index = i;
			View view = LayoutInflater.from(context).inflate(R.layout.item_view_pager_img, null);
			ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
	        img_close.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                
	            	Intent intent = new Intent(context,BigImgActivity.class);
	            	// The list goes out as a Serializable extra, so the caller's list
	            	// implementation must be serializable.
	            	intent.putExtra("imgList", (Serializable)imgList);
	            	intent.putExtra("index", index);
	            	context.startActivity(intent);
	            }
	        });
	        viewList.add(img_close);
		}
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Positions run below getCount, which equals the list size, so the modulo leaves them
		// unchanged. For example, 3 % 5 = 3.
		ImageView imageview = viewList.get(position % viewList.size());
		((ViewPager) container).removeView(imageview);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageview = viewList.get(position % viewList.size());
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	      .showImageForEmptyUri(R.drawable.two_close_detail_default)
	      .showImageOnFail(R.drawable.two_close_detail_default)
	      .cacheInMemory(true)
	      .cacheOnDisk(true)
	      .considerExifParams(true)
	      .build();
	    // The load repeats on every instantiation, and the memory and disk caches keep a revisited
	    // page from refetching.
	    ImageLoader.getInstance().displayImage(imgList.get(position),imageview,options);
		
		((ViewPager) container).addView(imageview);
		return imageview;
	}
}
