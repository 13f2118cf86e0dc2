/*
 * Lets the user pick one or more preferred styles from a grid loaded from the server, then submits
 * the chosen ids and opens MainActivity. setContents fetches the style list and builds the
 * adapter. Grid item clicks toggle each StyleAttr's isSelect flag and keep the ids list in step
 * with it. The confirm button reads ids to decide whether to submit. Tapping the text of the net
 * error view runs setContents again, so a failed load can be retried.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.adapter.StyleGridViewAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.StyleAttr;
import com.valtatix.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 风格引导页
 */
public class GuideActivity extends BaseActivity{
    GridView gvStyle;
    Button btnConfirm;
    StyleGridViewAdapter adapter;
    /**
     * Ids of the styles currently selected, in click order. It is kept in step with each item's
     * isSelect flag, so an id appears in it at most once.
     */
    List<Integer> ids = new ArrayList<>();
    /**
     * Null until the first successful fetch. Item clicks index into it by grid position.
     */
    List<StyleAttr> list;
    NetErrorView netErrorView;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_guide);

        // findViews must run first, because the fetch callbacks in setContents and the listeners
        // in setListeners use the views it assigns.
        findViews();
        setContents();
        setListeners();
    }

    @Override
    protected void findViews(){
        gvStyle = (GridView)findViewById(R.id.gv_style);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        netErrorView = (NetErrorView)findViewById(R.id.view_net_error);
        netErrorView.setNetErrorViewListener(new NetErrorView.NetErrorViewListener() {
            @Override
            public void onClickImg() {}

            @Override
            public void onClickText() {
                // Retry: fetches the style list again after a failed load.
                setContents();
            }
        });
    }

    @Override
    protected void setContents(){
        AppApi.getInstance().getFirstStyle(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                netErrorView.setVisibility(View.GONE);
                // Each successful load replaces both the list and the adapter. The isSelect flags
                // come from the parsed JSON, and ids is left as it is.
                list = JSONUtil.getJsonList(resMsg.toString(),StyleAttr.class);
                adapter = new StyleGridViewAdapter(GuideActivity.this,list);
                gvStyle.setAdapter(adapter);
            }
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(GuideActivity.this,errMsg);
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListeners(){
        gvStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StyleAttr style = list.get(position);
                if(style.isSelect){
                    style.isSelect = false;
                    // The cast selects remove(Object), which removes the id value. Without it, an
                    // id of 3 would be taken as index 3 and remove whatever sits in that slot.
                    ids.remove((Integer)style.id);
                }else{
                    style.isSelect = true;
                    ids.add(style.id);
                }
                // Redraws the grid so the toggled item shows its new selected state.
                adapter.notifyDataSetChanged();

                // The button looks active (white text on the selected background) while at least
                // one style is chosen. It reverts once the last one is deselected.
                if(ids.size() > 0){
                    btnConfirm.setBackgroundResource(R.drawable.shape_style_btn_select_bg);
                    btnConfirm.setTextColor(Color.WHITE);
                }else{
                    btnConfirm.setBackgroundResource(R.drawable.shape_style_btn_bg);
                    btnConfirm.setTextColor(getResources().getColor(R.color.unselect_color));
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ids.size() > 0){
                    // Submits the selected ids, with null as the first argument, and then leaves
                    // the guide.
                    AppApi.getInstance().setStyleAttr(null,ids);
                    toMainActivity();
                }else{
                    ToastUtil.showToast(GuideActivity.this,"请选择你喜欢的风格");
                }
            }
        });
    }

    void toMainActivity(){
        // Sets the new-user flag to 0 before opening the main screen. finish removes the guide, so
        // Back from MainActivity does not come back here.
        AppApplication.setIsNew(0);
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("风格引导页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("风格引导页");
        MobclickAgent.onPause(this);
    }
}
