/*
 * Streams a download to a fixed path in 8 KB chunks inside parseNetworkResponse; the runner then
 * delivers the File to onResponse. Progress is posted to the main thread after each chunk when the
 * length is known. inProgress does nothing unless a subclass overrides it.
 */
package com.spark.tianjisudai.utils.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the reply body to destFilePath and delivers that file. inProgress gets the fraction
 * written so far (0 to 1), on the main thread, when the reply states its length.
 */
public abstract class FileCallback extends Callback<File> {
    private final String destFilePath;

    public FileCallback(String destFilePath) {
        this.destFilePath = destFilePath;
    }

    public void inProgress(float progress) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        // contentLength is -1 when the length is unknown, and a total of 0 would divide by zero,
        // so progress is only reported for a positive total.
        final long total = body.contentLength();
        File file = new File(destFilePath);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // For example, 16384 of 65536 bytes gives 0.25. The value is held in a final
                    // local so that each posted Runnable keeps its own fraction.
                    final float progress = (float) written / total;
                    WonderfulOkhttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
        } finally {
            // Both streams are closed even when a read or write throws. A partly written file is
            // not deleted.
            out.close();
            in.close();
        }
        return file;
    }
}
