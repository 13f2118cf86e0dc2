/*
 * Lets the user toggle any of eight labelled options and hands the chosen labels to a listener as
 * one comma-separated string. Each option pairs a TextView with a String field. The shared click
 * listener flips that field between empty and the label's text and restyles the label. It then
 * restyles the commit button depending on whether any field is non-empty. The commit handler joins
 * the non-empty fields in fixed declaration order and passes the result to
 * ReportViewListener.commit, while the close image calls ReportViewListener.close, and neither
 * callback fires until setReportViewListener has been given a non-null listener.
 */
package com.valtatix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtatix.R;

public class ReportView extends FrameLayout {

    /**
     * Selection state for each option: an empty string means unselected, otherwise the field holds
     * the text copied from its TextView when it was selected. The commit string and the commit
     * button's style are both derived from these eight fields alone.
     */
    String contentDesc = "";
    String contentSellout = "";
    String contentQuality = "";
    String contentNegative = "";
    String contentMiddle = "";
    String contentGood = "";
    String contentExpensive = "";
    String contentPriceRation = "";

    /**
     * Option labels looked up in init; each id must exist in the inflated layout, or the
     * setOnClickListener calls in init throw a NullPointerException.
     */
    TextView tvDesc;
    TextView tvSellout;
    TextView tvQuality;
    TextView tvNegative;
    TextView tvMiddle;
    TextView tvGood;
    TextView tvExpensive;
    TextView tvPriceRation;
    Button btnCommit;

    /**
     * Null until setReportViewListener is called; every handler checks it, so clicks before then
     * still change selection state but report nothing.
     */
    private ReportViewListener reportViewListener;

    /**
     * Both constructors run the same init, so code-created and XML-inflated instances get
     * identical children and listeners.
     */
    public ReportView(Context context) {
        super(context);
        init(context);
    }

    public ReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly under this
        // FrameLayout, which is why findViewById on this view finds them right afterwards.
        LayoutInflater.from(context).inflate(R.layout.dialog_report, this);

        tvDesc = (TextView)findViewById(R.id.tv_desc);
        tvSellout = (TextView)findViewById(R.id.tv_sellout);
        tvQuality = (TextView)findViewById(R.id.tv_quality);
        tvNegative = (TextView)findViewById(R.id.tv_negative);
        tvMiddle = (TextView)findViewById(R.id.tv_middle);
        tvGood = (TextView)findViewById(R.id.tv_good);
        tvExpensive = (TextView)findViewById(R.id.tv_expensive);
        tvPriceRation = (TextView)findViewById(R.id.tv_price_ratio);
        btnCommit = (Button)findViewById(R.id.btn_commit);
        // onClickListener is an instance field whose initialiser runs before the constructor body,
        // so it is already set when init attaches it here; each id given this listener needs a
        // matching case in its switch to have any effect.
        tvDesc.setOnClickListener(onClickListener);
        tvSellout.setOnClickListener(onClickListener);
        tvQuality.setOnClickListener(onClickListener);
        tvNegative.setOnClickListener(onClickListener);
        tvMiddle.setOnClickListener(onClickListener);
        tvGood.setOnClickListener(onClickListener);
        tvExpensive.setOnClickListener(onClickListener);
        tvPriceRation.setOnClickListener(onClickListener);

        // Closing only notifies the listener; the view neither resets its selections nor hides
        // itself.
        findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportViewListener != null) reportViewListener.close();
            }
        });

        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportViewListener != null) {
                    // Fields are appended in declaration order, each followed by a comma, whatever
                    // order the user picked them in: picking Good (text B) before Desc (text A)
                    // still builds "A,B,".
                    String content = "";
                    if (!TextUtils.isEmpty(contentDesc))
                        content += contentDesc+",";
                    if (!TextUtils.isEmpty(contentSellout))
                        content += contentSellout+",";
                    if (!TextUtils.isEmpty(contentQuality))
                        content += contentQuality+",";
                    if (!TextUtils.isEmpty(contentNegative))
                        content += contentNegative+",";
                    if (!TextUtils.isEmpty(contentMiddle))
                        content += contentMiddle+",";
                    if (!TextUtils.isEmpty(contentGood))
                        content += contentGood+",";
                    if (!TextUtils.isEmpty(contentExpensive))
                        content += contentExpensive+",";
                    if (!TextUtils.isEmpty(contentPriceRation))
                        content += contentPriceRation+",";
                    // Drops the single trailing comma, so "A,B," becomes "A,B"; with nothing
                    // selected content stays empty and this guard avoids substring(0, -1).
                    if (content.length() > 0)
                        content = content.substring(0, content.length()-1);
                    // The commit button is never disabled, so with no selection the listener
                    // receives an empty string.
                    reportViewListener.commit(content);
                }
            }
        });
    }

    /**
     * Every case follows the same toggle: an empty field means the label is being selected, so its
     * text is stored and the pressed colour and background are applied; otherwise the field is
     * cleared and the normal colour and background are restored.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_desc:
                    // Selection is judged from the stored string, not from the label's look; if a
                    // label's text were empty the field would stay empty and every tap would take
                    // this branch again.
                    if (TextUtils.isEmpty(contentDesc)) {
                        contentDesc = tvDesc.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvDesc.setTextColor(csl);
                        tvDesc.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        // Clearing to "" rather than null keeps the concatenation below free of
                        // the text "null" and keeps the isEmpty checks in the commit handler
                        // consistent.
                        contentDesc = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvDesc.setTextColor(csl);
                        tvDesc.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_sellout:
                    if (TextUtils.isEmpty(contentSellout)) {
                        contentSellout = tvSellout.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvSellout.setTextColor(csl);
                        tvSellout.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentSellout = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvSellout.setTextColor(csl);
                        tvSellout.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_quality:
                    if (TextUtils.isEmpty(contentQuality)) {
                        contentQuality = tvQuality.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvQuality.setTextColor(csl);
                        tvQuality.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentQuality = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvQuality.setTextColor(csl);
                        tvQuality.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_negative:
                    if (TextUtils.isEmpty(contentNegative)) {
                        contentNegative = tvNegative.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvNegative.setTextColor(csl);
                        tvNegative.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentNegative = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvNegative.setTextColor(csl);
                        tvNegative.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_middle:
                    if (TextUtils.isEmpty(contentMiddle)) {
                        contentMiddle = tvMiddle.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvMiddle.setTextColor(csl);
                        tvMiddle.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentMiddle = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvMiddle.setTextColor(csl);
                        tvMiddle.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_good:
                    if (TextUtils.isEmpty(contentGood)) {
                        contentGood = tvGood.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvGood.setTextColor(csl);
                        tvGood.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentGood = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvGood.setTextColor(csl);
                        tvGood.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_expensive:
                    if (TextUtils.isEmpty(contentExpensive)) {
                        contentExpensive = tvExpensive.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvExpensive.setTextColor(csl);
                        tvExpensive.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentExpensive = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvExpensive.setTextColor(csl);
                        tvExpensive.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
                case R.id.tv_price_ratio:
                    if (TextUtils.isEmpty(contentPriceRation)) {
                        contentPriceRation = tvPriceRation.getText().toString();
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_press_color);
                        tvPriceRation.setTextColor(csl);
                        tvPriceRation.setBackgroundResource(R.drawable.shape_report_text_press_bg);
                    } else {
                        contentPriceRation = "";
                        Resources resource = getContext().getResources();
                        ColorStateList csl = resource.getColorStateList(R.color.report_text_color);
                        tvPriceRation.setTextColor(csl);
                        tvPriceRation.setBackgroundResource(R.drawable.shape_report_text_bg);
                    }
                    break;
            }
            // Joining without separators is enough because the result is only tested for
            // emptiness: it is empty exactly when all eight fields are empty, that is, when
            // nothing is selected.
            String contents = contentDesc + contentSellout + contentQuality + contentNegative + contentMiddle + contentGood + contentExpensive + contentPriceRation;
            // The button style tracks the selection: the plain background with unselect_color text
            // when nothing is chosen, and the pressed background with white text once at least one
            // option is on.
            if (TextUtils.isEmpty(contents)) {
                btnCommit.setBackgroundResource(R.drawable.shape_report_btn_bg);
                btnCommit.setTextColor(getResources().getColor(R.color.unselect_color));
            } else {
                btnCommit.setBackgroundResource(R.drawable.shape_report_btn_press_bg);
                btnCommit.setTextColor(Color.WHITE);
            }
        }
    };


    /**
     * Replaces any earlier listener; passing null silences close and commit again.
     */
    public void setReportViewListener(ReportViewListener reportViewListener)
    {
        this.reportViewListener = reportViewListener;
    }

    /**
     * Callbacks run from click handling on the UI thread; close comes from the close image, commit
     * from the commit button with the joined string.
     */
    public interface ReportViewListener {
        void close();
        void commit(String content);
    }
}
