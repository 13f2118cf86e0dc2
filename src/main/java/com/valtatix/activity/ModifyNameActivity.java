/*
 * Lets the signed-in user edit their nickname. setContents prefills the field from the current
 * user, and the header's right-hand text sends the trimmed input through AppApi.modifyUserName. On
 * success the activity finishes with RESULT_OK and the new value under "name", while the left
 * header button closes the page without a request. Umeng page timing opens in onResume and closes
 * in onPause under the same page label.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改昵称页面
 */
public class ModifyNameActivity extends BaseActivity {

    HeadView viewHead;
    EditText etName;

    @Override
    public void onCreate(Bundle savedInstance) {
        // Order matters: findViews fills viewHead and etName, which setListeners and setContents
        // both dereference.
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_modify_name);
        findViews();
        setListeners();
        setContents();
    }

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        etName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("修改昵称", false);
        viewHead.setHeadRightText("确定");
        viewHead.showNotice(false);

        // The prefill is skipped when no one is logged in or the stored name is empty, so the
        // field then starts blank.
        if (AppApplication.isLogin() && !TextUtils.isEmpty(AppApplication.getCurrentUser().name)) {
            etName.setText(AppApplication.getCurrentUser().name);
        }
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
                // The trimmed text is what both the server request and the returned result extra
                // carry.
                String name = etName.getText().toString().trim();
                modifyName(name);
            }
        });
    }

    private void modifyName(final String name){
        AppApi.getInstance().modifyUserName(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                ToastUtil.showToast(ModifyNameActivity.this, "修改成功");
                hideInput();
                // name is the final parameter captured by this callback, so the extra holds
                // exactly what was sent, not whatever the field shows now.
                setResult(RESULT_OK, new Intent().putExtra("name", name));
                finish();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(ModifyNameActivity.this, errMsg);
            }
        }, name);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改昵称页面");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改昵称页面");
        MobclickAgent.onPause(this);
    }
}
