/*
 * Collects the front and back ID card photos and uploads them to info/user_verify.do. Tapping an
 * image opens the photo picker under a fixed file name for that side. onResume shows, for each
 * side, the local file if PhotoFileUtil has one, and otherwise the server URL from
 * UserVerifyInfoManager. The save button uploads the sides that exist locally when
 * PhotoFileUtil.hasIdCard is true. On success the local copies are deleted and RESULT_OK is
 * returned, which AuthInfoActivity answers by reloading the user detail. Leaving by the back view
 * before a successful upload also discards the local copies.
 */
package com.zalvono.xdb.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.UserVerifyInfo;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.PhotoFileUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.widget.activity.ImageShowerActivity;
import com.zalvono.xdb.widget.activity.PhotoHandleActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证照片
 */
public class IdImageActivity extends PhotoHandleActivity {
    ImageView frontImage;
    ImageView backImage;
    private TextView frontBgText;
    private TextView backBgText;
    private UserVerifyInfo userVerifyInfo;
    /**
     * Set only after a successful upload. The back view checks it to decide whether to delete the
     * local photos.
     */
    private boolean isSubmitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.id_image_layout);
        initViews();
        getRightButton().setText(R.string.save_title);
        setTitle(R.string.id_number_title);
    }

    private void initViews() {
        frontImage = (ImageView) findViewById(R.id.id_image_front);
        backImage = (ImageView) findViewById(R.id.id_image_back);
        frontBgText = (TextView) findViewById(R.id.id_image_front_bg);
        backBgText = (TextView) findViewById(R.id.id_image_back_bg);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        findViewById(R.id.id_image_front_hint).setOnClickListener(this);
        findViewById(R.id.id_image_back_hint).setOnClickListener(this);
        // Read once here. onResume uses its server URLs as the fallback when a side has no local
        // photo.
        userVerifyInfo = UserVerifyInfoManager.getInstance().getUserVerifyInfo();
    }

    @Override
    protected void onBitmapReady(Bitmap cropImage) {

    }

    @Override
    protected void onUriReady(Uri cropImageUri) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_image_front:
                setFileName("/idCardFront.png");
                showPhotoDialog(true);
                break;
            case R.id.id_image_back:
                setFileName("/idCardBack.png");
                showPhotoDialog(true);
                break;
            case R.id.id_image_front_hint:
                // Opens ImageShowerActivity with type 1 for the front and 2 for the back. Unlike
                // the profile viewer, it passes no image URL.
                showImageViewer(1);
                break;
            case R.id.id_image_back_hint:
                showImageViewer(2);
                break;
            case R.id.right_view:
                if (PhotoFileUtil.hasIdCard(this)) {
                    uploadIdImages();
                } else {
                    ToastUtil.showToast(R.string.id_image_hint_txt);
                }
                break;
            case R.id.left_view:
                if (!isSubmitted) {
                    PhotoFileUtil.deleteImages(this, false);
                }
                finish();
                break;
        }
    }

    private void showImageViewer(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        navigateTo(ImageShowerActivity.class, bundle);
    }

    // 上传身份证照片
    private void uploadIdImages() {
        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        // Attaches only the sides that have a local file, under "idCardFront" and "idCardBack".
        if (PhotoFileUtil.hasIdCardFront(this)) {
            files.put("idCardFront", PhotoFileUtil.getIdCardFrontFile(this));
        }
        if (PhotoFileUtil.hasIdCardBack(this)) {
            files.put("idCardBack", PhotoFileUtil.getIdCardBackFile(this));
        }
        requestWithFiles(1, "info/user_verify.do", params, files, CommonResult.class, true);
    }

    @Override
    protected void onDataReceived(int actionType, Object object) {
        CommonResult result = (CommonResult) object;
        if (result.getCode().equals("0")) {
            ToastUtil.showToast(R.string.post_success_hint);
            isSubmitted = true;
            // isSubmitted is set before the local copies are removed. RESULT_OK makes
            // AuthInfoActivity reload from the server.
            PhotoFileUtil.deleteImages(this, false);
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            ToastUtil.showToast(R.string.photo_upload_fail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logInfo(tag, "getIdCardFront--->" + userVerifyInfo.getIdCardFront());
        LogUtil.logInfo(tag, "getIdCardBack--->" + userVerifyInfo.getIdCardBack());
        // Runs on every resume, so the previews are rebuilt each time the screen returns to the
        // foreground. Local photos take priority over server URLs, and server images go through
        // imageLoader with side-specific callbacks rather than displayImage. The label is visible
        // when either source exists and hidden otherwise.
        if (PhotoFileUtil.hasIdCardFront(this)) {
            displayImage(PhotoFileUtil.getIdCardFrontUrl(this), frontImage, false);
            frontBgText.setVisibility(View.VISIBLE);
        } else if (userVerifyInfo.getIdCardFront() != null) {
            imageLoader.loadImage(userVerifyInfo.getIdCardFront(), new IdFrontLoadCallback(this));
            frontBgText.setVisibility(View.VISIBLE);
        } else {
            frontBgText.setVisibility(View.GONE);
        }

        if (PhotoFileUtil.hasIdCardBack(this)) {
            displayImage(PhotoFileUtil.getIdCardBackUrl(this), backImage, false);
            backBgText.setVisibility(View.VISIBLE);
        } else if (userVerifyInfo.getIdCardBack() != null) {
            imageLoader.loadImage(userVerifyInfo.getIdCardBack(), new IdBackLoadCallback(this));
            backBgText.setVisibility(View.VISIBLE);
        } else {
            backBgText.setVisibility(View.GONE);
        }

    }
}
