/*
 * Turns one scale's advertised readings into JSON results for its listener. VTDeviceManager calls
 * onReading for each advertisement; a new stable reading reports its weight at once and marks a
 * composition as pending when impedance is positive. The composition is computed right away when
 * user info is already set, or later when setmUserInfo arrives. weight and impedance keep the last
 * stable reading and are read again by composition(), so a deferred calculation uses whatever
 * reading is stored when it runs.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;
import com.quanolin.vtble.body.BodyMetricsCalculator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂秤（广播秤），保存在Constant.mDevice。秤把读数放在广播数据里（见 VTDeviceManager）：稳定的体重一到，
 * 数据监听收到 code 200 的 JSON（details.weight）；有了称量者信息（setmUserInfo）后，再用这次的体重和阻抗
 * 由 BodyMetricsCalculator 算出体成分，收到 code 201 的 JSON（details 各项同 bean.VTBLE）；
 * 计算报告测量错误时 code 为错误码。监听都在主线程回调。
 * 秤这一侧（蓝牙广播的收取）是替身：运行时由 Android 的蓝牙扫描把秤的广播交给它，它不编造读数。
 */
public class VTDeviceScale extends VTDevice {
    /**
     * Result codes put in the JSON "code" field; a calculation error code replaces 201.
     */
    public static final int CODE_WEIGHT = 200;
    public static final int CODE_BODY_COMPOSITION = 201;

    /** 秤的数据监听 */
    public static class VTDeviceScaleListener {
        public VTDeviceScaleListener() {
        }

        /** 一次结果，JSON 文本 */
        public void onDataAvailable(String json) {
        }

        /** 信号强度 */
        public void onRssiReceived(int rssi) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VTDeviceScaleListener listener;
    private ScaleUserInfo userInfo;
    /**
     * Both start at 0, so a first stable reading of 0 kg with 0 Ω counts as a repeat and is not
     * reported.
     */
    private double weight;
    private double impedance;
    /** 这次称量的体成分还没有报出 */
    private boolean compositionPending;

    VTDeviceScale(BluetoothDevice device) {
        super(device);
    }

    public void setScaleDataListener(VTDeviceScaleListener listener) {
        this.listener = listener;
    }

    /** 称量者信息 {"age":岁, "height":厘米, "gender":0 男 1 女}；有未报出的称量时随即算出体成分 */
    public void setmUserInfo(JSONObject user) {
        // Missing keys fall back to gender 0 and age and height 0; age 0 makes the person a baby,
        // so only weight and BMI come out.
        userInfo = new ScaleUserInfo(user.optInt("gender"), user.optDouble("age", 0), user.optDouble("height", 0));
        if (compositionPending) {
            compositionPending = false;
            // Cleared before posting so a second setmUserInfo does not queue a second result; the
            // post delivers the result on the main thread after this call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(composition());
                }
            });
        }
    }

    /** 一条广播的读数：flags 的最低位为 1 表示体重已稳定；重复的读数不再报 */
    void onReading(int rssi, boolean stable, double weightKg, int impedanceOhm) {
        // Signal strength goes out for every advertisement, stable or not, before the repeat
        // filter.
        if (listener != null) {
            listener.onRssiReceived(rssi);
        }
        if (!stable || (weightKg == weight && impedanceOhm == impedance)) {
            return;
        }
        weight = weightKg;
        impedance = impedanceOhm;
        // Only a positive impedance allows a composition; an impedance of 0 gives a weight-only
        // result.
        compositionPending = impedanceOhm > 0;
        try {
            JSONObject details = new JSONObject().put("weight", weightKg);
            report(new JSONObject().put("code", CODE_WEIGHT).put("msg", "体重").put("details", details));
        } catch (JSONException e) {
            // Rethrown unchecked so the reading path needs no checked-exception handling.
            throw new IllegalStateException(e);
        }
        // Reported right after the weight JSON, so the listener always receives code 200 before
        // code 201 for the same reading.
        if (compositionPending && userInfo != null) {
            compositionPending = false;
            report(composition());
        }
    }

    private void report(JSONObject result) {
        if (listener != null && result != null) {
            listener.onDataAvailable(result.toString());
        }
    }

    private JSONObject composition() {
        // Passes 0 for the second impedance and the current time in milliseconds as the measure
        // time.
        ScaleInfo info = BodyMetricsCalculator.getInstance()
                .createScaleInfo(userInfo, weight, impedance, 0, String.valueOf(System.currentTimeMillis()));
        try {
            JSONObject d = new JSONObject();
            d.put("weight", round(info.getWeight()));
            put(d, "bmi", info.getBmi(), info.getBmiRange(), "bmiWhoRange", "bmiStatus");
            put(d, "desirableWeight", info.getIdealWeight(), null, null, null);
            // The weight status compares the unrounded weight against its range.
            range(d, "weightWHORange", "weightStatus", info.getWeight(), info.getWeightRange());
            put(d, "ratioOfFat", info.getFatRate(), info.getFatRateRange(), "ratioOfFatRange", "ratioOfFatStatus");
            put(d, "weightOfFat", info.getFatMass(), info.getFatMassRange(), "weightOfFatRange", "weightOfFatStatus");
            put(d, "weightOfWater", info.getWaterMass(), info.getWaterRange(), "weightOfWaterRange", "weightOfWaterStatus");
            put(d, "weightOfProtein", info.getProteinMass(), info.getProteinRange(), "weightOfProteinRange", "weightOfProteinStatus");
            put(d, "weightOfBone", info.getBoneMass(), info.getBoneRange(), "weightOfBoneRange", "weightOfBoneStatus");
            put(d, "weightOfMuscle", info.getMuscleMass(), info.getMuscleRange(), "weightOfMuscleRange", "weightOfMuscleStatus");
            put(d, "weightOfSkeletalMuscle", info.getSkeletalMuscleMass(), info.getSkeletalMuscleRange(),
                    "weightOfSkeletalMuscleRange", "weightOfSkeletalMuscleStatus");
            // Integer.MIN_VALUE means the calculator did not provide the item, so the key is left
            // out.
            if (info.getBmr() != Integer.MIN_VALUE) {
                d.put("bmr", info.getBmr());
            }
            if (info.getBodyAge() != Integer.MIN_VALUE) {
                d.put("ageOfBody", info.getBodyAge());
            }
            if (info.getScore() != Integer.MIN_VALUE) {
                d.put("score", info.getScore());
            }
            if (info.getBodyShape() != null) {
                d.put("bodyShape", info.getBodyShape().name());
                d.put("bodyShapeName", info.getBodyShape().getShapeName());
            }
            // A nonzero error code, for example 4006, becomes the result code, and details then
            // hold only the items computed before the calculation stopped.
            int code = info.getErrorCode() == 0 ? CODE_BODY_COMPOSITION : info.getErrorCode();
            return new JSONObject().put("code", code).put("msg", "体成分").put("details", d);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject d, String key, double value, double[] range, String rangeKey, String statusKey)
            throws JSONException {
        // A NaN or infinite value leaves out both the value and its range and status keys.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        d.put(key, round(value));
        if (rangeKey != null) {
            range(d, rangeKey, statusKey, value, range);
        }
    }

    /** 范围与值所在的档：偏低、标准、偏高…… */
    private static void range(JSONObject d, String rangeKey, String statusKey, double value, double[] range)
            throws JSONException {
        // At least two bounds are needed to form one band.
        if (range == null || range.length < 2) {
            return;
        }
        JSONArray bounds = new JSONArray();
        for (double bound : range) {
            bounds.put(round(bound));
        }
        d.put(rangeKey, bounds);
        // Counts how many inner bounds the value has reached. With bounds {10, 18.5, 24, 28} and
        // value 25: 25 ≥ 18.5 gives band 1, 25 ≥ 24 gives band 2, then the loop stops at length −
        // 2, giving the label "偏高".
        int band = 0;
        while (band < range.length - 2 && value >= range[band + 1]) {
            band++;
        }
        // A range with n bounds has n − 1 bands and uses the row with n − 1 labels; ranges with
        // more than six bounds use the five-label row, and a larger band is clamped to its last
        // label.
        String[] labels = BANDS[Math.min(range.length - 1, BANDS.length) - 1];
        d.put(statusKey, labels[Math.min(band, labels.length - 1)]);
    }

    /**
     * Row k holds k + 1 labels, for ranges with k + 2 bounds.
     */
    private static final String[][] BANDS = {
            {"标准"},
            {"标准", "偏高"},
            {"偏低", "标准", "偏高"},
            {"偏低", "标准", "偏高", "高"},
            {"低", "偏低", "标准", "偏高", "高"},
    };

    /**
     * Rounds to one decimal, half up: 22.857 becomes 22.9.
     */
    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
