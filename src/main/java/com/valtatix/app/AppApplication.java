/*
 * At start-up this Application stores itself as the static instance and initialises the file
 * manager, image loader and push service. It then restores a stored user and asks the server for
 * the login and share settings, saving them when they parse. The logged-in user lives in a static
 * field mirrored to shared preferences. The static helpers all go through instance, so they work
 * only after onCreate has run. Two preference keys hold the first-launch flag and the push choice.
 */
package com.valtatix.app;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.file.FileManager;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.SharedPreferUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtatix.model.LoginShare;
import com.valtatix.model.User;

/**
 * The app's Application: sets up what the app's classes need and keeps the logged-in user.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private static User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        // A user kept by an earlier run counts only with a token.
        User stored = SharedPreferUtil.read(this, User.class);
        // The stored user is dereferenced without a check; FrameUtilTest shows that reading with
        // nothing stored gives an empty User with a null token.
        user = TextUtils.isEmpty(stored.token) ? null : stored;
        // The login and share switches are read from storage by LoginActivity and ShareView.
        AppApi.getInstance().init(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                // If the body doesn't parse, getObjFromJson gives null and nothing is written.
                LoginShare loginShare = JSONUtil.getObjFromJson(resMsg.toString(), LoginShare.class);
                if (loginShare != null) {
                    SharedPreferUtil.write(AppApplication.this, loginShare);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e("init errCode=" + errCode + ",errMsg=" + errMsg);
            }
        });
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static boolean isLogin() {
        // Both the field and its token are checked, so a user set through setUser with an empty
        // token does not count as logged in.
        return user != null && !TextUtils.isEmpty(user.token);
    }

    /** 从不返回 null：未登录时返回一个空的 User */
    public static User getCurrentUser() {
        return user != null ? user : new User();
    }

    public static void setUser(User u) {
        user = u;
        // A null user clears only the field. The stored copy stays, and the next start picks it up
        // again if it has a token.
        if (u != null) {
            SharedPreferUtil.write(instance, u);
        }
    }

    public static void removeUser() {
        user = null;
        // An empty User overwrites the stored one, so the next start reads a user without a token
        // and keeps user null.
        SharedPreferUtil.write(instance, new User());
    }

    /** 首次启动为 1，setIsNew(0) 之后为 0 */
    public static int getIsNew() {
        String isNew = SharedPreferUtil.read(instance, "IS_NEW");
        // Any non-empty stored value must be an integer string, or parseInt throws; a written int
        // reads back as a string such as "1".
        return TextUtils.isEmpty(isNew) ? 1 : Integer.parseInt(isNew);
    }

    public static void setIsNew(int isNew) {
        SharedPreferUtil.write(instance, "IS_NEW", isNew);
    }

    /** 关闭推送，RECEIVE_PUSH 记为 "1" */
    public static void stopJPush() {
        SharedPreferUtil.write(instance, "RECEIVE_PUSH", 1);
        JPushInterface.stopPush(instance);
    }

    public static void resumePush() {
        // 0 marks push as on, the counterpart of the 1 that stopJPush writes.
        SharedPreferUtil.write(instance, "RECEIVE_PUSH", 0);
        JPushInterface.resumePush(instance);
    }
}
