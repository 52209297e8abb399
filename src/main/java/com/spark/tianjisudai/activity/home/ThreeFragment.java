/*
 * This fragment runs the signed-in user's profile screen: the avatar, the phone number, the
 * commission balance and a list of menu entries taken from Center. Requests go out through the
 * presenter (member, about, upLoadPic, avatar), and results come back through the ViewThree
 * callbacks, which fill the widgets. To change the avatar, the user taps the header and a
 * full-screen popup opens. The user then picks camera or album, AndPermission asks for the
 * permission, and the camera or picker is launched. onActivityResult scales the picture, encodes
 * it as a base64 JPEG data URI and uploads it, and a successful upload then calls
 * presenter.avatar. avatarSuccess sets MyApplication's user-info-changed flag, setUserVisibleHint
 * reloads the member data while that flag is set, and memberSuccess clears it.
 */
package com.spark.tianjisudai.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.withdraw.WithDrawActivity;
import com.spark.tianjisudai.adapter.CenterAdapter;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.base.BaseFragment;
import com.spark.tianjisudai.entity.About;
import com.spark.tianjisudai.entity.Center;
import com.spark.tianjisudai.entity.User;
import com.spark.tianjisudai.ui.CircleImageView;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.SystemUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Implements ViewThree so the presenter can drive it; the presenter arrives through setPresenter,
 * which the ThreePresenter constructor calls.
 */
public class ThreeFragment extends BaseFragment implements HomeContract.ViewThree {

    /**
     * Request codes shared by startActivityForResult, AndPermission and the settings dialogs;
     * onActivityResult and persionListener switch on them, so the seven values must stay distinct.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP = 2;
    public static final int GO_TO_SETTING1 = 4;
    public static final int GO_TO_SETTING2 = 7;
    public static final int PERMISSION_HEADER_ALBUM = 3;
    public static final int PERMISSION_HEADER_CAMERA = 5;
    private static final int CHOOSE_AIBUM = 6;
    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ivHeader)
    CircleImageView ivHeader;
    @BindView(R.id.tvUsername)
    TextView tvUsername;
    @BindView(R.id.tvCommission)
    TextView tvCommission;
    @BindView(R.id.tvWithDraw)
    TextView tvWithDraw;
    @BindView(R.id.rvMycenter)
    RecyclerView rvMycenter;
    private List<Center> centers;
    private CenterAdapter adapter;
    private LinearLayout llTakePhoto;
    private LinearLayout llAlbum;
    private RelativeLayout rlRoot;
    private PopupWindow headerPopup;
    /**
     * Camera output file under the cache; its name is fixed, so each capture overwrites the last
     * one.
     */
    private File imageFile;
    /**
     * Content Uri for imageFile, handed to the camera as EXTRA_OUTPUT.
     */
    private Uri imageUri;
    HomeContract.PresenterThree presenter;

    @Override
    public void setPresenter(HomeContract.PresenterThree presenter) {
        this.presenter = presenter;
    }

    /**
     * The loadingText argument is ignored; the loading popup always gets null.
     */
    @Override
    public void showPopup(String loadingText) {
        displayLoadingPopup(null);
    }

    @Override
    public void disPopup(boolean isChange) {
        hideLoadingPopup(isChange);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_three;
    }

    @Override
    protected void initViews() {
        initHeaderPopup();
        // The name is the package name with "header.jpg" appended directly, with no separator,
        // e.g. "com.spark.tianjisudaiheader.jpg".
        imageFile = CommonUtils.getCacheSaveFile(getActivity(),
                getActivity().getPackageName() + "header.jpg");
        // The album branch of onActivityResult keeps the picked image to itself, so the camera
        // always writes here.
        imageUri = CommonUtils.getUriForFile(getActivity(), imageFile);
        tvWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is MATCH_PARENT in both directions, so centring it on the decor view
                // covers the whole window.
                headerPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.CENTER,0, 0);
            }
        });
        llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of the CAMERA request comes back in persionListener under
                // PERMISSION_HEADER_CAMERA.
                headerPopup.dismiss();
                AndPermission.with(getActivity())
                        .requestCode(PERMISSION_HEADER_CAMERA)
                        .permission(Permission.CAMERA)
                        .callback(persionListener)
                        .rationale(rationaleListener)
                        .start();
            }
        });
        llAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(getActivity())
                        .requestCode(PERMISSION_HEADER_ALBUM)
                        .permission(Permission.STORAGE)
                        .callback(persionListener)
                        .rationale(rationaleListener)
                        .start();
                headerPopup.dismiss();
            }
        });
        // rlRoot is the popup's root layout, so a tap outside the two option rows closes the
        // popup.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerPopup.dismiss();
            }
        });
    }

    private void initHeaderPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_header_select, null);
        llTakePhoto = (LinearLayout) contentView.findViewById(R.id.llTakePhoto);
        llAlbum = (LinearLayout) contentView.findViewById(R.id.llAlbum);
        rlRoot = (RelativeLayout) contentView.findViewById(R.id.rlRoot);
        // Built once per view creation and reused on every header tap.
        headerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerPopup.setFocusable(true);
        // With clipping disabled, the full-screen popup may also extend over the status bar area.
        headerPopup.setClippingEnabled(false);
        // A background drawable, here a transparent ColorDrawable, is what lets outside touches
        // and the back key dismiss the popup on older Android versions.
        headerPopup.setBackgroundDrawable(new ColorDrawable());
        headerPopup.setOutsideTouchable(true);
    }

    /**
     * Reads the commission from tvCommission's text, as memberSuccess set it, not from a stored
     * field. The text must parse as a double. For example, "0.005" is below 0.01 and shows the
     * no-commission toast, while "12.50" opens WithDrawActivity with 12.5.
     */
    private void withdraw() {
        if (CommonUtils.isEmpty(tvCommission.getText().toString())) {
            WonderfulToastUtils.showToast("无法获取佣金信息！");
            return;
        } else if (0.01 > Double.parseDouble(tvCommission.getText().toString())) {
            WonderfulToastUtils.showToast("暂无佣金，快去邀请好友吧！");
            return;
        } else {
            WithDrawActivity.actionStart(getActivity(),
                    Double.parseDouble(tvCommission.getText().toString()));
        }
    }

    /**
     * Reloads member data only when the fragment becomes visible and the app-wide changed flag is
     * set. avatarSuccess sets that flag and memberSuccess clears it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (MyApplication.getApp().isCurrentUserInfoChanged() && isVisibleToUser) {
            presenter.member(MyApplication.getApp().getCurrentUser().getToken());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes the Center entries that initRecyclerView hands to the adapter.
     */
    @Override
    protected void obtainData() {
        centers = Center.getValues();
    }

    @Override
    protected void fillWidget() {
        // The about reply fills Center.SERVER's contact number, which the item click reads to
        // offer a call.
        presenter.about(MyApplication.getApp().getCurrentUser().getToken());
        initRecyclerView();
    }

    private void initRecyclerView() {
        rvMycenter.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        rvMycenter.setHasFixedSize(true);
        adapter = new CenterAdapter(R.layout.adapter_my_center, centers);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each item appears, not on every rebind.
        adapter.isFirstOnly(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The logout entry is found by position: it is the last item, and only when the
                // list contains Center.LOGOUT. Here adapter is the callback's parameter, not the
                // field.
                if (centers.contains(Center.LOGOUT) && position
                        == adapter.getData().size() - 1) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("退出提醒")
                            .setMessage("您确定要退出登录吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The cast requires the host activity to be a BaseActivity.
                                    MyApplication.getApp().loginAgain((BaseActivity) getActivity());
                                }
                            })
                            .create()
                            .show();
                } else {
                    // An entry with no action is treated as a phone entry when its other field is
                    // set. Dashes are removed before dialling, so "400-123-4567" becomes
                    // "4001234567". An entry with neither an action nor an other value does
                    // nothing.
                    String action = ((Center) adapter.getData().get(position)).getAction();
                    final String other = ((Center) adapter.getData().get(position)).getOther();
                    if (CommonUtils.isEmpty(action)) {
                        if (!CommonUtils.isEmpty(other)) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("温馨提示")
                                    .setMessage(" 您即将要拨打电话联系客服，你确定要继续吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CommonUtils.intoDial(getActivity(),
                                                    other.replace("-", ""));
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        // A non-empty action string starts an implicit Intent with that action.
                        getActivity().startActivity(new Intent(action));
                    }
                }
            }
        });
        rvMycenter.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled captures, picks and settings visits are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera always writes to the same file, so skipping both memory and disk
                    // caches keeps Glide from showing the previous photo.
                    Glide.with(this)
                            .load(imageFile)
                            .override(ivHeader.getWidth(), ivHeader.getHeight())
                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivHeader);
                    // The file is decoded again for the upload and scaled to the header's current
                    // size. It is then sent as a "data:image/jpeg;base64," URI.
                    Bitmap bitmap = CommonUtils.zoomBitmap(BitmapFactory
                                    .decodeFile(imageFile.getAbsolutePath()),
                            ivHeader.getWidth(),
                            ivHeader.getHeight());
                    presenter.upLoadPic(MyApplication.getApp().getCurrentUser().getToken(),
                            "data:image/jpeg;base64," + CommonUtils.imgToBase64(bitmap));
                    break;
                case CHOOSE_AIBUM:
                    // The picker returns the chosen image as a Uri in the result Intent. It is kept
                    // in locals, so the camera's imageUri and imageFile stay as they are.
                    Uri imageUri = data.getData();
                    File imageFile;
                    // From KitKat on, the picker may return document Uris that must be resolved
                    // through their provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imageFile = getFileFromKitKat(imageUri);
                    } else {
                        imageFile = getFileBeforeKitKat(imageUri);
                    }
                    // A null file means the Uri could not be mapped to a file path.
                    if (imageFile == null) {
                        WonderfulToastUtils.showToast("图库文件返回异常！");
                        return;
                    }
                    // The picked file is decoded twice, once for display and once for the bitmap
                    // that gets uploaded.
                    ivHeader.setImageBitmap(CommonUtils.zoomBitmap(BitmapFactory
                                    .decodeFile(imageFile.getAbsolutePath()),
                            ivHeader.getWidth(),
                            ivHeader.getHeight()));
                    Bitmap bm = CommonUtils.zoomBitmap(BitmapFactory
                                    .decodeFile(imageFile.getAbsolutePath()),
                            ivHeader.getWidth(),
                            ivHeader.getHeight());
                    presenter.upLoadPic(MyApplication.getApp().getCurrentUser().getToken(),
                            "data:image/jpeg;base64," + CommonUtils.imgToBase64(bm));
                    break;
                // Coming back from the settings screen restarts the matching permission request,
                // so a grant made there carries on into the camera or album flow.
                case GO_TO_SETTING1:
                    AndPermission.with(this)
                            .requestCode(PERMISSION_HEADER_CAMERA)
                            .permission(Permission.CAMERA)
                            .callback(persionListener)
                            .rationale(rationaleListener)
                            .start();
                    break;
                case GO_TO_SETTING2:
                    AndPermission.with(this)
                            .requestCode(PERMISSION_HEADER_ALBUM)
                            .permission(Permission.STORAGE)
                            .callback(persionListener)
                            .rationale(rationaleListener)
                            .start();
                    break;
            }
        }
    }


    /**
     * Before KitKat the picker's Uri is queried directly for its DATA column.
     */
    private File getFileBeforeKitKat(Uri imageUri) {
        String imagePath = null;
        imagePath = getImagePath(imageUri, null);
        return imagePath != null ? new File(imagePath) : null;
    }

    /**
     * Resolves a picked Uri to a file path by its kind. A media document is looked up by its row
     * id among external images. A download document uses either a "raw:" path or a numeric id
     * under public_downloads. A plain content Uri is queried directly, and a file Uri gives its
     * path. Any other authority returns null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private File getFileFromKitKat(Uri imageUri) {
        String imagePath = null;
        if (DocumentsContract.isDocumentUri(getActivity(), imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // The document id has the form "type:id", so "image:42" gives "42" and the
                // selection "_id=42".
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // Newer Android gives a file's raw path as the id instead of a number.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring("raw:".length());
                } else {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = getImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }
        return imagePath != null ? new File(imagePath) : null;
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the query gives no
     * cursor or no rows, and the cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;

        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Relies on imageFile and imageUri having been set in initViews. With EXTRA_OUTPUT set, the
     * camera writes the image to imageUri, so the TAKE_PHOTO branch reads imageFile and not the
     * result Intent.
     */
    private void startCamare() {
        if (imageFile == null) {
            WonderfulToastUtils.showToast("未知异常！");
            return;
        }
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(getImageByCamera, TAKE_PHOTO);
    }

    private void choseFromAlbum() {
        Intent choseFromAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        choseFromAlbum.setType("image/*");
        // Started from the fragment, so the result reaches this fragment's onActivityResult under
        // CHOOSE_AIBUM.
        startActivityForResult(choseFromAlbum, CHOOSE_AIBUM);
    }


    /**
     * onSucceed still checks hasPermission. If the permission is reported missing, it shows the
     * settings dialog, whose return code GO_TO_SETTING1 or GO_TO_SETTING2 makes onActivityResult
     * request the permission again.
     */
    private PermissionListener persionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case PERMISSION_HEADER_ALBUM:
                    if (AndPermission.hasPermission(getActivity(), grantPermissions)) {
                        choseFromAlbum();
                    } else {
                        AndPermission.defaultSettingDialog(getActivity(),
                                GO_TO_SETTING2).show();
                    }
                    break;
                case PERMISSION_HEADER_CAMERA:
                    if (AndPermission.hasPermission(getActivity(), grantPermissions)) {
                        startCamare();
                    } else {
                        AndPermission.defaultSettingDialog(getActivity(),
                                GO_TO_SETTING1).show();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case PERMISSION_HEADER_ALBUM:
                    try {
                        choseFromAlbum();
                    } catch (Exception e) {
                        miuiException(GO_TO_SETTING2);
                    }
                    break;
                case PERMISSION_HEADER_CAMERA:
                    try {
                        startCamare();
                    } catch (Exception e) {
                        miuiException(GO_TO_SETTING1);
                    }
                    break;
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Shows AndPermission's default rationale dialog, from which the user can resume or
            // cancel the request.
            AndPermission.rationaleDialog(getActivity(), rationale).show();
        }
    };

    /**
     * On MIUI only a notice is shown, with no return code, so nothing retries. Elsewhere, the
     * settings dialog returns with setBack and onActivityResult repeats the request.
     */
    private void miuiException(int setBack) {
        if (SystemUtils.isMIUI()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setMessage("由于我们需要的一些权限已经被拒绝，您已无法正常使用程序，我们强烈建议您到安全中心授权管理中打开此权限！")
                    .setPositiveButton("知道了", null)
                    .create()
                    .show();
        } else {
            AndPermission.defaultSettingDialog(getActivity(), setBack).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void memberSuccess(User obj) {
        // The changed flag is cleared before the null check, so a failed reply does not trigger
        // another reload.
        MyApplication.getApp().setCurrentUserInfoChanged(false);
        if (obj == null) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        } else {
            String avatar = obj.getAvatar();
            if (!CommonUtils.isEmpty(avatar) && avatar.length() > 5) {
                if (avatar.startsWith("akoss")) {
                    avatar = "https" + avatar.substring(5);
                }
                Glide.with(this)
                        .load(avatar)
                        .into(ivHeader);
            }else {
                ivHeader.setImageResource(R.mipmap.my_head);
            }
            tvUsername.setText(obj.getMobilePhone());
            // This text is what withdraw later parses as the commission amount.
            tvCommission.setText(obj.getCommission());
        }
    }

    @Override
    public void memberFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    /**
     * The upload returns the stored image address, which presenter.avatar then saves as the user's
     * avatar.
     */
    @Override
    public void upLoadPicSuccess(String avatar) {
        if (CommonUtils.isEmpty(avatar)) {
            WonderfulToastUtils.showToast("头像地址异常！");
        } else {
            presenter.avatar(MyApplication.getApp().getCurrentUser().getToken(), avatar);
        }
    }

    @Override
    public void upLoadPicFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void avatarFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void avatarSuccess(String obj) {
        // Marks user info as changed, so the next time the fragment becomes visible
        // setUserVisibleHint reloads the member data and shows the new avatar.
        MyApplication.getApp().setCurrentUserInfoChanged(true);
    }

    @Override
    public void aboutFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode((BaseActivity) getActivity(), code, toastMessage);
    }

    @Override
    public void aboutSuccess(About obj) {
        // The contact number is stored on the SERVER entry, which makes that item open the call
        // dialog when tapped.
        Center.SERVER.setOther(obj.getABOUT_CONTACT());
        centers = Center.getValues();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

}
