/*
 * Shows a text label with an optional close icon and reports taps on the whole tab and on the icon
 * as separate listener callbacks. The label text and icon visibility are set from outside through
 * setContent and showCloseIcon.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatix.R;

public class TabView extends FrameLayout {

    private ImageView imgClose;
    private TextView tvContent;
    private RelativeLayout rlTab;

    private TabViewListener tabViewListener;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing true attaches the inflated children to this view so findViewById can locate them
        // immediately.
        LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
        imgClose = (ImageView)findViewById(R.id.img_close);
        tvContent = (TextView)findViewById(R.id.tv_content);
        rlTab = (RelativeLayout)findViewById(R.id.rl_tab);
        rlTab.setOnClickListener(onClickListener);
        // The tab container and the close icon share one listener that tells them apart by id.
        imgClose.setOnClickListener(onClickListener);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void showCloseIcon(boolean isShow) {
        // Hiding uses GONE rather than INVISIBLE, so the icon also stops taking layout space.
        imgClose.setVisibility(isShow ? VISIBLE : GONE);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps on either view are ignored.
            switch (v.getId()) {
                case R.id.img_close:
                    if (tabViewListener != null) tabViewListener.onClickClose();
                    break;
                case R.id.rl_tab:
                    if (tabViewListener != null) tabViewListener.onClickTab();
                    break;
            }
        }
    };

    public void setTabViewListener(TabViewListener tabViewListener) {
        this.tabViewListener = tabViewListener;
    }

    public interface TabViewListener {
        void onClickClose();
        void onClickTab();
    }
}
