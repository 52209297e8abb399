// Plain stand-in for the Octopus data-service client (cn.fraudmetrix.octopus.aspirit.main.OctopusManager), an
// outside service that is not rebuilt here. The style setters are accepted; the service cannot be reached, so
// getChannel reports result code 10 (network error, cannot reach the service) with no task id through
// onCallBack, posted to the main thread.
package cn.fraudmetrix.octopus.aspirit.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OctopusManager {
    private static final OctopusManager INSTANCE = new OctopusManager();

    private OctopusManager() {
    }

    public static OctopusManager getInstance() {
        return INSTANCE;
    }

    public void setNavImgResId(int resId) {
    }

    public void setPrimaryColorResId(int resId) {
    }

    public void setTitleColorResId(int resId) {
    }

    public void setTitleSize(int size) {
    }

    public void setShowWarnDialog(boolean show) {
    }

    public void setStatusBarBg(int resId) {
    }

    /**
     * The activity and channelCode are never read, so no screen opens for the channel; the real
     * client uses them to start its own flow for that channel before it calls back.
     */
    public void getChannel(Activity activity, String channelCode, final OctopusTaskCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack(10, null);
            }
        });
    }
}
