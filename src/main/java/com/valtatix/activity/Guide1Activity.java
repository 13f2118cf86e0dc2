/*
 * Shows style tags fetched from the server in a multi-select flow layout and records which tag ids
 * the user picks, then moves on to MainActivity. setContents loads the tags and reorders them so
 * each top-level tag (peUpstyleid 0) is followed by its children. The select listener toggles
 * isSelect and the shared ids list, reveals the children of a selected top-level tag, and recolors
 * the bottom bar. Clicking the bottom bar sends ids and leaves the guide. dataList and ids are
 * shared between the network callback and the listeners, so tags can only be selected after the
 * response has filled the adapter.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.util.ToastUtil;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;
import com.valtatix.R;
import com.valtatix.adapter.TagAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.StyleAttr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Guide1Activity extends BaseActivity {


    FlowTagLayout flowLayout;
    LinearLayout llBottom;
    TagAdapter tagAdapter;
    List<StyleAttr> dataList;
    /**
     * Ids of the currently selected tags, in selection order; the bottom bar submits this list,
     * and its size decides the bar's color.
     */
    List<Integer> ids = new ArrayList<Integer>();


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_guide1);
        findViews();
        setContents();
        setListeners();

    }

    @Override
    protected void findViews() {
        flowLayout = (FlowTagLayout) findViewById(R.id.flow_layout);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    protected void setContents() {
        // The bar starts gray because nothing is selected yet; the select listener turns it black
        // once ids is non-empty.
        llBottom.setBackgroundResource(R.color.gray);
        flowLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);

        AppApi.getInstance().getStyleAttr(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                dataList = JSONUtil.getJsonList(resMsg.toString(), StyleAttr.class);
                tagAdapter = new TagAdapter(Guide1Activity.this);
                flowLayout.setAdapter(tagAdapter);


                // Rebuilds the list as groups: each top-level tag, followed by every tag whose
                // peUpstyleid equals its id. Example: [A id1 up0, B id2 up1, C id3 up0] becomes
                // [A, B, C]. Tags whose parent is not a top-level tag in the list are left out.
                List<StyleAttr> tmpList = new ArrayList<StyleAttr>();
                for (StyleAttr sa : dataList) {
                    if (sa.peUpstyleid == 0) {
                        sa.isShow = true;
                        // Random color index from 0 to 3, copied to every child so a whole group
                        // shares one color; only top-level tags are marked shown here.
                        sa.color = (int) (Math.random() * 4);
                        tmpList.add(sa);
                        for (StyleAttr s : dataList) {
                            if (s.peUpstyleid == sa.id) {
                                s.color = sa.color;
                                tmpList.add(s);
                            }
                        }
                    }

                }
                dataList = tmpList;
                tagAdapter.setDatas(dataList);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(Guide1Activity.this, errMsg);
            }
        });


    }

    @Override
    protected void setListeners() {
        flowLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {

                    // Each reported position is looked up in the adapter, and its isSelect flag is
                    // flipped while its id is added to or removed from ids.
                    for (int position : selectedList) {
                        StyleAttr sa = (StyleAttr) parent.getAdapter().getItem(position);
                        if (sa.isSelect) {
                            sa.isSelect = false;
                            // The cast selects List.remove(Object), so the id value is removed; a
                            // plain int would remove by index instead.
                            ids.remove((Integer) sa.id);
                        } else {
                            sa.isSelect = true;
                            ids.add(sa.id);
                        }

                        // 选中一级标签时将特征标签显示出来
                        if (sa.peUpstyleid == 0) {
                            // Marks the hidden children of this top-level tag as shown and flags
                            // them to animate; children that are already shown are skipped, so
                            // they do not animate again.
                            for (StyleAttr s : dataList) {
                                if (s.peUpstyleid == sa.id && !s.isShow) {
                                    s.isShow = true;
                                    s.isAnim = true;
                                }
                            }
                        }
                    }
                    // Hands the list back to the adapter so the changed isSelect, isShow and
                    // isAnim flags are drawn.
                    tagAdapter.setDatas(dataList);

                }
                if (ids.size() > 0) {
                    llBottom.setBackgroundColor(Color.BLACK);
                } else {
                    llBottom.setBackgroundResource(R.color.gray);
                }
            }
        });
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a click only shows a toast and the page stays open.
                if (ids.size() > 0) {
                    AppApi.getInstance().setStyleAttr(null, ids);
                    toMainActivity();
                } else {
                    ToastUtil.showToast(Guide1Activity.this, "请选择你的的风格");
                }
            }
        });

    }

    void toMainActivity() {
        // SETTED_GUIDE is stored as 1 before leaving, and finish removes this page so that back
        // does not return to it.
        SharedPreferUtil.write(this, "SETTED_GUIDE", 1);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause, so the analytics page
        // time covers only the time this screen is visible.
        MobclickAgent.onPageStart("风格引导页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("风格引导页");
        MobclickAgent.onPause(this);
    }
}
