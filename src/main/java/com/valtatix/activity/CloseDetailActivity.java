/*
 * Shows one clothing item, fetched by the id passed in the launching intent, and handles the
 * actions on it. onCreate binds the views, then setContents requests the detail; on success it
 * stores the detail in closeDetail and fills the views through setCloseDetail, while setListeners
 * wires every button to one shared click handler. Buy, collect, comment and share all read
 * closeDetail, so their handlers wait until it is non-null. Collect and comment state are kept in
 * closeDetail and mirrored in the icons, and leaving the screen returns the current collect count
 * and id to the caller as the result.
 */
package com.valtatix.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.ScreenUtil;
import com.frame.sdk.util.StringUtil;
import com.frame.sdk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.adapter.ViewPagerAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.CloseDetail;
import com.valtatix.model.Comment;
import com.valtatix.widget.CommentView;
import com.valtatix.widget.ReportView;
import com.valtatix.widget.ShareView;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 衣服详情页面
 */
public class CloseDetailActivity extends BaseActivity {
    /********************UI控件部分*********************/
    ViewPager viewPager;// 左右滑动选图片
    /**
     * tvNum shows the current page number and tvCount shows the total after a slash; both are
     * formatted with StringUtil.get2BitStr.
     */
    TextView tvCount, tvNum;// 衣服图片数量
    TextView tvPrcie;// 衣服价格
    TextView tvBuy;// 去购买
    TextView tvName;// 衣服名称
    ImageView imgBrand;// 品牌icon
    ImageView imgBack, imgCollect, imgReport, imgShare, imgComment;// 返回、收藏、投诉、分享、打开评论
    /********************数据部分**********************/
    int closeId;// 衣服ID
    /**
     * Null until the detail request succeeds; click handlers check it before use, and the success
     * callbacks of collect and commitComment update its flags and count in place.
     */
    CloseDetail closeDetail;// 服饰详情
    /**
     * Created on the first comment tap and then reused, so later taps only show it again.
     */
    Dialog commentDialog;// 评论对话框
    CommentView commentView;// 评论视图

    /**
     * Latest comments parsed by getComment; each fetch replaces the whole list.
     */
    List<Comment> list;// 评论列表
    String commentContent;// 评论内容
    /**
     * Request codes matched in onActivityResult, which reruns commitComment or collect when such a
     * result comes back as RESULT_OK.
     */
    final int COMMENT_LOGIN = 8;// 评论登录
    final int COLLECT_LOGIN = 10;// 收藏登录
    /********************************************/

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_close_detail);
        // Views must be bound before setContents, because the detail callback it registers fills
        // them.
        findViews();
        setContents();
        setListeners();
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrcie = (TextView) findViewById(R.id.tv_price);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvName = (TextView) findViewById(R.id.tv_name);

        imgBrand = (ImageView) findViewById(R.id.img_brand);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgCollect = (ImageView) findViewById(R.id.img_collect);
        imgReport = (ImageView) findViewById(R.id.img_report);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgComment = (ImageView) findViewById(R.id.img_comment);
    }

    @Override
    protected void setContents() {
        // A missing extra defaults to 0, which the check below treats like any non-positive id:
        // the screen shows a toast and finishes without making a request.
        closeId = getIntent().getIntExtra("closeId", 0);
        if (closeId <= 0) {
            ToastUtil.showToast(this, "该衣服不存在");
            finish();
        } else {
            // The request is asynchronous, so closeDetail stays null and the views stay empty
            // until onSuccess runs. On error only a toast appears and the screen stays open.
            AppApi.getInstance().getCloseDetail(new HttpTaskListener() {
                @Override
                public void onSuccess(Object resMsg) {
                    // The cast assumes this call delivers a JSONObject; any other type would throw
                    // ClassCastException here.
                    closeDetail = CloseDetail.getCloseDetail((JSONObject) resMsg);
                    setCloseDetail();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.showToast(CloseDetailActivity.this, errMsg);
                }
            }, closeId);
        }
    }

    @Override
    protected void setListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so the first image reads as 1; for example,
                // position 2 is shown as 3.
                tvNum.setText(StringUtil.get2BitStr(position + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgBack.setOnClickListener(onClickListener);
        imgCollect.setOnClickListener(onClickListener);
        imgComment.setOnClickListener(onClickListener);
        imgReport.setOnClickListener(onClickListener);
        tvBuy.setOnClickListener(onClickListener);
        imgShare.setOnClickListener(onClickListener);
    }

    /**
     * One handler serves all six clickable views and dispatches on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_buy:
                        if (closeDetail != null) {
                            buyDetail();
                        }
                        break;
                    case R.id.img_back:// 退出
                        // The result is set only once the detail has loaded, so collectNum carries
                        // the count as changed by any collect taps on this screen.
                        if (closeDetail != null) {
                            setResult(RESULT_OK, new Intent().putExtra("collectNum", closeDetail.collectcount)
                                    .putExtra("closeId", closeId));
                        }
                        finish();
                        break;
                    case R.id.img_collect:// 收藏
                        // Rapid repeat taps are ignored because the target state comes from
                        // isCollect, which flips only when a request succeeds, so two quick taps
                        // would both send the same toggle.
                        if (!ScreenUtil.isFastDoubleClick()) {
                            if (closeDetail != null)
                                collect();
                        }
                        break;
                    case R.id.img_comment:// 打开评论
                        if (closeDetail != null)
                            comment();
                        break;
                    case R.id.img_share:// 分享
                        if (closeDetail != null)
                            showShareDialog();
                        break;
                    case R.id.img_report:// 投诉
                        // Report does not check closeDetail, since it only sends closeId.
                        report();
                        break;
                }
        }
    };

    public void showShareUI() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我是分享标题");
        oks.setText("我是分享文本，啦啦啦~http://www.shop.example");
        oks.setImageUrl(closeDetail.url);
        oks.setUrl("http://www.shop.example");
        oks.setSiteUrl("http://www.shop.example");
        oks.setTitleUrl("http://www.shop.example");
        oks.show(this);
    }

    /**
     * Each call builds a new ShareView and bottom dialog. ShareSDK is initialised here, before any
     * platform button can reach share.
     */
    private void showShareDialog() {
        ShareView view = new ShareView(this);
        final Dialog shareDialog = DialogUtil.showDialogBottom(this, view, 0.3f);
        ShareSDK.initSDK(this);
        view.setShareViewListener(new ShareView.ShareViewListener() {
            @Override
            public void clickWechat() {
                Wechat.ShareParams shareParams = new Wechat.ShareParams();
                // Shared as a web page so the item url opens. The first image becomes the picture
                // when the list has one.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(closeDetail.name);
                if (closeDetail.imgList != null && closeDetail.imgList.size() > 0) {
                    shareParams.setImageUrl(closeDetail.imgList.get(0));
                }
                shareParams.setUrl(closeDetail.url);
                share(shareDialog, Wechat.NAME, shareParams);
            }

            @Override
            public void clickSinaWeibo() {
                SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
                // Weibo gets text only: the item name, a newline, then the url.
                shareParams.setText(closeDetail.name + " \n" + closeDetail.url);
                shareParams.setShareType(Platform.SHARE_TEXT);
                share(shareDialog, SinaWeibo.NAME, shareParams);
            }

            @Override
            public void clickQQ() {
                QQ.ShareParams shareParams = new QQ.ShareParams();
                shareParams.setTitle(closeDetail.name);
                shareParams.setTitleUrl(closeDetail.url);
                if (closeDetail.imgList != null && closeDetail.imgList.size() > 0) {
                    shareParams.setImageUrl(closeDetail.imgList.get(0));
                }
                shareParams.setSite("优衣橱");
                shareParams.setSiteUrl("http://www.shop.example");
                share(shareDialog, QQ.NAME, shareParams);
            }

            @Override
            public void clickCopy() {
                // Copying needs no platform, so this button closes the dialog directly instead of
                // going through share.
                shareDialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(closeDetail.url);
                ToastUtil.showToast(CloseDetailActivity.this, "衣服网址链接已复制到剪切板~");
            }
        });
    }

    /**
     * Closes the picker first, looks the platform up by its name constant, attaches a listener and
     * starts the share. Only an error reaches the user as a toast; completion and cancel are just
     * logged.
     */
    private void share(Dialog shareDialog, String platformName, Platform.ShareParams shareParams) {
        shareDialog.dismiss();
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.showToast(CloseDetailActivity.this, "分享错误");
                LogUtils.i("分享错误");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                LogUtils.i("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.i("分享取消");
            }
        });
        platform.share(shareParams);
    }

    private void comment() {
        // The first call creates the comment view and dialog and loads the comments once. Later
        // calls only reshow the same dialog, whose list is reloaded only after a successful
        // comment.
        if (commentDialog == null) {
            commentView = new CommentView(this);
            commentDialog = DialogUtil.showDialogBottom(this, commentView, 0.3f);
            getComment();
            commentView.setCommentViewListener(new CommentView.CommentViewListener() {

                @Override
                public void comment(String content) {
                    commentContent = content;
                    // Whitespace-only input is rejected: "  " trims to empty, so only a toast
                    // shows and the dialog stays open.
                    if (TextUtils.isEmpty(commentContent.trim())) {
                        ToastUtil.showToast(CloseDetailActivity.this, "请输入评论内容");
                    } else {
                        commitComment();
                    }
                }

                @Override
                public void close() {
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                    }
                }
            });
        } else {
            commentDialog.show();
        }
    }

    /**
     * Posts commentContent for closeId. On success it hides the keyboard, marks the item as
     * commented locally, switches the icon, clears the input and reloads the list so the new
     * comment appears.
     */
    private void commitComment() {
        AppApi.getInstance().comment(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                ScreenUtil.hideInput(CloseDetailActivity.this, commentView);
                ToastUtil.showToast(CloseDetailActivity.this, "评论成功~");
                closeDetail.isComment = 1;
                imgComment.setImageResource(R.drawable.two_close_detail_comment);
                commentView.clearText();
                getComment();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(CloseDetailActivity.this, errMsg);
            }
        }, closeId, commentContent);
    }

    private void getComment() {
        AppApi.getInstance().getComment(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                // The response is turned into a string and parsed into Comment objects before
                // being handed to the view.
                list = JSONUtil.getJsonList(resMsg.toString(), Comment.class);
                commentView.setData(list);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Errors are shown inside the comment view rather than as a toast.
                commentView.setError(errMsg);
            }
        }, closeId);
    }

    /**
     * Builds a new report view and dialog on each call. Empty content keeps the dialog open with a
     * hint; otherwise the dialog closes before the report request is sent, and its outcome appears
     * as a toast.
     */
    private void report() {
        ReportView view = new ReportView(this);
        final Dialog reportDialog = DialogUtil.showDialogBottom(this, view, 0.3f);
        view.setReportViewListener(new ReportView.ReportViewListener() {
            @Override
            public void commit(String content) {
                if (!TextUtils.isEmpty(content)) {
                    if (reportDialog != null) {
                        reportDialog.dismiss();
                    }
                    AppApi.getInstance().report(new HttpTaskListener() {
                        @Override
                        public void onSuccess(Object resMsg) {
                            ToastUtil.showToast(CloseDetailActivity.this, "投诉成功，谢谢~");
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            ToastUtil.showToast(CloseDetailActivity.this, errMsg);
                        }
                    }, closeId, content);
                } else {
                    ToastUtil.showToast(CloseDetailActivity.this, "请选择投诉内容");
                }
            }

            @Override
            public void close() {
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
            }
        });
    }

    /**
     * 上报购买并打开商品详情
     */
    private void buyDetail() {
        // The purchase report passes no listener, so its outcome is not handled, and the item page
        // opens right away without waiting for it.
        AppApi.getInstance().buyClose(null, closeId);
        showTaokeItemDetailV2();
    }

    public void showItemDetailPage() {
    }

    public void showTaokeItemDetailV2() {
        // numId must be a decimal number within long range, because Long.parseLong below throws
        // NumberFormatException otherwise.
        String itemId = closeDetail.numId;
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        // Site defaults to 2, and only a stored site of 1 changes it: 1 gives 1, while 2 or any
        // other value, such as 3, gives 2.
        int site = 2;
        if (closeDetail.site == 1) {
            site = 1;
        } else if (closeDetail.site == 2) {
            site = 2;
        }

        UiSettings uiSettings = new UiSettings();
        // The item name becomes the title of the item page the SDK opens.
        uiSettings.title = closeDetail.name;

        Map<String, String> exParams = new HashMap<String, String>();
        // Extra parameters passed to the SDK call: the detail view type and a back url.
        exParams.put("itemDetailViewType", "taobaoNative");
        exParams.put("trade_taobaoBackUrl", "myapp://myhost/mypath");
        AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByItemId(this,
                new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        LogUtils.w("购买成功" + tradeResult.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the order-query result code is logged as an unconfirmed order;
                        // every other code is logged as a cancel. Neither path tells the user.
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                            LogUtils.w("确认交易订单失败" + code);
                        } else {
                            LogUtils.w("交易取消" + code);
                        }
                    }
                },
                uiSettings,
                Long.parseLong(itemId),
                site,
                exParams,
                taokeParams);
    }

    /**
     * Fills every view once the detail has loaded. The icons follow isCollect and isComment, where
     * 1 means set and any other value means unset. The brand icon loads through ImageLoader with
     * EXIF orientation applied, and the pager adapter gets the image list.
     */
    private void setCloseDetail() {
        tvName.setText(closeDetail.name);
        tvPrcie.setText("￥" + closeDetail.price);
        // imgList is read without a null check, so the detail must include it. Its size is the
        // total shown next to tvNum.
        tvCount.setText("/" + StringUtil.get2BitStr(closeDetail.imgList.size()));
        if (closeDetail.isCollect == 1) {// 已收藏
            imgCollect.setImageResource(R.drawable.two_close_detail_collect);
        } else {
            imgCollect.setImageResource(R.drawable.two_close_detail_uncollect);
        }
        if (closeDetail.isComment == 1) {// 已有评论
            imgComment.setImageResource(R.drawable.two_close_detail_comment);
        } else {
            imgComment.setImageResource(R.drawable.two_close_detail_uncomment);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(closeDetail.brandIcon, imgBrand, options);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, closeDetail.imgList);
        viewPager.setAdapter(adapter);
    }

    /**
     * Asks the server for the opposite of the current state: isCollect 1 sends 0, and any other
     * value sends 1. Local state changes only on success. For example, with isCollect 0 and
     * collectcount 5, success sets isCollect to 1 and collectcount to 6, and the icon follows; on
     * error only a toast appears.
     */
    private void collect() {
        AppApi.getInstance().collectClose(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                closeDetail.isCollect = closeDetail.isCollect == 1 ? 0 : 1;
                if (closeDetail.isCollect == 1) {
                    closeDetail.collectcount++;
                    imgCollect.setImageResource(R.drawable.two_close_detail_collect);
                } else {
                    closeDetail.collectcount--;
                    imgCollect.setImageResource(R.drawable.two_close_detail_uncollect);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(CloseDetailActivity.this, errMsg);
            }
        }, closeId, closeDetail.isCollect == 1 ? 0 : 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired by name with onPageEnd in onPause, so both calls must use the
        // same label.
        MobclickAgent.onPageStart("衣服详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("衣服详情页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A retry happens only on an OK result, and only for the action whose request code
        // matches; other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == COMMENT_LOGIN) {
                commitComment();
            } else if (requestCode == COLLECT_LOGIN) {
                collect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (closeDetail != null) {
            // Sets the same result as the back icon, so the caller gets the current collect count
            // whichever way the user leaves.
            setResult(RESULT_OK, new Intent().putExtra("collectNum", closeDetail.collectcount).putExtra("closeId", closeId));
        }
        finish();
        super.onBackPressed();
    }
}
