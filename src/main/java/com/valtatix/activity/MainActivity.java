/*
 * Hosts the four bottom-tab fragments and switches among them. It also shows a two-step,
 * swipe-away introduction overlay until it has been dismissed, checks for an app update, and shows
 * a red dot when there are unread notices or a password update is needed. onCreate finds views,
 * sets up the overlays and starts the version check in setContent, then wires the listeners.
 * onResume shows the current tab again (or the index tab), handles a one-shot start parameter, and
 * queries the red-dot state again. switchContent is the single place that changes the visible
 * fragment and the tab icons, and onKeyDown applies Back handling in layers.
 */
package com.valtatix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.ActivityUtil;
import com.frame.sdk.util.ApkUtil;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.SharedPreferUtil;
import com.frame.sdk.util.ToastUtil;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.fragment.IndexFragment;
import com.valtatix.fragment.MeFragment;
import com.valtatix.fragment.MycloseFragment;
import com.valtatix.fragment.ZhuantiFragment;
import com.valtatix.model.Version;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页面模块，包括4个fragment,底部4个导航按钮
 */
public class MainActivity extends FragmentActivity {
    ImageView imgMe,imgIndex,imgZhuanti,imgMyclose,imgIntroduce1,imgIntroduce2,imgRedPoint;
    RelativeLayout rlRoot;

    /**
     * Tab fragments are created the first time their tab is chosen and reused after that.
     * currFragment is the one on screen, and switchContent compares it by reference.
     */
    Fragment indexFragment,zhuantiFragment,mycloseFragment,meFragment,currFragment;
    public static final int  VALTATIX_LOGIN = 223;
    /**
     * The update prompt, kept so that a second prompt is not opened while one is showing.
     */
    Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.addActivity(this);
        setContentView(R.layout.activity_main);

        findViews();
        setContent();
        setListener();
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        // On the first resume no tab is current, so the index tab opens. Later resumes pass
        // currFragment again, and switchContent ignores it because it is already current.
        if(currFragment == null){
            switchContent(indexFragment==null?new IndexFragment():indexFragment);
        }else{
            switchContent(currFragment);
        }

        // MAIN_ACTIVITY_START_PARA is read and then written back as 0 into the stored intent.
        // Example: started with 1, NoticeActivity opens; when the user returns, onResume reads 0
        // and does not open it again.
        Intent intent = getIntent();
        int startPara = 0;
        if (intent != null && intent.getExtras() != null) {
            startPara = intent.getExtras().getInt("MAIN_ACTIVITY_START_PARA",0);
            Bundle extras = intent.getExtras();
            extras.putInt("MAIN_ACTIVITY_START_PARA", 0);
            intent.putExtras(extras);
            setIntent(intent);
        }
        LogUtils.i("MainActivity startPara==="+startPara);
        if(startPara==1){
            startActivity(new Intent(MainActivity.this,NoticeActivity.class));
        }

        // Unread notices take priority. The password-update check runs only when the unread count
        // is 0, and its result alone then decides whether the dot shows. An error in either call
        // is only logged, so the dot keeps its current state.
        AppApi.getInstance().getNoReadInform(new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                // resMsg must be an Integer here, or the cast throws ClassCastException.
                int n = (Integer) resMsg;
                if(n > 0){
                    imgRedPoint.setVisibility(View.VISIBLE);
                }else{
                    AppApi.getInstance().isNeedUpdatePwd(new HttpTaskListener() {
                        @Override
                        public void onSuccess(Object resMsg) {
                            int n = (Integer) resMsg;
                            if(n > 0){
                                imgRedPoint.setVisibility(View.VISIBLE);
                            }else{
                                imgRedPoint.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onError(int errCode, String errMsg) {
                            LogUtils.e("isNeedUpdatePwd errCode="+errCode+",errMsg="+errMsg);
                        }
                    });
                }
            }
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e("getNoReadInform errCode="+errCode+",errMsg="+errMsg);
            }
        });
    }

    /**
     * 初始化views
     */
    private void findViews(){
        imgMe = (ImageView) findViewById(R.id.img_me);
        imgIndex = (ImageView)findViewById(R.id.img_index);
        imgMyclose = (ImageView)findViewById(R.id.img_myclose);
        imgZhuanti = (ImageView)findViewById(R.id.img_zhuanti);
        imgRedPoint = (ImageView)findViewById(R.id.img_red_point);
        imgIntroduce1 = (ImageView)findViewById(R.id.img_introduce1);
        imgIntroduce2 = (ImageView)findViewById(R.id.img_introduce2);
        rlRoot = (RelativeLayout)findViewById(R.id.rl_root);
    }
    /**
     * 设置views点击监听
     */
    private void setListener(){
        imgRedPoint.setOnClickListener(onClickListener);
        imgZhuanti.setOnClickListener(onClickListener);
        imgMyclose.setOnClickListener(onClickListener);
        imgIndex.setOnClickListener(onClickListener);
        imgMe.setOnClickListener(onClickListener);

        // A horizontal swipe longer than 20 px dismisses the overlay in the swipe's direction;
        // shorter moves and taps do nothing. Returning true consumes ACTION_DOWN, which is what
        // makes the later ACTION_UP reach this listener.
        imgIntroduce1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.i("imgIntroduce1 onTouch event="+event.getAction());
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                   dx = event.getX();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    LogUtils.i("imgIntroduce1 onTouch ACTION_UP dx="+dx+",ux="+ux);
                    ux = event.getX();
                    // Example: down at x=100 and up at x=130 gives a 30 px move, which is more
                    // than 20, so the overlay slides out to the right.
                    if(ux > dx && ux-dx>20){
                        slideRight(imgIntroduce1);
                    }else if(dx > ux && dx-ux>20){
                        slideLeft(imgIntroduce1);
                    }
                }
                return true;
            }
        });
        imgIntroduce2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.i("imgIntroduce2 onTouch event="+event.getAction());
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dx = event.getX();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    ux = event.getX();
                    LogUtils.i("imgIntroduce2 onTouch ACTION_UP dx="+dx+",ux="+ux);
                    if(ux > dx && ux-dx>20){
                        slideRight(imgIntroduce2);
                        // Only dismissing the second overlay (here or with Back) stores
                        // SHOW_INTRODUCE. If just the first was closed, both overlays show again
                        // on the next start.
                        SharedPreferUtil.write(MainActivity.this,"SHOW_INTRODUCE", 1);
                    }else if(dx > ux && dx-ux>20){
                        slideLeft(imgIntroduce2);
                        SharedPreferUtil.write(MainActivity.this,"SHOW_INTRODUCE", 1);
                    }
                }
                return true;
            }
        });
    }
    /**
     * Starts the exit animation and sets the view to GONE straight away. Fill-after is off, so no
     * end-of-animation transform is kept on the view.
     */
    void slideLeft(View v){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        animation.setFillAfter(false);
        v.startAnimation(animation);
        v.setVisibility(View.GONE);
    }
    void slideRight(View v){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        animation.setFillAfter(false);
        v.startAnimation(animation);
        v.setVisibility(View.GONE);
    }
    /**
     * Down and up x-positions of the current touch. Both overlay listeners share these fields.
     */
    float dx,ux;
    /**
     * 设置view对应监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_index:
                    switchContent((indexFragment==null?new IndexFragment():indexFragment));
                    break;
                case R.id.img_zhuanti:
                    switchContent((zhuantiFragment==null?new ZhuantiFragment():zhuantiFragment));
                    break;
                case R.id.img_myclose:
                    switchContent((mycloseFragment==null?new MycloseFragment():mycloseFragment));
                    break;
                case R.id.img_me:
                    switchContent((meFragment==null?new MeFragment():meFragment));
                    break;
            }
        }
    };

    /**
     * 初始化内容
     */
    private void setContent(){
        // SHOW_INTRODUCE is stored as a string. Missing or empty counts as 0, so both overlays
        // show; any non-zero number hides them.
        String showIntroduce = SharedPreferUtil.read(this,"SHOW_INTRODUCE");
        int isShow = 0;
        if(!TextUtils.isEmpty(showIntroduce)){
            isShow = Integer.parseInt(showIntroduce);
        }
        LogUtils.i("isShow==="+isShow);
        if(isShow == 0){
            imgIntroduce1.setVisibility(View.VISIBLE);
            imgIntroduce2.setVisibility(View.VISIBLE);
        }else{
            imgIntroduce1.setVisibility(View.GONE);
            imgIntroduce2.setVisibility(View.GONE);
        }

        // false: when no update is found, no "already latest" toast is shown.
        updateVersion(false);
    }

    /**
     * 切换fragment
     * @param fragment
     */
    public void switchContent(Fragment fragment){
        // A null fragment is only logged. Passing the fragment already on screen does nothing,
        // which keeps onResume from committing the same fragment again.
        if(fragment == null){
            LogUtils.e("fragment is null");
        }else if(currFragment != fragment){
            // All four icons are reset to unselected first. Then the matching tab gets its
            // selected icon, and its field takes this instance.
            imgIndex.setImageResource(R.drawable.two_index_unselect);
            imgZhuanti.setImageResource(R.drawable.two_zhuanti_unselect);
            imgMyclose.setImageResource(R.drawable.two_myclose_unselect);
            imgMe.setImageResource(R.drawable.two_me_unselect);

            if(fragment instanceof IndexFragment) {
                indexFragment = fragment;
                imgIndex.setImageResource(R.drawable.two_index);
            }else if(fragment instanceof MycloseFragment) {
                mycloseFragment = fragment;
                imgMyclose.setImageResource(R.drawable.two_my_close);
            }else if(fragment instanceof ZhuantiFragment) {
                zhuantiFragment = fragment;
                imgZhuanti.setImageResource(R.drawable.two_zhuanti);
            }else if(fragment instanceof MeFragment) {
                meFragment = fragment;
                imgMe.setImageResource(R.drawable.two_me);
            }

            currFragment = fragment;
            // replace takes the previous fragment out of the container, but its instance is still
            // held in its tab field, so that tab can reuse it.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isDone = false;
        // Back is handled in order: close MycloseFragment's bottom view, dismiss the first
        // overlay, dismiss the second overlay and store SHOW_INTRODUCE, show a toast, then exit.
        // Example: a press at 0 ms shows the toast; a second press at 1500 ms exits, but one at
        // 2500 ms shows the toast again.
        if(keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
            if(currFragment == mycloseFragment && ((MycloseFragment)mycloseFragment).isShowBootomView()){
                ((MycloseFragment)mycloseFragment).cancel();
                isDone = true;
            }else if(imgIntroduce1.getVisibility() == View.VISIBLE){
                slideLeft(imgIntroduce1);
                isDone = true;
            }else if(imgIntroduce2.getVisibility() == View.VISIBLE){
                slideLeft(imgIntroduce2);
                SharedPreferUtil.write(MainActivity.this,"SHOW_INTRODUCE", 1);
                isDone = true;
            }else if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                isDone = true;
            }else{
                finish();
                System.exit(0);
                isDone = true;
            }
        }else{
           isDone = super.onKeyDown(keyCode, event);
        }
        return isDone;
    }

    /**
     * Time of the last "press again" toast. Because it starts at 0, the first eligible Back press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * isShow only controls the "already latest" toast. A network error always shows its message.
     */
    private void updateVersion(boolean isShow) {
        final int nowVersoin = ApkUtil.getAppVersionCode(this);
        HttpTaskListener getVersionListener = new HttpTaskListener() {
            @Override
            public void onSuccess(Object resMsg) {
                Version version = JSONUtil.getObjFromJson(resMsg.toString(),Version.class);
                // An update is offered only when the server's version code is higher than the
                // installed one and peTip is 1. Example: installed 12 and server 13 with peTip 0
                // gives no prompt.
                if (version.peCode > nowVersoin && version.peTip == 1) {
                    updateConfirm(version);
                } else {
                    if(isShow){
                        ToastUtil.showToast(MainActivity.this,"已经是最新版本");
                    }
                }
            }
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(MainActivity.this,errMsg);
            }
        };

        AppApi.getInstance().getVersion(getVersionListener,nowVersoin);
    }

    public void updateConfirm(final Version version) {
        // Skipped if an update dialog is already open, so repeated checks do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtil.showTextDialogCenter(this, "发现新版本，是否更新？", "确定", "取消", new DialogUtil.CommonDialogListener() {
                @Override
                public void onClickFirst() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // peFile is opened as a URI with ACTION_VIEW, so whichever app handles that
                    // URI takes over the download.
                    Uri content_url = Uri.parse(version.peFile);
                    intent.setData(content_url);
                    startActivity(intent);
                    // With peForce 1 the activity closes after the download link is opened.
                    if (version.peForce == 1) {
                        //强制更新
                        MainActivity.this.finish();
                    }
                }

                @Override
                public void onClickSecond() {
                    // With peForce 1 the activity also closes when the user declines, so the app
                    // cannot go on without updating.
                    if (version.peForce == 1) {
                        //强制更新
                        MainActivity.this.finish();
                    }
                }

                @Override
                public void onClickThird() {

                }
            }, false, false);
        }
    }


    public RelativeLayout getRootView(){
        return rlRoot;
    }

    /**
     * Switches to the index tab, reusing its existing instance if there is one.
     */
    public void toIndexFragment(){
        switchContent(indexFragment==null?new IndexFragment():indexFragment);
    }
}
