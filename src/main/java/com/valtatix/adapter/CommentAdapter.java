/*
 * Binds a list of Comment models to item_comment rows. setData swaps in a new list and redraws.
 * getCount treats a null list as empty, so the adapter can start without data. Each row shows the
 * commenter's name, a session-style time built from the comment's timestamp, the text, and the
 * avatar, which the image loader draws as a circle.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.model.Comment;

import java.util.Date;
import java.util.List;

/**
 * 评论列表的 适配器: the commenter (name, else phone), avatar, time and text of each comment.
 */
public class CommentAdapter extends BaseAdapter {
	List<Comment> list;
	Context context;

	public CommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<Comment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the constructor and setData may both take null.
		return list == null ? 0 : list.size();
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
			// Rows are reused, so every field below is set again on each call, not only after
			// inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		Comment comment = list.get(position);

		// A null or empty peName falls back to pePhone, so a comment with peName "" shows its
		// phone instead.
		tvName.setText(!TextUtils.isEmpty(comment.peName) ? comment.peName : comment.pePhone);
		// peDate is read as milliseconds since the epoch, as new Date(long) expects.
		tvTime.setText(TimeUtil.setSessionTime(context, new Date(comment.peDate)));
		tvContent.setText(comment.peContent);

		// The options are rebuilt for each row. An empty uri or a failed load shows the default
		// avatar, and loaded bitmaps are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_user_default_avatar)
				.showImageOnFail(R.drawable.two_user_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(comment.peImg, imgAvatar, options);
		return convertView;
	}
}
