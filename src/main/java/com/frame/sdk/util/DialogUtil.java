/*
 * Each dialog is built from an inflated layout, and each button goes through setButton, which
 * dismisses the dialog and then calls the listener method for its position. showOperationDialog
 * builds on showDialogBottom, which has already shown the dialog before its buttons are wired;
 * showTextDialogCenter wires its two buttons first and shows last. A null listener only dismisses.
 * The layouts must hold the TextView ids these methods look up.
 */
package com.frame.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.sdk.R;

/**
 * Builds and shows the app's dialogs; each method returns the dialog it showed.
 */
public class DialogUtil {

    /**
     * Position 1 calls onClickFirst, 2 onClickSecond and 3 onClickThird; the two-button dialog
     * never calls onClickThird.
     */
    public interface CommonDialogListener {
        void onClickFirst();

        void onClickSecond();

        void onClickThird();
    }

    public static Dialog showDialogBottom(Context context, View view) {
        // Half dimming by default.
        return showDialogBottom(context, view, 0.5f);
    }

    /**
     * Shows view in a full-width dialog at the bottom of the screen, dimming what lies behind by
     * dimAmount.
     */
    public static Dialog showDialogBottom(Context context, View view, float dimAmount) {
        Dialog dialog = new Dialog(context, R.style.dialogBottom);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and the content's height, set on the dialog's window after setContentView.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dim amount takes effect only with FLAG_DIM_BEHIND set; 0 leaves the background as it
        // is, 1 makes it black.
        window.setDimAmount(dimAmount);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Context context, String tip) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tip, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(tip);
        // Returned to the caller, who has to dismiss it when the work ends; this method never
        // closes it.
        Dialog dialog = new Dialog(context, R.style.dlg_common);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /** 底部三个选项，点击后关闭对话框 */
    public static Dialog showOperationDialog(Context context, String first, String second, String third,
                                             final CommonDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_operation, null);
        final Dialog dialog = showDialogBottom(context, view);
        setButton(dialog, view, R.id.first, first, listener, 1);
        setButton(dialog, view, R.id.second, second, listener, 2);
        setButton(dialog, view, R.id.third, third, listener, 3);
        return dialog;
    }

    /** 居中的提示，左按钮回调 onClickFirst，右按钮回调 onClickSecond */
    public static Dialog showTextDialogCenter(Context context, String tip, String left, String right,
                                              final CommonDialogListener listener, boolean cancelable,
                                              boolean canceledOnTouchOutside) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_center, null);
        ((TextView) view.findViewById(R.id.tv_dlg_tip)).setText(tip);
        Dialog dialog = new Dialog(context, R.style.dlg_common);
        dialog.setContentView(view);
        // cancelable governs the back key; canceledOnTouchOutside governs touches outside the
        // window.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setButton(dialog, view, R.id.tv_dlg_left, left, listener, 1);
        setButton(dialog, view, R.id.tv_dlg_right, right, listener, 2);
        dialog.show();
        return dialog;
    }

    private static void setButton(final Dialog dialog, View view, int id, String text,
                                  final CommonDialogListener listener, final int which) {
        // The cast requires id to name a TextView, or a subclass such as Button, inside view.
        TextView button = (TextView) view.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback and even without a listener, so the callback runs
                // with the dialog already closed.
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                if (which == 1) {
                    listener.onClickFirst();
                } else if (which == 2) {
                    listener.onClickSecond();
                } else {
                    // Any position other than 1 or 2 calls onClickThird.
                    listener.onClickThird();
                }
            }
        });
    }
}
