/*
 * Shows a notice's page in a WebView. onCreate inflates the layout, then calls findViews,
 * setContents and setListeners in that order, because setContents and setListeners use the views
 * found first. The notice arrives as an intent extra: its title goes into the head bar, its url is
 * loaded, and right after loading starts it is reported read. onResume and onPause mark the start
 * and end of the page for analytics.
 */
package com.valtatix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.model.Notice;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 通知详情: the page of a notice with a url. Such a notice is reported read here, when opened.
 */
public class NoticeDetailActivity extends BaseActivity {
    HeadView viewHead;
    WebView webView;
    Notice notice;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_notice_detail);
        findViews();
        setContents();
        setListeners();
    }

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void setContents() {
        // The intent must carry a Notice under "notice"; without one, notice is null and the next
        // line throws.
        notice = (Notice) getIntent().getSerializableExtra("notice");
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText(notice.peTitle, false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        // With its own WebViewClient set, links inside the page open in this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(notice.peUrl);
        // The listener argument is null, so no result of this call is handled here.
        AppApi.getInstance().readInform(null, notice.id);
    }

    @Override
    protected void setListeners() {
        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onClickLeft() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("通知详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知详情页面");
        MobclickAgent.onPause(this);
    }
}
