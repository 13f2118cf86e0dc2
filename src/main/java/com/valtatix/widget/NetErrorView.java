/*
 * Inflates an error panel with an image and a text, and routes a tap on either one to the matching
 * method of an optional NetErrorViewListener. One shared click handler tells the two apart by view
 * id. Taps made before a listener is set do nothing.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatix.R;

public class NetErrorView extends FrameLayout {
    private ImageView imgNetError;
    private TextView tvNetError;
    private NetErrorViewListener netErrorViewListener;

    public NetErrorView(Context context) {
        super( context );
        init( context );
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init( context );
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when init
     * attaches it.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch relies on the two ids from the inflated layout; a click from any other id
            // falls through without effect.
            switch (v.getId()) {
                case R.id.img_net_error:
                    if (netErrorViewListener != null)
                        netErrorViewListener.onClickImg();
                    break;
                case R.id.tv_net_error:
                    if (netErrorViewListener != null)
                        netErrorViewListener.onClickText();
                    break;
            }
        }
    };

    private void init(Context context) {
        LayoutInflater.from( context ).inflate( R.layout.view_net_errow, this, true );
        imgNetError = (ImageView) findViewById( R.id.img_net_error );
        tvNetError = (TextView) findViewById( R.id.tv_net_error );
        // Both views share the same handler, and they are the only tap targets wired here.
        imgNetError.setOnClickListener( onClickListener );
        tvNetError.setOnClickListener( onClickListener );
    }

    /**
     * The handler reads this field on every tap, so it can be replaced or cleared at any time.
     */
    public void setNetErrorViewListener(NetErrorViewListener netErrorViewListener) {
        this.netErrorViewListener = netErrorViewListener;
    }

    public interface NetErrorViewListener {
        void onClickImg();

        void onClickText();
    }
}
