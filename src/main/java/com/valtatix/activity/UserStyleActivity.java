/*
 * Lets the user choose styles from a tag list and returns the chosen names to the caller. It first
 * loads the full list of style attributes. Only after that succeeds does it load the user's
 * current ones and mark the matching entries by id. Tapping tags toggles each item's isSelect flag
 * and keeps ids in step with it. Confirm sends ids to the server and finishes with the names of
 * the selected items in the "style" extra.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.ToastUtil;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.valtatix.R;
import com.valtatix.adapter.TagAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.StyleAttr;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserStyleActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_user_style);

        findViews();
        setContents();
        setListeners();
    }

    HeadView viewHead;
    FlowTagLayout flowLayout;
    Button btnConfirm;
    List<StyleAttr> dataList;
    /**
     * Ids of the currently selected styles. Taps and the initial match change it together with
     * each StyleAttr's isSelect.
     */
    List<Integer> ids = new ArrayList<>();

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        flowLayout = (FlowTagLayout) findViewById(R.id.flow_layout);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("我的风格", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        // Multi-select mode lets several tags be active at once.
        flowLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);

        setBtn();

        AppApi.getInstance().getFirstStyle(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                dataList = JSONUtil.getJsonList(resMsg.toString(), StyleAttr.class);

                // Nested inside the first success so that dataList is already filled when the
                // matching below runs.
                AppApi.getInstance().getStyleAttr(new HttpTaskListener() {
                    @Override
                    public void onSuccess(Object resMsg) {
                        List<StyleAttr> tmpList = JSONUtil.getJsonList(resMsg.toString(), StyleAttr.class);

                        // Marks every full-list item whose id appears in the user's list. For
                        // example, full ids 1, 2, 3 and user ids 2 leave only item 2 selected and
                        // ids equal to [2]. The break stops at the first match, so duplicates in
                        // tmpList add an id once.
                        for(StyleAttr sa:dataList){
                            for(StyleAttr s:tmpList){
                                if(s.id==sa.id){
                                    sa.isSelect=true;
                                    ids.add(sa.id);
                                    break;
                                }
                            }
                        }
                        // The adapter is built only after selection flags are set, so the tags
                        // first appear already marked.
                        tagAdapter = new TagAdapter<>(UserStyleActivity.this, dataList);
                        flowLayout.setAdapter(tagAdapter);
                        tagAdapter.notifyDataSetChanged();
                        setBtn();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(UserStyleActivity.this, errMsg);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(UserStyleActivity.this, errMsg);
            }
        });

    }

    TagAdapter tagAdapter;

    void setBtn(){
        if(ids.size()>0) {
        }
    }

    @Override
    protected void setListeners() {
        flowLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // selectedList holds adapter positions. Each listed item has its flag flipped, and
                // ids gains or loses its id to match.
                if(selectedList!=null&&selectedList.size()>0){
                    for(int i:selectedList){
                        StyleAttr sa = (StyleAttr) parent.getAdapter().getItem(i);
                        if(sa.isSelect){
                            sa.isSelect=false;
                            // The Integer cast calls remove(Object), which removes the value.
                            // Without it remove(int) would treat the id as an index: with ids [5],
                            // remove(5) would throw instead of emptying the list.
                            ids.remove((Integer)sa.id);
                        }
                        else{
                            sa.isSelect=true;
                            ids.add(sa.id);
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                    setBtn();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ids.size()>0){
                    // The null listener means the reply is not handled; the result is returned at
                    // once.
                    AppApi.getInstance().setStyleAttr(null, ids);
                    // Names are joined in dataList order with no separator. For example, selected
                    // names "A" and "B" give "AB". The caller stores this string as the user's
                    // style.
                    String style = "";
                    for(StyleAttr sa:dataList){
                        if(ids.contains(sa.id)){
                            style+=sa.peName;
                        }
                    }
                    setResult(RESULT_OK, new Intent().putExtra("style", style));
                    finish();
                }
                else{
                    ToastUtil.showToast(UserStyleActivity.this,"请选择风格");
                }
            }
        });


        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onClickLeft() {
                UserStyleActivity.this.hideInput();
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
        MobclickAgent.onPageStart("更换风格页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更换风格页面");
        MobclickAgent.onPause(this);
    }
}
