/*
 * Shows the cached user's profile, refreshes it from the server, and lets each field be edited.
 * onCreate binds the views, wires the listeners, fills the fields from
 * AppApplication.getCurrentUser(), then requests a fresh copy; that reply replaces the cached user
 * and redraws everything. Name, phone and style are edited in separate screens started for a
 * result, and onActivityResult copies the returned extra into the cached user. Birth date and
 * avatar are edited here: the new value is sent first and written into the cached user only when
 * the server reports success. photoPath links the camera request to its result and survives
 * recreation through the saved instance state.
 */
package com.valtatix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.sdk.async.HttpTask;
import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.file.FileManager;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.ImageUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.OpenOtherAppUtil;
import com.frame.sdk.util.TimeUtil;
import com.frame.sdk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.valtatix.R;
import com.valtatix.app.AppApi;
import com.valtatix.app.AppApplication;
import com.valtatix.model.User;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Profile screen. It shows the user cached in AppApplication.getCurrentUser() and refreshes that user
 * from the server. Each field is edited through a sub-screen or dialog, and each successful edit
 * is written back into the same cached object.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_user_info);
        // Restored before anything else so a CAMERA result delivered to a recreated screen still
        // finds the photo file.
        if (savedInstance != null) {
            photoPath = savedInstance.getString("photoPath");
        }

        // Order matters: the listener and content setters use the view fields that findViews
        // fills. The server request comes last, so cached data shows at once and is then
        // overwritten by the reply.
        findViews();
        setListeners();
        setContents();

        AppApi.getInstance().getUser(getUserInfoListener);
    }

    HeadView viewHead;
    TextView tvName,tvSex,tvBirth,tvPhone,tvStyle;
    ImageView imgAvatar;
    Dialog uploadingDialog;

    @Override
    protected void findViews() {
        viewHead = (HeadView) findViewById(R.id.view_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvStyle = (TextView) findViewById(R.id.tv_style);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
    }

    @Override
    protected void setContents() {
        viewHead.setHeadLeftImg(R.drawable.two_head_back);
        viewHead.setHeadCenterText("个人资料", false);
        viewHead.showHeadRight(false);
        viewHead.showNotice(false);

        // With no cached user the fields keep their layout defaults; the header is set either way.
        if(AppApplication.getCurrentUser()!=null){
            setAvatar();
            setBirth();
            setName();
            setPhone();
            setStyle();
        }
    }

    private void setAvatar() {
        // An empty or failing image source shows the default avatar. The image is cached in memory
        // and on disk, drawn as a circle with a white border of width 0, and its EXIF data is
        // taken into account.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.two_user_default_avatar)
                .showImageOnFail(R.drawable.two_user_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 0))
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(AppApplication.getCurrentUser().img, imgAvatar, options);
    }

    private void setBirth() {
        // birth holds epoch milliseconds as a decimal string, the same form that the date picker
        // below stores. A non-numeric value would make Long.parseLong throw.
        if(!TextUtils.isEmpty(AppApplication.getCurrentUser().birth))
            tvBirth.setText(TimeUtil.date2Str3(new Date(Long.parseLong(AppApplication.getCurrentUser().birth))));
        else tvBirth.setText("");
    }

    private void setName() {
        tvName.setText(AppApplication.getCurrentUser().name);
    }

    private void setPhone() {
        tvPhone.setText(AppApplication.getCurrentUser().phone);
    }

    private void setStyle() {
        tvStyle.setText(AppApplication.getCurrentUser().style);
    }


    /**
     * Created with the instance, before onCreate, so it is ready when onCreate starts the request.
     */
    HttpTaskListener getUserInfoListener = new HttpTaskListener() {
        @Override
        public void onSuccess(Object resMsg) {
            // The reply replaces the cached user object, and setContents then redraws the header
            // and every field from it.
            User user = JSONUtil.getObjFromJson(resMsg.toString(), User.class);
            AppApplication.setUser(user);
            setContents();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Three transport codes get their own messages; any other error code is reported as an
            // expired login.
            if(errCode==HttpTask.NO_CONNECTION){
                ToastUtil.showToast(UserInfoActivity.this,"网络连接失败，请查看网络设置");
            }
            else if(errCode==HttpTask.ANSWER_NULL){
                ToastUtil.showToast(UserInfoActivity.this,"服务器开小差，返回了空字符串（null）");
            }
            else if(errCode==HttpTask.ANSWER_EMPTY){
                ToastUtil.showToast(UserInfoActivity.this,"服务器开小差，返回了空字符串");
            }
            else ToastUtil.showToast(UserInfoActivity.this,"登录过期");
        }
    };

    @Override
    protected void setListeners() {
        viewHead.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onClickLeft() {
                UserInfoActivity.this.hideInput();
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        findViewById(R.id.ll_avatar).setOnClickListener(onClickListener);
        findViewById(R.id.ll_name).setOnClickListener(onClickListener);
        findViewById(R.id.ll_sex).setOnClickListener(onClickListener);
        findViewById(R.id.ll_birth).setOnClickListener(onClickListener);
        findViewById(R.id.ll_phone).setOnClickListener(onClickListener);
        findViewById(R.id.ll_style).setOnClickListener(onClickListener);
    }

    /**
     * Dispatches on the id of the tapped row; ids without a case do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_avatar:
                    showSelectDialog();
                    break;
                case R.id.ll_name:
                    modifyName();
                    break;
                case R.id.ll_birth:
                    showDatePickerDialog();
                    break;
                case R.id.ll_phone:
                    modifyPhone();
                    break;
                case R.id.ll_style:
                    modifyStyle();
                    break;
            }
        }
    };

    private void modifyStyle() {
        Intent intent = new Intent(this, UserStyleActivity.class);
        startActivityForResult(intent, MODIFY_STYLE);
    }

    private void modifyName() {
        Intent intent = new Intent(this, ModifyNameActivity.class);
        startActivityForResult(intent, MODIFY_NAME);
    }

    private void modifyPhone() {
        Intent intent = new Intent(this, ModifyPhoneActivity.class);
        startActivityForResult(intent, MODIFY_PHONE);
    }

    /**
     * Request codes for the edit screens. They and the photo codes below are all distinct, which
     * lets onActivityResult tell the results apart.
     */
    public static final int MODIFY_PHONE = 10006;
    public static final int MODIFY_NAME = 10005;
    public static final int MODIFY_STYLE = 10007;

    private void showDatePickerDialog() {
        // The dialog opens on today's date unless the user has a stored birth date, which then
        // replaces the year, month and day.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value is passed
        // through unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if(!TextUtils.isEmpty(AppApplication.getCurrentUser().birth)){
            c.setTimeInMillis(Long.parseLong(AppApplication.getCurrentUser().birth));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day; only the date fields are
                // replaced. Its millisecond value is sent as a string and the same value is stored
                // on success.
                Calendar c = Calendar.getInstance();
                c.set(year,monthOfYear,dayOfMonth);
                AppApi.getInstance().modifyUserBirth(new HttpTaskListener() {
                    @Override
                    public void onSuccess(Object resMsg) {
                        // Written only after the server accepts it, so a failed request leaves the
                        // shown date unchanged.
                        AppApplication.getCurrentUser().birth = c.getTimeInMillis()+"";
                        setBirth();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(UserInfoActivity.this,errMsg);
                    }
                }, c.getTimeInMillis()+"");
            }
        }, year, month, day);
        datePicker.show();
    }

    /**
     * Photo request codes. CAMERA is checked against photoPath and LIBRARY against the returned
     * Uri.
     */
    public static final int CAMERA = 10001;
    public static final int LIBRARY = 10002;
    public static final int CAMERA_CROP = 10003;
    public static final int LIBRARY_CROP = 10004;

    private void showSelectDialog() {
        DialogUtil.showOperationDialog(this, "拍照", "从手机相册选择", "取消", new DialogUtil.CommonDialogListener() {
            @Override
            public void onClickFirst() {
                // The camera's output path is kept in this field and in the saved instance state,
                // so the CAMERA result finds it even if the screen was recreated meanwhile.
                photoPath = OpenOtherAppUtil.getPhotoFromCamera(UserInfoActivity.this, CAMERA);
            }

            // The picked image comes back as the result Intent's data Uri, so no state needs to be
            // kept here.
            @Override
            public void onClickSecond() {
                //从图库获取照片
                OpenOtherAppUtil.getPhotoFromLibrary(UserInfoActivity.this, LIBRARY);
            }

            @Override
            public void onClickThird() {
            }
        });
    }

    private String photoPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; a null path is saved as null.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results change nothing.
        if (resultCode==RESULT_OK) {
            if (requestCode == CAMERA) {
                try {
                    if (!TextUtils.isEmpty(photoPath)) {
                        // The camera branch is wrapped so a decode or upload failure only logs and
                        // shows a toast. An empty path skips the upload.
                        Bitmap bitmap = ImageUtil.getBitmapAdjustOritation(photoPath, 100, 100);
                        uploadAvatar(bitmap);
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                    ToastUtil.showToast(this, "头像上传失败");
                }
            } else if (requestCode == LIBRARY) {
                // The picked image's Uri is decoded with its orientation adjusted, using 100 and
                // 100 as the size arguments.
                Bitmap bitmap = ImageUtil.getBitmapFromUriAdjustOritation(data.getData(), this, 100, 100);
                uploadAvatar(bitmap);
            }
            else if(requestCode==MODIFY_PHONE){
                // Each edit screen returns its new value in an extra named after the field. That
                // value goes into the cached user, and only the matching view is refreshed.
                String phone = data.getStringExtra("phone");
                AppApplication.getCurrentUser().phone=phone;
                setPhone();
            }
            else if(requestCode==MODIFY_NAME){
                String name = data.getStringExtra("name");
                AppApplication.getCurrentUser().name=name;
                setName();
            }
            else if(requestCode==MODIFY_STYLE){
                String style = data.getStringExtra("style");
                AppApplication.getCurrentUser().style=style;
                setStyle();
            }
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        // The current time in the file name gives each upload its own file. For example, a value
        // of 1234 yields "penderid_avatar1234".
        String imgPahth = FileManager.getImagePath("penderid_avatar" + System.currentTimeMillis());
        ImageUtil.saveBitmap(bitmap, imgPahth);
        File f = new File(imgPahth);
        // The upload starts only if the bitmap was saved to a file that exists.
        if(f!=null&&f.exists()) {
            AppApi.getInstance().modifyUserImg(new HttpTaskListener() {
                @Override
                public void onSuccess(Object resMsg) {
                    if(uploadingDialog!=null)
                        uploadingDialog.dismiss();
                    // The response, cast to String, becomes the user's img and is reloaded into
                    // the avatar view.
                    AppApplication.getCurrentUser().img = (String) resMsg;
                    setAvatar();
                }
                @Override
                public void onError(int errCode, String errMsg) {
                    if(uploadingDialog!=null)
                        uploadingDialog.dismiss();
                    ToastUtil.showToast(UserInfoActivity.this, errMsg);
                }
            }, imgPahth);
            // The loading dialog is shown after the request is started; both callbacks dismiss it
            // if it has been set.
            uploadingDialog = DialogUtil.showLoadingDialog(this, "头像上传中");
        }
        else{
            ToastUtil.showToast(this, "上传的图片为空~");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause, so the two
        // calls pair up.
        MobclickAgent.onPageStart("用户信息页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户信息页面");
        MobclickAgent.onPause(this);
    }
}
