/*
 * Shows a grid of brands fetched from the server, filtered by the ids passed in the starting
 * intent, and lets the user toggle brands into the brands list. onCreate first calls
 * toMainActivity, which stores the guide flag, starts MainActivity and finishes this activity; it
 * then still inflates the layout and runs the usual setup. Tapping tv_ok sends the selected brand
 * ids to the server.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.adapter.BrandGridViewAdapter;
import com.valtatix.app.AppApi;
import com.valtatix.model.Brand;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Guide2Activity extends BaseActivity {


    TextView tvOk, tvSkim;
    GridView gvBrand;
    BrandGridViewAdapter adapter;
    List<Brand> list;
    /**
     * Ids of the selected brands, kept in step with each Brand's isSelect flag by the grid item
     * listener.
     */
    List<Integer> brands = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        toMainActivity();
        setContentView(R.layout.activity_guide2);
        findViews();
        setContents();
        setListeners();
    }

    @Override
    protected void findViews() {
        tvSkim = (TextView) findViewById(R.id.tv_skim);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        gvBrand = (GridView) findViewById(R.id.gv_brand);
    }

    @Override
    protected void setContents() {
        tvOk.setBackgroundColor(Color.BLACK);
        tvSkim.setBackgroundResource(R.color.gray);
        // The ids extra is read as a serializable list and passed unchanged to getBrand; it is
        // null when the intent carries no such extra.
        List<Integer> ids = (List<Integer>) getIntent().getSerializableExtra("ids");
        AppApi.getInstance().getBrand(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                list = JSONUtil.getJsonList(resMsg.toString(), Brand.class);
                adapter = new BrandGridViewAdapter(Guide2Activity.this);
                gvBrand.setAdapter(adapter);
                // The adapter is created and attached only when the response arrives, so the grid
                // stays empty until then.
                adapter.setData(list);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(Guide2Activity.this, errMsg);
            }
        }, ids);

    }

    @Override
    protected void setListeners() {
        tvOk.setOnClickListener(onClickListener);
        tvSkim.setOnClickListener(onClickListener);
        gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, because the same list was handed to the
                // adapter in that order.
                Brand b = list.get(position);
                if (b.isSelect) {
                    b.isSelect = false;
                    // Casting to Integer removes the id value rather than the element at that
                    // index.
                    brands.remove((Integer) b.id);
                } else {
                    b.isSelect = true;
                    brands.add(b.id);
                }
                // Redraws the grid so the toggled isSelect state becomes visible.
                adapter.notifyDataSetChanged();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both text views and dispatches on the view id.
            switch (v.getId()) {
                case R.id.tv_ok:
                    // 保存品牌偏好
                    AppApi.getInstance().setBrand(null, brands);
                    break;
            }
        }
    };

    void toMainActivity() {
        // Writes SETTED_GUIDE as 1, the same key and value the style guide writes, then replaces
        // this page with MainActivity.
        SharedPreferUtil.write(this, "SETTED_GUIDE", 1);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品牌引导页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("品牌引导页");
        MobclickAgent.onPause(this);
    }


}
