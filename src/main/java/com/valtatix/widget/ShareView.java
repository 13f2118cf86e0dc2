/*
 * Shows a set of share targets from an inflated layout and forwards taps on its four icons to a
 * ShareViewListener. The QQ, Weibo and WeChat sections are revealed only when the matching stored
 * LoginShare flag equals 1. The flags are read once in init, so later changes to the stored
 * settings do not affect a view that is already built.
 */
package com.valtatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.frame.sdk.util.SharedPreferUtil;
import com.valtatix.R;
import com.valtatix.model.LoginShare;

public class ShareView extends FrameLayout {

    ImageView imgQQ;
    ImageView imgWechat;
    ImageView imgCopy;
    ImageView imgSinaWeibo;

    private ShareViewListener shareViewListener;

    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_share, this);

        imgQQ = (ImageView)findViewById(R.id.img_qq);
        imgWechat = (ImageView)findViewById(R.id.img_wechat);
        imgCopy = (ImageView)findViewById(R.id.img_copy);
        imgSinaWeibo = (ImageView)findViewById(R.id.img_sina_weibo);

        imgQQ.setOnClickListener(onClickListener);
        imgWechat.setOnClickListener(onClickListener);
        imgCopy.setOnClickListener(onClickListener);
        imgSinaWeibo.setOnClickListener(onClickListener);

        // Each flag is compared with exactly 1; any other value leaves that section's visibility
        // as the layout set it. The copy option has no flag and its visibility is not touched
        // here.
        LoginShare loginShare = SharedPreferUtil.read(getContext(), LoginShare.class);
        if (loginShare.peQQShare == 1) {
            findViewById(R.id.ll_qq).setVisibility(View.VISIBLE);
        }
        if (loginShare.peWeiboShare == 1) {
            findViewById(R.id.ll_sina_weibo).setVisibility(View.VISIBLE);
        }
        if (loginShare.peWechatShare == 1) {
            findViewById(R.id.ll_wechat).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener tells the four icons apart by id; taps before setShareViewListener, or after it
     * is given null, do nothing.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_wechat:
                    if (shareViewListener != null) shareViewListener.clickWechat();
                    break;
                case R.id.img_qq:
                    if (shareViewListener != null) shareViewListener.clickQQ();
                    break;
                case R.id.img_sina_weibo:
                    if (shareViewListener != null) shareViewListener.clickSinaWeibo();
                    break;
                case R.id.img_copy:
                    if (shareViewListener != null) shareViewListener.clickCopy();
                    break;
            }
        }
    };

    public void setShareViewListener(ShareViewListener shareViewListener)
    {
        this.shareViewListener = shareViewListener;
    }

    /**
     * Each method corresponds to one icon; clickCopy can fire whatever the stored flags say, since
     * the copy icon is never hidden in this class.
     */
    public interface ShareViewListener {
        void clickWechat();
        void clickQQ();
        void clickSinaWeibo();
        void clickCopy();
    }
}
