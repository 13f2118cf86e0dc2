/*
 * Lets the user send free-text feedback. The header's left button hides the keyboard and closes
 * the screen, and its right button does nothing. The OK button trims the input and rejects empty
 * text with a toast; otherwise it posts the text through AppApi.feedback, closing the screen on
 * success and showing the server's message on error.
 */
package com.valtatix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity {

	// 输入框与按钮
	EditText etContent;
	Button btnOk;

	// 头部视图
	HeadView viewHead;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_feedback);
		findViews();
		setListeners();
		setContents();
	}

	@Override
	protected void findViews() {
		viewHead = (HeadView) findViewById(R.id.view_head);
		etContent = (EditText) findViewById(R.id.et_content);
		btnOk = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void setContents() {
		// The header shows only a back image and a centred title; the right side and the notice
		// are hidden.
		viewHead.setHeadLeftImg(R.drawable.two_head_back);
		viewHead.setHeadCenterText("意见反馈", false);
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
				// hideInput runs before finish, while this screen still holds the input.
				hideInput();
				finish();
			}
		});
		btnOk.setOnClickListener(onClickListener);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (etContent.getText().toString().trim().length() > 0) {

				}
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				ok();
				break;
			}
		}
	};

	private void ok() {
		// The input is trimmed first, so whitespace-only text such as "   " becomes empty and only
		// shows the hint toast.
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入反馈内容");
		} else {
			AppApi.getInstance().feedback(new HttpTaskListener() {
                @Override
                public void onSuccess(Object resMsg) {
                    ToastUtil.showToast(FeedbackActivity.this, "提交成功，谢谢反馈");
                    // The screen closes only on success; on error the text stays in the box for
                    // another try.
                    finish();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.showToast(FeedbackActivity.this, errMsg);
                }
            }, content);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired by name with onPageEnd in onPause, so both calls must use the same label.
		MobclickAgent.onPageStart("反馈页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("反馈页面");
		MobclickAgent.onPause(this);
	}
}
