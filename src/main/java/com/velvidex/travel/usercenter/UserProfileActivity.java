/*
 * Shows the signed-in user's profile, lets the user change the avatar, name, gender, birthday,
 * phone and email, and sends the changes to the server. onCreate reads the cached profile from
 * preferences under "userLogin", then refreshUserProfile asks the server for the current one.
 * onMsgSearchComplete routes each response by its key, saves the returned profile back under
 * "userLogin" and redraws through initUI. Edits come from sheet and picker dialogs or from child
 * screens through onActivityResult; each writes into loginData or photo, sets isModify and
 * redraws. The confirm button then sends the edits through updateUserProfile.
 */
package com.velvidex.travel.usercenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.business.TempTask;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserModifyProfileParam;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.response.usercenter.UserUploadHeadImageResponse;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.ui.CircleImageView;
import com.velvidex.travel.ui.MyAlertDialog;
import com.velvidex.travel.ui.wheelview.JudgeDate;
import com.velvidex.travel.ui.wheelview.ScreenInfo;
import com.velvidex.travel.ui.wheelview.WheelMain;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description:用户信息
 */
public class UserProfileActivity extends BaseActivity {
    @From(R.id.iv_avatar)
    private CircleImageView ivAvatar;
    @From(R.id.et_user_name)
    private EditText viewName;
    @From(R.id.et_user_gender)
    private EditText viewGender;
    @From(R.id.et_user_birthday)
    private EditText viewBirthday;
    @From(R.id.et_user_phone)
    private EditText viewPhone;
    @From(R.id.et_user_email)
    private EditText viewEmail;

    @From(R.id.rl_name)
    private RelativeLayout rlName;
    @From(R.id.rl_gender)
    private RelativeLayout rlGender;
    @From(R.id.rl_birthday)
    private RelativeLayout rlBirthday;
    @From(R.id.rl_phone)
    private RelativeLayout rlPhone;
    @From(R.id.rl_email)
    private RelativeLayout rlEmail;
    /**
     * Every field is drawn from this profile. Edits write into it before initUI redraws, and each
     * successful server response replaces it and is saved as JSON under "userLogin".
     */
    private UserProfile loginData = null;
    @From(R.id.btn_confirm_change)
    private Button btnConfirmChange;
    /**
     * Any edit sets this flag, and only then does the confirm button send anything.
     * updateUserProfile clears it before sending, so a second tap during the request does nothing.
     * A failed save sets it again, so the visible button can retry the save.
     */
    private boolean isModify = false;

    private BusinessStateHelper stateHelper;
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;

    /**
     * Created in onCreate, sized from ivAvatar.getWidth() as read at that point, with a
     * placeholder drawable; initUI uses it only when no local avatar has been picked.
     */
    private ImageFetcher imageFetcher = null;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which screen or picker is returning.
     */
    public static final int CAMERA = 100;   // 相机
    public static final int PICTURE = 101;  //相册
    public static final int EDITNAME = 102;
    public static final int EDITEMAIL = 103;   // to edit email
    public static final int EDITPHONE = 104;
    public static final int EDITTHIRDLOGINPHONE = 105;
    private String photoName;   // 拍照后,根据时间而定的文件名称
    /**
     * The camera sheet item sets this before launching the camera, and the CAMERA result reads the
     * image back from it, so it must keep its value until the camera returns.
     */
    private Uri photoUri;       // 保存拍照后的路径地址
    /**
     * The picked avatar bitmap, set by the CAMERA and PICTURE results; updateUserProfile uploads
     * it whenever it is non-null. Nothing in this class sets it back to null, so every later save
     * sends it as well.
     */
    Bitmap photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setTitleBar(getResources().getString(R.string.uc_opt_list_profile),
                true, null, false, null, null);
        titleBar.setBackText(getResources().getString(R.string.uc_center));
        // The back control goes to MainActivity through backToActivity instead of just finishing
        // this screen.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity(MainActivity.class, null);
            }
        });
        // The cached profile gives loginData a userId before refreshUserProfile runs; the same key
        // is rewritten after every successful response below.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin",
                null);
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }
        // stateHelper switches between the content, loading and network-failed layouts; this class
        // calls setViewShown(5) while a request runs and setViewShown(1) when a response arrives.
        stateHelper = new BusinessStateHelper(
                BaseApplication.getContext(), llContainer,
                llLoadingContainer, llNetworkFailed);
        imageFetcher = CacheHelper.createImageFetcher(this,
                ivAvatar.getWidth(), R.drawable.load_pic_avatar);

        // Every row and the confirm button report to this activity's onClick, which tells them
        // apart by comparing the clicked view.
        ivAvatar.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        btnConfirmChange.setOnClickListener(this);
        // 获取用户详细信息Data
        refreshUserProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Redraws every field from loginData and runs after each edit and each successful refresh or
     * avatar upload. The confirm button is only ever made visible here; it is hidden only after a
     * successful save.
     */
    private void initUI() {
        // A locally picked avatar takes priority, so a redraw after another edit does not replace
        // an unsaved photo with the server image.
        if (drawable != null) {
            ivAvatar.setImageDrawable(drawable);
        } else {
            // Otherwise the avatar is loaded by appending loginData.headImage to a fixed image
            // host.
            imageFetcher.loadImage("http://www.images.example/"
                    + loginData.headImage, ivAvatar);
        }
        viewName.setText(loginData.realName);
        // Gender 1 shows male and 0 shows female; any other value leaves the field's previous text
        // in place.
        if (loginData.gender == 1) {
            viewGender.setText(getString(R.string.uc_profile_male));
        } else if (loginData.gender == 0) {
            viewGender.setText(getString(R.string.uc_profile_female));
        }
        viewBirthday.setText(loginData.birthday);
        viewPhone.setText(loginData.mobile);
        viewEmail.setText(loginData.email);
        // 个人信息如果修改过，则显示button，如果没有修改过，不显示button
        if (isModify) {
            btnConfirmChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取个人信息
     */
    private void refreshUserProfile() {
        EmptyParam param = new EmptyParam();
        // Only the userId is sent; the answer arrives in onMsgSearchComplete under
        // USER_PROFILE_REFRESH.
        param.userId = loginData.userId;
        Request.startRequest(param, 0, ServiceMap.USER_PROFILE_REFRESH, handler,
                "user/userinfo.json");
        stateHelper.setViewShown(5); // 加载中
    }

    /**
     * This does nothing unless an edit has happened since the last save attempt, or that attempt failed.
     */
    private void updateUserProfile() {
        if (isModify) {
            isModify = false;
            // The avatar goes out through its own TempTask, separately from the profile request
            // built below.
            if (photo != null) {
                uploadPhoto(photo);
            }
            UserModifyProfileParam param = new UserModifyProfileParam();
            param.userId = loginData.userId;
            // Values are read from the views, which initUI filled from loginData, so what is sent
            // matches what the user sees.
            param.birthday = viewBirthday.getText().toString();
            param.realName = viewName.getText().toString();
            param.email = viewEmail.getText().toString();
            // Gender is mapped back from the displayed text by comparing it with the same string
            // resources initUI writes; if it matches neither, gender is not set here.
            if (getString(R.string.uc_profile_male).equals(
                    viewGender.getText().toString())) {
                param.gender = 1;
            } else if (getString(R.string.uc_profile_female).equals(
                    viewGender.getText().toString())) {
                param.gender = 0;
            }
            // The reply comes back to onMsgSearchComplete under USER_PROFILE.
            Request.startRequest(param, ServiceMap.USER_PROFILE, handler,
                    BaseApplication.getContext().getString(R.string.net_loading), 
                    "user/updateuserinfo.json", Request.RequestFeature.CANCELABLE,
                            Request.RequestFeature.BLOCK);
            stateHelper.setViewShown(5); // 加载中
        }
    }

    /**
     * 上传头像
     * 
     * @param bitmap
     */
    private void uploadPhoto(Bitmap bitmap) {
        TempTask task = new TempTask(loginData.userId);
        task.execute(bitmap);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Each case first calls setViewShown(1), so the loading state started by a request ends
        // whether the call succeeded or not.
        if (param != null) {
            switch (param.key) {
            case USER_PROFILE:// 修改个人信息
            {
                stateHelper.setViewShown(1); // 显示内容
                UserLoginResponse profileResponse = (UserLoginResponse) param.response;
                // A null response, or any bstatus.code other than 1, counts as a failure; the
                // toast with bstatus.desc appears only when a response exists.
                if (profileResponse == null
                        || profileResponse.bstatus.code != 1) {
                    // Restoring the flag lets the still-visible confirm button retry the same
                    // edits.
                    isModify = true;
                    if (profileResponse != null) {
                        showToast(profileResponse.bstatus.desc);
                    }
                    return;
                }
                // The server's copy replaces the local profile and is cached; initUI is not called
                // here because the fields already show the saved values.
                loginData = profileResponse.user;
                DataUtils.getInstance().putPreferences("userLogin",
                        JSON.toJSONString(loginData));
                btnConfirmChange.setVisibility(View.GONE);
                showToast(R.string.uc_profile_modify_success);
            }
                break;
            case USER_PROFILE_REFRESH:// 获取个人信息
            {
                stateHelper.setViewShown(1); // 显示内容
                UserLoginResponse refreshProfile = (UserLoginResponse) param.response;
                // On failure the fields and loginData keep whatever they already held.
                if (refreshProfile == null
                        || refreshProfile.bstatus.code != 1) {
                    if (refreshProfile != null) {
                        showToast(refreshProfile.bstatus.desc);
                    }
                    return;
                }
                loginData = refreshProfile.user;
                DataUtils.getInstance().putPreferences("userLogin",
                        JSON.toJSONString(loginData));
                initUI();
            }
                break;
            case USER_PROFILE_UPLOAD_HEADIMAGE:// 上传用户头像
            {
                stateHelper.setViewShown(1); // 显示内容
                UserUploadHeadImageResponse uploadHeadimageResponse = (UserUploadHeadImageResponse) param.response;
                if (uploadHeadimageResponse == null
                        || uploadHeadimageResponse.bstatus.code != 1) {
                    if (uploadHeadimageResponse != null) {
                        showToast(uploadHeadimageResponse.bstatus.desc);
                    }
                    return;
                }
                stateHelper.setViewShown(1);
                // Only the image path changes; initUI still prefers a locally picked drawable over
                // this URL.
                loginData.headImage = uploadHeadimageResponse.imgUrl;
                DataUtils.getInstance().putPreferences("userLogin",
                        JSON.toJSONString(loginData));
                initUI();
            }
                break;
            }
        }
    }

    /**
     * Holds the picked avatar for initUI; once set, nothing in this class clears it.
     */
    Drawable drawable = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            switch (requestCode) {
            case CAMERA:
                // The camera wrote the image to photoUri because EXTRA_OUTPUT was supplied, so the
                // bitmap is read from there and not from the returned intent. A read error is only
                // logged, leaving photo and isModify unchanged.
                try {
                    // 获得图片
                    photo = MediaStore.Images.Media
                            .getBitmap(resolver, photoUri);
                    drawable = new BitmapDrawable(photo);
                    ivAvatar.setImageDrawable(drawable);
                    isModify = true;
                    // The button is shown directly because initUI is not called in this branch.
                    btnConfirmChange.setVisibility(View.VISIBLE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case PICTURE:
                // The album picker returns the chosen image's URI in the result intent; the image
                // is read only when an intent came back.
                Uri selectedImage = data != null ? data.getData() : null;
                if (data != null && !"".equals(data)) {
                    try {
                        photo = MediaStore.Images.Media.getBitmap(resolver,
                                selectedImage);
                        drawable = new BitmapDrawable(photo);
                        ivAvatar.setImageDrawable(drawable);
                        isModify = true;
                        btnConfirmChange.setVisibility(View.VISIBLE);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case EDITNAME:
                // Only a non-empty name that differs from the current one counts as an edit;
                // returning the same name leaves isModify false and the button hidden.
                if (!data.getStringExtra("newName").equals("")) {
                    if (!data.getExtras().getString("newName")
                            .equals(loginData.realName)) {
                    	isModify = true;
                        loginData.realName = data.getStringExtra("newName");
                        initUI();
                    }
                }
                break;
            case EDITEMAIL: {
                // Same rule as the name: an empty or unchanged email is ignored.
                if (!data.getStringExtra("newEmail").equals("")) {
                    if (!data.getExtras().getString("newEmail")
                            .equals(loginData.email)) {
                    	isModify = true;
                        loginData.email = data.getStringExtra("newEmail");
                        initUI();
                    }
                }
            }
                break;
            case EDITPHONE: {
                // The phone is written into loginData without setting isModify, so it does not
                // show the confirm button by itself, and updateUserProfile sends no mobile field.
                loginData.mobile = data.getStringExtra("newPhoneNumber");
                initUI();
            }
                break;
            case EDITTHIRDLOGINPHONE: {
                // The phone-binding screen returns a whole UserProfile under "ThirdLoginFlag";
                // only its mobile is copied into loginData.
                UserProfile bundleNumberData = (UserProfile) data.getExtras()
                        .getSerializable("ThirdLoginFlag");
                loginData.mobile = bundleNumberData.mobile;
                initUI();
            }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivAvatar)) {
            selectPhoto();
        } else if (v.equals(rlName)) {
            // 跳转到编辑昵称界面
            startActivityForResult(new Intent(UserProfileActivity.this,
                    UserEditNameActivity.class), EDITNAME);
        } else if (v.equals(rlGender)) {
            selectGender();
        } else if (v.equals(rlBirthday)) {
            selectBirthday();
        } else if (v.equals(rlPhone)) {
            // An empty mobile sends the user to the phone-binding screen with the userId and the
            // flag "4"; an account that has a phone goes to the ordinary phone editor.
            if (loginData != null && loginData.mobile.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putInt(
                        "bundle_key_uc_third_login",
                        loginData.userId);
                bundle.putString(
                        "bundle_key_uc_third_login_flag",
                        "4");
                this.startActivityForResult(UserBundlePhoneActivity.class,
                        bundle, EDITTHIRDLOGINPHONE);

            } else {
                // 跳转到编辑手机界面
                startActivityForResult(new Intent(UserProfileActivity.this,
                        UserEditPhoneActivity.class), EDITPHONE);
            }
        } else if (v.equals(rlEmail)) {
            // 跳转到编辑邮箱界面
            startActivityForResult(new Intent(UserProfileActivity.this,
                    UserEditEmailActivity.class), EDITEMAIL);
        } else if (v.equals(btnConfirmChange)) {
            // Does nothing unless isModify is set.
            updateUserProfile();
        }
    }

    /**
     * 时间选择器
     */
    private void selectBirthday() {
        // Builds a date wheel in a dialog, starting from the shown birthday when it parses as
        // yyyy-MM-dd and from today otherwise.
        View viewTimePicker = LayoutInflater.from(this).inflate(
                R.layout.picker_date_time, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(viewTimePicker);
        wheelMain.screenheight = screenInfo.getHeight();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = viewBirthday.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // 判断是否为日期字符串
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based: "1990-05-17" gives year 1990, month 4, day 17.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        wheelMain.initDateTimePicker(year, month, day);
        MyAlertDialog dialog = new MyAlertDialog(this).builder()
                .setTitle(getString(R.string.uc_profile_please_select_birthday))
                .setView(viewTimePicker)
                .setNegativeButton(getString(R.string.common_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
        dialog.setPositiveButton(getString(R.string.common_sure),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only a value different from the field's current text marks an edit, so
                        // confirming the unchanged date leaves isModify as it was.
                        if (!wheelMain.getTime().equals(
                                viewBirthday.getText().toString())) {
                        	isModify = true;
                            loginData.birthday = wheelMain.getTime();
                            initUI();
                        }
                    }
                });
        dialog.show();
    }

    /* 选择头像 */
    private void selectPhoto() {
        // Offers two sources for a new avatar, camera and album; both end in onActivityResult,
        // where the bitmap is loaded and isModify is set.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
                .addSheetItem(
                        getResources().getString(
                                R.string.uc_profile_edit_photograph),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File cameraDir = null;
                                try {
                                     // Photos are stored in an "AnnualLeaveCamera" folder under
                                     // the public Pictures directory, created on first use.
                                     cameraDir = new File(
                                        Environment
                                                .getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_PICTURES),
                                                "AnnualLeaveCamera");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 创建File目录，用于存储第三方相机拍照后的图片
                                if (!cameraDir.exists()) {
                                    cameraDir.mkdirs();
                                }
                                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                                        "yyyyMMdd_HHmmss");
                                String timestamp = timeStampFormat
                                        .format(new Date());
                                // The file is named IMG_ followed by the yyyyMMdd_HHmmss
                                // timestamp, so each capture gets a new file name.
                                photoName = cameraDir.getPath()
                                        + File.separator + "IMG_" + timestamp
                                        + ".jpg";
                                // This local File shadows the photo bitmap field; the field itself
                                // is set only in onActivityResult.
                                File photo = new File(photoName);
                                photoUri = Uri.fromFile(photo);
                                Intent camera = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        photoUri);
                                startActivityForResult(camera, CAMERA);
                            }
                        })
                .addSheetItem(
                        getResources().getString(
                                R.string.uc_profile_edit_photoalbum),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Picks an existing image from external media storage; the chosen
                                // URI is returned in the result intent.
                                Intent picture = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                picture.setType("image/*");
                                startActivityForResult(picture, PICTURE);
                            }
                        }).show();
    }

    /* 性别 */
    private void selectGender() {
        // Each item marks an edit only when it differs from the displayed gender, and writes 1 for
        // male or 0 for female, the same codes initUI and updateUserProfile use.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
                .addSheetItem(getString(R.string.uc_profile_male),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!getString(R.string.uc_profile_male).equals(
                                        viewGender.getText().toString())) {
                                	isModify = true;
                                    loginData.gender = 1;
                                    initUI();
                                }
                            }
                        })
                .addSheetItem(getString(R.string.uc_profile_female),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!getString(R.string.uc_profile_female)
                                        .equals(viewGender.getText().toString())) {
                                	isModify = true;
                                    loginData.gender = 0;
                                    initUI();
                                }
                            }
                        }).show();
    }
}
