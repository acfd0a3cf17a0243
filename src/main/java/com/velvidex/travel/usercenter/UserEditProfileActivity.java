/*
 * Profile screen where tapping the avatar, gender or birthday row opens a picker. The avatar opens
 * an action sheet that starts either camera capture or a gallery pick for a result, using the
 * CAMERA and PICTURE request codes. The birthday row opens a dialog with a wheel date picker set
 * to the date currently shown and writes the chosen date back when confirmed. The gender row opens
 * an action sheet listing male and female.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.ui.ActionSheetDialog.OnSheetItemClickListener;
import com.velvidex.travel.ui.ActionSheetDialog.SheetItemColor;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.ui.ListItemCommon;
import com.velvidex.travel.ui.MyAlertDialog;
import com.velvidex.travel.ui.wheelview.JudgeDate;
import com.velvidex.travel.ui.wheelview.ScreenInfo;
import com.velvidex.travel.ui.wheelview.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserEditProfileActivity extends BaseActivity {
    
    /**
     * Request codes count up from CAMERA (CAMERA 0, PICTURE 1, EDITNAME 2, EDITEMAIL 3, EDITPHONE
     * 4); they must stay distinct so results can be told apart.
     */
    public static final int CAMERA = 0;
    public static final int PICTURE = CAMERA + 1;
    public static final int EDITNAME = CAMERA + 2;
    public static final int EDITEMAIL = CAMERA + 3;
    public static final int EDITPHONE = CAMERA + 4;

    @From(R.id.iv_avatar)
    private ImageView ivAvatar;
    @From(R.id.view_name)
    private EdittextWithTextStart viewName;
    @From(R.id.view_sex)
    private ListItemCommon viewGender;
    @From(R.id.view_birthday)
    private ListItemCommon viewBirthday;
    @From(R.id.view_email)
    private EdittextWithTextStart viewEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_profile);
        setTitleBar("个人资料", true, null, 
                false, null, null);
        
        // Only these three views are routed to onClick; the name and email fields are edited in
        // place.
        ivAvatar.setOnClickListener(this);
        viewGender.setOnClickListener(this);
        viewBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivAvatar)) {
            selectPhoto();
        } else if (v.equals(viewGender)) { // 性别
            selectSex();
        } else if (v.equals(viewBirthday)) {
            selectBirthday();
        }
    }

    private void selectPhoto() {
        new ActionSheetDialog(this)
            .builder()// 初始化显示弹出条
            .setCancelable(true)// 设置是否可以按返回键取消
            .addSheetItem(getResources().getString(R.string.uc_profile_edit_photograph), SheetItemColor.Blue,
                            new OnSheetItemClickListener() { // 设置条目布局
                                
                                @Override
                                public void onClick(int which) {
                                    // The camera is started by its action string, and its result
                                    // returns with request code CAMERA.
                                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                                    startActivityForResult(i, CAMERA);
                                }
                                
                            })
            .addSheetItem(getResources().getString(R.string.uc_profile_edit_photoalbum), SheetItemColor.Red,
                            new OnSheetItemClickListener() {
                                
                                @Override
                                public void onClick(int which) {
                                    // Picks from the external images content URI; the result
                                    // returns with request code PICTURE.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, PICTURE);
                                }
                            }).show();
    }

    /**
     * Builds the picker view, gives WheelMain the screen height, seeds it from the current
     * birthday text, then wraps it in a dialog.
     */
    private void selectBirthday() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View timePickerView = layoutInflater.inflate(R.layout.picker_date_time, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(timePickerView);
        wheelMain.screenheight = screenInfo.getHeight();
        // The same pattern is used for the validity check and for parsing; if the row text is not
        // a yyyy-MM-dd date, the calendar keeps the current date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = viewBirthday.getContent();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                // A ParseException is only printed, so the picker falls back to today.
                calendar.setTime(sdf.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so "1990-03-15" yields year 1990, month 2, day 15, and
        // these are passed unchanged to initDateTimePicker.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
        MyAlertDialog dialog = new MyAlertDialog(UserEditProfileActivity.this).builder()
                .setTitle(getString(R.string.uc_profile_please_select_birthday))
                .setView(timePickerView)
                .setNegativeButton(getString(R.string.common_cancel), new OnClickListener() {
                    
                    // The cancel listener does nothing, so cancelling leaves the birthday row
                    // unchanged.
                    @Override
                    public void onClick(View v) {}
                });
        // wheelMain is final so this listener can read it; confirming copies its getTime() text
        // into the birthday row.
        dialog.setPositiveButton(getString(R.string.common_sure), new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                viewBirthday.setContent(wheelMain.getTime());
            }
        });
        dialog.show();
    }

    private void selectSex() {
        new ActionSheetDialog(this)
        .builder()// 初始化显示弹出条
        .setCancelable(true)// 设置是否可以按返回键取消
        .setCanceledOnTouchOutside(false)// 设定弹出条是否可在外边点击取消
        .addSheetItem(getResources().getString(R.string.uc_profile_male), SheetItemColor.Blue,
                        new OnSheetItemClickListener() { // 设置条目布局
                            @Override
                            public void onClick(int which) {
                            }
                        })
        .addSheetItem(getResources().getString(R.string.uc_profile_female), SheetItemColor.Red,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                            }
                        }).show();
    }

    private void requestEditProfile() {
    }
}
