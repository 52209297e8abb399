/*
 * Runs the ID-card verification screen. The user enters a name and an ID number and taps two icons
 * to photograph the front and back of the card. Each tap sets which image view and which side
 * (type 1 or 2) the next photo belongs to, asks for camera permission, then opens the camera,
 * which writes to a single cache file. On return the photo is shown, re-encoded and uploaded
 * through the presenter, and the returned address is stored for that side. Submit only calls the
 * presenter once both addresses exist and the text fields pass their checks.
 */
package com.spark.tianjisudai.activity.identify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.SystemUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import config.Injection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class IdCardActivity extends BaseActivity implements IdCardContract.View {
    private IdCardContract.Presenter presenter;
    /**
     * Used both as the cache file name and as the upload file name. Both sides share this one
     * file, so each capture overwrites the last.
     */
    private String filename = "idCard.jpg";
    /**
     * Request code for the camera permission request. The two codes below are the camera activity
     * and the settings-screen dialog, both matched in onActivityResult.
     */
    public static final int PERMISSION_HEADER_CAMERA = 0x02;
    public static final int TAKE_PHOTO = 0x01;
    public static final int GO_TO_SETTING = 0x00;

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etIdCard)
    EditText etIdCard;
    @BindView(R.id.ivIdFace)
    ImageView ivIdFace;
    @BindView(R.id.ivIconFace)
    ImageView ivIconFace;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivIconBack)
    ImageView ivIconBack;
    @BindView(R.id.btSubmit)
    Button btSubmit;
    @BindView(R.id.ibBack)
    ImageButton ibBack;

    /**
     * Built in startCamare and handed to the camera as EXTRA_OUTPUT, so the photo lands in
     * imageFile.
     */
    private Uri imageUri;
    private File imageFile;
    /**
     * Set by the icon click before the permission request, and read later in onActivityResult. It
     * decides which view shows the photo and what size is used to decode it.
     */
    private ImageView currentImg;
    /**
     * 1 for the front, 2 for the back. It goes through uploadPic and comes back in
     * uploadPicSuccess to pick the field to fill.
     */
    private int type;
    /**
     * Addresses returned by the upload. Both must be non-empty before submit will send the
     * request.
     */
    private String frontCardImg;
    private String backCardImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_id_card;
    }

    /**
     * Fallback when permission cannot be used. On MIUI it shows a plain dialog telling the user to
     * grant the permission in the security center. Elsewhere it opens the library's settings
     * dialog with GO_TO_SETTING, and a RESULT_OK return from that dialog re-requests the
     * permission in onActivityResult.
     */
    private void miuiException() {
        if (SystemUtils.isMIUI()) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("由于我们需要的一些权限已经被拒绝，您已无法正常使用程序，我们强烈建议您到安全中心授权管理中打开此权限！")
                    .setPositiveButton("知道了", null)
                    .create()
                    .show();
        } else {
            AndPermission.defaultSettingDialog(this, GO_TO_SETTING).show();
        }
    }

    private PermissionListener persionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            if (AndPermission.hasPermission(IdCardActivity.this, grantPermissions)) {
                startCamare();
            } else {
                AndPermission.defaultSettingDialog(IdCardActivity.this, GO_TO_SETTING)
                        .show();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            try {
                startCamare();
            } catch (Exception e) {
                miuiException();
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 显示权限设置指导对话框
            AndPermission.rationaleDialog(IdCardActivity.this, rationale).show();
        }
    };

    @Override
    protected void initViews() {
        // The presenter's constructor calls setPresenter on this view, so the field ends up
        // holding this same instance.
        presenter = new IdCardPresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        // May be null. startCamare checks for that before using it.
        imageFile = CommonUtils.getCacheSaveFile(this, filename);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivIconFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                currentImg = ivIdFace;
                AndPermission.with(IdCardActivity.this)
                        .requestCode(PERMISSION_HEADER_CAMERA)
                        .permission(Permission.CAMERA)
                        .callback(persionListener)
                        .rationale(rationaleListener)
                        .start();
            }
        });

        ivIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                currentImg = ivBack;
                AndPermission.with(IdCardActivity.this)
                        .requestCode(PERMISSION_HEADER_CAMERA)
                        .permission(Permission.CAMERA)
                        .callback(persionListener)
                        .rationale(rationaleListener)
                        .start();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown. For the ID number only the length
     * is checked: 15 or 18 characters pass (for example 18 digits), while 17 is rejected.
     */
    private void submit() {
        String realName = etName.getText().toString();
        String identNo = etIdCard.getText().toString();

        if (CommonUtils.isEmpty(realName)) {
            WonderfulToastUtils.showToast("请输入姓名！");
        } else if (CommonUtils.isEmpty(identNo)) {
            WonderfulToastUtils.showToast("请输入身份证号码！");
        } else if (identNo.length() != 15 && identNo.length() != 18) {
            WonderfulToastUtils.showToast("身份证号格式不正确！");
        } else if (CommonUtils.isEmpty(frontCardImg)) {
            WonderfulToastUtils.showToast("请先上传身份证正面照！");
        } else if (CommonUtils.isEmpty(backCardImg)) {
            WonderfulToastUtils.showToast("请先上传身份证反面照！");
        } else {
            presenter.identfy(getToken(), realName, identNo, frontCardImg, backCardImg);
        }
    }

    private void startCamare() {
        if (imageFile == null) {
            WonderfulToastUtils.showToast("未知异常！");
        } else {
            // A URI for the cache file is handed to the camera. The full-size image is written
            // there, so onActivityResult reads the file and never uses the returned intent's data.
            imageUri = CommonUtils.getUriForFile(this, imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void fillWidget() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled camera or dialog falls through and leaves the
        // previous state unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case GO_TO_SETTING:
                        AndPermission.with(this)
                                .requestCode(PERMISSION_HEADER_CAMERA)
                                .permission(Permission.CAMERA)
                                .callback(persionListener)
                                .rationale(rationaleListener)
                                .start();
                        break;
                    case TAKE_PHOTO:// 拍照返回，显示并上传照片
                        // Memory and disk caches are skipped because the same file path is reused
                        // for every capture. A cached load could otherwise show the previous
                        // side's photo.
                        Glide.with(this).load(imageFile)
                                .override(currentImg.getWidth(), currentImg.getHeight())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(currentImg);
                        try {
                            // Decodes the photo with the target view's width and height and writes
                            // that bitmap back over imageFile at quality 100. The upload below
                            // therefore sends this re-encoded file.
                            Bitmap bitmap = CommonUtils.loadBitmap(
                                    new FileInputStream(imageFile),
                                    currentImg.getWidth(), currentImg.getHeight());
                            CommonUtils.saveBitmapToFile(bitmap, imageFile, 100);
                            CommonUtils.imgToBase64(bitmap);
                            // Freed once it has been saved, since nothing after this reads the
                            // bitmap.
                            bitmap.recycle();
                            presenter.uploadPic(getToken(), filename, imageFile, type);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
        }
    }

    @Override
    public void setPresenter(IdCardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    @Override
    public void uploadPicFail(Integer code, String toastMessage) {
        WonderfulToastUtils.showToast("图片上传失败！");
    }

    /**
     * An empty address leaves both fields unset, so submit keeps blocking. On success the cache
     * file is deleted, and the next capture writes it again.
     */
    @Override
    public void uploadPicSuccess(String obj, int type) {
        if (CommonUtils.isEmpty(obj)) {
            WonderfulToastUtils.showToast("返回的图片地址错误，地址为空！");
        } else {
            WonderfulToastUtils.showToast("上传成功！");
            // Any type other than 1 or 2 stores nothing.
            switch (type) {
                case 1:
                    frontCardImg = obj;
                    break;
                case 2:
                    backCardImg = obj;
                    break;
            }
            if (imageFile.exists()) {
                imageFile.delete();//上传成功后删除照片
            }
        }
    }

    @Override
    public void identfyFail(Integer code, String toastMessage) {
        // Error handling for the failed verification is left to CommonUtils, using the server's
        // code and message.
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }

    @Override
    public void identfySuccess(String obj) {
        WonderfulToastUtils.showToast("认证成功！");
        // Closes the screen only after verification succeeds.
        finish();
    }
}
