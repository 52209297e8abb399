/*
 * Drives the face-verification screen under Robolectric against the stub server. Setup gives the
 * shadow camera a back and a front camera and grants the camera permission. open() builds
 * FaceActivity from its action intent, and surface() fires the preview's surface callbacks so the
 * camera starts previewing. Tests then push synthetic frames through the shadow camera and face
 * events straight into the preview, and wait on toasts, the finishing state and the server's auth
 * list. Every surface() call refreshes the preview and camera fields, so later steps always act on
 * the preview currently attached.
 */
package com.spark.tianjisudai.activity.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.tianjisudai.AppTestBase;
import com.spark.tianjisudai.R;
import com.spark.tianjisudai.ui.WonderfulCameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import config.Configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face: preview frame with a face (Robolectric's camera) -> base64 upload -> face check; the fifth failure closes. */
public class FaceTest extends AppTestBase {
    /**
     * One preview frame for a 640x480 picture in a 4:2:0 YUV layout: 640*480 luma bytes plus half
     * as many chroma bytes, 460800 in all. It is a shared static, refilled the same way before
     * each test.
     */
    private static final byte[] FRAME = new byte[640 * 480 * 3 / 2];
    private WonderfulCameraPreview preview;
    private Camera camera;
    private ActivityController<FaceActivity> screen;

    /** The phone: a back and a front camera whose hardware detects faces, and the camera permission granted. */
    @Before
    public void phoneWithCameras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Ids 0 and 1 get facing 0 and 1, which Camera.CameraInfo defines as CAMERA_FACING_BACK
        // and CAMERA_FACING_FRONT.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera is opened only to set the face-count parameter, then released so the
            // screen can open it itself.
            Camera probe = Camera.open(id);
            probe.getParameters().set("max-num-detected-faces-hw", 3);
            probe.release();
        }
        // Luma bytes get a ramp across each row, 60 plus the column divided by 4, so values run
        // from 60 to 219. For example, index 641 is column 1 and gets 60. Chroma bytes stay at the
        // neutral 128.
        for (int i = 0; i < FRAME.length; i++) {
            FRAME[i] = (byte) (i < 640 * 480 ? 60 + i % 640 / 4 : 128);
        }
    }

    /** The screen as the credit list's face item opens it; the system then creates the preview's surface. */
    private FaceActivity open() throws Exception {
        screen = Robolectric.buildActivity(FaceActivity.class, new Intent(Configure.faceAction)).setup();
        return surface(screen.get());
    }

    /** The system creates the surface of the preview shown. */
    private FaceActivity surface(FaceActivity page) throws Exception {
        // The preview is taken as the first child of llSurfaceView; the cast fails if anything
        // else sits there.
        preview = (WonderfulCameraPreview) ((LinearLayout) page.findViewById(R.id.llSurfaceView)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no surface by itself, so every registered callback is called by
        // hand; the assertion below confirms this started the camera preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera comes from the preview's private field, so frames and faces reach the very
        // instance it uses.
        camera = (Camera) field("camera").get(preview);
        assertTrue(shadowOf(camera).isPreviewing());
        return page;
    }

    /**
     * getDeclaredField throws NoSuchFieldException for an absent name, which fails the test.
     */
    private static Field field(String name) throws Exception {
        Field field = WonderfulCameraPreview.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The camera's face detection reports one face. */
    private void faceSeen() {
        Camera.Face face = new Camera.Face();
        // Face rects use the -1000..1000 preview space, so this box is centred and spans a fifth
        // of each side.
        face.rect = new Rect(-200, -200, 200, 200);
        face.score = 90;
        preview.onFaceDetection(new Camera.Face[]{face}, camera);
    }

    private static String message(FaceActivity page) {
        return ((TextView) page.findViewById(R.id.tvMessage)).getText().toString();
    }

    private static int faceStatus(String token) {
        return ok("/app/uc/auth/list", token).getAsJsonObject().get("face").getAsInt();
    }

    @Test
    public void aFrameWithAFaceIsUploadedAndPassesTheFaceCheck() throws Exception {
        String token = login();
        // Real name must pass first; the failure test skips this, which is why its checks are
        // refused.
        ok("/app/uc/auth/realname", token, "realName", "张三", "identNo", "110101199001011234",
                "frontCardImg", upload(token), "backCardImg", upload(token));
        FaceActivity page = open();
        // The screen goes to the background and back: a new preview takes the released one's place.
        screen.pause().resume();
        // A single child shows the released preview was removed, not kept beside the new one.
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.llSurfaceView)).getChildCount());
        // Re-run so the preview and camera fields point at the new instances.
        surface(page);
        // Id 1 is the front camera registered in setup.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("请将脸部对准摄像头", message(page));

        // No face yet: the frame is held back.
        shadowOf(camera).invokePreviewCallback(FRAME);
        settle();
        assertNull(toast());

        faceSeen();
        assertEquals("检测到人脸", message(page));
        // After a face was reported the same frame is sent; the wait ends on the success toast.
        shadowOf(camera).invokePreviewCallback(FRAME);
        settle(() -> "人脸识别成功".equals(toast()));
        assertTrue(page.isFinishing());
        assertEquals(1, faceStatus(token));
    }

    @Test
    public void failedChecksLetTheUserTryAgainUntilTheFifthClosesTheScreen() throws Exception {
        // No real name yet: the server refuses every face check.
        String token = login();
        FaceActivity page = open();
        faceSeen();
        // callbacked is false while a frame is being checked and true again once the preview takes
        // frames; polling it shows each failure handing control back.
        Field takesFrames = field("callbacked");
        for (int failure = 1; failure <= 4; failure++) {
            shadowOf(camera).invokePreviewCallback(FRAME);
            assertFalse(takesFrames.getBoolean(preview));
            // Field.getBoolean throws a checked exception, so it is rewrapped for the lambda.
            settle(() -> {
                try {
                    return takesFrames.getBoolean(preview);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            assertFalse(page.isFinishing());
            assertNull(toast());
        }
        // The fifth failure gives the failure toast and closes the screen; face stays 0.
        shadowOf(camera).invokePreviewCallback(FRAME);
        settle(() -> "人脸识别失败！".equals(toast()));
        assertTrue(page.isFinishing());
        assertEquals(0, faceStatus(token));
    }
}
