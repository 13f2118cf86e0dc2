/*
 * Lets the user sign in with a phone number and password, or open ResetPasswordActivity through
 * the forgot-password link. login checks the input locally and then calls AppApi.login. On success
 * it stores the returned User in AppApplication, records the sign-in with Umeng using the user's
 * token, and finishes with RESULT_OK so the caller can react to the account change.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.StringUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.User;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 切换账户页面
 */
public class ChangeUserActivity extends BaseActivity {
	HeadView viewHead;
	EditText etUser;
	EditText etPassword;
	Button btnLogin;
	TextView tvForgetPassword;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_change_user);
		findViews();
		setListeners();
		setContents();
	}

	@Override
	protected void findViews() {
		viewHead = (HeadView) findViewById(R.id.view_head);
		etUser = (EditText) findViewById(R.id.et_user);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
	}

	@Override
	protected void setContents() {
		viewHead.setHeadLeftImg(R.drawable.two_head_back);
		viewHead.setHeadCenterText("切换账号", false);
		viewHead.showHeadRight(false);
		viewHead.showNotice(false);
	}

	@Override
	protected void setListeners() {
		viewHead.setHeadViewListener(new HeadView.HeadViewListener() {

			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				hideInput();
				finish();
			}
		});
		btnLogin.setOnClickListener(onClickListener);
		tvForgetPassword.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * One listener serves both the login button and the forgot-password text, choosing the action
	 * by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_forget_password: // 跳转到找回密码页面
				intent = new Intent(ChangeUserActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login: // 点击登录按钮
				login();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 登录方法
	 */
	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		final String user = etUser.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty phone, then phone format
		// through StringUtil, then empty password. For example, a blank phone with no password
		// shows only the phone prompt.
		if (TextUtils.isEmpty(user)) {
			ToastUtil.showToast(this, "请输入手机号");
		} else if (!StringUtil.isCorrectPhoneNumber(user)) {
			ToastUtil.showToast(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(this, "请输入密码");
		} else {
			ToastUtil.showToast(this, "登录中，请稍后...");
			// The listener is passed first, then phone and password; on success resMsg is parsed
			// as User JSON.
			AppApi.getInstance().login(new HttpTaskListener() {

				@Override
				public void onSuccess(Object resMsg) {
					// The returned User is stored before getCurrentUser is read below, so this must
					// stay first.
					AppApplication.setUser(JSONUtil.getObjFromJson(resMsg.toString(), User.class));
					hideInput();
					ToastUtil.showToast(ChangeUserActivity.this, "登录成功");
					MobclickAgent.onProfileSignIn(AppApplication.getCurrentUser().token);
					// Hands the launching intent back with RESULT_OK so the caller's
					// onActivityResult sees a successful switch.
					setResult(RESULT_OK, getIntent());
					finish();
				}

				@Override
				public void onError(int errCode, String errMsg) {
					// The entered text is kept, so the user can correct it and tap login again.
					ToastUtil.showToast(ChangeUserActivity.this, errMsg);
				}
			}, user, password);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("切换账号页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("切换账号页面");
		MobclickAgent.onPause(this);
	}
}
