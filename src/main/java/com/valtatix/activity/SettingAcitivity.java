/*
 * Settings screen that links rows to the user info, about, feedback, password and change-user
 * screens, and drives a push toggle. Each time it resumes, setContents reapplies the header, sets
 * the toggle from the stored RECEIVE_PUSH value and asks the server whether the password needs
 * changing. This keeps the reminder icon current after returning from another screen. The toggle
 * calls into the application to resume or stop push; it does not write the stored value itself.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.widget.ItemSwitchButton;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

public class SettingAcitivity extends BaseActivity {

    public static final int USER_INFO_LOGIN = 323;
    /**
     * 顶部头部布局
     */
    HeadView viewHead;
    /**
     * 用户信息布局
     */
    LinearLayout llUserInfo;
    /**
     * 关于Penderie布局
     */
    LinearLayout llAboutValtatix;
    /**
     * 意见反馈布局
     */
    LinearLayout llFeedback;
    /**
     * 修改密码布局
     */
    LinearLayout llModifyPwd;
    /**
     * 切换用户信息布局
     */
    LinearLayout llChangeUser;
    /**
     * 消息通知推送开关按钮
     */
    ItemSwitchButton btnItemSwitch;
    /**
     * 需要修改密码的提示图标
     */
    ImageView imgNeedModifyPwd;

    /**
     * setContents is left out here because onResume, which always follows onCreate, calls it.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_setting);
        findViews();
        setListeners();
    }

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        llAboutValtatix = (LinearLayout) findViewById(R.id.ll_about_valtatix);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llModifyPwd = (LinearLayout) findViewById(R.id.ll_modify_pwd);
        llChangeUser = (LinearLayout) findViewById(R.id.ll_change_user);
        btnItemSwitch = (ItemSwitchButton) findViewById(R.id.btn_item_switch);
        imgNeedModifyPwd = (ImageView) findViewById(R.id.img_need_modify_pwd);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("设置", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        // Push counts as on unless the stored value parses to exactly 1. An empty or missing entry
        // gives a checked toggle, and "1" gives an unchecked one.
        String push = SharedPreferUtil.read(AppApplication.getInstance(), "RECEIVE_PUSH");
        boolean isPush = true;
        if (!TextUtils.isEmpty(push) && Integer.parseInt(push) == 1) {
            isPush = false;
        }
        btnItemSwitch.setChecked(isPush);
        // The answer arrives as an Integer. Any value above zero shows the reminder icon; zero or
        // less hides it while keeping its space in the layout. A failed request only logs and
        // leaves the icon as it was.
        AppApi.getInstance().isNeedUpdatePwd(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                int n = (Integer) resMsg;
                if(n>0){
                    imgNeedModifyPwd.setVisibility(View.VISIBLE);
                }else{
                    imgNeedModifyPwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e("isNeedUpdatePwd errCode="+errCode+",errMsg="+errMsg);
            }
        });
    }

    @Override
    protected void setListeners() {
        // All five rows share one listener that branches on the view id.
        llUserInfo.setOnClickListener(onClickListener);
        llFeedback.setOnClickListener(onClickListener);
        llAboutValtatix.setOnClickListener(onClickListener);
        llChangeUser.setOnClickListener(onClickListener);
        llModifyPwd.setOnClickListener(onClickListener);
        btnItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state alone decides the call: checked resumes push, unchecked stops
                // it.
                if (isChecked) {
                    AppApplication.resumePush();
                } else {
                    AppApplication.stopJPush();

                }

            }
        });
        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {

            @Override
            public void onClickRight() {

            }

            // The header's left image closes the keyboard before finishing the screen.
            @Override
            public void onClickLeft() {
                hideInput();
                finish();
            }
        });
    }

    /**
     * Initialised along with the activity instance, so it already exists when setListeners runs
     * from onCreate. The intent field is overwritten on each click. Every branch builds a fresh
     * intent and starts it without waiting for a result, and unknown ids do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_user_info:
                    intent = new Intent(SettingAcitivity.this, UserInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_about_valtatix:
                    intent = new Intent(SettingAcitivity.this, AboutValtatixActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_feedback:
                    intent = new Intent(SettingAcitivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_modify_pwd:
                    intent = new Intent(SettingAcitivity.this, ResetPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_change_user:
                    intent = new Intent(SettingAcitivity.this, ChangeUserActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the toggle, header and password reminder on every return to
        // this screen, each time with a new server request.
        MobclickAgent.onPageStart("设置页面setting");
        setContents();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面setting");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
