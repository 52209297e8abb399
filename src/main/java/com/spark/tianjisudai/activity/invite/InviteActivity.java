/*
 * Shows the user's invite count and commission, and lets them share a registration link through
 * ShareSDK platforms or copy it to the clipboard. initViews creates the presenter, writes the app
 * icon to a cached JPEG and wires up the share popup. loadData then asks the presenter for
 * promotion data, and promotionSuccess stores the link, title and description that every share
 * method reads. Each share path first goes through shareCommon, which closes the popup and, while
 * the link is still empty, requests it again instead of sharing. ShareSDK listeners report each
 * outcome by posting FAIL, SUCCESS or CANCLE to InnerHandler, which turns it into a toast.
 */
package com.spark.tianjisudai.activity.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindBitmap;
import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.base.BaseActivity;
import com.spark.tianjisudai.entity.Share;
import com.spark.tianjisudai.flyn.Eyes;
import com.spark.tianjisudai.utils.CommonUtils;
import com.spark.tianjisudai.utils.WonderfulToastUtils;

import config.Injection;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class InviteActivity extends BaseActivity implements InviteContract.View {

    @BindView(R.id.ibBack)
    LinearLayout ibBack;
    @BindView(R.id.btInvite)
    Button btInvite;
    @BindView(R.id.tvInviteCount)
    TextView tvInviteCount;
    @BindView(R.id.tvInviteMoney)
    TextView tvInviteMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_red));
    }

    @Override
    protected void obtainData() {
    }



    /**
     * Assigned when initViews constructs InvitePresenter, which calls setPresenter. loadData and
     * shareCommon both call into it.
     */
    private InviteContract.Presenter presenter;
    /**
     * App icon bitmap, written once to imageFile so the share calls can pass a file path instead
     * of a bitmap.
     */
    @BindBitmap(R.mipmap.icon_application)
    Bitmap application;
    private PopupWindow sharePopup;
    private ImageButton ibWeiXinFriend;
    private ImageButton ibWeiXinCircle;
    private ImageButton ibQQ;
    private ImageButton ibQQSplace;
    private ImageButton ibCopyLink;
    private RelativeLayout rlShare;
    /**
     * Starts empty so shareCommon treats sharing as unavailable until promotionSuccess fills it.
     * title and content stay null until that same point.
     */
    private String shareUrl = "";
    private String title;
    private String content;
    /**
     * Set in initViews from the cache location for the package-prefixed file name. Every share
     * method passes its absolute path as the share image.
     */
    private File imageFile;

    @Override
    protected void initViews() {
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // the presenter registers itself through setPresenter
        new InvitePresenter(Injection.provideTasksRepository(getApplicationContext()), this);
        // Created here, before any share can start, so the listeners' sendEmptyMessage calls
        // always find a handler.
        handler = new InnerHandler();
        try {
            // The file name is the package name followed directly by Share.jpg, for example
            // com.spark.tianjisudaiShare.jpg. The icon is then saved at quality 100.
            imageFile = CommonUtils.getCacheSaveFile(this, getPackageName() + "Share.jpg");
            CommonUtils.saveBitmapToFile(application,imageFile,100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must run before the listeners below are attached, because it assigns rlShare and the
        // popup's image buttons that they are set on.
        initSharePopup();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centred over the decor view. Because the popup is MATCH_PARENT in both
                // directions, it covers the whole window.
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
        rlShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires for touches on the popup background that no child button consumes, closing
                // the popup. Returning false leaves the event unconsumed.
                sharePopup.dismiss();
                return false;
            }
        });
        ibWeiXinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiXin();
            }
        });
        ibWeiXinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiXinCircle();
            }
        });
        ibQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qq();
            }
        });
        ibQQSplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqPlace();
            }
        });
        ibCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLink();
            }
        });

    }
    /**
     * Puts shareUrl on the clipboard as a raw URI and confirms with a toast. Nothing is copied
     * when shareCommon reports the link missing.
     */
    private void copyLink(){
        if (!shareCommon()) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newRawUri("链接", Uri.parse(shareUrl));
            cm.setPrimaryClip(mClipData);
            Toast.makeText(InviteActivity.this, "链接已粘贴到剪切板", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dismisses the share popup; if no share link is loaded yet, requests it again.
     * @return true when the share link is missing
     */
    private boolean shareCommon(){
        // Dismissed first, so the popup closes whether or not a link is available.
        sharePopup.dismiss();
        boolean isNull=false;
        if(CommonUtils.isEmpty(shareUrl)){
            WonderfulToastUtils.showToast("分享链接获取失败，正在重新获取！");
            // Repeats the loadData request, which shows the loading popup and on success fills
            // shareUrl. The user must then tap a share button again.
            presenter.promotion(getToken());
            isNull=true;
        }
        return isNull;
    }
    /**
     * Shares to the platform named by QZone.NAME with a title URL, text, the cached icon path and
     * site fields. The callbacks only post a message code, so the toast itself is shown from
     * InnerHandler.
     */
    private void qqPlace(){
        if (!shareCommon()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(shareUrl);
            sp.setText(content);
            sp.setImagePath(imageFile.getAbsolutePath());
            sp.setSite(getString(R.string.app_name));
            sp.setSiteUrl("http://www.baidu.com");
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    handler.sendEmptyMessage(FAIL);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.sendEmptyMessage(CANCLE);
                }
            });
            qzone.share(sp);
        }
    }
    /**
     * Uses the same parameters as qqPlace except the site name and site URL, and sends them to the
     * platform named by QQ.NAME.
     */
    private void qq(){
        if (!shareCommon()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(shareUrl);
            sp.setText(content);
            sp.setImagePath(imageFile.getAbsolutePath());
            Platform plat = ShareSDK.getPlatform(QQ.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    handler.sendEmptyMessage(FAIL);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.sendEmptyMessage(CANCLE);
                }
            });
            plat.share(sp);
        }
    }
    /**
     * Shares as SHARE_WEBPAGE, so the link goes in setUrl rather than setTitleUrl. It differs from
     * weiXin only in targeting WechatMoments.NAME.
     */
    private void weiXinCircle(){
        if (!shareCommon()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setText(content);
            sp.setImagePath(imageFile.getAbsolutePath());
            sp.setUrl(shareUrl);
            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    handler.sendEmptyMessage(FAIL);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.sendEmptyMessage(CANCLE);
                }
            });
            plat.share(sp);
        }
    }
    /**
     * Sends the same webpage share as weiXinCircle to the platform named by Wechat.NAME.
     */
    private void weiXin(){
        if (!shareCommon()) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setText(content);
            sp.setImagePath(imageFile.getAbsolutePath());
            sp.setUrl(shareUrl);
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    handler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    handler.sendEmptyMessage(FAIL);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.sendEmptyMessage(CANCLE);
                }
            });
            plat.share(sp);
        }
    }

    /**
     * Inflates the popup layout without a parent and looks up its buttons by id, because these
     * views belong to the popup's own view tree rather than the activity's.
     */
    private void initSharePopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_invite_friends, null);
        rlShare = ((RelativeLayout) contentView.findViewById(R.id.rlShare));
        ibWeiXinFriend = ((ImageButton) contentView.findViewById(R.id.ibWeiXinFriend));
        ibWeiXinCircle = ((ImageButton) contentView.findViewById(R.id.ibWeiXinCircle));
        ibQQ = ((ImageButton) contentView.findViewById(R.id.ibQQ));
        ibQQSplace = ((ImageButton) contentView.findViewById(R.id.ibQQSplace));
        ibCopyLink = ((ImageButton) contentView.findViewById(R.id.ibCopyLink));
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup with a non-null background drawable and outside touch enabled can be
        // dismissed by the back key or an outside touch. Clipping is disabled so it may extend
        // past the screen bounds.
        sharePopup.setFocusable(true);
        sharePopup.setClippingEnabled(false);
        sharePopup.setBackgroundDrawable(new ColorDrawable());
        sharePopup.setOutsideTouchable(true);
    }

    @Override
    protected void fillWidget() {


    }

    @Override
    protected void loadData() {

        // First fetch of the link and summary. shareCommon repeats this call for as long as the
        // link is still empty.
        presenter.promotion(getToken());
    }

    @Override
    public void setPresenter(InviteContract.Presenter presenter) {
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
    public void promotionSuccess(Share obj) {
        // A null result only shows an error toast and leaves shareUrl empty, so every later share
        // attempt re-requests the data. Otherwise the link, title and description come from
        // getSetting, and the two counters come from getSummary.
        if (obj == null) {
            WonderfulToastUtils.showToast("服务器返回数据异常！");
        } else {
            shareUrl = obj.getSetting().getREGISTER_LINK();
            tvInviteCount.setText(obj.getSummary().getMemberSum());
            tvInviteMoney.setText(obj.getSummary().getCommissionSum());
            title = obj.getSetting().getPROMOTION_TITLE();
            content = obj.getSetting().getPROMOTION_DESC();
        }
    }

    @Override
    public void promotionFail(Integer code, String toastMessage) {
        CommonUtils.checkedErrorCode(this, code, toastMessage);
    }
    /**
     * Message codes posted by the share listeners and matched in InnerHandler. They must stay
     * distinct for the switch to tell outcomes apart.
     */
    public static final int FAIL=0;
    public static final int SUCCESS=1;
    public static final int CANCLE=2;

    private Handler handler;

    /**
     * Non-static handler created in initViews. It maps each code to its toast and ignores any
     * other what value.
     */
    class InnerHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case FAIL:
                    WonderfulToastUtils.showToast("分享失败！");
                    break;
                case SUCCESS:
                    WonderfulToastUtils.showToast("分享成功！");
                    break;
                case CANCLE:
                    WonderfulToastUtils.showToast("已取消分享！");
                    break;
            }
        }

    }
}
