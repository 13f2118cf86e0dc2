/*
 * Builds the settings screen. It inflates its layout once, sends clicks on its rows and buttons to
 * one shared listener, and drives a push-notification switch. The user-info row and the logout
 * button check AppApplication.isLogin() and then open user info, open login, or sign out. A login
 * started from the user-info row uses startActivityForResult, and on success onActivityResult
 * opens user info. onResume and onPause report page start and end to MobclickAgent, and onResume
 * also sets the logout button text to match the current login state.
 */
package com.valtatix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.util.ToastUtil;
import com.frame.sdk.widget.ItemSwitchButton;
import com.valtatix.R;
import com.valtatix.activity.AboutValtatixActivity;
import com.valtatix.activity.FeedbackActivity;
import com.valtatix.activity.LoginActivity;
import com.valtatix.activity.MainActivity;
import com.valtatix.activity.UserInfoActivity;
import com.valtatix.app.AppApplication;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends BaseFragment {

    /**
     * Request code that links the login started from the user-info row to its handling in
     * onActivityResult.
     */
    public static final int USER_INFO_LOGIN = 323;

    View rootView;

    LinearLayout llUserInfo, llAboutValtatix, llFeedback;

    ItemSwitchButton btnItemSwitch;

    Button btnLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept between calls, so on a later call it is first removed from its old
        // parent. A view can have only one parent, and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view itself. The three setup calls run only on this first inflation.
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            findViews();
            // setContents sets the switch state before setListeners attaches its listener, so the
            // initial setChecked does not call resumePush or stopJPush.
            setContents();
            setListeners();
        }
        return rootView;
    }

    @Override
    void findViews() {
        llUserInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        llAboutValtatix = (LinearLayout) rootView.findViewById(R.id.ll_about_valtatix);
        llFeedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        btnItemSwitch = (ItemSwitchButton) rootView.findViewById(R.id.btn_item_switch);
        btnLogout = (Button) rootView.findViewById(R.id.btn_logout);
    }

    @Override
    void setContents() {
        String push = SharedPreferUtil.read(AppApplication.getInstance(), "RECEIVE_PUSH");
        // A stored "1" means push is off. An empty or missing value, or any other number, means
        // on. For example, "0" gives true and "1" gives false. A non-numeric value would make
        // parseInt throw NumberFormatException.
        boolean isPush = true;
        if (!TextUtils.isEmpty(push)) {
            isPush = Integer.parseInt(push) != 1;
        }

        btnItemSwitch.setChecked(isPush);
    }

    /**
     * Called from onResume and after logout so the button text follows the current login state.
     */
    void setBtnLogout() {
        if (AppApplication.isLogin()) {
            btnLogout.setText("退出登录");
        } else {
            btnLogout.setText("登录");
        }
    }

    @Override
    void setListeners() {
        llUserInfo.setOnClickListener(onClickListener);
        llFeedback.setOnClickListener(onClickListener);
        llAboutValtatix.setOnClickListener(onClickListener);
        btnLogout.setOnClickListener(onClickListener);

        btnItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppApplication.resumePush();
                } else {
                    AppApplication.stopJPush();
                }
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_user_info:
                    // Logged-in users go straight to user info. Others log in first, and the
                    // result comes back under USER_INFO_LOGIN.
                    if (AppApplication.isLogin()) {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, USER_INFO_LOGIN);
                    }
                    break;
                case R.id.ll_about_valtatix:
                    Intent intent = new Intent(getActivity(), AboutValtatixActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_feedback:
                    intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                    break;
                // When logged in, this button signs out. Otherwise it opens login without a
                // request code, and onResume updates the text when the user returns.
                case R.id.btn_logout:
                    if (AppApplication.isLogin()) {
                        logout();
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Clears the stored user, then refreshes this button and the host's side menu. The cast
     * requires the fragment to be hosted by MainActivity.
     */
    private void logout() {

        AppApplication.removeUser();
        ToastUtil.showToast(getActivity(), "退出成功");
        setBtnLogout();
        //刷新菜单
        ((MainActivity) getActivity()).setLeftMenuUser();

        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("设置页面setting");
        setBtnLogout();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面setting");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login from the user-info row opens user info. A cancelled login does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == USER_INFO_LOGIN) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        }
    }
}
