/*
 * Shows the topics the user has collected in a multi-column list, under a header with a back
 * button only. onCreate finds the views, wires the header's back action, and then calls
 * setContents. setContents sets up the header and calls getZhuanti, which fetches the collection
 * and builds the adapter when the fetch succeeds. The screen also reports page start, page end and
 * session timing to analytics, and unregisters SMSSDK event handlers when it is destroyed.
 */
package com.valtatix.activity;

import android.os.Bundle;

import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.valtatix.R;
import com.valtatix.adapter.ItemZhuantiAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.Zhuanti;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专题
 */
public class MeZhuantiActivity extends BaseActivity{
    HeadView viewHead;
    MultiColumnListView lvZhuanti;
    ItemZhuantiAdapter adapter;
    /**
     * Starts out empty, so the size check in getZhuanti works even when the response is null.
     */
    List<Zhuanti> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_all_zhuanti);

        findViews();
        setListeners();
        // Listeners are wired before the fetch starts, so the back button already works while the
        // request is still running.
        setContents();
    }

    @Override
    protected void findViews() {
        viewHead = (HeadView)findViewById(R.id.view_head);
        lvZhuanti = (MultiColumnListView) findViewById(R.id.lv_zhuanti);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("我的专题",false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        getZhuanti();
    }

    @Override
    protected void setListeners() {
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

    void getZhuanti(){
        AppApi.getInstance().getUserCollectTopic(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                // A null response skips setting up the adapter but still reaches the empty check,
                // so the user sees the no-data toast.
                if(resMsg != null){
                    // Parsed topics are appended to the list. getZhuanti runs once per onCreate,
                    // so the list holds a single response.
                    list.addAll(JSONUtil.getJsonList(resMsg.toString(),Zhuanti.class));
                    adapter = new ItemZhuantiAdapter(MeZhuantiActivity.this,list);
                    lvZhuanti.setAdapter(adapter);
                }

                if(list.size() <= 0){
                    ToastUtil.showToast(MeZhuantiActivity.this,"没有获取到数据");
                }
            }
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(MeZhuantiActivity.this,errMsg);
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的专题页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的专题页面");
        MobclickAgent.onPause(this);
    }
}
