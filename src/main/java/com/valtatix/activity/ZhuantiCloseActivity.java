/*
 * Shows the clothing items of one topic in a multi-column list. The topic id comes from the
 * launching Intent, and a missing or non-positive id closes the screen before any view is bound. A
 * single request fills closeList, and the adapter is created on success. When a result for request
 * code 171 returns an item's id and collect count, onActivityResult passes them to the adapter,
 * which updates that item's count.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.valtatix.R;
import com.valtatix.adapter.ItemCloseAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.ItemClose;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiCloseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_zhuanti_close);

        zhuantiId = getIntent().getIntExtra("zhuantiId", 0);
        // A missing extra defaults to 0 and is rejected along with negative ids; the setup below
        // is then skipped.
        if(zhuantiId<=0){
            ToastUtil.showToast(ZhuantiCloseActivity.this, "专题id为空");
            finish();
            return;
        }

        findViews();
        setContents();
        setListeners();
    }

    HeadView viewHead;
    MultiColumnListView lvClose;
    List<ItemClose> closeList;
    ItemCloseAdapter adapter;
    int zhuantiId;

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        lvClose = (MultiColumnListView) findViewById(R.id.lv_close);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("所有单品", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        // Starts empty because the response is appended to it rather than replacing it.
        closeList = new ArrayList<>();
        getZhuantiClose();

    }

    void getZhuantiClose(){
        AppApi.getInstance().getTopicClose(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                // A null response skips building the adapter, so the list stays empty.
                if(resMsg!=null){
                    closeList.addAll(JSONUtil.getJsonList(resMsg.toString(), ItemClose.class));
                    adapter = new ItemCloseAdapter(ZhuantiCloseActivity.this, closeList);
                    lvClose.setAdapter(adapter);
                }

                // Checked after the append, so a null response and an empty list both show the "no
                // items" toast.
                if (resMsg == null||closeList.size()<=0) {
                    ToastUtil.showToast(ZhuantiCloseActivity.this, "该专题没有衣服单品~");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(ZhuantiCloseActivity.this, errMsg);
            }
        }, zhuantiId);
    }

    @Override
    protected void setListeners() {
        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onClickLeft() {
                ZhuantiCloseActivity.this.hideInput();
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        lvClose.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("专题单品页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("专题单品页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==171){
            if(resultCode==RESULT_OK){
                // The defaults, 0 for the id and -1 for the count, make a missing extra fail the
                // check below. A count of 0 is still accepted.
                int closeId = data.getIntExtra("closeId", 0);
                int collectNum = data.getIntExtra("collectNum", -1);
                if(closeId>0&&collectNum>=0){
                    adapter.changeCollectNum(closeId, collectNum);
                }
            }
        }
    }
}
