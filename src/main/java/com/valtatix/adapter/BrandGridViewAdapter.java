/*
 * Feeds a grid with brand items. setData swaps in a new list and triggers a redraw. getView reuses
 * or inflates a cell, loads the brand icon from peIcon1 through the shared ImageLoader, falling
 * back to a default drawable when the address is blank or the load fails, and shows an overlay
 * view only while the brand is marked selected.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.model.Brand;

import java.util.ArrayList;
import java.util.List;

public class BrandGridViewAdapter extends BaseAdapter {

	/**
	 * setData replaces this reference without copying, so later changes the caller makes to that
	 * list appear on the next redraw. A null list makes getCount throw.
	 */
	List<Brand> list = new ArrayList<Brand>();
	Context context;
	
	public BrandGridViewAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(List<Brand> data) {
		this.list = data;
		
		notifyDataSetChanged();
	}
	
	public List<Brand> getData() {
		return list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_grid, null);
		}
		ImageView imgBrand = (ImageView) convertView.findViewById(R.id.img_brand);
		
		Brand b = list.get(position);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.brand_default) //uri为空或是错误的时候,显示的图片
		.showImageOnFail(R.drawable.brand_default) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片否缓存在sd卡中
		.considerExifParams(true)//设置是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();
		ImageLoader.getInstance().displayImage(b.peIcon1, imgBrand, options);
		
		View viewTrans = convertView.findViewById(R.id.view_trans);
		// Both branches are needed because a recycled cell may still carry the overlay state of
		// the brand it showed before.
		if (b.isSelect) {
			viewTrans.setVisibility(View.VISIBLE);
		}else {
			viewTrans.setVisibility(View.GONE);
		}
		return convertView;
	}
}
