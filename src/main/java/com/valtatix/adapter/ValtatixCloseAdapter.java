/*
 * Lays out clothing items in two columns. On the first getView it reads the screen width through
 * the hosting MainActivity and derives one shared cell width from a spacing dimension. It then
 * sizes each image by its own aspect ratio and gives even positions the wider left margin and odd
 * positions the wider right margin. The same layout params go to the image, the sold-out label and
 * the selection overlay so all three cover the same area. The constructor keeps the caller's list
 * by reference, so later edits to it show after notifyDataSetChanged.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.activity.MainActivity;
import com.valtatix.model.ValtatixClose;

import java.util.ArrayList;
import java.util.List;

public class ValtatixCloseAdapter extends BaseAdapter {

	List<ValtatixClose> list = new ArrayList<ValtatixClose>();
	Context context;
	
	/**
	 * screenW, imgW and imgDistance are worked out once on the first getView and then reused; zero
	 * means not yet computed.
	 */
	int screenW;
	int imgW;
	int imgDistance;
	
	public ValtatixCloseAdapter(Context context, List<ValtatixClose> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<ValtatixClose> data) {
		this.list = data;
		
		notifyDataSetChanged();
	}
	
	public List<ValtatixClose> getData() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_valtatix_close, null);
		}
		
		ImageView imgClose = (ImageView) convertView.findViewById(R.id.img_close);
		
		ValtatixClose data = list.get(position);
		
		// context must be a MainActivity, or the cast throws. Example: a 1080 screen and a spacing
		// of 20 give 1080/2 - 20 - 10 = 510, so two cells with margins 20+10 and 10+20 fill
		// exactly 1080.
		if (screenW == 0 || imgW == 0) {
			screenW = ((MainActivity)context).getWindowManager().getDefaultDisplay().getWidth();
			imgDistance = (int) context.getResources().getDimension(R.dimen.index_close_distance);
			imgW = screenW/2 - imgDistance - imgDistance/2;
		}
		
		// Keeps the source aspect ratio. Multiplying before dividing keeps integer precision.
		// Example: imgW 510, peImgW 300, peImgH 600 give 1020. An item with no width is square.
		int imgH = data.peImgW > 0 ? imgW * data.peImgH / data.peImgW : imgW;//按比例设置图片高度
		
		if (position == 0) {
			LogUtils.i("screenW=================" + screenW);
			LogUtils.i("imgW=================" + imgW);
			LogUtils.i("imgH=================" + imgH);
		}
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgW, imgH);
		//设置上下间距
		params.bottomMargin = (int)(imgDistance/1.5);
		params.topMargin = (int)(imgDistance/1.5);
		//设置左右间距
		if (position%2 == 0) {
			params.leftMargin = imgDistance;
			params.rightMargin = imgDistance/2;
		}else {
			params.leftMargin = imgDistance/2;
			params.rightMargin = imgDistance;
		}
		
		imgClose.setLayoutParams(params);
		
		TextView tvSellout = (TextView) convertView.findViewById(R.id.tv_sellout);
		tvSellout.setLayoutParams(params);//用于适合height=wrap_content的textview
		// Only the value 1 shows the label; any other value hides it, which also clears the state
		// left on a recycled cell.
		if (data.peSellout == 1) {//是否下架，0：已上架，1已下架
			tvSellout.setVisibility(View.VISIBLE);
		}else {
			tvSellout.setVisibility(View.GONE);
		}
		
		View viewSelect = convertView.findViewById(R.id.view_select);
		LogUtils.i("test data.isSelect=====================" + data.isSelect);
		if (data.isSelect) {
			viewSelect.setVisibility(View.VISIBLE);
		}else {
			viewSelect.setVisibility(View.GONE);
		}
		viewSelect.setLayoutParams(params);
		
		// With resetViewBeforeLoading false, a recycled cell keeps its previous bitmap until the
		// new one arrives instead of going blank.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.close_default) //uri为空或是错误的时候,显示的图片
		.showImageOnFail(R.drawable.close_default) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片否缓存在sd卡中
		.resetViewBeforeLoading(false)
		.considerExifParams(true)//设置是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();
		ImageLoader.getInstance().displayImage(data.peImg, imgClose, options);
		
		return convertView;
	}

}
