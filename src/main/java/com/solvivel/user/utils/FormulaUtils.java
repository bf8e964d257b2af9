/*
 * Static helpers that turn text input into display values: a date comparison, sleep-duration
 * grading and length, age from a birth date, a metabolic-rate estimate, exercise calorie and BMI
 * strings, a daily requirement scaled by intensity, and heart-rate zone boundaries. No method
 * calls another, and none keeps state between calls. The four date methods that parse times catch
 * ParseException and return their default result, while getAge lets it propagate. Intensity and
 * state labels are matched as exact strings, so callers must pass exactly the labels the methods
 * test.
 */
package com.solvivel.user.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Calculate some data
 */
public class FormulaUtils {

    /**
     * The ".00" pattern always prints two decimals and omits a zero integer part, e.g. 3.5 gives
     * "3.50" and 0.5 gives ".50".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.


    /**
     * Compare one time with another from size
     * 比较一个时间与另一个时间的大小
     *
     * @param time1 時間
     * @param time2 比较的时间
     * @return 一个时间与另一个比较时间的fag
     */
    public static boolean cShiJian(String time1, String time2) {//比较两个时间
        // Only whole days are compared. The result is true only when time1 is strictly later than
        // time2; equal days or unparsable input give false.
        boolean cFlag = false;//定义一个标志,用于标识两个数据的比较结果
        //保存两个时间,变成data的格式
        Date dt1 = null;
        Date dt2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //把时间变成data格式
            dt1 = sdf.parse(time1);
            dt2 = sdf.parse(time2);
            //相减获得得到毫秒差值
            if ((dt1.getTime() - dt2.getTime()) > 0) {//time1>time2的话,则为true
                cFlag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cFlag;//返回标志
    }

    /**
     * Compare sleep quality
     * 比较睡眠质量
     *
     * @param startTime 開始时间
     * @param endTime   结束时间
     * @return resultStr  结果
     */
    public static String cSleepQuality(String startTime, String endTime) {//比较睡眠质量
        String resultStr = "";
        //保存两个时间,变成data的格式
        Date startTimeValue = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            //把时间变成data格式
            startTimeValue = sdf.parse(startTime);
            //相减获得得到毫秒差值
            float timeValue = Float.parseFloat(Long.toString(sdf.parse(endTime).getTime() - startTimeValue.getTime()));
            // The millisecond difference becomes hours floored to one decimal. From 22:30 to 06:15
            // the next day is 7.75 h, and floor(77.5) / 10 = 7.7, which falls in the 7–8.5 band.
            float hours = timeValue / (60 * 60 * 1000);
            float hoursValue = Float.valueOf(String.valueOf(Math.floor(hours * 10.0) / 10.0));
            // The bands are tested in order; exactly 7.0 and 8.5 fall in the middle band.
            // Unparsable times leave the empty string.
            if (hoursValue < 7 && hoursValue > 0) {
                resultStr = "睡眠不足";
            } else if (hoursValue >= 7 && hoursValue <= 8.5) {
                resultStr = "睡眠适度";
            } else if (hoursValue > 8.5) {
                resultStr = "睡眠偏长";
            } else if (hoursValue < 0) {
                resultStr = "起床时间小于睡觉时间";
            } else if (hoursValue == 0) {
                resultStr = "睡觉时间为零";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultStr;//返回睡觉结果
    }

    /**
     * Compare sleep quality
     * 比较睡眠质量
     *
     * @param startTime 開始时间
     * @param endTime   结束时间
     * @return resultStr  结果
     */
    public static String rSleepQuality(String startTime, String endTime) {//比较睡眠质量
        String resultStr = "";
        //保存两个时间,变成data的格式
        Date startTimeValue = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            //把时间变成data格式
            startTimeValue = sdf.parse(startTime);
            //相减获得得到毫秒差值
            float timeValue = Float.parseFloat(Long.toString(sdf.parse(endTime).getTime() - startTimeValue.getTime()));
            // Same computation as cSleepQuality but with bands at 10 and 12 hours; e.g. 9.95 h
            // floors to 9.9 and still counts in the lowest band.
            float hours = timeValue / (60 * 60 * 1000);
            float hoursValue = Float.valueOf(String.valueOf(Math.floor(hours * 10.0) / 10.0));
            if (hoursValue < 10 && hoursValue > 0) {
                resultStr = "睡眠不足";
            } else if (hoursValue >= 10 && hoursValue <= 12) {
                resultStr = "睡眠适度";
            } else if (hoursValue > 12) {
                resultStr = "睡眠偏长";
            } else if (hoursValue < 0) {
                resultStr = "起床时间小于睡觉时间";
            } else if (hoursValue == 0) {
                resultStr = "睡觉时间为零";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultStr;//返回睡觉结果
    }

    /**
     *   获得休息时间
     * @param startTime
     * @param endTime
     * @return
     */
    public static String rSleepTime(String startTime, String endTime) {//计算睡眠时长
        String resultStr = "";
        //保存两个时间,变成data的格式
        Date startTimeValue = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            //把时间变成data格式
            startTimeValue = sdf.parse(startTime);
            //相减获得得到毫秒差值
            float timeValue = Float.parseFloat(Long.toString(sdf.parse(endTime).getTime() - startTimeValue.getTime()));
            float hours = timeValue / (60 * 60 * 1000);
            // The result is the floored hours as double text, so whole hours keep ".0": 8 h gives
            // "8.0" and 7.75 h gives "7.7". Unparsable input returns an empty string.
            resultStr = String.valueOf(Math.floor(hours * 10.0) / 10.0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultStr;//返回睡觉结果
    }

    /**
     * Calculate age
     * 计算年龄
     *
     * @param birthDayStr 时间(yyyy-MM-dd格式)
     * @return age 年龄
     */
    public static int getAge(String birthDayStr) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");// 日期格式化
        Date birthDay = fmt.parse(birthDayStr);
        Calendar cal = Calendar.getInstance();
        // A birth date later than the current moment throws IllegalArgumentException; a malformed
        // string has already thrown ParseException at parse.
        if (cal.getTime().before(birthDay)) {//如果傳入出生日期大於現在時間
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;//現在月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;//出生月份
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // The age starts as the year difference and drops by one if this year's birthday has not
        // come yet. With a birthday on the 15th of June and today the 10th of June it is one less;
        // on the 15th it is the full difference.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;//當前日期在生日之前,年齡減一
                }
            } else {
                // monthNow<monthBirth
                age--;//當前月份在生日之前,年齡減一
            }
        }
        return age;
    }

    /**
     * Calculate the metabolic rate (BMR) of basic metabolism
     * 计算基础代谢率(BMR)
     *
     * @param weight 体重
     * @param height 身高
     * @param age    年龄
     * @return bmrValue 代谢结果
     */
    public static float getBMR(String weight, String height, int age) {
        // Both strings are parsed as floats, so non-numeric text throws NumberFormatException, and
        // a zero in either returns 0. Example: weight 50, height 160, age 30 gives 655 + 480 + 288
        // - 141 = 1282, and 1282 * 0.95 = 1217.9.
        if (Float.parseFloat(height) != 0 && Float.parseFloat(weight) != 0) {
            double bmrValue = 655 + ((Float.parseFloat(weight)) * 9.6) + ((Float.parseFloat(height)) * 1.8) - (age * 4.7);
            // 0.95是精调系数
            return (float) (bmrValue * 0.95);
        } else {
            return 0;
        }
    }


    /**
     * 计算运动的综合代谢
     *
     * @param sportHour
     * @param intensity
     * @param weight
     * @return
     */
    public static String getKcal(String sportHour, String intensity, float weight) {//综合代谢卡
        String kcal;
        if (weight != 0) {
            // sportHour must read like "1小时30分钟". Splitting on 小时 gives "1" and "30分钟", splitting
            // the second part on 分钟 gives "30", so allMinute = 90.
            String[] split3 = sportHour.split("小时");
            String[] split4 = split3[1].split("分钟");
            int allMinute = Integer.valueOf(split3[0]) * 60 + Integer.valueOf(split4[0]);
            float a = 0;
            // An intensity not among these labels leaves the factor at 0, which yields "0Kcal".
            if (TextUtils.equals(intensity, "低强度运动")) {
                a = 1.5f;
            } else if (TextUtils.equals(intensity, "轻中强度运动")) {
                a = 2.5f;
            } else if (TextUtils.equals(intensity, "中强度运动")) {
                a = 5.0f;
            } else if (TextUtils.equals(intensity, "高强度运动")) {
                a = 7.0f;
            }
            // The factor is scaled by minutes over a 1440-minute day and by weight: 90 minutes at
            // 5.0 with weight 60 gives 90 * 5 * 60 / 1440 = 18.75, which rounds to "19Kcal".
            kcal = Math.round(allMinute * a * weight / 1440) + "Kcal";
        } else {
            kcal = "因个人信息不完善，无法计算Kcal值！";
        }
        return kcal;
    }


    /**
     * Calculate BMI
     * 计算BMI
     *
     * @param weight 体重
     * @param height 身高
     * @return bmiString 没有返回BMI值
     */
    public static String getBMI(String weight, float height) {//计算BMI
        DecimalFormat df2 = new DecimalFormat(".0"); // 格式化小数
        String bmiString;
        // An empty weight or a zero height returns the placeholder label instead of a number.
        if (TextUtils.isEmpty(weight) || height == 0) {
            bmiString = "BMI值"; // 返回BMI值
        } else {
            // Height is squared exactly as given, in the same units the caller uses. Weight "60"
            // with height 1.75 gives 60 / 3.0625 = 19.59, which the ".0" pattern formats as
            // "19.6".
            float bmi = Float.parseFloat(weight) / (height * height); // 求出BMI
            bmiString = df2.format(bmi); // 返回的是String类型
        }
        return bmiString;
    }

    /**
     * 选择的运动建议量
     * 参考值/基本每天建议
     *
     * @param sportHour
     * @param state
     * @return
     */
    public static String getRequirement(String sportHour, String state, String val) {//参考值/基本每天
        String requirement = "";
        float ratio = 1.5f;
        // sportHour is matched against intensity labels. Empty input and the first label both keep
        // 1.5, and any unrecognised label sets the factor to 0.
        if (!TextUtils.isEmpty(sportHour)) {
            switch (sportHour) {
                case "低强度运动":
                    break;
                case "轻中强度运动":
                    ratio = 2.5f;
                    break;
                case "中强度运动":
                    ratio = 5.0f;
                    break;
                case "高强度运动":
                    ratio = 7.0f;
                    break;
                default:
                    ratio = 0;
                    break;
            }
        }

        // An empty val returns an empty string; non-numeric val throws NumberFormatException.
        // Otherwise val is scaled and rounded: "1200" with factor 2.5 gives 3000, or 3500 when
        // state equals 哺乳期, which adds 500.
        if (!TextUtils.isEmpty(val)) {
            if (TextUtils.equals(state, "哺乳期")) {
                requirement = String.valueOf(Math.round(ratio * Float.parseFloat(val) + 500));
            } else {
                requirement = String.valueOf(Math.round(ratio * Float.parseFloat(val)));
            }
        }
        return requirement;
    }

    public static String getPregnancy() {
        String p = "";
        //待定加的
        return p;
    }


    public static Map<String, Object> calculateInterval(int F, int RHR) {
        Map<String, Object> map = new HashMap<>();
        // Each boundary is RHR plus a fraction of F - RHR, truncated to int. F 190 and RHR 60 give
        // R = 130 and the boundaries 99, 118, 130, 136, 156, 169, 174, 183, 190.
        float R = F - RHR;
        int r1s = (int) (R * 0.30F + RHR);
        int r1m = (int) (R * 0.45F + RHR);
        int r2s = (int) (R * 0.54F + RHR);
        int r2m = (int) (R * 0.59F + RHR);
        int r3s = (int) (R * 0.74F + RHR);
        int r3m = (int) (R * 0.84F + RHR);
        int r4s = (int) (R * 0.88F + RHR);
        int r4m = (int) (R * 0.95F + RHR);
        int r5s = (int) (R * 1.00F + RHR);

        // The eight zones chain the nine boundaries, so each zone's upper bound is the next zone's
        // lower bound.
        String HR_AreaOne = "一强度\n\n心率区间" + r1s + "-" + r1m;
        String HR_AreaTwo = "二强度\n\n心率区间" + r1m + "-" + r2s;
        String HR_AreaTren = "三强度\n\n心率区间" + r2s + "-" + r2m;
        String HR_AreaFour = "E强度\n\n心率区间" + r2m + "-" + r3s;
        String HR_AreaFive = "M强度\n\n心率区间" + r3s + "-" + r3m;
        String HR_AreaSix = "T强度\n\n心率区间" + r3m + "-" + r4s;
        String HR_AreaSeven = "A强度\n\n心率区间" + r4s + "-" + r4m;
        String HR_AreaEight = "I强度\n\n心率区间" + r4m + "-" + r5s;

        String bar_AreaOne = r1s + "@" + r1m;
        String bar_AreaTwo = "二强度:心率区间" + r1m + "-" + r2s;
        String bar_Tren = "三强度:心率区间" + r2s + "-" + r2m;
        String bar_Four = "E强度:心率区间" + r2m + "-" + r3s;
        String bar_Five = "M强度:心率区间" + r3s + "-" + r3m;
        String bar_Six = "T强度:心率区间" + r3m + "-" + r4s;
        String bar_Seven = "A强度:心率区间" + r4s + "-" + r4m;
        String bar_Eight = "I强度:心率区间" + r4m + "-" + r5s;

        // The same eight ranges packed as min@max pairs joined by '#', e.g. "99@118#118@130#...".
        String percentageStr = r1s + "@" + r1m + "#" + r1m + "@" + r2s + "#" + r2s + "@" + r2m + "#" + r2m + "@" + r3s + "#" + r3s + "@" + r3m + "#" + r3m + "@" + r4s + "#" + r4s + "@" + r4m + "#" + r4m + "@" + r5s;

        // Index i in the min, max and both fraction arrays describes the same zone as index i in
        // the name array.
        Integer[] percentageMax = {r1m, r2s, r2m, r3s, r3m, r4s, r4m, r5s};
        Integer[] percentageMin = {r1s, r1m, r2s, r2m, r3s, r3m, r4s, r4m};

        Float[] percentageMaxFloat = {0.45F, 0.54F, 0.59F, 0.74F, 0.84F, 0.88F, 0.95F, 1.0F};
        Float[] percentageMinFloat = {0.30F, 0.45F, 0.54F, 0.59F, 0.74F, 0.84F, 0.88F, 0.95F};

        String[] HrAreaSix = {HR_AreaOne, HR_AreaTwo, HR_AreaTren, HR_AreaFour, HR_AreaFive, HR_AreaSix, HR_AreaSeven, HR_AreaEight};
        String[] barAreas = {bar_AreaOne, bar_AreaTwo, bar_Tren, bar_Four, bar_Five, bar_Six, bar_Seven, bar_Eight};

        // Values are stored as Object, so callers must cast each key's value back to its String[],
        // Integer[], Float[] or String type.
        map.put("hr_scope_name", HrAreaSix);
        map.put("hr_scope_min", percentageMin);
        map.put("hr_scope_max", percentageMax);
        map.put("hr_scope_percentage_max", percentageMaxFloat);
        map.put("hr_scope_percentage_min", percentageMinFloat);
        map.put("hr_scope_percentage_value", percentageStr);

        return map;
    }
}
