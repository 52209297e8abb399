/*
 * Exercises the personal-center tab of MainActivity against the stub server. It checks the
 * member's phone and commission, the rows and where each one leads, logout, the withdraw guard,
 * and changing the avatar from the camera, the gallery and a Downloads document. Helpers open the
 * tab and wait until the username shows the phone, look rows up by their adapter text, tap them
 * after scrolling into view, and press the positive button of the latest dialog. Results are read
 * from the next started intent, from toasts and from the member detail. The served avatar is
 * fetched and decoded to compare its width and colour with the photo handed back.
 */
package com.spark.tianjisudai.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.activity.feed.FeedActivity;
import com.spark.tianjisudai.activity.loan.LoanListActivity;
import com.spark.tianjisudai.activity.login.LoginActivity;
import com.spark.tianjisudai.activity.withdraw.WithDrawActivity;
import com.spark.tianjisudai.adapter.CenterAdapter;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.entity.Center;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal center (ThreeFragment in MainActivity), avatar change. */
public class CenterTest extends AppTestBase {

    private static MainActivity main() {
        MainActivity main = start(MainActivity.class);
        // Lets the screen's startup requests finish before the test acts.
        settle();
        return main;
    }

    /** Opens the personal center tab and waits for the member info. */
    private static void openCenter(MainActivity main, String phone) {
        // llThree is the center tab; the username showing the phone means the member detail has
        // loaded.
        main.findViewById(R.id.llThree).performClick();
        TextView username = main.findViewById(R.id.tvUsername);
        settle(() -> phone.equals(username.getText().toString()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Names come from the adapter data, not from views, so rows that are scrolled off screen count
     * too.
     */
    private static List<String> rows(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Center row : ((CenterAdapter) ((RecyclerView) main.findViewById(R.id.rvMycenter)).getAdapter()).getData()) {
            names.add(row.getName());
        }
        return names;
    }

    /** Scrolls the row into view and taps it. */
    private static void clickRow(MainActivity main, String name) {
        RecyclerView rows = main.findViewById(R.id.rvMycenter);
        // An absent name gives -1, and the wait that follows never finds a holder.
        int position = rows(main).indexOf(name);
        rows.scrollToPosition(position);
        // The scroll lays out on the main looper, so this waits until the row has a view holder.
        settle(() -> rows.findViewHolderForAdapterPosition(position) != null);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // Checks that the bound view really shows the name, so the adapter position matches what
        // is on screen.
        assertEquals(name, ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        row.performClick();
    }

    /** The confirmation dialog just shown: checks its message and presses its positive button. */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The avatar URL the server holds for the member, or null. */
    private static String avatar(String token) {
        JsonElement avatar = ok("/app/uc/member/detail.do", token).getAsJsonObject().get("avatar");
        // The server sends JSON null until an avatar has been saved.
        return avatar.isJsonNull() ? null : avatar.getAsString();
    }

    @Test
    public void personalCenterShowsTheMemberRoutesItsRowsAndLogsOut() {
        String phone = newPhone();
        login(phone);
        MainActivity main = main();
        openCenter(main, phone);
        assertEquals("0.00", text(main, R.id.tvCommission));
        // The adapter data is exactly these five rows, in this order.
        assertEquals(Arrays.asList("我的借款", "费率查询", "联系客服", "意见反馈", "退出登录"), rows(main));

        clickRow(main, "我的借款");
        assertEquals(LoanListActivity.class.getName(), main.getPackageManager()
                .resolveActivity(nextStarted(main), 0).activityInfo.name);
        clickRow(main, "意见反馈");
        assertEquals(FeedActivity.class.getName(), main.getPackageManager()
                .resolveActivity(nextStarted(main), 0).activityInfo.name);
        // The rate query has neither a screen nor a number: nothing happens.
        Object before = ShadowDialog.getLatestDialog();
        clickRow(main, "费率查询");
        assertNull(nextStarted(main));
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Customer service: the number from about-us (400-800-1234), dashes removed, after a confirmation.
        clickRow(main, "联系客服");
        // The leading space is part of the message.
        confirm(" 您即将要拨打电话联系客服，你确定要继续吗？");
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        clickRow(main, "退出登录");
        confirm("您确定要退出登录吗？");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(MyApplication.getApp().getCurrentUser().getToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withdrawNeedsTheCommissionShownAndAtLeastOneCent() {
        String phone = newPhone();
        String token = login(phone);
        MainActivity main = main();
        // Before the center tab has loaded the member, the commission is unknown.
        main.findViewById(R.id.tvWithDraw).performClick();
        assertEquals("无法获取佣金信息！", toast());
        openCenter(main, phone);
        main.findViewById(R.id.tvWithDraw).performClick();
        assertEquals("暂无佣金，快去邀请好友吧！", toast());
        assertNull(nextStarted(main));

        // A friend left his phone on the invite page and logged in: the member earns the reward.
        String memberNo = ok("/app/uc/member/detail.do", token).getAsJsonObject().get("memberNo").getAsString();
        String friend = newPhone();
        h5("/h5/invite/submit", token, "inviter", memberNo, "phone", friend);
        login(friend);
        // login(friend) replaced the current token; restoring the member's makes the new screen
        // load the member, not the friend.
        MyApplication.getApp().getCurrentUser().setToken(token);
        MainActivity again = main();
        openCenter(again, phone);
        assertEquals("20.00", text(again, R.id.tvCommission));
        again.findViewById(R.id.tvWithDraw).performClick();
        Intent withdraw = nextStarted(again);
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The commission travels as the double extra "total"; delta 0 demands an exact 20.0.
        assertEquals(20.0, withdraw.getDoubleExtra("total", 0), 0);
    }

    /** The photo a camera or gallery app would hand back: a small JPEG. */
    private static void writePhoto(OutputStream out, int color) throws IOException {
        // A 120x90 bitmap filled with one colour, JPEG quality 90; the method closes the stream,
        // so each call needs a fresh one.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Tapping the avatar opens the chooser popup; the returned view is the option inside it.
     */
    private static View chooser(MainActivity main, int option) {
        main.findViewById(R.id.ivHeader).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(option);
    }

    /** Plays the gallery app: content://media/external/images/media/42 is the picture at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; set before create.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if ("42".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Only query matters: the other operations change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The image the server serves at url is the photo (its colour), scaled to the avatar view. */
    private static void assertServed(String url, int color, int width) throws IOException {
        assertTrue(url.startsWith(HOST + "/upload/img/"));
        // ImageIO fetches and decodes the served file over HTTP.
        BufferedImage image = ImageIO.read(new URL(url));
        // A width equal to the avatar view shows the upload was scaled.
        assertEquals(width, image.getWidth());
        // The centre pixel's blue, green and red bytes (shifts 0, 8, 16) must lie within 16 of the
        // colour's, allowing for JPEG loss; for Color.BLUE that is 255, 0, 0.
        int rgb = image.getRGB(width / 2, image.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(color >> shift & 0xFF, rgb >> shift & 0xFF, 16);
        }
    }

    @Test
    public void avatarFromTheCameraOrTheAlbumIsUploadedAndSaved() throws IOException {
        String phone = newPhone();
        String token = login(phone);
        MainActivity main = main();
        openCenter(main, phone);
        ShadowActivity shadow = shadowOf(main);

        // Camera: the permission is granted, the capture intent gets the photo written to its output.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooser(main, R.id.llTakePhoto).performClick();
        // Peek leaves the intent queued; getNextStartedActivityForResult consumes it below.
        Intent capture = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to the app's file behind the output URI (FileProvider's "cache" root).
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider's path has the form /cache/<name>, so the camera's file is <name> inside
        // getCacheDir().
        assertEquals("/cache/" + output.getLastPathSegment(), output.getPath());
        writePhoto(new FileOutputStream(new File(main.getCacheDir(), output.getLastPathSegment())), Color.BLUE);
        // The data is null: a capture reports its result only through the output file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Polls the server until the upload has been saved.
        settle(() -> avatar(token) != null);
        String camera = avatar(token);
        assertTrue(camera.startsWith(HOST + "/upload/img/"));
        assertServed(camera, Color.BLUE, main.findViewById(R.id.ivHeader).getWidth());

        // Album: a picture the gallery cannot resolve is refused, a resolvable one replaces the avatar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage grant above lets the album path read this file.
        File picture = new File(main.getFilesDir(), "DCIM-0042.jpg");
        writePhoto(new FileOutputStream(picture), Color.RED);
        Gallery.path = picture.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("media");

        chooser(main, R.id.llAlbum).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Id 7 gets no row from Gallery, so the path cannot be resolved.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图库文件返回异常！", toast());

        chooser(main, R.id.llAlbum).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        // Waits until the server's avatar differs from the camera's.
        settle(() -> !camera.equals(avatar(token)));
        assertServed(avatar(token), Color.RED, main.findViewById(R.id.ivHeader).getWidth());

        // A picture from the Downloads provider, whose document id is its raw path on newer Android.
        File download = new File(main.getFilesDir(), "Download-1.jpg");
        writePhoto(new FileOutputStream(download), Color.GREEN);
        // Registering a provider for the Downloads authority under PROVIDER_INTERFACE lets
        // DocumentsContract treat the URI below as a document URI.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        String album = avatar(token);
        chooser(main, R.id.llAlbum).performClick();
        // The document id is "raw:" followed by the file's absolute path.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + download.getAbsolutePath())));
        settle(() -> !album.equals(avatar(token)));
        assertServed(avatar(token), Color.GREEN, main.findViewById(R.id.ivHeader).getWidth());

        // The camera afterwards still writes to the app's own file, not over the picked picture.
        chooser(main, R.id.llTakePhoto).performClick();
        // The capture output URI is the same as the first one.
        assertEquals(output, shadow.getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
