/*
 * Shows the user's verification profile, lets the user edit it, and submits it for review. Profile
 * data comes from info/getUserDetail.do as action 0 and is stored in the shared
 * UserVerifyInfoManager. refreshInfo copies that data into the rows and sets isAuthLocked from the
 * verify status. While the form is unlocked, tapping a row opens an edit, list, city, work address
 * or ID photo screen for a result. onActivityResult then rereads the manager, or reloads from the
 * server after the ID screen. Avatar and work proof photos upload as action 1, with isHeadImage
 * choosing which one; the submit button sends verify=-1 as action 2, which locks the form.
 */
package com.zalvono.xdb.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.UserDetailResult;
import com.zalvono.xdb.bean.UserVerifyInfo;
import com.zalvono.xdb.bean.manager.CitySortModelSqlManager;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.PhotoFileUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.ViewUtil;
import com.zalvono.xdb.widget.activity.CitySortActivity;
import com.zalvono.xdb.widget.activity.ImageShowerActivity;
import com.zalvono.xdb.widget.activity.PhotoHandleActivity;
import com.zalvono.xdb.widget.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改信息
 */
public class AuthInfoActivity extends PhotoHandleActivity {

    private CircleImageView iconImage;
    private CircleImageView workIconImage;
    private TextView nameText;
    private TextView addressText;
    private TextView timeText;
    private TextView emailText;
    private TextView signText;
    private TextView idNumberText;
    private TextView workNameText;
    private TextView phoneText;
    private TextView workTypeText;
    private TextView workAddressText;
    private TextView submitButton;
    /**
     * 认证状态
     */
    private TextView stateText;
    /**
     * 认证提示
     */
    private TextView hintText;
    /**
     * 认证失败
     */
    private TextView failText;
    private TextView workIconGoText;
    private TextView iconGoText;
    /**
     * Request codes. onActivityResult matches them as the literals 1, 2 and 3, so changing a value
     * here breaks that switch. editRequestCode is shared by the text edits and the work address
     * screen, and listRequestCode by the city list and both list selectors; codes 2 and 3 lead to
     * the same refresh.
     */
    private int idRequestCode = 1;
    private int editRequestCode = 2;
    private int listRequestCode = 3;
    /**
     * Edit kind sent to InputEditInfoActivity as "type": 1 name, 2 email, 3 brief, 4 channel name,
     * 5 fixed phone. onClick must set it before calling startInputEdit, because that method reads
     * this field rather than taking a parameter.
     */
    private int editType;
    /**
     * Starts as an empty instance and is replaced by the manager's object on each refreshInfo. The
     * edit screens take their current values from it, and the locked photo rows take their image
     * URLs from it.
     */
    private UserVerifyInfo userVerifyInfo;
    /**
     * Chooses which photo uploadPhotos sends and which field a successful or failed upload acts
     * on. It is set on each tap of the avatar or work proof row, so the most recent tap wins.
     */
    private boolean isHeadImage = false;
    /**
     * True while the status is under review ("-1") or approved ("1"). When it is set, the rows
     * ignore taps and the two photo rows open a viewer instead of the picker.
     */
    private boolean isAuthLocked = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.auth_info_layout);
        initViews();
    }

    private void initViews() {
        stateText = (TextView) findViewById(R.id.auth_state);
        submitButton = (TextView) findViewById(R.id.auth_submit);
        iconImage = (CircleImageView) findViewById(R.id.auth_icon);
        nameText = (TextView) findViewById(R.id.auth_name);
        addressText = (TextView) findViewById(R.id.auth_address);
        timeText = (TextView) findViewById(R.id.auth_time);
        emailText = (TextView) findViewById(R.id.auth_email);
        signText = (TextView) findViewById(R.id.auth_sign);
        idNumberText = (TextView) findViewById(R.id.auth_id_number);
        workNameText = (TextView) findViewById(R.id.auth_work_name);
        phoneText = (TextView) findViewById(R.id.auth_phone);
        workTypeText = (TextView) findViewById(R.id.auth_work_type);
        workIconImage = (CircleImageView) findViewById(R.id.auth_work_icon);
        hintText = (TextView) findViewById(R.id.auth_hint_info);

        workIconGoText = (TextView) findViewById(R.id.auth_work_icon_go);
        iconGoText = (TextView) findViewById(R.id.auth_icon_go);
        workAddressText = (TextView) findViewById(R.id.auth_work_address);

        failText = (TextView) findViewById(R.id.auth_fail_tv);


        findViewById(R.id.auth_icon_post).setOnClickListener(this);
        findViewById(R.id.auth_name_ll).setOnClickListener(this);
        findViewById(R.id.auth_address_ll).setOnClickListener(this);
        findViewById(R.id.auth_time_ll).setOnClickListener(this);
        findViewById(R.id.auth_email_ll).setOnClickListener(this);
        findViewById(R.id.auth_introduce_ll).setOnClickListener(this);
        findViewById(R.id.auth_id_number_ll).setOnClickListener(this);
        findViewById(R.id.auth_work_name_ll).setOnClickListener(this);
        findViewById(R.id.auth_work_type_ll).setOnClickListener(this);
        findViewById(R.id.auth_phone_ll).setOnClickListener(this);
        findViewById(R.id.auth_work_icon_ll).setOnClickListener(this);
        findViewById(R.id.auth_work_address_ll).setOnClickListener(this);
        findViewById(R.id.auth_service_phone).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setTitle(R.string.info_auth_title);
        // Placeholder until the detail request answers, so a row tapped early reads an empty
        // object rather than null.
        userVerifyInfo = new UserVerifyInfo();
        loadUserDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth_icon_post:
                if (!isAuthLocked) {
                    // Remembered so that the later upload and its result handling act on the
                    // avatar rather than the work proof.
                    isHeadImage = true;
                    setFileName("/headImage.png");
                    showPhotoDialog(true);
                } else {
                    // When locked, the avatar row only previews the stored profile image through
                    // ImageShowerActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("image", userVerifyInfo.getProfile());
                    navigateTo(ImageShowerActivity.class, bundle);
                }
                break;
            case R.id.auth_name_ll:
                if (!isAuthLocked) {
                    editType = 1;
                    startInputEdit(getResources().getString(R.string.name_txt),
                            userVerifyInfo.getName(), R.string.ed_name_txt, false);
                }
                break;
            case R.id.auth_address_ll: {
                if (!isAuthLocked) {
                    // The city choice comes back under listRequestCode and is shown through
                    // refreshInfo like the list selectors.
                    startActivityForResult(new Intent(AuthInfoActivity.this,
                            CitySortActivity.class), listRequestCode);
                    overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim1);
                }
            }
            break;
            case R.id.auth_time_ll:
                if (!isAuthLocked) {
                    // List type 0 with key "work_age". The chosen value is reread from
                    // UserVerifyInfoManager in refreshInfo, not from the result intent.
                    startListSelect(0, getResources().getString(R.string.work_time),
                            R.array.work_time_list, "work_age");
                }
                break;
            case R.id.auth_email_ll:
                if (!isAuthLocked) {
                    editType = 2;
                    startInputEdit(getResources().getString(R.string.email_title),
                            userVerifyInfo.getEmail(), R.string.ed_email_title, false);
                }
                break;
            case R.id.auth_introduce_ll:
                if (!isAuthLocked) {
                    editType = 3;
                    startInputEdit(getResources().getString(R.string.introduce_title),
                            userVerifyInfo.getBrief(), R.string.ed_introduce_title, true);
                }
                break;

            case R.id.auth_id_number_ll: {
                if (!isAuthLocked) {
                    // The ID screen returns under code 1, which triggers a full reload from the
                    // server rather than a local refresh.
                    startActivityForResult(new Intent(AuthInfoActivity.this, IdImageActivity.class), idRequestCode);
                }
            }
            break;
            case R.id.auth_work_name_ll: {
                if (!isAuthLocked) {
                    editType = 4;
                    startInputEdit(getResources().getString(R.string.work_name_title),
                            userVerifyInfo.getChannel_name(), R.string.ed_work_name_title, false);
                }
            }
            break;
            case R.id.auth_work_type_ll:
                if (!isAuthLocked) {
                    startListSelect(1, getResources().getString(R.string.auth_work_type_title),
                            R.array.work_type_list, "channel_type");
                }
                break;
            case R.id.auth_work_address_ll: {
                if (!isAuthLocked) {
                    // Uses editRequestCode, so its result takes the same refresh path as the text
                    // edits.
                    startActivityForResult(new Intent(AuthInfoActivity.this, WorkAddressActivity.class), editRequestCode);
                }
            }
            break;
            case R.id.auth_phone_ll:
                if (!isAuthLocked) {
                    editType = 5;
                    startInputEdit(getResources().getString(R.string.phone_title),
                            userVerifyInfo.getFix_phone(), R.string.ed_phone_title, false);
                }
                break;
            case R.id.auth_work_icon_ll:
                if (!isAuthLocked) {
                    isHeadImage = false;
                    setFileName("/work_verification.png");
                    showPhotoDialog(false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("image", userVerifyInfo.getWork_verification());
                    navigateTo(ImageShowerActivity.class, bundle);
                }
                break;
            case R.id.auth_submit:
                // Unlike the rows, submit is not gated by isAuthLocked. When the form locks,
                // refreshInfo and the action 2 handler hide the button instead.
                DialogUtil.showConfirm(this, getResources().getString(R.string.auth_info_dialog_hint),
                        "", new AuthInfoClickListener(this));
                break;
            case R.id.auth_service_phone:
                CommonUtils.dialPhone(this, "");
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }

    @Override
    protected void onBitmapReady(Bitmap bitmap) {

    }

    @Override
    protected void onUriReady(Uri cropImageUri) {

    }

    /**
     * 重置信息图标
     */
    private void resetIconDrawables() {
        // Called when refreshInfo locks the form. It clears the drawables on the text rows and the
        // ID row and hides both photo row indicators; the work address row is left as it is.
        nameText.setCompoundDrawables(null, null, null, null);
        addressText.setCompoundDrawables(null, null, null, null);
        timeText.setCompoundDrawables(null, null, null, null);
        emailText.setCompoundDrawables(null, null, null, null);
        signText.setCompoundDrawables(null, null, null, null);
        workNameText.setCompoundDrawables(null, null, null, null);
        workTypeText.setCompoundDrawables(null, null, null, null);
        phoneText.setCompoundDrawables(null, null, null, null);

        workIconGoText.setVisibility(View.GONE);
        iconGoText.setVisibility(View.GONE);
        idNumberText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Action 2: posts verify=-1 to info/user_verify.do. onDataReceived case 2 then shows the
     * under-review state locally without reloading.
     */
    final void submitVerify() {
        Map<String, String> params = new HashMap<>();
        params.put("verify", "-1");
        request(2, "info/user_verify.do", params, CommonResult.class, true);
    }

    /**
     * Opens InputEditInfoActivity for one text field. contact is the current value, hint is a
     * string resource id, and isMax is true only for the brief; isPost is always true from here.
     * The result returns under editRequestCode.
     */
    private void startInputEdit(String title, String contact, int hint, boolean isMax) {
        Intent intent = new Intent(AuthInfoActivity.this, InputEditInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPost", true);
        bundle.putString("title", title);
        bundle.putInt("type", editType);
        bundle.putString("contact", contact);
        bundle.putInt("hint", hint);
        bundle.putBoolean("isMax", isMax);
        intent.putExtras(bundle);
        startActivityForResult(intent, editRequestCode);
    }

    /**
     * Opens ListSelectActivity with an array resource of choices and the key of the field to post,
     * such as "channel_type". The result comes back under listRequestCode.
     */
    private void startListSelect(int type, String title, int resId, String key) {
        Intent intent = new Intent(AuthInfoActivity.this, ListSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPost", true);
        bundle.putInt("type", type);
        bundle.putString("key", key);
        bundle.putString("title", title);
        bundle.putInt("resId", resId);
        intent.putExtras(bundle);
        startActivityForResult(intent, listRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the displayed data unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 2 and 3 (edit, address, city and list screens) reread the data from
                // UserVerifyInfoManager, and the submit button follows isUserNUull.
                case 2:
                case 3:
                    refreshInfo();
                    setSubmitEnabled(!UserVerifyInfoManager.getInstance().isUserNUull());
                    break;
                // Code 1 (ID photos) triggers a reload from info/getUserDetail.do, whose answer
                // refreshes the whole form.
                case 1:
                    loadUserDetail();
                    break;
            }
        }
    }

    /**
     * 刷新信息
     */
    private void refreshInfo() {
        // Each field below is written only when it is non-null, so a field that has become null
        // keeps whatever its row showed before.
        userVerifyInfo = UserVerifyInfoManager.getInstance().getUserVerifyInfo();
        if (userVerifyInfo.getVerify() != null) {
            // verify must be integer text, because it is parsed into AppContext.verifyStatus
            // before the switch. Values other than "-1", "0" and "1" leave isAuthLocked and the
            // status text unchanged.
            AppContext.verifyStatus = Integer.valueOf(userVerifyInfo.getVerify());
            switch (userVerifyInfo.getVerify()) {
                case "-1":
                    stateText.setText(R.string.auth_ing);
                    stateText.setTextColor(getResources().getColor(R.color.common_text_color));
                    isAuthLocked = true;
                    resetIconDrawables();
                    submitButton.setVisibility(View.GONE);
                    break;
                case "0":
                    stateText.setText(R.string.no_auth);
                    stateText.setTextColor(getResources().getColor(R.color.red_color));
                    // The failure reason is shown only when it is non-empty; an empty reason
                    // leaves failText as it was.
                    if (userVerifyInfo.getNopasss_reason() != null && !userVerifyInfo.getNopasss_reason().isEmpty()) {
                        failText.setText(userVerifyInfo.getNopasss_reason());
                        failText.setVisibility(View.VISIBLE);
                    }
                    isAuthLocked = false;
                    break;
                case "1":
                    stateText.setText(R.string.success_auth);
                    resetIconDrawables();
                    stateText.setTextColor(getResources().getColor(R.color.auth_text_color));
                    submitButton.setVisibility(View.GONE);
                    hintText.setText(R.string.auth_success_hint);
                    isAuthLocked = true;
                    submitButton.setVisibility(View.GONE);
                    break;
            }
        }

        if (userVerifyInfo.getWork_address() != null) {
            // Shown after CommonUtils.pipeToComma converts the stored value, and recolored like
            // the other filled rows.
            workAddressText.setText(CommonUtils.pipeToComma(userVerifyInfo.getWork_address()));
            workAddressText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getProfile() != null) {
            displayImage(userVerifyInfo.getProfile(), iconImage, false);
        }

        if (userVerifyInfo.getName() != null) {
            nameText.setTextColor(getResources().getColor(R.color.integral_bg_color));
            nameText.setText(userVerifyInfo.getName());
        }

        // Zone id 0 counts as unset. Otherwise the city name is looked up by the id's string form,
        // and the row is filled only if the lookup returns a name; the same lookup runs again for
        // the log and for the text.
        if (userVerifyInfo.getService_zone_id() != 0 &&
                CitySortModelSqlManager.getInstance().getCityName(String.valueOf(userVerifyInfo.getService_zone_id())) != null) {
            LogUtil.logInfo(tag,CitySortModelSqlManager.getInstance().getCityName(String.valueOf(userVerifyInfo.getService_zone_id())));
            addressText.setText(CitySortModelSqlManager.getInstance().getCityName(String.valueOf(userVerifyInfo.getService_zone_id())));
            addressText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getWork_age() != null) {
            timeText.setText(userVerifyInfo.getWork_age());
            timeText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getEmail() != null) {
            emailText.setText(userVerifyInfo.getEmail());
            emailText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }

        if (userVerifyInfo.getBrief() != null) {
            signText.setText(userVerifyInfo.getBrief());
            signText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getChannel_name() != null) {
            workNameText.setText(userVerifyInfo.getChannel_name());
            workNameText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getChannel_type() != null) {
            workTypeText.setText(userVerifyInfo.getChannel_type());
            workTypeText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getFix_phone() != null) {
            phoneText.setText(userVerifyInfo.getFix_phone());
            phoneText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
        if (userVerifyInfo.getWork_verification() != null) {
            displayImage(userVerifyInfo.getWork_verification(), workIconImage, false);
        }

        // The ID row shows the uploaded hint only when both the front and back URLs are non-null
        // and non-empty; one side alone leaves the row unchanged.
        if (userVerifyInfo.getIdCardBack() != null && userVerifyInfo.getIdCardFront() != null && !userVerifyInfo.getIdCardBack().isEmpty() && !userVerifyInfo.getIdCardFront().isEmpty()) {
            idNumberText.setText(R.string.post_success_hint);
            idNumberText.setTextColor(getResources().getColor(R.color.integral_bg_color));
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserDetail() {
        // Action 0; the answer arrives in onDataReceived case 0.
        request(0, "info/getUserDetail.do", new HashMap(), UserDetailResult.class, true);
    }

    // 上传头像或工作证明
    private void uploadPhotos() {
        // Action 1: sends a single file with no text parameters. isHeadImage decides whether it is
        // the avatar under "headImage" or the work proof under "work_verification".
        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        if (isHeadImage) {
            files.put("headImage", PhotoFileUtil.getHeadImageFile(this));
        } else {
            files.put("work_verification", PhotoFileUtil.getWorkVerificationFile(this));
        }
        requestWithFiles(1, "info/user_verify.do", params, files, CommonResult.class, true);
    }

    @Override
    protected void executeRequest() {
        // After the base class's own step, the photo chosen by the last photo row tap is uploaded.
        super.executeRequest();
        uploadPhotos();
    }

    @Override
    protected void onDataReceived(int actionType, Object object) {
        switch (actionType) {
            case 0:
                final UserDetailResult result = (UserDetailResult) object;
                // A code of "0" means success for every action here. Other codes show the server's
                // desc, or a fixed message for uploads.
                if (result.getCode().equals("0")) {
                    UserVerifyInfoManager.getInstance().setUserVerifyInfo(result.getData());
                    refreshInfo();
                    // A locked form has its submit button hidden, so the enabled state is updated
                    // only while unlocked.
                    if (!isAuthLocked) {
                        setSubmitEnabled(!UserVerifyInfoManager.getInstance().isUserNUull());
                    }
                } else {
                    ToastUtil.showToast(result.getDesc());
                }
                break;
            case 1:
                CommonResult commonResult = (CommonResult) object;
                if (commonResult.getCode().equals("0")) {
                    ToastUtil.showToast(R.string.post_success_hint);
                    // Records the URL that PhotoFileUtil gives for the uploaded file on the
                    // matching userVerifyInfo field, which the locked-state viewer reads.
                    if (isHeadImage) {
                        userVerifyInfo.setProfile(PhotoFileUtil.getHeadImageUrl(this));
                    } else {
                        userVerifyInfo.setWork_verification(PhotoFileUtil.getWorkVerificationUrl(this));
                    }
                    // Redraws each preview whose file PhotoFileUtil reports as present, not only
                    // the one just uploaded.
                    if (PhotoFileUtil.hasHeadImage(this)) {
                        displayImage(PhotoFileUtil.getHeadImageUrl(this), iconImage, false);
                    }

                    if (PhotoFileUtil.hasWorkVerification(this)) {
                        displayImage(PhotoFileUtil.getWorkVerificationUrl(this), workIconImage, false);
                    }

                    setSubmitEnabled(!UserVerifyInfoManager.getInstance().isUserNUull());
                } else {
                    ToastUtil.showToast(R.string.photo_upload_fail);
                    // On failure, deletes the local file for the photo just sent.
                    if (isHeadImage) {
                        PhotoFileUtil.deleteHeadImage(this);
                    } else {
                        PhotoFileUtil.getWorkVerificationFile(this).delete();
                    }
                }
                break;
            case 2: {
                CommonResult commonResult2 = (CommonResult) object;
                if (commonResult2.getCode().equals("0")) {
                    // Mirrors the "-1" branch of refreshInfo without refetching, and also hides
                    // any earlier failure reason.
                    submitButton.setVisibility(View.GONE);
                    failText.setVisibility(View.GONE);
                    stateText.setText(R.string.auth_ing);
                    stateText.setTextColor(getResources().getColor(R.color.common_text_color));
                    isAuthLocked = true;
                    ToastUtil.showToast(R.string.auth_submit_hint_toast);
                } else {
                    ToastUtil.showToast(commonResult2.getDesc());
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSubmitEnabled(boolean enabled) {
        // enabled is true when the manager's isUserNUull reports false.
        ViewUtil.setSignButtonEnabled(submitButton, enabled);
    }
}
