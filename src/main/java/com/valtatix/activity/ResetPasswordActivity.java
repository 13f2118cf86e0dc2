/*
 * Resets the password of an account identified by phone number, gated by SMS verification. The
 * code button checks the number, asks SMSSDK to send a code and starts the countdown. The submit
 * button checks the number, the code and two matching passwords of at least six characters, then
 * submits only the code to SMSSDK. When the registered SMS handler reports a completed submit
 * event, it calls AppApi.resetPassword with the user and password1 fields stored by
 * resetPassword(), and success simply finishes the page.
 */
package com.valtatix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.StringUtil;
import com.frame.sdk.util.ToastUtil;
import com.frame.sdk.widget.CountDownButton;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ResetPasswordActivity extends BaseActivity {

    HeadView viewHead;
    EditText etUser, etCode, etPassword1, etPassword2;
    Button btnRegister, btnCode;

    /**
     * Built around btnCode in findViews, so the button must be found first; the click handler
     * starts it once a send request passes validation.
     */
    CountDownButton codeCountDownButton;

    /**
     * Written by the click handler and resetPassword(), then read later by the asynchronous SMS
     * callback. The password sent to the server is whatever password1 held when the last submit
     * passed validation.
     */
    String user, code, password1, password2;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_reset_password);
        findViews();
        setListeners();
        setContents();
    }

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        etUser = (EditText) findViewById(R.id.et_user);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword1 = (EditText) findViewById(R.id.et_password1);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnCode = (Button) findViewById(R.id.btn_code);
        codeCountDownButton = new CountDownButton(60 * 1000, 1000, R.drawable.shape_close_btn_press_bg, Color.GRAY, this, btnCode);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("设置密码", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);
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
        btnRegister.setOnClickListener(onClickListener);
        btnCode.setOnClickListener(onClickListener);
        // Registered once per activity and released in onDestroy.
        regiserSMSListener();
    }

    /**
     * Both buttons share this listener and are told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register: {
                    resetPassword();
                    break;
                }
                case R.id.btn_code: {
                    // A failed check only shows a toast. The countdown and code request happen
                    // only for a non-empty, well-formed number.
                    user = etUser.getText().toString().trim();
                    if (TextUtils.isEmpty(user)) {
                        ToastUtil.showToast(ResetPasswordActivity.this, "请输入手机号");
                        break;
                    }
                    if (!StringUtil.isCorrectPhoneNumber(user)) {
                        ToastUtil.showToast(ResetPasswordActivity.this, "请输入正确的手机号");
                        break;
                    }

                    codeCountDownButton.start();
                    SMSSDK.getVerificationCode("86", user);
                    break;

                }
                default:
                    break;
            }
        }
    };

    /**
     * 注册短信服务监听
     */
    private void regiserSMSListener() {
        // Every SMSSDK result arrives here, told apart by event and result, and is handled inside
        // post(...) rather than directly in afterEvent.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                post(new Runnable() {
                    public void run() {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { //验证成功
                                LogUtils.i("SMS 提交验证码回调 data=" + data.toString());
                                ToastUtil.showToast(ResetPasswordActivity.this, "密码重置中，请稍后...");
                                // The password is reset on the server only after SMSSDK confirms
                                // the code. The request carries user and password1 as stored by
                                // resetPassword().
                                AppApi.getInstance().resetPassword(new HttpTaskListener() {
                                    @Override
                                    public void onSuccess(Object resMsg) {
                                        ToastUtil.showToast(ResetPasswordActivity.this, "密码重置成功");
                                        hideInput();
                                        finish();
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        ToastUtil.showToast(ResetPasswordActivity.this, errMsg);
                                    }
                                }, user, password1);
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                // Code-request and country-list events only log.
                                LogUtils.i("SMS 获取验证码回调  data=" + data.toString());
                            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                                LogUtils.i("SMS 支持的国家回调  data=" + data.toString());
                            }
                        } else {
                            // On failure data is cast to Throwable and its message parsed as JSON.
                            // Status 468 shows the wrong-code toast, and another positive status
                            // shows the detail text when present. A cast or parse error falls back
                            // to the generic SMS-failure toast. For example, a message of
                            // {"status":0} matches neither branch and shows nothing.
                            try {
                                Throwable throwable = (Throwable) data;
                                throwable.printStackTrace();
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("detail");
                                int status = object.optInt("status");
                                if (status == 468) {
                                    ToastUtil.showToast(ResetPasswordActivity.this, "验证码错误");
                                } else if (status > 0 && !TextUtils.isEmpty(des)) {
                                    ToastUtil.showToast(ResetPasswordActivity.this, des);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(ResetPasswordActivity.this, "短信验证失败");
                            }
                        }
                    }
                });

            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler registered in setListeners so SMS events stop reaching a finished
        // activity.
        SMSSDK.unregisterAllEventHandler();
    }

    private void resetPassword() {
        user = etUser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (!StringUtil.isCorrectPhoneNumber(user)) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        // Checks run in field order and stop at the first failure, so each tap shows at most one
        // toast. Passwords are trimmed before the length check, so "  12345 " counts as 5
        // characters and is rejected.
        password1 = etPassword1.getText().toString().trim();
        if (TextUtils.isEmpty(password1)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        if (password1.length() < 6) {
            ToastUtil.showToast(this, "密码至少6位哦");
            return;
        }
        password2 = etPassword2.getText().toString().trim();
        // password2 is trimmed before the comparison too, and only password1 is sent later.
        if (!password1.equals(password2)) {
            ToastUtil.showToast(this, "两次输入的密码不一致哦");
            return;
        }
        // Only the code is submitted here; the reset itself waits for the SMS callback.
        SMSSDK.submitVerificationCode("86", user, code);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改密码页面");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码页面");
        MobclickAgent.onPause(this);
    }

}
