/*
 * Fills a grid with style choices. Each cell loads the style's icon from peIcon through the shared
 * ImageLoader, shows peName, and shows a circle marker when the item's isSelect flag is set.
 * Selection state lives in the StyleAttr objects themselves, so a caller changes isSelect and then
 * calls setData or notifyDataSetChanged to redraw. Cells are recycled and fully rebound on each
 * getView call.
 */
package com.valtatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.model.StyleAttr;

import java.util.ArrayList;
import java.util.List;

public class StyleGridViewAdapter extends BaseAdapter {
    List<StyleAttr> list = new ArrayList<StyleAttr>();
    Context context;


    public StyleGridViewAdapter(Context context, List<StyleAttr> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<StyleAttr> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<StyleAttr> getData() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_style_grid, null);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.img_style);
        ImageView img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
        StyleAttr attr = list.get(position);

        // The options are rebuilt on every call with the same settings. An empty or failed icon
        // URI shows the default drawable, and images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.two_style_default)
                .showImageOnFail(R.drawable.two_style_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // ImageLoader.getInstance() must have been initialised with a configuration before any
        // cell is shown.
        ImageLoader.getInstance().displayImage(attr.peIcon, img, options);

        if(attr.isSelect){
            img_circle.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected
            // cells keep the same layout.
            img_circle.setVisibility(View.INVISIBLE);
        }

        TextView tv_style = (TextView)convertView.findViewById(R.id.tv_style);
        tv_style.setText(attr.peName);
        return convertView;
    }


}
