/*
 * Full-screen launch screen that plays a splash animation on the root layout. When the animation
 * ends it moves on to the guide for new users or to the main screen. While it runs it asks for the
 * current location and sends the first fix to the server. A flag ensures the position is posted at
 * most once, whether it comes back at once or through the callback.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.frame.sdk.util.LocationUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.ScreenUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 开机图片
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set by whichever path sends a location first, the immediate return or the callback, so later
     * fixes are ignored.
     */
    private boolean isSendLocation;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        startAnimation();
        setCurrLoction();
    }

    private void startAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash);
        // Keeps the last animation frame on screen until the next activity replaces this one.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextActivity();
            }
        });
        findViewById(R.id.rl_root).startAnimation(anim);
    }

    /**
     * 这个可以获取屏幕信息
     */
    private void printScreen() {
        float desity = ScreenUtil.getDensity(this);
        int w = ScreenUtil.getScreenWidth(this);
        int h = ScreenUtil.getScreenHeight(this);
        LogUtils.i("desity==" + desity + ",w=" + w + ",h=" + h);
    }

    private void nextActivity() {
        // A value of 1 from getIsNew sends the user to the guide. Anything else opens the main
        // screen and copies this launch intent's extras so they reach it. Both paths finish this
        // activity so back does not return to the splash.
        if (AppApplication.getIsNew() == 1) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();

        }

    }

    /**
     * 获取当前经纬度
     */
    private void setCurrLoction() {

        // The return value is used as an immediate fix, and a later fix arrives through
        // updateLocation. Only the first non-null location across both paths is posted.
        Location location = LocationUtil.getCurrLocation(AppApplication.getInstance(), new LocationUtil.GetCurrLocationListener() {

            @Override
            public void updateLocation(Location location) {

                if (location != null && !isSendLocation) {
                    isSendLocation = true;
                    AppApi.getInstance().setPosition(null, location);
                }
            }

            @Override
            public void lastKnownLocation(Location location) {

            }

            @Override
            public void error(String errMsg) {

            }
        });
        if (location != null && !isSendLocation) {
            isSendLocation = true;
            AppApi.getInstance().setPosition(null, location);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setContents() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("开机启动页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("开机启动页面");
        MobclickAgent.onPause(this);
    }
}
