/*
 * Robolectric tests for the ID-card screen: photographing both sides through the camera app,
 * uploading each side, and verifying the name and number. capture plays the camera app: it writes
 * a real JPEG into the cache file named by the output Uri and then delivers the activity result,
 * so the screen finds its photo when it handles the result. The field checks run in a fixed order:
 * name, number present, number length, front photo, back photo. The last check only comes into
 * play once everything before it passes. realNameStatus reads the server's verdict from the credit
 * list afterwards.
 */
package com.spark.tianjisudai.activity.identify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ID card: capture through the camera app, multipart upload of each side, verification with its field checks. */
public class IdCardTest extends AppTestBase {

    @Before
    public void cameraAllowed() throws Exception {
        // Granted before every test, so a tap on a camera icon starts the camera app directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The screen as the credit list's real-name item opens it. */
    private static IdCardActivity open() {
        // The screen is started by the same action the credit list uses, so it takes the same
        // launch path.
        return start(IdCardActivity.class, new Intent(Configure.idCardAction));
    }

    /** The user taps a side's camera icon; the camera app writes its photo to the file it was given. */
    private static void capture(IdCardActivity page, int icon, int result) throws Exception {
        page.findViewById(icon).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen tells the camera app where to save through EXTRA_OUTPUT.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's FileProvider serves its cache folder: the Uri's last segment is the file there.
        Files.write(new File(page.getCacheDir(), photo.getLastPathSegment()).toPath(), jpeg());
        // The photo has to be written before the result is delivered, because the screen reads the
        // file while it handles the result.
        shadowOf(page).receiveResult(camera.intent, result, null);
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 428 by 270 image, encoded as a valid JPEG so that decoding and upload work.
        ImageIO.write(new BufferedImage(428, 270, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static void type(IdCardActivity page, String name, String identNo) {
        ((EditText) page.findViewById(R.id.etName)).setText(name);
        ((EditText) page.findViewById(R.id.etIdCard)).setText(identNo);
    }

    private static String submit(IdCardActivity page) {
        page.findViewById(R.id.btSubmit).performClick();
        return toast();
    }

    private static int realNameStatus(String token) {
        // The real_name entry of the credit list: 1 after a verification passes, 0 while it is
        // missing or refused.
        return ok("/app/uc/auth/list", token).getAsJsonObject().get("real_name").getAsInt();
    }

    @Test
    public void bothSidesCapturedAndUploadedThenTheNameIsVerified() throws Exception {
        String token = login();
        IdCardActivity page = open();
        capture(page, R.id.ivIconFace, Activity.RESULT_OK);
        settle(() -> "上传成功！".equals(toast()));
        capture(page, R.id.ivIconBack, Activity.RESULT_OK);
        // The back side is complete only when the upload toast shows and idCard.jpg is no longer
        // in the cache folder.
        settle(() -> "上传成功！".equals(toast()) && !new File(page.getCacheDir(), "idCard.jpg").exists());
        // Both previews show the captured photos.
        settle(() -> ((ImageView) page.findViewById(R.id.ivIdFace)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.ivBack)).getDrawable() != null);

        type(page, "张三", "110101199001011234");
        submit(page);
        settle(() -> "认证成功！".equals(toast()));
        assertTrue(page.isFinishing());
        assertEquals(1, realNameStatus(token));
    }

    @Test
    public void theFieldsAndBothPhotosAreCheckedBeforeTheServerIsAsked() throws Exception {
        String token = login();
        IdCardActivity page = open();
        assertEquals("请输入姓名！", submit(page));
        type(page, "张三", "");
        assertEquals("请输入身份证号码！", submit(page));
        // Sixteen digits fail the screen's own format check before the photos are considered.
        type(page, "张三", "1101011990010112");
        assertEquals("身份证号格式不正确！", submit(page));
        type(page, "张三", "110101199001011234");
        assertEquals("请先上传身份证正面照！", submit(page));

        capture(page, R.id.ivIconFace, Activity.RESULT_OK);
        settle(() -> "上传成功！".equals(toast()));
        assertEquals("请先上传身份证反面照！", submit(page));
        // A capture the user cancels uploads nothing.
        capture(page, R.id.ivIconBack, Activity.RESULT_CANCELED);
        settle();
        assertEquals("请先上传身份证反面照！", submit(page));

        // Eighteen characters pass the screen's check; the server refuses the number.
        capture(page, R.id.ivIconBack, Activity.RESULT_OK);
        settle(() -> "上传成功！".equals(toast()));
        type(page, "张三", "11010119900101123A");
        submit(page);
        settle(() -> "身份证号格式不正确".equals(toast()));
        assertFalse(page.isFinishing());
        // The refused number leaves the screen open and the server status at 0.
        assertEquals(0, realNameStatus(token));
    }
}
