/*
 * Static helpers used across the app: text checks and rounding, shared toast-and-relogin handling
 * of failed requests, cache files and FileProvider Uris, bitmap encoding, scaling, rotation,
 * decoding and saving, dialing, device values, and logging that tolerates null. The helpers keep
 * no state. Most of them answer null input with a neutral value instead of throwing, while
 * loadBitmap and saveBitmapToFile pass an IOException on to the caller.
 */
package com.spark.tianjisudai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import com.spark.tianjisudai.app.GlobalConstant;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shared helpers: text checks, error handling, files, bitmaps and device values.
 */
public class CommonUtils {

    /**
     * Authority of the app's FileProvider (declared in the manifest).
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.spark.tianjisudai.fileprovider";

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        // A string made only of spaces does not count as empty here.
        return str == null || str.length() == 0;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. 15.956 with 2 gives 15.96. NaN and
     * infinite values are returned unchanged.
     */
    public static double getRundNumber(double value, int places) {
        // BigDecimal.valueOf would throw NumberFormatException for NaN or infinity, which is why
        // those values return early.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf goes through Double.toString, so 2.675 rounds to 2.68 from its shortest decimal
        // form and not from the binary value just below it.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Shared handling of a failed request. A void token (GlobalConstant.TOKEN_DISABLE1/2) shows the
     * message and sends the user back to login; a network error and unreadable data get their own
     * texts; any other code shows the server's message. A missing message (null, "" or "null")
     * is replaced by a generic text.
     */
    public static void checkedErrorCode(BaseActivity activity, Integer code, String msg) {
        boolean hasMsg = !isEmpty(msg) && !"null".equals(msg);
        // A null code cannot be unboxed for the switch, so it is handled first with the generic
        // fallback text.
        if (code == null) {
            WonderfulToastUtils.showToast(hasMsg ? msg : "请求失败");
            return;
        }
        switch (code) {
            case GlobalConstant.TOKEN_DISABLE1:
            case GlobalConstant.TOKEN_DISABLE2:
                WonderfulToastUtils.showToast(hasMsg ? msg : "登录已失效，请重新登录");
                // The toast is shown first and uses the application context, so it does not depend
                // on the activity that loginAgain receives.
                MyApplication.getApp().loginAgain(activity);
                break;
            case GlobalConstant.OKHTTP_ERROR:
                // Both of these codes ignore msg and always show their fixed text.
                WonderfulToastUtils.showToast("网络异常，请检查网络");
                break;
            case GlobalConstant.JSON_ERROR:
                WonderfulToastUtils.showToast("数据解析异常");
                break;
            default:
                WonderfulToastUtils.showToast(hasMsg ? msg : "请求失败");
                break;
        }
    }

    /**
     * A file of that name in the app's cache directory (the file itself is not created).
     */
    public static File getCacheSaveFile(Context context, String fileName) {
        // For example, "face.jpg" gives face.jpg inside the cache directory. Any existing file
        // there is neither checked nor removed.
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * A content Uri for the file, served by the app's FileProvider.
     */
    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * The installed versionName, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * JPEG-encodes the bitmap and returns it as base64 without line breaks (no data-URI prefix).
     * A null bitmap gives "".
     */
    public static String imgToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP leaves out the line feeds that Base64.DEFAULT would insert every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales the bitmap to width x height. A null bitmap gives null; a size that is not positive
     * (a view not yet measured) keeps the bitmap as it is.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Passing true filters the pixels while scaling, which gives a smoother result when
        // shrinking.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Rotates the bitmap by the given degrees (clockwise for positive values). A null bitmap
     * gives null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The resulting bitmap is sized to fit the rotated image, so 90 or 270 degrees swaps width
        // and height.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the stream, subsampled by a power of two so the result is not much larger than
     * reqWidth x reqHeight (a size that is not positive means no limit). The stream is read once
     * into memory, because it is needed twice (bounds, then pixels), and is closed afterwards.
     */
    public static Bitmap loadBitmap(InputStream in, int reqWidth, int reqHeight) throws IOException {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The loop reads until end of stream so the whole image is in memory before either
            // decode runs.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample size doubles while the next halving still covers the requested size. For
            // 4000x3000 with a request of 1000x800: 2000x1500 fits, so the size becomes 2;
            // 1000x750 is below 800 in height, so it stays 2 and the result is 2000x1500.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Writes the bitmap to the file as JPEG with the given quality (0-100), replacing the file.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
        // FileOutputStream truncates an existing file and needs the parent directory to exist.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            // The stream is closed in finally, so it is closed even when compress or flush throws.
            out.close();
        }
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void intoDial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * The device serial number, or "" when the app may not read it.
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        try {
            // From Android 8 on, Build.getSerial needs the phone-state permission. Without it the
            // call throws SecurityException, which is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Groups the card number in fours separated by spaces, e.g. "6222021234567890123" gives
     * "6222 0212 3456 7890 123". Spaces already present are dropped first; null gives "".
     */
    public static String bankCardFormat(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        // Only spaces are removed; any other character is grouped like a digit.
        String digits = cardNo.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before indexes 4, 8, 12 and so on, never before the first character.
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Logs at error level. A null message is logged as "null" (android.util.Log refuses null).
     */
    public static void loge(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }

    /**
     * Logs at info level. A null message is logged as "null".
     */
    public static void logi(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
