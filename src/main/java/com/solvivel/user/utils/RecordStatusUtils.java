/*
 * Maps health readings given as strings to Chinese status labels, with each static method
 * standalone and stateless. getBloodT and getWeight return an empty string for empty input, while
 * getBloodY and getHeartL parse straight away, so text that is not a number throws
 * NumberFormatException from the parser. Each method starts from an empty label and returns it as
 * is when no range matches.
 */
package com.solvivel.user.utils;

import android.text.TextUtils;

public class RecordStatusUtils {
    public static String getBloodT(String bloodLevel, String gender) {
        String bloodType = "";

        if (TextUtils.isEmpty(bloodLevel)) {
            return "";
        }
        // Above the upper bound is 偏高, from 4.0 up to the bound inclusive is 正常, below 4.0 is 偏低;
        // the bound is 7.8 when gender is exactly "1" and 6.0 for any other value, null included,
        // so 7.0 is normal for "1" but high otherwise.
        double bloodLevelValue = Double.parseDouble(bloodLevel);

        if (TextUtils.equals(gender, "1")) {
            if (bloodLevelValue > 7.8) {
                bloodType = "偏高";
            } else if (bloodLevelValue >= 4.0 && bloodLevelValue <= 7.8) {
                bloodType = "正常";
            } else if (bloodLevelValue < 4.0) {
                bloodType = "偏低";
            }
        } else {
            if (bloodLevelValue > 6.0) {
                bloodType = "偏高";
            } else if (bloodLevelValue >= 4.0 && bloodLevelValue <= 6.0) {
                bloodType = "正常";
            } else if (bloodLevelValue < 4.0) {
                bloodType = "偏低";
            }
        }
        return bloodType;
    }

    //大于等于40  超级肥胖  30-39.9 严重肥胖  28-29.9 肥胖  24-27.9 超重  18.5-23.9 正常  小于18.5 消瘦
    public static String getWeight(String weight) {
        String weightType = "";

        if (TextUtils.isEmpty(weight)) {
            return "";
        }

        // The chain is checked from the top, and each band's lower bound is inclusive: 24.0 gives
        // 超重, 23.99 gives 正常, 18.5 gives 正常, 18.4 gives 消瘦.
        double weightValue = Double.valueOf(weight);
        if (weightValue >= 40) {
            weightType = "超级肥胖";
        } else if (weightValue < 40 && weightValue >= 30) {
            weightType = "严重肥胖";
        } else if (weightValue < 30 && weightValue >= 28) {
            weightType = "肥胖";
        } else if (weightValue < 28 && weightValue >= 24) {
            weightType = "超重";
        } else if (weightValue < 24 && weightValue >= 18.5) {
            weightType = "正常";
        } else if (weightValue < 18.5) {
            weightType = "消瘦";
        }
        return weightType;
    }

    /*
        收缩压：0-89
        低血压:  舒张压0-59
        正常血压:  60-79
        正常高值:  80-89
        收缩：90-119
        正常血压:  60-79
        正常高值:  80-89
        l 级高血压（轻度）:  90-99
        2 级高血压（中度） :100-109
        3 级高血压（重度） : ≥ 110
        收缩压120-139
        正常高值:  80-89
        1 级高血压（轻度）: 90-99
        2 级高血压（中度） : 100-109
        3 级高血压（重度） : ≥ 110
        收缩压:140-159
        1 级高血压（轻度） :90-99
        2 级高血压（中度） :100-109
        3 级高血压（重度） :≥ 110
        收缩压:160-179
        2 级高血压（中度） :90-99
        3 级高血压（重度） :≥ 110
        收缩压:180-250
        3 级高血压（重度） :≥ 110
        收缩压:≥ 140
        舒张压:≤ 90
        单纯收缩期高血压
        */
    public static String getBloodY(String value) {
        String bloodY = "";
        // Input must be two integers joined by '/', such as "125/85"; without '/' index 1 is out
        // of range and throws ArrayIndexOutOfBoundsException, and a part with spaces fails
        // Integer.parseInt.
        String[] bloodPressure = value.split("/");
        int ssy = Integer.parseInt(bloodPressure[0]);
        int szy = Integer.parseInt(bloodPressure[1]);
        // The first number picks a band from the block comment above and the second picks the
        // label inside it: "125/85" gives 正常高值, "100/95" gives 1级高血压(轻度), "150/85" gives 单纯收缩期高血压;
        // a first number above 250 with a second of 90 or less reaches the last branch, and a
        // negative first number returns "".
        if (ssy >= 0 && ssy <= 89) {
            if (szy >= 0 && szy <= 59) {
                bloodY = "低血压";
            } else if (60 <= szy && szy <= 79) {
                bloodY = "正常血压";
            } else if (80 <= szy && szy <= 89) {
                bloodY = "正常高值";
            } else if (90 <= szy && szy <= 99) {
                bloodY = "1级高血压(轻度)";
            } else if (100 <= szy && szy <= 109) {
                bloodY = "2级高血压(中度)";
            } else if (110 <= szy) {
                bloodY = "3级高血压(重度)";
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "低血压";
            }
        } else if (90 <= ssy && ssy <= 119) {
            if (szy <= 79) {
                bloodY = "正常血压";//1
            } else if (80 <= szy && szy <= 89) {
                bloodY = "正常高值";//2
            } else if (90 <= szy && szy <= 99) {
                bloodY = "1级高血压(轻度)";//3
            } else if (100 <= szy && szy <= 109) {
                bloodY = "2级高血压(中度)";//4
            } else if (110 <= szy) {
                bloodY = "3级高血压(重度)";//5
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "正常血压";
            }
        } else if (120 <= ssy && ssy <= 139) {
            if (szy <= 89) {
                bloodY = "正常高值";
            } else if (90 <= szy && szy <= 99) {
                bloodY = "1级高血压(轻度)";
            } else if (100 <= szy && szy <= 109) {
                bloodY = "2级高血压(中度)";
            } else if (110 <= szy && szy <= 150) {
                bloodY = "3级高血压(重度)";
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "正常高值";
            }
        } else if (140 <= ssy && ssy <= 159) {
            if (szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else if (90 >= szy && szy <= 99) {
                bloodY = "1级高血压(轻度)";
            } else if (100 <= szy && szy <= 109) {
                bloodY = "2级高血压(中度)";
            } else if (110 <= szy && szy <= 150) {
                bloodY = "3级高血压(重度)";
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "1级高血压(轻度)";
            }
        } else if (160 <= ssy && ssy <= 179) {
            if (szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else if (100 <= szy && szy <= 109) {
                bloodY = "2级高血压(中度)";
            } else if (110 <= szy) {
                bloodY = "3级高血压(重度)";
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "2级高血压(中度)";
            }
        } else if (180 <= ssy && ssy <= 250) {
            if (szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else if (szy <= 110) {
                bloodY = "3级高血压(重度)";
            } else if (140 <= ssy && szy <= 90) {
                bloodY = "单纯收缩期高血压";
            } else {
                bloodY = "3级高血压(重度)";
            }
        } else if (140 <= ssy && szy <= 90) {
            bloodY = "单纯收缩期高血压";
        }

        return bloodY;
    }


    public static String getHeartL(String heartRate) {
        String heartL = "";
        // Only whole numbers parse, so "72.5" throws; the normal band is inclusive, so 60 and 100
        // both give 正常, 101 gives 偏高 and 59 gives 偏低.
        int heartRateValue = Integer.parseInt(heartRate);
        if (heartRateValue > 100) {
            heartL = "偏高";
        } else if (heartRateValue >= 60 && heartRateValue <= 100) {
            heartL = "正常";
        } else if (heartRateValue < 60) {
            heartL = "偏低";
        }

        return heartL;
    }
}
