/*
 * Measures heart rate with the back camera. With the torch on, each preview frame's average red
 * level is recorded with its time for as long as it stays at or above FINGER_RED. After
 * MEASURE_MILLIS of unbroken coverage, heartRate turns the samples into beats per minute. Frames
 * go from onPreviewFrame to onFrame to averageRed. times and reds are parallel lists that are
 * always filled and cleared together, and mean indexes into times, so any list passed to it must
 * line up with times. The camera is opened in onResume and released in onPause, and the preview
 * starts once both the camera and the surface exist.
 */
package com.solvivel.user.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头测心率：手指盖住后置摄像头和闪光灯，按预览画面平均红色亮度随时间的起伏（每次心跳指尖充血变暗）计算心率
 */
public class CameraTestHrActivity extends TopBarBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** 每次测量采集的时长（毫秒） */
    private static final long MEASURE_MILLIS = 10000;
    /** 手指盖住闪光灯时画面平均红色亮度的下限 */
    private static final double FINGER_RED = 120;
    /** 去掉缓慢变化用的滑动平均窗口（毫秒） */
    private static final long TREND_MILLIS = 1000;
    /** 去掉噪声用的滑动平均窗口（毫秒） */
    private static final long SMOOTH_MILLIS = 120;
    /** 两次心跳的最短间隔（毫秒，即每分钟200次） */
    private static final long MIN_BEAT_MILLIS = 300;

    private SurfaceView sv_camera_hr;
    private TextView tv_hr;
    private TextView tv_hr_hint;
    private Camera camera;
    /**
     * Read once when the camera opens; onFrame assumes every frame has this size.
     */
    private Camera.Size previewSize;
    private SurfaceHolder surface;
    /**
     * Entry i of times and entry i of reds describe the same frame.
     */
    private final List<Long> times = new ArrayList<>();
    private final List<Double> reds = new ArrayList<>();

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, CameraTestHrActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_camera_test_hr;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("心率测量");
        setTopLeftButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        sv_camera_hr = findViewById(R.id.sv_camera_hr);
        tv_hr = findViewById(R.id.tv_hr);
        tv_hr_hint = findViewById(R.id.tv_hr_hint);
        sv_camera_hr.getHolder().addCallback(this);
        tv_hr_hint.setText("请将手指盖住摄像头和闪光灯");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                previewSize = parameters.getPreviewSize();
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    // Without torch support the camera stays unlit, but frames must still reach
                    // FINGER_RED to be recorded.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                if (camera != null) {
                    camera.release();
                }
                camera = null;
            }
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no further frames reach onFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        if (camera == null || surface == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
            // Unlike a one-shot callback, this delivers every frame until it is cleared.
            camera.setPreviewCallback(this);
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
        surface = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // elapsedRealtime is monotonic, so frame gaps are unaffected by wall-clock changes.
        onFrame(data, previewSize.width, previewSize.height, SystemClock.elapsedRealtime());
    }

    /** 一帧预览画面（NV21）及其时间：手指盖住时记入亮度，采满一次测量的时长后算出心率 */
    public void onFrame(byte[] nv21, int width, int height, long timeMillis) {
        double red = averageRed(nv21, width, height);
        // A single dark frame discards the whole run; measuring restarts from the next covered
        // frame.
        if (red < FINGER_RED) {
            times.clear();
            reds.clear();
            tv_hr_hint.setText("请将手指盖住摄像头和闪光灯");
            return;
        }
        times.add(timeMillis);
        reds.add(red);
        // Progress is counted from the first covered frame: at 4000 ms the hint shows
        // 4000*100/10000 = 40%.
        long elapsed = timeMillis - times.get(0);
        if (elapsed < MEASURE_MILLIS) {
            tv_hr_hint.setText("测量中，请保持不动 " + (elapsed * 100 / MEASURE_MILLIS) + "%");
            return;
        }
        // The first frame at or past 10000 ms ends the run. The lists are cleared afterwards, so
        // the next measurement starts from empty whether or not this one succeeded.
        int hr = heartRate();
        times.clear();
        reds.clear();
        if (hr > 0) {
            tv_hr.setText(String.valueOf(hr));
            tv_hr_hint.setText("测量完成");
        } else {
            tv_hr_hint.setText("测量失败，请重新测量");
        }
    }

    /** 画面的平均红色亮度（NV21：R = Y + 1.402(V - 128)） */
    private static double averageRed(byte[] nv21, int width, int height) {
        // In NV21 the width*height Y bytes come first, followed by interleaved V/U pairs at half
        // resolution, V first. Row j>>1 and column i&~1 pick the V byte shared by each 2x2 block.
        // For example, pixel (5,3) in a 640-wide frame reads Y at 3*640+5 = 1925 and V at
        // frameSize+640+4. The & 0xff turns the signed bytes into 0..255, and the clamped red
        // stays in 0..255, so the average does too.
        int frameSize = width * height;
        long sum = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = nv21[j * width + i] & 0xff;
                int v = (nv21[frameSize + (j >> 1) * width + (i & ~1)] & 0xff) - 128;
                int r = (int) (y + 1.402f * v);
                sum += Math.max(0, Math.min(255, r));
            }
        }
        return (double) sum / frameSize;
    }

    /** 减去1秒滑动平均、再取0.12秒滑动平均后，亮度每次由低到高越过阈值记一次心跳（按相邻两帧插值出越过的时刻）；
     *  心率 = 平均心跳间隔换算为每分钟次数，不可信时为0 */
    private int heartRate() {
        int n = times.size();
        // Half the trend window is trimmed from each end, where the 1 s average has neighbours on
        // one side only. Samples from 0 to 10000 ms leave 500..9500 ms for the statistics and the
        // beats.
        long first = times.get(0) + TREND_MILLIS / 2;
        long last = times.get(n - 1) - TREND_MILLIS / 2;
        double[] detrended = new double[n];
        for (int i = 0; i < n; i++) {
            // Subtracting a centred 1 s average (±500 ms) removes slow drift and leaves the pulse
            // swing around zero.
            detrended[i] = reds.get(i) - mean(reds, i, TREND_MILLIS / 2);
        }
        // Copied into a List because mean takes a List<Double>.
        List<Double> values = new ArrayList<>();
        for (double d : detrended) {
            values.add(d);
        }
        double[] pulse = new double[n];
        double power = 0;
        int counted = 0;
        for (int i = 0; i < n; i++) {
            // A centred 120 ms average (±60 ms) smooths frame-to-frame noise.
            pulse[i] = mean(values, i, SMOOTH_MILLIS / 2);
            if (times.get(i) >= first && times.get(i) <= last) {
                power += pulse[i] * pulse[i];
                counted++;
            }
        }
        if (counted == 0) {
            return 0;
        }
        // The threshold is 0.3 times the RMS of the smoothed signal inside the trimmed range. An
        // RMS of 1.0 gives 0.3; an RMS below about 0.167 falls under 0.05 and is treated as no
        // usable pulse.
        double threshold = 0.3 * Math.sqrt(power / counted);
        if (threshold < 0.05) {
            return 0;
        }
        List<Double> beats = new ArrayList<>();
        // A rise counts only after the signal has first dipped below -threshold. This hysteresis
        // stops noise hovering near the threshold from counting twice.
        boolean low = false;
        // Starts at 1 so that frame i-1 exists for interpolation.
        for (int i = 1; i < n; i++) {
            if (times.get(i) < first || times.get(i) > last) {
                continue;
            }
            if (pulse[i] < -threshold) {
                low = true;
            } else if (low && pulse[i] > threshold) {
                low = false;
                // Interpolation finds where the signal crossed the threshold between frames i-1
                // and i. With -0.1 at 1000 ms, 0.5 at 1040 ms and a threshold of 0.3: share =
                // 0.4/0.6 ≈ 0.667, so the beat falls at ≈1026.7 ms.
                double share = (threshold - pulse[i - 1]) / (pulse[i] - pulse[i - 1]);
                double beat = times.get(i - 1) + share * (times.get(i) - times.get(i - 1));
                // A crossing less than 300 ms after the last kept beat is dropped.
                if (beats.isEmpty() || beat - beats.get(beats.size() - 1) >= MIN_BEAT_MILLIS) {
                    beats.add(beat);
                }
            }
        }
        // At least three beats are needed, which gives two intervals.
        if (beats.size() < 3) {
            return 0;
        }
        double span = beats.get(beats.size() - 1) - beats.get(0);
        // (count-1) intervals over the span: 11 beats spanning 8000 ms give 60000*10/8000 = 75
        // bpm.
        int hr = (int) Math.round(60000 * (beats.size() - 1) / span);
        return hr >= 40 && hr <= 200 ? hr : 0;
    }

    /** 第i帧前后各half毫秒内各帧数值的平均 */
    private double mean(List<Double> values, int i, long half) {
        double sum = 0;
        int count = 0;
        for (int j = 0; j < values.size(); j++) {
            if (Math.abs(times.get(j) - times.get(i)) <= half) {
                sum += values.get(j);
                count++;
            }
        }
        // count is never zero, because frame i is within half of itself. Every call scans all
        // frames, so heartRate costs time quadratic in the frame count.
        return sum / count;
    }
}
