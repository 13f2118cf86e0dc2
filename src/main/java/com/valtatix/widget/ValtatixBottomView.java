/*
 * Inflates the bar's layout into this frame and wires each control to its own null-checked
 * callback. The view keeps no selection state. The host tracks whether all items are selected and
 * passes that back through setAllSelect, which only swaps the icon.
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

/**
 * Bottom bar with cancel, delete and select-all buttons, all forwarded to ValtatixBotomListener.
 */
public class ValtatixBottomView extends FrameLayout {
    /**
     * Optional; while null, all three controls are inert.
     */
    private ValtatixBotomListener valtatixBotomListener;
    TextView tvCancel;
    TextView tvDelete;
    ImageView imgSelect;

    public ValtatixBottomView(Context context) {
        super( context );
        init( context );
    }

    public ValtatixBottomView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init( context );
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout to this frame, so the findViewById
        // calls below find its children.
        LayoutInflater.from( context ).inflate( R.layout.dialog_valtatix_bottom, this );
        imgSelect = (ImageView) findViewById( R.id.img_select );
        tvDelete = (TextView) findViewById( R.id.tv_delete );
        tvCancel = (TextView) findViewById( R.id.tv_cancel );
        tvCancel.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valtatixBotomListener != null) {
                    valtatixBotomListener.clickCancel();
                }
            }
        } );
        tvDelete.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valtatixBotomListener != null) {
                    valtatixBotomListener.clickDelete();
                }
            }
        } );
        // Tapping select-all does not change the icon here; the listener has to call setAllSelect
        // to show the new state.
        imgSelect.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valtatixBotomListener != null) {
                    valtatixBotomListener.clickAllSelect();
                }
            }
        } );
    }

    /**
     * true shows the all-selected icon and false restores the unselected one; e.g. call it with
     * true once every item is selected.
     */
    public void setAllSelect(boolean flag) {
        if (flag) {
            imgSelect.setImageResource( R.drawable.two_my_close_all_selected );
        } else {
            imgSelect.setImageResource( R.drawable.two_my_close_unselected );
        }
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    public void setValtatixBotomListener(ValtatixBotomListener listener) {
        this.valtatixBotomListener = listener;
    }

    /**
     * The callbacks carry no arguments, so the host supplies the items to delete or select.
     */
    public interface ValtatixBotomListener {
        void clickDelete();

        void clickAllSelect();

        void clickCancel();
    }
}
