/*
 * Inflates a small label that shows a ZhuantiClose title and price. Taps anywhere on the view are
 * reported through an optional ImgCloseViewListener.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatix.R;
import com.valtatix.model.ZhuantiClose;

public class ImgCloseView extends RelativeLayout {
    TextView tvPrice;
    TextView tvName;
    private ImgCloseViewListener imgCloseViewListener;

    public ImgCloseView(Context context) {
        super( context );
        init( context );
    }

    public ImgCloseView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init( context );
    }

    private void init(Context context) {
        LayoutInflater.from( context ).inflate( R.layout.view_img_close, this, true );
        tvPrice = (TextView) findViewById( R.id.tv_price );
        tvName = (TextView) findViewById( R.id.tv_name );
        // The handler sits on this view itself, so the listener gets taps anywhere within its
        // bounds.
        setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCloseViewListener != null) {
                    imgCloseViewListener.click();
                }
            }
        } );
    }

    /**
     * Writes the title and price straight from close into the two text views, so close must not be
     * null.
     */
    public void setData(ZhuantiClose close) {
        if (tvName == null)
            postDelayed( new Runnable() {
                @Override
                public void run() {
                }
            }, 300 );
        else {
            tvName.setText( close.peTitle );
            // The price uses Java's default double formatting after the currency sign, e.g. 99.0
            // shows as "￥99.0".
            tvPrice.setText( "￥" + close.pePrice );
        }
    }

    /**
     * Passing null silences taps, since the handler checks for null on each click.
     */
    public void setImgCloseViewListener(ImgCloseViewListener imgCloseViewListener) {
        this.imgCloseViewListener = imgCloseViewListener;
    }

    public interface ImgCloseViewListener {
        void click();
    }
}
