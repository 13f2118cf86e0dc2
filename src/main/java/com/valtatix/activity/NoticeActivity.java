/*
 * Shows the user's notices in a list fetched from AppApi.getInform, with an empty-state text and a
 * retry view for failures. getNotice parses the response into the shared list field, builds a
 * fresh NoticeAdapter on it and at once marks as read each unread notice that has no URL. Notices
 * with a URL open NoticeDetailActivity when tapped. setContents both configures the header and
 * triggers the fetch, and it runs from onCreate and again from every onResume.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.adapter.NoticeAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.Notice;
import com.valtatix.widget.HeadView;
import com.valtatix.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知页面
 */
public class NoticeActivity extends BaseActivity {

    HeadView viewHead;
    ListView lvNotice;
    TextView tvNull;
    NetErrorView netErrorView;

    /**
     * Starts empty and is replaced wholesale by each successful fetch. The item click handler
     * indexes into it, so it must stay the same list the adapter was built from.
     */
    List<Notice> list = new ArrayList<Notice>();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_notice);
        findViews();
        setContents();
        setListeners();
    }

    @Override
    protected void findViews() {
        lvNotice = (ListView) findViewById(R.id.lv_notice);
        tvNull = (TextView) findViewById(R.id.tv_null);
        viewHead = (HeadView) findViewById(R.id.view_head);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("通知", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);


        // Looked up here rather than in findViews, so the retry listener is set again each time
        // setContents runs. Tapping the text retries the fetch; tapping the image does nothing.
        netErrorView = (NetErrorView) findViewById(R.id.view_net_error);

        netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {
            @Override
            public void onClickImg() {
            }

            @Override
            public void onClickText() {
                getNotice();
            }
        });

        getNotice();
    }

    void getNotice() {
        AppApi.getInstance().getInform(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                netErrorView.setVisibility(View.GONE);
                lvNotice.setVisibility(View.VISIBLE);
                list = JSONUtil.getJsonList(String.valueOf(resMsg), Notice.class);
                NoticeAdapter adapter = new NoticeAdapter(NoticeActivity.this, list);
                lvNotice.setAdapter(adapter);

                for (Notice notice : list) {
                    // Only unread notices without a URL are marked read here, one request per
                    // notice with no listener, so the results are not reported back.
                    if (notice.peRead == 0 && TextUtils.isEmpty(notice.peUrl)) {
                        AppApi.getInstance().readInform(null, notice.id);
                    }
                }

                // tvNull appears when the parsed list is null or empty; the list view stays
                // visible either way.
                if (list != null && list.size() > 0) {
                    tvNull.setVisibility(View.GONE);
                } else {
                    tvNull.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // The error view replaces the list only when nothing has loaded yet. After a
                // successful load, a failed refresh leaves the old entries on screen and shows no
                // toast.
                if (list.size() <= 0) {
                    ToastUtil.showToast(NoticeActivity.this, errMsg);
                    netErrorView.setVisibility(View.VISIBLE);
                    lvNotice.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice notice = list.get(position);
                // Taps on notices without a URL are ignored.
                if (!TextUtils.isEmpty(notice.peUrl)) {
                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("notice", notice);
                    startActivity(intent);
                }
            }
        });
        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onClickLeft() {
                hideInput();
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
        MobclickAgent.onPageStart("通知页面");
        MobclickAgent.onResume(this);
        // Refetches the notices each time the page comes to the foreground, including the first
        // resume right after onCreate.
        setContents();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通知页面");
        MobclickAgent.onPause(this);
    }

}
