/*
 * A title bar built from view_head. Both constructors call init, which inflates the layout into
 * this view and looks up its parts once, so every setter can use the fields right away. The left
 * and right areas pass taps on to the HeadViewListener if one is set. The centre has two
 * alternative text views, and the right side has an image box or a text. Each setter shows one of
 * a pair and hides the other.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatix.R;

/**
 * The title bar: a left button, a centre text and a right button (image or text), with taps
 * passed on to HeadViewListener.
 */
public class HeadView extends RelativeLayout {
    private View relativeHeadLeft, relativeHeadRight, headRightImgBox;
    private ImageView imgHeadLeft, imgHeadRight, imgHeadNotice;
    private TextView tvHeadCenter, tvHeadCenterIndex, tvHeadRight;
    /**
     * Null until setHeadViewListener is called; taps before then do nothing.
     */
    private HeadViewListener headViewListener;

    public HeadView(Context context) {
        super(context);
        init(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this with true makes the inflated children part of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_head, this, true);
        relativeHeadLeft = findViewById(R.id.relative_head_left);
        relativeHeadRight = findViewById(R.id.relative_head_right);
        imgHeadLeft = (ImageView) findViewById(R.id.img_head_left);
        imgHeadRight = (ImageView) findViewById(R.id.img_head_right);
        // Kept so the right-side setters can show or hide the image's whole container, not only
        // the ImageView.
        headRightImgBox = (View) imgHeadRight.getParent();
        imgHeadNotice = (ImageView) findViewById(R.id.img_head_notice);
        tvHeadCenter = (TextView) findViewById(R.id.tv_head_center);
        tvHeadCenterIndex = (TextView) findViewById(R.id.tv_head_center_index);
        tvHeadRight = (TextView) findViewById(R.id.tv_head_right);
        relativeHeadLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headViewListener != null) headViewListener.onClickLeft();
            }
        });
        relativeHeadRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headViewListener != null) headViewListener.onClickRight();
            }
        });
    }

    public void showHeadLeft(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden area takes no space in the bar.
        relativeHeadLeft.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setHeadLeftImg(int resId) {
        imgHeadLeft.setImageResource(resId);
    }

    /**
     * isIndex shows the text in the title style of the app's front pages instead of the plain
     * one.
     */
    public void setHeadCenterText(String text, boolean isIndex) {
        TextView shown = isIndex ? tvHeadCenterIndex : tvHeadCenter;
        TextView hidden = isIndex ? tvHeadCenter : tvHeadCenterIndex;
        // Only one of the two centre views stays visible, so switching between styles never shows
        // both titles.
        shown.setText(text);
        shown.setVisibility(VISIBLE);
        hidden.setVisibility(GONE);
    }

    public void setHeadRightImg(int resId) {
        imgHeadRight.setImageResource(resId);
        // Showing the image box hides the right text, and setHeadRightText does the reverse.
        // Neither changes the visibility of the right area itself, which only showHeadRight does.
        headRightImgBox.setVisibility(VISIBLE);
        tvHeadRight.setVisibility(GONE);
    }

    public void setHeadRightText(String text) {
        tvHeadRight.setText(text);
        tvHeadRight.setVisibility(VISIBLE);
        headRightImgBox.setVisibility(GONE);
    }

    public void showHeadRight(boolean isShow) {
        // This hides the whole right area, including its tap target, whether it holds an image or
        // text.
        relativeHeadRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    /** 右上角的通知红点 */
    public void showNotice(boolean isShow) {
        imgHeadNotice.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setHeadViewListener(HeadViewListener headViewListener) {
        // Only one listener is held: a new one replaces the old, and null stops forwarding.
        this.headViewListener = headViewListener;
    }

    public interface HeadViewListener {
        void onClickLeft();

        void onClickRight();
    }
}
