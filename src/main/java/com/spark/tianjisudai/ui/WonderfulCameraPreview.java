/*
 * Shows the camera preview on this SurfaceView and hands one converted frame at a time to a
 * DataCallback. start takes an opened camera, reads its preview size and whether it can detect
 * faces, and starts the preview once surfaceCreated has marked the surface ready; surfaceDestroyed
 * stops it again. onFaceDetection keeps faceFound current and reports each change as a status
 * text. onPreviewFrame converts a frame only while faceFound and callbacked are both true, then
 * clears callbacked until the caller sets it again. release must come last, since it drops the
 * camera.
 */
package com.spark.tianjisudai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview that hands one frame with a face to its DataCallback. After a frame has been
 * handed over, no further frame is delivered until setCallbacked(true) says the caller has dealt
 * with it. When the camera reports faces (hardware face detection), a frame is handed over only
 * while a face is seen; a camera without face detection hands over the first frame, and the
 * face check is left to the server. Status texts go through DataCallback.onDetected.
 */
public class WonderfulCameraPreview extends SurfaceView implements SurfaceHolder.Callback,
        Camera.PreviewCallback, Camera.FaceDetectionListener {

    /**
     * dataLoaded receives a new ARGB bitmap of the full preview size. onDetected receives the
     * status texts from start, startPreview and face-detection changes.
     */
    public interface DataCallback {
        void dataLoaded(Bitmap bitmap);

        void onDetected(String message);
    }

    private Camera camera;
    private DataCallback dataCallback;
    /**
     * start and surfaceCreated may run in either order, and whichever runs second starts the
     * preview. previewing keeps the preview from being started twice and from being stopped when
     * it never ran.
     */
    private boolean surfaceReady;
    private boolean previewing;
    /**
     * faceDetection is set once in start. Without it faceFound starts true and stays true, because
     * onFaceDetection is never registered.
     */
    private boolean faceDetection;
    private boolean faceFound;
    /**
     * true while the next frame may be handed over.
     */
    private boolean callbacked = true;
    /**
     * Both values are read once in start. onPreviewFrame uses them for its length check and
     * nv21ToBitmap uses them as the bitmap size, so both depend on the preview size that was set
     * before start.
     */
    private int previewWidth;
    private int previewHeight;

    public WonderfulCameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Takes over an opened camera; null (no camera, or opening failed) only reports the fact.
     * The preview starts as soon as the surface exists. cameraId is the id the camera was opened
     * with; the display orientation is set through rotation.
     */
    public void start(Camera camera, int cameraId) {
        if (camera == null) {
            notifyDetected("未检测到摄像头");
            return;
        }
        this.camera = camera;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // A camera that reports 0 as its maximum number of faces has no hardware face detection.
        faceDetection = parameters.getMaxNumDetectedFaces() > 0;
        // With detection on, no frame passes until the first non-empty face list arrives.
        faceFound = !faceDetection;
        camera.setPreviewCallback(this);
        if (faceDetection) {
            camera.setFaceDetectionListener(this);
        }
        notifyDetected("请将脸部对准摄像头");
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    /**
     * true lets the next frame (with a face) be handed over again; false holds frames back.
     */
    public void setCallbacked(boolean callbacked) {
        this.callbacked = callbacked;
    }

    /**
     * Sets the preview's display orientation in degrees (0, 90, 180 or 270).
     */
    public void rotation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    /**
     * Stops the preview and releases the camera; this preview is unusable afterwards.
     */
    public void release() {
        if (camera != null) {
            // Clearing the preview callback first means no more frames arrive while the preview is
            // stopped and the camera is released.
            camera.setPreviewCallback(null);
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // The display must be attached before startPreview. On an IOException nothing is
            // started and previewing stays false, so a later surfaceCreated tries again.
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            notifyDetected("摄像头预览失败");
            return;
        }
        camera.startPreview();
        previewing = true;
        if (faceDetection) {
            // Face detection can only run on a running preview, so it is started after
            // startPreview.
            camera.startFaceDetection();
        }
    }

    private void stopPreview() {
        if (previewing) {
            // Detection is stopped before the preview, which is the reverse of the order in
            // startPreview.
            if (faceDetection) {
                camera.stopFaceDetection();
            }
            camera.stopPreview();
            previewing = false;
        }
    }

    private void notifyDetected(String message) {
        if (dataCallback != null) {
            dataCallback.onDetected(message);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Checking !previewing keeps a repeated surfaceCreated from starting a preview that is
        // already running.
        if (camera != null && !previewing) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera itself is kept, so a new surface resumes the preview through surfaceCreated.
        if (camera != null) {
            stopPreview();
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        boolean found = faces != null && faces.length > 0;
        // Only changes are reported, so a steady stream of face lists does not repeat the same
        // text to onDetected.
        if (found != faceFound) {
            faceFound = found;
            notifyDetected(found ? "检测到人脸" : "请将脸部对准摄像头");
        }
    }

    /**
     * Frames arrive in the preview's default NV21 format, previewWidth x previewHeight.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The length check needs a full NV21 frame: width*height bytes of Y plus half that again
        // of V/U. For example, 640x480 needs 307200 + 153600 = 460800 bytes.
        if (!faceFound || !callbacked || dataCallback == null
                || data == null || data.length < previewWidth * previewHeight * 3 / 2) {
            return;
        }
        // callbacked is cleared before dataLoaded runs, so even a frame that arrives during the
        // callback is dropped until setCallbacked(true).
        callbacked = false;
        dataCallback.dataLoaded(nv21ToBitmap(data, previewWidth, previewHeight));
    }

    /**
     * Converts an NV21 frame (a Y plane, then interleaved V/U at half resolution) to an ARGB
     * bitmap, in Java so it does not depend on the platform's JPEG encoder.
     */
    private static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        // The conversion uses integer fixed-point arithmetic. Each channel is computed 1024 times
        // too large, clamped to 18 bits, and then shifted down to 8 bits when it is packed into
        // the pixel.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // One V/U row serves two Y rows. For example, rows 4 and 5 both read the chroma row
            // that starts at frameSize + 2*width.
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // Y values below 16 are clamped to 0, so dark pixels never go negative.
                int y = Math.max(0, (data[j * width + i] & 0xff) - 16);
                // Pixels i and i+1 (with i even) share one V/U pair. i & ~1 rounds i down to even,
                // V sits at that offset and U comes right after it.
                int uv = uvRow + (i & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // The usual BT.601 factors (1.164, 1.596, 0.813, 0.391, 2.018) are scaled by 1024
                // to 1192, 1634, 833, 400 and 2066.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Shifting left by 6 puts red's top 8 of 18 bits at bits 16-23, shifting green
                // right by 2 puts it at 8-15, and shifting blue right by 10 puts it at 0-7;
                // 0xff000000 makes the pixel opaque. For example, Y=235 with V=U=128 gives
                // 219*1192 = 261048, and 261048 >> 10 = 254 for each channel.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // 262143 is 2^18 - 1, the largest value that still fits the 18 bits the shifts expect.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
