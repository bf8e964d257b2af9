/*
 * Scans for a QR code by opening the default camera in onResume, previewing it on the layout's
 * SurfaceView, and taking preview frames one at a time through a one-shot callback. Each frame
 * goes from onPreviewFrame to decodeFrame to decode. A miss re-arms the callback for the next
 * frame; a hit sets the result and finishes. startPreview is called from both onResume and
 * surfaceCreated and does nothing until both camera and surface are set, so whichever of the two
 * comes last starts the preview. onPause clears the callback and releases the camera, so scanning
 * stops until the next resume.
 */
package com.solvivel.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvivel.user.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner: decodes the camera's preview frames with zxing until one holds a QR code, then returns its text as
 * extra "data" (RESULT_OK) to the caller and finishes.
 */
public class QrCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame; decode resets it after each attempt, whether it found a code
     * or not.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Filled once in onCreate and passed to every reader.decode call; TRY_HARDER makes zxing spend
     * more time on each frame in exchange for better detection.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; while null there is nothing to
     * preview onto.
     */
    private SurfaceHolder surface;

    /**
     * Uses startActivityForResult, so the caller gets the decoded text in onActivityResult under
     * requestCode, in the extra "data".
     */
    public static void getInstance(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QrCodeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ((SurfaceView) findViewById(R.id.qr_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check avoids opening a second camera while one is held. On a device with no
        // camera, camera stays null and startPreview returns at once, so no result is ever sent.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            try {
                // Camera.open() throws a RuntimeException when the camera is busy or unavailable;
                // the catch below then leaves camera null.
                camera = Camera.open();
                // Rotates only the on-screen preview; the bytes handed to onPreviewFrame keep the
                // sensor's orientation.
                camera.setDisplayOrientation(90);
                Camera.Parameters parameters = camera.getParameters();
                // Continuous focus is requested only when it is listed as supported, because
                // setParameters throws on an unsupported value.
                if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // camera is set to null after release, and onPreviewFrame checks the field before
            // re-arming, so a frame that arrives late does not touch the released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        if (camera == null || surface == null) return;
        try {
            camera.setPreviewDisplay(surface);
            // A one-shot callback delivers only the next frame, so decoding never overlaps;
            // onPreviewFrame re-arms it after each miss.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once cleared, a later onResume waits for surfaceCreated before the preview starts again.
        surface = null;
    }

    /** A preview frame (NV21): decode it; without a QR code, wait for the next frame. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // On success, decode has already called finish, so the callback is not re-armed. The field
        // this.camera is checked here, not the parameter, because onPause nulls the field.
        if (!decodeFrame(data, size.width, size.height) && this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /** Decodes a frame whose first width*height bytes are its luminance (the Y plane of a camera frame). */
    public boolean decodeFrame(byte[] luminance, int width, int height) {
        // The frame is cropped to its full size from (0,0) with no mirroring. Only the first
        // width*height bytes are read; for a 640x480 preview that is the first 307200 bytes, the Y
        // plane of the NV21 buffer.
        return decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false));
    }

    /** A found code ends the scan with its text; a frame without one leaves the scanner open. */
    private boolean decode(LuminanceSource source) {
        Result result;
        try {
            // HybridBinarizer turns luminance into black and white. When no readable code is
            // present, reader.decode throws a ReaderException, which counts as a miss.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return false;
        } finally {
            // Runs on both the hit path and the miss path, so the next frame starts with a fresh
            // reader.
            reader.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("data", result.getText());
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
