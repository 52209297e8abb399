// Plain stand-in for the MobSDK entry point (com.mob.MobSDK), an outside service that is not rebuilt here.
// init is accepted; there is no service to register with.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
