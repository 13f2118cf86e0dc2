/*
 * Signs a user in either with a phone number and password or through a third-party platform
 * authorized with ShareSDK, then returns RESULT_OK to the caller and finishes. setContents shows
 * only the platform icons enabled in the stored LoginShare settings, and a single click listener
 * dispatches every button by view id. After a platform authorizes, its user id is sent to the
 * server along with the platform name. If the returned user has needUserInfo 1, the platform
 * avatar is downloaded and uploaded with the nickname and gender before finishing. Each successful
 * path stores the returned User through AppApplication.setUser and records the sign-in with
 * MobclickAgent.
 */
package com.valtatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.file.FileManager;
import com.frame.sdk.http.HttpUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.util.StringUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.LoginShare;
import com.valtatix.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    EditText etUser, etPassword;
    Button btnLogin;
    TextView tvRegister, tvForgetPassword;
    ImageView imgWechat, imgQQ, imgWeibo, imgDouban;
    ImageView imgClose;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_login);
        findViews();
        setListeners();
        setContents();
        // ShareSDK is initialized after the listeners are set; the platform login uses it only
        // when an icon is clicked.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void findViews() {
        etUser = (EditText) findViewById(R.id.et_user);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        imgWechat = (ImageView) findViewById(R.id.img_wechat);
        imgQQ = (ImageView) findViewById(R.id.img_qq);
        imgWeibo = (ImageView) findViewById(R.id.img_weibo);
        imgDouban = (ImageView) findViewById(R.id.img_douban);
        imgClose = (ImageView) findViewById(R.id.img_close);
    }

    @Override
    protected void setContents() {
        // Each platform icon is made visible only when its stored flag is exactly 1; any other
        // value leaves that icon's visibility as the layout set it.
        LoginShare loginShare = SharedPreferUtil.read(this, LoginShare.class);
        if (loginShare.peDoubanLogin == 1)
            imgDouban.setVisibility(View.VISIBLE);
        if (loginShare.peQQLogin == 1)
            imgQQ.setVisibility(View.VISIBLE);
        if (loginShare.peWeiboLogin == 1)
            imgWeibo.setVisibility(View.VISIBLE);
        if (loginShare.peWechatLogin == 1)
            imgWechat.setVisibility(View.VISIBLE);
        // If all four icons are still GONE after the flags are applied, the whole other-login row
        // is hidden rather than shown empty.
        if (imgDouban.getVisibility() == View.GONE && imgQQ.getVisibility() == View.GONE &&
                imgWeibo.getVisibility() == View.GONE && imgWechat.getVisibility() == View.GONE) {
            findViewById(R.id.ll_other_login).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        btnLogin.setOnClickListener(onClickListener);
        tvRegister.setOnClickListener(onClickListener);
        tvForgetPassword.setOnClickListener(onClickListener);
        imgWechat.setOnClickListener(onClickListener);
        imgQQ.setOnClickListener(onClickListener);
        imgWeibo.setOnClickListener(onClickListener);
        imgDouban.setOnClickListener(onClickListener);
        imgClose.setOnClickListener(onClickListener);
    }

    /**
     * Shared by all the buttons, with the view id choosing the action; register and reset-password
     * open new pages and leave this one on the back stack.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close:
                    hideInput();
                    finish();
                    break;
                case R.id.btn_login:
                    login();
                    break;
                case R.id.tv_register:
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_forget_password:
                    Intent intent2 = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.img_wechat:
                    login(Wechat.NAME);
                    break;
                case R.id.img_qq:
                    login(QQ.NAME);
                    break;
                case R.id.img_weibo:
                    login(SinaWeibo.NAME);
                    break;
            }
        }
    };

    /**
     * 三方授权平台登录
     *
     * @param platformName
     */
    private void login(final String platformName) {
        // Requests single sign-on for the named platform and starts authorization; the outcome
        // arrives in the listener set below, through onComplete, onError or onCancel.
        final Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(true);
        platform.authorize();
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                ToastUtil.showToast(LoginActivity.this, "授权成功,登录中,请稍后...");
                // The platform's stored data supplies the open id, name, gender and icon URL,
                // which are captured as finals for the later server calls.
                platform.getDb().getToken();
                final String openId = platform.getDb().getUserId();
                final String nickname = platform.getDb().getUserName();
                final String sex = platform.getDb().getUserGender();
                final String icon = platform.getDb().getUserIcon();
                // The server login runs inside a Runnable handed to post(); its helper methods
                // read the captured values and platformName.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loginByPlatform();
                    }

                    private void loginByPlatform() {
                        AppApi.getInstance().loginByPlatform(new HttpTaskListener() {
                            @Override
                            public void onSuccess(Object resMsg) {
                                ToastUtil.showToast(LoginActivity.this, "登录成功");
                                User user = JSONUtil.getObjFromJson(resMsg.toString(), User.class);
                                AppApplication.setUser(user);
                                // Records the sign-in with the platform name as the provider and
                                // the new user's token.
                                MobclickAgent.onProfileSignIn(platformName, AppApplication.getCurrentUser().token);
                                // A needUserInfo of 1 means the profile must first be filled from
                                // platform data; any other value ends the login here.
                                if (user.needUserInfo == 1) {
                                    setUserInfo();
                                } else {
                                    hideInput();
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                ToastUtil.showToast(LoginActivity.this, errMsg);
                            }
                        }, openId, platformName);
                    }

                    private void setUserInfo() {
                        // 从三方拿到用户头像并保存至本地
                        String imgPath = FileManager.getImagePath("penderid_avatar" + System.currentTimeMillis());
                        // The target file name gets a millisecond timestamp suffix, so each
                        // attempt writes a separate file.
                        if (!HttpUtil.downloadFile(icon, imgPath)) //如果下载失败，赋值为null
                            imgPath = null;
                        // Sends the avatar path, nickname and gender; the User returned here
                        // replaces the one stored right after login.
                        AppApi.getInstance().setUserInfo(new HttpTaskListener() {
                            @Override
                            public void onSuccess(Object resMsg) {
                                User user = JSONUtil.getObjFromJson(resMsg.toString(), User.class);
                                AppApplication.setUser(user);
                                hideInput();
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                ToastUtil.showToast(LoginActivity.this, errMsg);
                            }
                        }, imgPath, nickname, sex);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // A failed authorization only shows a toast and prints the stack trace; the user
                // stays on this page.
                ToastUtil.showToast(LoginActivity.this, "授权失败");
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled authorization is only logged.
                LogUtils.i("授权取消");
            }
        });
    }

    /**
     * 账号登陆
     */
    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty. The checks run in
        // order: empty phone, phone format via StringUtil, then empty password. The first check
        // that fails shows its toast, and no request is sent. Example: a valid phone with password
        // "   " trims to empty and gives the enter-password toast.
        String user = etUser.getText().toString().trim(),
                password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (!StringUtil.isCorrectPhoneNumber(user)) {
            ToastUtil.showToast(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
        } else {
            ToastUtil.showToast(this, "登录中，请稍后...");
            AppApi.getInstance().login(new HttpTaskListener() {
                @Override
                public void onSuccess(Object resMsg) {
                    // The response is parsed and stored as the current user before the analytics
                    // sign-in reads its token through getCurrentUser.
                    AppApplication.setUser(JSONUtil.getObjFromJson(resMsg.toString(), User.class));
                    hideInput();
                    ToastUtil.showToast(LoginActivity.this, "登录成功");
                    MobclickAgent.onProfileSignIn(AppApplication.getCurrentUser().token);
                    // RESULT_OK with the original intent tells the starting activity that login
                    // succeeded.
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.showToast(LoginActivity.this, errMsg);
                }
            }, user, password);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As on the guide pages, the page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("登录页");
        MobclickAgent.onResume(this);
    }

    // 数据统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页");
        MobclickAgent.onPause(this);
    }
}
