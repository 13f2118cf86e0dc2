/*
 * Shows a grid of selectable options as text cells and highlights the cell at currIndex. setData
 * replaces the list and the selection together and redraws. getData returns the list object the
 * adapter currently holds.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.model.SelectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项网格的 适配器
 */
public class GridViewAdapter extends BaseAdapter {

	List<SelectData> list = new ArrayList<SelectData>();
	Context context;

	/**
	 * A position in the list, not an id; a value outside the list's range highlights no cell.
	 */
	int currIndex;// 当前选中的下标

	public GridViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 * @param currIndex
	 */
	public void setData(List<SelectData> list, int currIndex) {
		// Stored by reference, so later changes made by the caller show after the next notify.
		this.list = list;
		this.currIndex = currIndex;
		notifyDataSetChanged();
	}

	/**
	 * 获取list
	 * 
	 * @return
	 */
	public List<SelectData> getData() {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		SelectData data = list.get(position);
		tvContent.setText(data.peName);

		// Each branch sets both the text color and the background, so a recycled cell never keeps
		// another cell's highlight.
		if (currIndex == position) {
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.seletced_grid_txt_color);
			tvContent.setTextColor(csl);

			tvContent.setBackgroundResource(R.drawable.shape_selected_grid_bg);
		} else {
			ColorStateList csl = context.getResources().getColorStateList(R.color.seletc_grid_txt_color);
			tvContent.setTextColor(csl);
			tvContent.setBackgroundResource(R.drawable.shape_select_grid_bg);
		}

		return convertView;
	}

}
