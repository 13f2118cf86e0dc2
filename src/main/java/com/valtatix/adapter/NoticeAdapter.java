/*
 * Backs a list of notices. Each row shows the notice's title, content and formatted time, a tip
 * marker while peRead is 0, and an arrow with a pressable background only when peUrl is non-empty.
 * setData swaps in a whole new list and asks the list view to redraw. getData returns that same
 * list object, so edits to it show only after the next notify. Rows are recycled, so getView sets
 * both states of every view it toggles.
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
import com.valtatix.R;
import com.valtatix.model.Notice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this empty list with its argument, so that argument must be
     * non-null before getCount runs.
     */
    List<Notice> list = new ArrayList<Notice>();
    Context context;

    public NoticeAdapter(Context context, List<Notice> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<Notice> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<Notice> getData() {
        return this.list;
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
        // Ids are just positions, so they do not follow a notice when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
        }
        ImageView  img_notice = (ImageView)convertView.findViewById(R.id.img_notice);
        ImageView  img_tip = (ImageView)convertView.findViewById(R.id.img_tip);
        ImageView  img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
        TextView   tv_title = (TextView)convertView.findViewById(R.id.tv_title);
        TextView   tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        TextView   tv_content = (TextView)convertView.findViewById(R.id.tv_content);
        Notice notice = list.get(position); 
        // Both branches are needed: a recycled row may still show the previous notice's marker
        // state.
        if (notice.peRead == 0) {
        	img_tip.setVisibility(View.VISIBLE);
        } else {
        	img_tip.setVisibility(View.GONE);
        }

        tv_title.setText(notice.peTitle);
        // The Date constructor reads peTime as milliseconds since the epoch before TimeUtil
        // formats it.
        tv_time.setText(TimeUtil.setSessionTime(context,new Date(notice.peTime)));
        tv_content.setText(notice.peContent);
        if (!TextUtils.isEmpty(notice.peUrl)) {
            convertView.setBackgroundResource(R.drawable.selector_menu_itme_bg);
        	img_arrow.setVisibility(View.VISIBLE);
        } else {
        	img_arrow.setVisibility(View.GONE);
        	// Resource id 0 clears the background, so a recycled row that had a link loses its
        	// selector.
        	convertView.setBackgroundResource(0);
        }
       
        return convertView;
    }
    

}
