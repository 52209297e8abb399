// Plain stand-in for the crawler SDK's background crawl service (com.bravirel.service), an outside service that
// is not rebuilt here. It reads the task from the "status" bundle, logs that no crawl can run on this device,
// and stops itself.
package com.bravirel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bravirel.app.crawler.CrawlerManager;
import com.bravirel.app.crawler.CrawlerStatus;

public class Rong360CrawlerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("status");
        CrawlerStatus status = bundle == null ? null : (CrawlerStatus) bundle.getSerializable("status");
        Log.d(CrawlerManager.TAG, "no crawler service on this device, task not run: "
                + (status == null ? null : status.taskid));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
