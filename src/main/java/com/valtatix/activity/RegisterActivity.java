/*
 * Registers a new account by phone in two stages: the code button checks the number, starts a
 * 60-second countdown and asks SMSSDK to text a code to a +86 number, then the register button
 * checks every field and submits that code to SMSSDK. The registration request is sent only from
 * the SMS event handler, once SMSSDK reports that the submitted code was accepted. The handler
 * reads the user and password1 fields that register() filled, so those fields link the two steps.
 * The handler is registered in setListeners during onCreate, and every SMSSDK handler is removed
 * in onDestroy.
 */
package com.valtatix.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.StringUtil;
import com.frame.sdk.util.ToastUtil;
import com.frame.sdk.widget.CountDownButton;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	HeadView viewHead;
	EditText etUser;
	EditText etCode;
	EditText etPassword1;
	EditText etPassword2;
	Button btnRegister;
	Button btnCode;

	/**
	 * Created only after the code is accepted, then dismissed on the success, error and
	 * SMS-failure paths; each dismiss checks for null because a failure can arrive before any
	 * dialog exists.
	 */
	Dialog uploadingDialog;
	CountDownButton codeCountDownButton;

	/**
	 * Written by register() (user also by the code button) and read later by the SMS callback, so
	 * they hold the values from the last validated attempt.
	 */
	String user;
	String code;
	String password1;
	String password2;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_register);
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

		// Runs 60 000 ms in 1000 ms ticks, so 60 ticks in all, and drives btnCode.
		codeCountDownButton = new CountDownButton(60 * 1000, 1000,
				R.drawable.shape_code_btn_press_bg, Color.GRAY, this, btnCode);
	}

	@Override
	protected void setContents() {
		viewHead.setHeadLeftImg(R.drawable.head_back);
		viewHead.setHeadCenterText("快速注册", false);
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

		// setListeners runs once from onCreate, so each activity instance registers one handler.
		regiserSMSListener();
	}

	private void regiserSMSListener() {
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result,
					final Object data) {
				// Each event's handling is wrapped in a Runnable and handed to post, not run
				// inside afterEvent itself.
				post(new Runnable() {
					public void run() {

						if (result == SMSSDK.RESULT_COMPLETE) {
							if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
								LogUtils.i("SMS 提交验证码回调 data=" + data.toString());
								uploadingDialog = DialogUtil.showLoadingDialog(
										RegisterActivity.this, "注册中");
								// The request carries user and password1 but not the code, which
								// SMSSDK has already checked by this point.
								AppApi.getInstance().register(
										new HttpTaskListener() {

											@Override
											public void onSuccess(Object resMsg) {
												if (uploadingDialog != null) {
													uploadingDialog.dismiss();
												}
												ToastUtil.showToast(
														RegisterActivity.this,
														"注册成功");
												hideInput();
												finish();
											}

											@Override
											public void onError(int errCode,
													String errMsg) {
												ToastUtil.showToast(
														RegisterActivity.this,
														errMsg);
												if (uploadingDialog != null) {
													uploadingDialog.dismiss();
												}
											}
										}, user, password1);

							} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
								LogUtils.i("SMS 获取验证码回调  data=" + data.toString());
							} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
								LogUtils.i("SMS 支持的国家回调  data=" + data.toString());
							}

						} else {

							// This branch treats data as a Throwable whose message is a JSON
							// object. A failed cast or parse lands in the catch, which shows a
							// general failure message.
							try {
								((Throwable) data).printStackTrace();
								JSONObject obj = new JSONObject(
										((Throwable) data).getMessage());
								final String des = obj.optString("detail");

								final int status = obj.optInt("status");
								// Status 468 gets its own fixed toast; any other positive status
								// shows the server's detail text, and a status of 0 (optInt's
								// default when the key is absent) or an empty detail shows
								// nothing.
								if (status == 468) {
									ToastUtil.showToast(RegisterActivity.this,
											"验证码错误");
								} else {
									if (status > 0 && !TextUtils.isEmpty(des)) {
										ToastUtil.showToast(
												RegisterActivity.this, des);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showToast(RegisterActivity.this, "短信验证失败");
							}
							// Runs after the try/catch, so the dialog is dismissed whether the
							// JSON parsed or not.
							if (uploadingDialog != null) {
								uploadingDialog.dismiss();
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
		// This removes every handler registered with SMSSDK, not only the one this activity added.
		SMSSDK.unregisterAllEventHandler();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				register();
				break;
			case R.id.btn_code:
				// Only the phone number is checked here, with the same two tests register() uses.
				user = etUser.getText().toString().trim();
				if (TextUtils.isEmpty(user)) {
					ToastUtil.showToast(RegisterActivity.this, "请输入手机号");
				} else if (!StringUtil.isCorrectPhoneNumber(user)) {
					ToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号");
				} else {
					// The countdown starts before the request is sent and keeps running even if
					// the SMS request later fails.
					codeCountDownButton.start();
					SMSSDK.getVerificationCode("86", user);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Checks run in order (phone empty, phone format, code empty, password empty, length under 6,
	 * mismatch), and the first failure shows a toast and returns; for example "12345" stops at the
	 * length check. Both passwords are trimmed before comparing, so "abc123 " equals "abc123". No
	 * registration happens here: submitVerificationCode leads to the callback that sends it.
	 */
	private void register() {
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
		if (!password1.equals(password2)) {
			ToastUtil.showToast(this, "两次输入的密码不一致哦");
			return;
		}
		SMSSDK.submitVerificationCode("86", user, code);

	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the two calls pair
		// up.
		MobclickAgent.onPageStart("注册页面");
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面");
		MobclickAgent.onPause(this);
	}
}
