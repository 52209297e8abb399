/*
 * Runs a face check screen. On every resume it asks for camera permission and, once granted, puts
 * a camera preview inside llSurfaceView. Each frame the preview hands back is rotated, scaled to
 * the image view's size, encoded as a base64 JPEG data URI and uploaded through the presenter. The
 * returned image URL is then sent for the face check. A face match, five failed checks, a failed
 * upload or a camera that cannot be opened each close the screen.
 */
package com.spark.tianjisudai.activity.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.ui.WonderfulCameraPreview;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.SystemUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import config.Injection;

import java.util.List;

/**
 * Describe: 人脸识别界面
 */

public class FaceActivity extends BaseActivity implements FaceContract.View {
    /**
     * Request code for the settings screen opened by the permission dialogs; onActivityResult
     * matches its return on this value.
     */
    public static final int GO_TO_SETTING = 0x00;
    public static final int PERMISSION_HEADER_CAMERA = 0x01;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.llSurfaceView)
    LinearLayout llSurfaceView;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvChange)
    TextView tvChange;
    private FaceContract.Presenter presenter;
    private String imageUrl;
    private WonderfulCameraPreview surfaceView;
    /**
     * Angle passed on the next tvChange tap; it starts at 90 and grows by 90 with each tap.
     */
    private int rotation = 90;
    /**
     * getCameraInstance overwrites this with 0 when the device has only one camera.
     */
    private int cameraId = 1;//0：后置 1：前置
    /**
     * Number of failed face checks so far; reaching 5 ends the screen.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_face;
    }

    @Override
    protected void initViews() {
        // The presenter's constructor calls setPresenter, which is the only place the presenter
        // field gets assigned, so this must run before any frame arrives.
        new FacePresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The modulo keeps the angle below 360, so taps pass 90, 180, 270, then 0 (from
                // 360 % 360), then 90 again.
                surfaceView.rotation(rotation % 360);
                rotation += 90;
            }
        });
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
        // Only a RESULT_OK return from the settings screen repeats the permission request; other
        // results go straight to super.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case GO_TO_SETTING:
                    AndPermission.with(this)
                            .requestCode(PERMISSION_HEADER_CAMERA)
                            .permission(Permission.PHONE)
                            .callback(persionListener)
                            .rationale(rationaleListener)
                            .start();
                    break;
            }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so a new preview is built each time the screen comes
        // back after onPause has removed the old one.
        AndPermission.with(this)
                .requestCode(PERMISSION_HEADER_CAMERA)
                .permission(Permission.CAMERA)
                .callback(persionListener)
                .rationale(rationaleListener)
                .start();
    }

    private void addSurface() {
        surfaceView = new WonderfulCameraPreview(this);
        surfaceView.setDataCallback(new WonderfulCameraPreview.DataCallback() {
            @Override
            public void dataLoaded(Bitmap bitmap) {
                // The frame is rotated by -90 degrees, scaled to ivShow's measured size and base64
                // encoded, then prefixed so the server gets a JPEG data URI.
                String base64Data = "data:image/jpeg;base64," + CommonUtils.imgToBase64(CommonUtils.zoomBitmap(CommonUtils.rotateBitmap(bitmap, -90), ivShow.getMeasuredHeight(), ivShow.getMeasuredWidth()));
                presenter.uploadBase64Pic(getToken(), base64Data);
            }

            @Override
            public void onDetected(String message) {
                tvMessage.setText(message);
            }
        });
        // Java evaluates arguments left to right, so getCameraInstance can reset cameraId to 0
        // before cameraId is read as the second argument.
        surfaceView.start(getCameraInstance(), cameraId);
        surfaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llSurfaceView.addView(surfaceView);
    }

    private PermissionListener persionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode,
                              @NonNull List<String> grantPermissions) {
            // Successfully.
            if (AndPermission.hasPermission(FaceActivity.this, grantPermissions)) {
                addSurface();
            } else {
                AndPermission.defaultSettingDialog(FaceActivity.this, GO_TO_SETTING)
                        .show();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            try {
                // A denial still tries to build the preview; only if that throws are any partly
                // added views removed and the user pointed to the permission settings.
                addSurface();
            } catch (Exception e) {
                if (llSurfaceView.getChildCount() != 0) {
                    llSurfaceView.removeAllViews();
                }
                // On MIUI the user gets a plain notice with no link to settings; on other systems
                // the library's settings dialog opens.
                if (SystemUtils.isMIUI()) {
                    new AlertDialog.Builder(FaceActivity.this).setTitle("温馨提示").setMessage("由于我们需要的一些权限已经被拒绝，您已无法正常使用程序，请到安全中心权限管理中打开此权限！").setPositiveButton("知道了", null).create().show();
                } else {
                    AndPermission.defaultSettingDialog(FaceActivity.this, GO_TO_SETTING)
                            .show();
                }
            }
        }
    };
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode,
                                                   final Rationale rationale) {
            // 这里使用一个Dialog询问用户是否继续授权。
            AndPermission.rationaleDialog(FaceActivity.this, rationale).show();
        }
    };

    @Override
    public void setPresenter(FaceContract.Presenter presenter) {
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

    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera.getNumberOfCameras() > 0;
    }

    public Camera getCameraInstance() {
        Camera c = null;
        try {
            int num = 0;
            // Without camera hardware nothing is opened and null is returned.
            if (checkCameraHardware(this)) {
                // With a single camera the id is forced to 0 and stored back into cameraId, so
                // start receives the same id that was opened.
                if (Camera.getNumberOfCameras() > 1) {
                    num = cameraId;
                } else
                    num = cameraId = 0;
                c = Camera.open(num); // attempt to get a Camera instance
            }

        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            WonderfulToastUtils.showToast("相机已被暂用或无相机!");
            finish();
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    public void uploadBase64PicSuccess(String obj) {
        // A null upload result keeps the earlier imageUrl, which may itself still be null when it
        // is passed to face.
        if (obj != null) {
            imageUrl = obj;
        }
        presenter.face(getToken(), imageUrl);
    }

    @Override
    public void uploadBase64PicFail(Integer code, String toastMessage) {
        finish();
    }

    @Override
    public void faceFail(Integer code, String toastMessage) {
        count++;
        surfaceView.setCallbacked(true);
        // Checks before the fifth leave the preview running; the fifth failure (count 5) shows a
        // toast and closes the screen.
        if (count >= 5) {
            WonderfulToastUtils.showToast("人脸识别失败！");
            finish();
        }
    }

    @Override
    public void faceSuccess(String obj) {
        WonderfulToastUtils.showToast(obj);
        surfaceView.setCallbacked(true);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (surfaceView != null) {
            // Releasing on pause lets the camera be opened again by the next onResume grant, which
            // adds a new preview in place of this one.
            surfaceView.release();
            llSurfaceView.removeView(surfaceView);
        }
    }

    @Override
    public void onBackPressed() {
        // The preview is taken out of the layout before super finishes the activity.
        llSurfaceView.removeView(surfaceView);
        super.onBackPressed();
    }
}
