/*
 * Binds style tags to item_tag views. Each tag shows its peName on one of four coloured shapes,
 * chosen by its color field. When isSelect is set, the pressed variant of that colour is used
 * instead. The list starts empty, and setDatas replaces it and redraws.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.model.StyleAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * Style tags for FlowTagLayout: each tag shows its name in one of four colours (its color field),
 * the chosen ones in the pressed shade.
 */
public class TagAdapter<T extends StyleAttr> extends BaseAdapter {
	/**
	 * BG and BG_SELECTED are index-aligned: the same slot holds the normal and the pressed shape
	 * of one colour.
	 */
	private static final int[] BG = { R.drawable.shape_tag_green_bg, R.drawable.shape_tag_purple_bg,
			R.drawable.shape_tag_red_bg, R.drawable.shape_tag_yellow_bg };
	private static final int[] BG_SELECTED = { R.drawable.shape_tag_green_press_bg,
			R.drawable.shape_tag_purple_press_bg, R.drawable.shape_tag_red_press_bg,
			R.drawable.shape_tag_yellow_press_bg };

	List<T> list = new ArrayList<T>();
	Context context;

	public TagAdapter(Context context) {
		this.context = context;
	}

	public TagAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public void setDatas(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so the two-argument constructor and setDatas must
		// get a non-null list.
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
		}
		TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
		T tag = list.get(position);
		tvTag.setText(tag.peName);
		// Math.abs plus the modulus keeps the index in 0..3 for any color. For example, color 6
		// gives 2 (red) and -5 gives 1 (purple).
		int color = Math.abs(tag.color) % BG.length;
		tvTag.setBackgroundResource(tag.isSelect ? BG_SELECTED[color] : BG[color]);
		return convertView;
	}
}
