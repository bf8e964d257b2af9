/*
 * Shows a camera preview and takes a photo each time the bracelet service reports its photo button
 * through onResponsePhoto, saving the JPEG under ConstantLib.getSdcardSaveFilePath(). The camera
 * is opened in onResume and released in onPause. onResume starts the preview when the surface is
 * already valid; otherwise surfaceCreated starts it once the surface appears. The listener is
 * registered in init and removed in onDestroy, so presses made while paused arrive with camera
 * null and are ignored. isTakingPhoto blocks a second capture until the picture callback has run.
 */
package com.solvivel.user.activity.bracelet;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.ToastTools;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手环遥控拍照：显示相机预览，按下手环按键即拍照，照片保存到本地文件目录
 */
public class CameraControlActivity extends TopBarBaseActivity {
    CameraControlActivity mySelf = this;
    /**
     * Read once, when the activity is constructed; it may be null, so registration and removal are
     * both guarded.
     */
    ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    SurfaceView sv_camera;
    TextView tv_photo_path;
    Camera camera;
    /**
     * Set while a takePicture is in flight. It is cleared in the picture callback and also in
     * onPause, so a capture cut off by a release cannot block later presses.
     */
    boolean isTakingPhoto;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, CameraControlActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_camera_control;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("遥控拍照");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        sv_camera = findViewById(R.id.sv_camera);
        tv_photo_path = findViewById(R.id.tv_photo_path);
        sv_camera.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // camera is null here when opening failed or onResume has not run yet; in the
                // second case onResume starts the preview.
                if (camera != null) {
                    try {
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        ToastTools.showShort(mySelf, "相机打开失败");
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        if (mBleService != null) {
            mBleService.addSimplePerformerListenerLis(mPerformerListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() throws when the camera is busy. The catch releases any partly set-up
            // camera so it stays free for other apps, and leaves camera null, which makes
            // takePhoto a no-op.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // On the first resume the surface usually does not exist yet, and surfaceCreated
            // starts the preview instead.
            if (sv_camera.getHolder().getSurface() != null && sv_camera.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(sv_camera.getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            ToastTools.showShort(mySelf, "相机打开失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isTakingPhoto = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBleService != null) {
            mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        }
    }

    //手环拍照按键
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onResponsePhoto() {
            takePhoto();
        }
    };

    private void takePhoto() {
        // Presses with no open camera or with a capture pending are dropped, not queued.
        if (camera == null || isTakingPhoto) {
            return;
        }
        isTakingPhoto = true;
        // Only the JPEG callback is supplied (shutter and raw are null), so data holds encoded
        // JPEG bytes.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                isTakingPhoto = false;
                savePhoto(data);
                // The preview stops after takePicture, so it is restarted here to allow the next
                // capture.
                c.startPreview();
            }
        });
    }

    private void savePhoto(byte[] data) {
        // The name has one-second resolution. Two photos in the same second get the same name, and
        // the second write replaces the first file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(ConstantLib.getSdcardSaveFilePath(), name);
        try {
            // close() sits in finally so the stream is closed even when write fails. Failing to
            // open, write or close all land in the catch: the failure toast appears and the path
            // text is left unchanged.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            tv_photo_path.setText(file.getPath());
            ToastTools.showShort(mySelf, "照片已保存");
        } catch (IOException e) {
            ToastTools.showShort(mySelf, "照片保存失败");
        }
    }
}
