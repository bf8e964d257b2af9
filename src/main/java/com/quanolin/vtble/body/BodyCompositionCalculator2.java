/*
 * Computes body-composition figures and their reference ranges from the inherited height, weight,
 * age, sex, impedance and body type, through one lazily created shared instance. getBmi returns
 * BMI and also refreshes four cached ratios. The regression methods read those ratios, so getBmi
 * must run after the inputs change and before they are called. Each regression adds weighted
 * inputs and ratios, applies sex- or weight-specific correction factors, then clamps the result to
 * a fixed band. Results feed one another: lean mass drives muscle mass, water percent, muscle
 * deficit and body shape, while fat percent drives metabolic age, the bone estimate and body
 * shape.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;

public class BodyCompositionCalculator2 extends BodyCompositionBase {

    /**
     * Filled by getInstance on its first call and returned unchanged afterwards, so every caller
     * shares one calculator's inputs and cached ratios.
     */
    protected static BodyCompositionCalculator2 sInstance;

    public static BodyCompositionCalculator2 getInstance() {
        if (sInstance == null) {
            sInstance = new BodyCompositionCalculator2();
            return sInstance;
        }

        return sInstance;
    }

    /**
     * Only getBmi writes these four values, so the regression methods see stale ones until getBmi
     * runs for the current inputs. They hold height / weight, height² / weight, age × weight /
     * height and weight² / age in that order.
     */
    private double weightToHeightRatio;
    private double weightSquaredToHeight;
    private double heightSquaredRatio;
    private double cubicHeightRatio;

    /**
     * With this tolerance, "x - c < epsilon" accepts x up to c plus one millionth and acts as x ≤
     * c, while "x - c < -epsilon" acts as a strict x < c; the same holds mirrored for the
     * greater-than tests.
     */
    private float epsilon = 0.000001f;

    /**
     * Takes a lower BMI limit from the highest 10 cm height band the height reaches, or 15.1 below
     * 120, and turns it into kilograms as BMI × height² / 10000.
     */
    private double lowerIdealWeight() {
        double bmi = 15.1;

        if (height >= 220) {
            bmi = 22.9;

        } else if (height >= 210) {
            bmi = 22.3;

        } else if (height >= 200) {
            bmi = 21.6;

        } else if (height >= 190) {
            bmi = 20.9;

        } else if (height >= 180) {
            bmi = 20.2;

        } else if (height >= 170) {
            bmi = 19.4;

        } else if (height >= 160) {
            bmi = 18.7;

        } else if (height >= 150) {
            bmi = 17.9;

        } else if (height >= 140) {
            bmi = 17.1;

        } else if (height >= 130) {
            bmi = 16.3;

        } else if (height >= 120) {
            bmi = 15.6;

        }

        // From here on the variable holds a weight, not a BMI. For example, 175 cm falls in the
        // 170 band, and 19.4 × 175 × 175 / 10000 gives 59.41, or 59.51 for a male.
        bmi = height * bmi * height / 10000;

        // The male offset is added to the weight in kilograms, after the conversion.
        if (isMale()) {
            bmi += 0.1;
        }

        return bmi;
    }

    /**
     * Uses the same banding as lowerIdealWeight but with upper BMI limits, or 18.4 below 120 cm.
     * For example, 175 cm gives 23.8 × 3.0625 = 72.89 kg, plus 0.1 for a male.
     */
    private double upperIdealWeight() {
        double bmi = 18.4;

        if (height >= 220) {
            bmi = 28.0;

        } else if (height >= 210) {
            bmi = 27.2;

        } else if (height >= 200) {
            bmi = 26.4;

        } else if (height >= 190) {
            bmi = 25.6;

        } else if (height >= 180) {
            bmi = 24.7;

        } else if (height >= 170) {
            bmi = 23.8;

        } else if (height >= 160) {
            bmi = 22.8;

        } else if (height >= 150) {
            bmi = 21.8;

        } else if (height >= 140) {
            bmi = 20.9;

        } else if (height >= 130) {
            bmi = 19.9;

        } else if (height >= 120) {
            bmi = 19.1;

        }

        bmi = height * bmi * height / 10000;

        if (isMale()) {
            bmi += 0.1;
        }
        return bmi;
    }

    /**
     * 获取体质指数范围
     *
     * @return
     */
    @Override
    protected double[] getBodyMassRange() {
        // Converts height to metres. The sex term makes the upper BMI 25 for females and 24
        // otherwise. For example, 170 cm male gives 18.5 × 2.89 = 53.47 and 24 × 2.89 = 69.36,
        // with 104.04 as the top boundary.
        double lower = height / 100;
        double upper = lower;
        double sex = isFemale() ? 1 : 0;

        lower = 18.5 * (lower * lower);
        upper = upper * upper * (sex + 24);

        // The range arrays here share one shape: 0, lower bound, upper bound, then 1.5 times the
        // upper bound.
        return new double[]{0, lower, upper, upper * 1.5};
    }

    /**
     * 获取脂肪率标准范围值
     *
     * @return
     */
    @Override
    protected double[] getFatPercentRange() {
        double standard1;
        double standard2;
        // Gives 0, 10, 20, 30 for males and 0, 18, 28, 42 otherwise. getBodyShape and
        // getExcessFatMass use the same cut points.
        if (isMale()) {
            standard1 = 10.0;
            standard2 = 20.0;
        } else {
            standard1 = 18.0;
            standard2 = 28.0;
        }
        return new double[]{0, standard1, standard2, standard2 * 1.5};
    }

    /**
     * 获取脂肪质量范围
     * @return
     */
    @Override
    protected double[] getFatMassRange() {
        double lower;
        double upper;
        if(isMale()) {
            // Applies the getFatPercentRange shares to weight. For example, an 80 kg male gets 8,
            // 16 and 24 kg.
            lower = weight * 0.1;
            upper = weight * 0.2;
        } else {
            lower = weight * 0.18;
            upper = weight * 0.28;
        }
        return new double[]{0, lower, upper, upper * 1.5};
    }

    /**
     * 获取肌肉比率范围
     *
     * @return
     */
    @Override
    protected double[] getMuscleRatioRange() {
        // These are plain percentages that do not depend on sex or weight.
        return new double[]{0, 54.1, 66.0, 99.0};
    }

    /**
     * 获取肌肉量范围
     * @return
     */
    @Override
    protected double[] getMuscleMassRange() {
        // Applies the same 54.1 % and 66 % shares as getMuscleRatioRange to weight. For example,
        // 70 kg gives 37.87, 46.2 and 69.3 kg.
        return new double[]{0, weight * 0.541, weight * 0.66, weight * 0.66 * 1.5};
    }

    /**
     * 获取水分质量范围
     *
     * @return
     */
    @Override
    protected double[] getWaterMassRange() {
        return scaleRange(estimateWaterMass());
    }

    /**
     * 获取水分估计质量范围
     *
     * @return
     */
    @Override
    protected double[] estimateWaterMass() {
        // Builds the same height-based range as getBodyMassRange, then scales both bounds by a sex
        // factor. For example, 170 cm male gives 53.47 × 0.796 = 42.56 and 69.36 × 0.796 = 55.21.
        double lower = height / 100;
        double upper = lower;
        double sex = isFemale() ? 1 : 0;

        lower = 18.5 * (lower * lower);
        upper = upper * upper * (sex + 24);

        double factor;
        if (isMale()) {
            factor = 0.796;
        } else {
            factor = 0.724;
        }

        lower *= factor;
        upper *= factor;

        return new double[]{0, lower, upper, upper * 1.5};
    }

    /**
     * 获取bmi阈值
     *
     * @return
     */
    @Override
    protected double[] getBmiThresholds() {
        // Five ascending BMI cut points. getNutritionState uses 18.5, 24 and 28 as inclusive upper
        // limits.
        return new double[]{0, 18.5, 24, 28, 42};
    }

    /**
     * 获取体脂肪率的标准值范围
     *
     * @return
     */
    @Override
    protected double[] getBodyFatStandards() {
        return new double[]{0, 18.5, 25, 30, 45};
    }

    /**
     * 获取蛋白质范围
     *
     * @return
     */
    @Override
    protected double[] getProteinRange() {
        return new double[]{0, 10.0, 14.0, 21.0};
    }

    /**
     * 获取骨质量范围
     *
     * @return
     */
    @Override
    protected double[] getBoneMassRange() {
        // Only three boundaries come back here, 0, a share of weight and 1.5 times it, with no
        // separate upper bound. For example, a 60 kg female gets 2.64 and 3.96 kg.
        double lower;
        if (isMale()) {
            lower = weight * 0.045;
        } else {
            lower = weight * 0.044;
        }
        return new double[]{0, lower, lower * 1.5};
    }


    /**
     * 获取基础代谢范围
     *
     * @return
     */
    @Override
    protected double[] getBmrRange() {
        short upper;
        if (isMale()) {
            // The first test covers ages up to 18, and the next ones cover under 30, under 50 and
            // under 70; the last branch is 70 and over. For example, a 25-year-old male gets 1560.
            if (age - 18 < epsilon) {
                upper = 1620;
            } else if (age - 30 < -epsilon) {
                upper = 1560;
            } else if (age - 50 < -epsilon) {
                upper = 1561;
            } else if (age - 70 < -epsilon) {
                upper = 1501;
            } else {
                upper = 1398;
            }

        } else {
            if (age - 18 < epsilon) {
                upper = 1265;
            } else if (age - 30 < -epsilon) {
                upper = 1298;
            } else if (age - 50 < -epsilon) {
                upper = 1302;
            } else if (age - 70 < -epsilon) {
                upper = 1242;
            } else {
                upper = 1035;
            }
        }

        // The female factor is reset to 1 when it is at or below 1, or when weight is at most 30
        // kg, so it can only raise the value.
        if (isFemale()) {
            double factor = 1.097f - 0.000471f * height + 0.001594f * weight
                    - 0.1594f * weight / height;
            if (factor - 1 < epsilon || weight - 30 < epsilon) {
                factor = 1;
            }
            // The compound assignment narrows back to short and truncates. For example, 160 cm and
            // 55 kg give a factor near 1.0545, and 1298 × 1.0545 = 1368.7 becomes 1368.
            upper *= factor;
        }

        return new double[]{0, upper, upper * 1.5};
    }

    /**
     * 获取骨骼肌率范围
     *
     * @return
     */
    @Override
    protected double[] getSkeletalMuscleRange() {
        return new double[]{0, 14.0, 17.0, 25.5};
    }

    /**
     * 获取骨骼肌质量范围
     *
     * @return
     */
    @Override
    protected double[] getSkeletalMuscleMass() {
        // Applies the getSkeletalMuscleRange shares of 14 % and 17 % to weight. For example, 70 kg
        // gives 9.8, 11.9 and 17.85 kg.
        return new double[]{0, weight * 0.14, weight * 0.17, weight * 0.17 * 1.5};
    }

    /**
     * 获取内脏脂肪范围
     *
     * @return
     */
    @Override
    protected double[] getVisceralFatRange() {
        double lower;
        double upper;
        // Males get 7, 15 and 22.5. The female bounds of 11 and 17 are then scaled by 0.8, giving
        // 8.8, 13.6 and 20.4.
        if (isMale()) {
            lower = 7;
            upper = 15;
        } else {
            lower = 11;
            upper = 17;
        }

        if (isFemale()) {
            lower *= 0.8f;
            upper *= 0.8f;
        }

        return new double[]{0, lower, upper, upper * 1.5};
    }

    /**
     * 获取水分百份比范围
     *
     * @return
     */
    @Override
    protected double[] getWaterPercentRange() {
        return scaleRange(estimateWaterPercent());
    }

    /**
     * 获取估计水分百分比
     *
     * @return
     */
    @Override
    protected double[] estimateWaterPercent() {
        // Builds the same height-based bounds as estimateWaterMass, but with smaller factors. For
        // example, 170 cm male gives 53.47 × 0.597 = 31.92.
        double lower = height / 100;
        double upper = lower;
        double sex = isFemale() ? 1 : 0;

        lower = 18.5 * (lower * lower);
        upper = upper * upper * (sex + 24);

        double factor;
        if (isMale()) {
            factor = 0.597f;
        } else {
            factor = 0.543;
        }

        lower *= factor;
        upper *= factor;

        return new double[]{0, lower, upper, upper * 1.5};
    }

    /**
     * 获取体质指数
     *
     * @return
     */
    @Override
    public double getBmi() {
        // Each call rewrites the shared ratios, including the calls made inside getFatPercent and
        // getBmrKcal. A zero weight or age makes these doubles infinite or NaN rather than
        // throwing.
        weightToHeightRatio = height / weight;
        weightSquaredToHeight = height * height / weight;
        heightSquaredRatio = age * weight / height;
        cubicHeightRatio = weight * weight / age;
        // Height is in centimetres, hence the 10000. For example, 70 kg at 175 cm gives 700000 /
        // 30625 = 22.86.
        return weight * 10000 / (height * height);
    }

    /**
     * 获取估计的骨质量
     *
     * @return
     */
    @Override
    protected double estimateBoneMass() {
        // The local height in metres shadows the field. The result is h² × 42.5 × 0.5 for males
        // and h² × 43.5 × 0.5 for females; for example, 170 cm male gives 61.41. getWeightDeficit
        // compares weight against this value.
        double height = this.height / 100;
        float sex = isFemale() ? 1.0f : 0.0f;
        float regressionCoefficient = 0.5f;
        float cubicConstant = 42.50f;

        return height * height * (sex + cubicConstant) * regressionCoefficient;
    }

    /**
     * 获取脂肪百分比
     *
     * @return
     */
    @Override
    protected double getFatPercent() {
        double fatPercent;

        // Both sums read the cached ratios as they stand. The female branch refreshes them only
        // afterwards, through its getBmi calls, so the sum itself relies on an earlier getBmi.
        if (isMale()) {
            fatPercent = 132.775f
                    - age * 0.0215f
                    - height * 0.9190f
                    + weight * 0.4907f
                    - 29.0110f * weightToHeightRatio
                    + 0.17850f * weightSquaredToHeight
                    + 0.38410f * heightSquaredRatio
                    + 0.01730f * cubicHeightRatio;
        } else {
            fatPercent = 251.074f
                    + age * 0.0071f
                    - height * 1.7124f
                    + weight * 0.5211f
                    - 63.8970f * weightToHeightRatio
                    + 0.41780f * weightSquaredToHeight
                    + 0.59790f * heightSquaredRatio
                    + 0.06080f * cubicHeightRatio;
            // BMI correction, not applied above a BMI of 16
            float correctionFactor = (float) (1.868f - 0.4003f * getBmi() + 0.02167f * getBmi() * getBmi());
            // For example, at BMI 15 the quadratic gives 1.868 − 6.0045 + 4.8758 = 0.739, which
            // cuts the female fat percent by about a quarter.
            if (getBmi() - 16 > epsilon) {
                correctionFactor = 1;
            }
            fatPercent = fatPercent * correctionFactor;
        }

        // This factor is capped at 1, so it can only lower the result. For example, 160 cm and 55
        // kg give 1.145 − 0.1867 − 0.1117 = 0.8466.
        if (isFemale()) {
            float cor_factor_age_height_30_60 = (float) (1.145f
                    - height * 0.001167f
                    - weight * 0.002031f);
            if (cor_factor_age_height_30_60 - 1 > epsilon) {
                cor_factor_age_height_30_60 = 1;
            }
            fatPercent = fatPercent * cor_factor_age_height_30_60;
        }

        // Results at or below 5 become 5, and results at or above 70 become 70.
        if (fatPercent - 5 < epsilon) {
            fatPercent = 5.0f;
        } else if (fatPercent - 70 > -epsilon) {
            fatPercent = 70.0f;
        }
        return fatPercent;
    }

    /**
     * 获取体脂率
     *
     * @return
     */
    @Override
    protected double getBodyFatRate() {
        // The regression yields a mass. It is corrected for low weight and, for females, for
        // height and weight, then turned into a percent of weight at the end.
        float correctionFactor;
        double bodyFat;
        if (isMale()) {//男性
            bodyFat = -46.3381f               // 常数项
                    + 0.1642f * age
                    + 0.6130f * height
                    + 0.1288f * weight
                    + 0.0010f * impedance
                    + 0.1517f * height / age
                    + 9.6722f * weightToHeightRatio
                    - 0.1100f * weightSquaredToHeight
                    - 0.6127f * heightSquaredRatio
                    - 0.0175f * cubicHeightRatio;
            // The male quadratic is used only up to 40 kg. For example, 30 kg gives 0.0409 +
            // 1.2627 − 0.4091 = 0.8946, while heavier males keep a factor of 1.
            correctionFactor = (float) (0.04091f + 0.04209f * weight - 0.00045450f * weight * weight);
            if (weight - 40 > epsilon) {
                correctionFactor = 1;
            }
        } else {
            bodyFat = -82.7855f
                    + 0.37140f * age
                    + 0.75280f * height
                    + 0.22860f * weight
                    - 0.00080f * impedance
                    + 0.90290f * height / age
                    + 20.80320f * weightToHeightRatio
                    - 0.17250f * weightSquaredToHeight
                    - 1.12140f * heightSquaredRatio
                    - 0.03890f * cubicHeightRatio;
            // The female quadratic is used only up to 50 kg. For example, 40 kg gives −0.7975 +
            // 2.69 − 1.0 = 0.8925.
            correctionFactor = (float) (-0.79750f + 0.06725f * weight - 0.00062500f * weight * weight);
            if (weight - 50 > epsilon) {
                correctionFactor = 1;
            }
        }

        bodyFat *= correctionFactor;

        // correction for height and weight
        if (isFemale()) {
            // Unlike the one in getFatPercent, this factor is floored at 1, so it only raises the
            // result. It is also forced to 1 at or below 30 kg.
            float cor_factor_age_height_30_60 = (float) (1.361f
                    - height * 0.003181f
                    + weight * 0.01134f
                    - weight * 1.346f / height);
            if (cor_factor_age_height_30_60 - 1 < -epsilon || weight - 30 < epsilon) {
                cor_factor_age_height_30_60 = 1;
            }
            bodyFat = bodyFat * cor_factor_age_height_30_60;
        }

        // Converts the mass to a percent of weight, then clamps it to 20..85 under the same
        // tolerance rules.
        bodyFat = (float) (bodyFat * 100.0f / weight);
        if (bodyFat - 20 < epsilon) {
            bodyFat = 20f;
        } else if (bodyFat - 85 > -epsilon) {
            bodyFat = 85f;
        }

        return bodyFat;
    }

    /**
     * 获取脂肪质量
     *
     * @return
     */
    @Override
    protected double getFatMass() {
        // Uses getBodyFatRate rather than getFatPercent, so the result is never below a fifth of
        // weight. For example, 25 % of 80 kg gives 20 kg.
        return getBodyFatRate() * weight / 100;
    }

    /**
     * 获取内脏脂肪指数
     *
     * @return 结果小于1的话设为1，大于4的话设为4
     */
    @Override
    protected double getVisceralFatIndex() {
        float coef1;
        float coef2;
        float coef3;
        float coef4;
        float coef5;
        float coef6;
        float coef7;
        double visceralFat;

        // The coefficient numbers do not follow the order of the terms below: coef6 multiplies
        // weightToHeightRatio, coef7 weightSquaredToHeight, coef5 heightSquaredRatio and coef4
        // cubicHeightRatio.
        if (isMale()) {
            coef1 = 0.0122f;
            coef2 = 0.0190f;
            coef3 = 0.0346f;
            coef4 = -0.0011f;
            coef5 = -0.0476f;
            coef6 = -0.1220f;
            coef7 = -0.0006f;
            visceralFat = -1.2268f;
        } else {
            coef1 = -0.0030f;
            coef2 = 0.0644f;
            coef3 = -0.0205f;
            coef4 = -0.0039f;
            coef5 = -0.0209f;
            coef6 = 0.8513f;
            coef7 = -0.0110f;
            visceralFat = -3.2345f;
        }

        visceralFat += coef1 * age;
        visceralFat += coef2 * height;
        visceralFat += coef3 * weight;
        visceralFat += coef6 * weightToHeightRatio;
        visceralFat += coef7 * weightSquaredToHeight;
        visceralFat += coef5 * heightSquaredRatio;
        visceralFat += coef4 * cubicHeightRatio;

        // The sum is narrowed to float before the female × 1.1 step and the 1..4 clamp.
        float visceralFatIndex = (float) visceralFat;

        if (isFemale()) {
            visceralFatIndex *= 1.1f;
        }

        if (visceralFatIndex - 1 < epsilon) {
            visceralFatIndex = 1.0f;
        } else if (visceralFatIndex - 4 > -epsilon) {
            visceralFatIndex = 4.0f;
        }

        return visceralFatIndex;
    }

    /**
     * 获取瘦质量百分比
     *
     * @return
     */
    @Override
    protected double getLeanMassPercent() {
        // For example, 55 kg of lean mass at 70 kg gives 78.57.
        double percent = getLeanMass() / weight;
        percent *= 100;

        return percent;
    }

    /**
     * 获取瘦质量
     *
     * @return
     */
    @Override
    protected double getLeanMass() {
        // Subtracts getFatWeight and also the 1 to 4 value of getVisceralFatIndex. The result
        // feeds getMuscleMass, getLeanMassPercent, getMuscleDeficit and, through the percent,
        // getBodyShape.
        return weight - getFatWeight() - getVisceralFatIndex();
    }

    /**
     * 获取肌肉率
     *
     * @return
     */
    @Override
    protected double getMuscleRate() {
        float correctionFactor;
        double muscle;

        // The male correction applies only up to 50 kg and the female one only up to 30 kg; above
        // those weights the factor is 1.
        if (isMale()) {
            muscle = (float) (-19.8458f
                    + 0.0120f * age
                    + 0.2262f * height
                    + 0.0001f * weight
                    + 5.6398f * weightToHeightRatio
                    - 0.0493f * weightSquaredToHeight
                    - 0.0735f * heightSquaredRatio
                    - 0.0021f * cubicHeightRatio);
            correctionFactor = (float) (-0.65f + 0.06564f * weight - 0.0006545f * weight * weight);
            if (weight - 50 > epsilon) {
                correctionFactor = 1;
            }
        } else {
            muscle = (float) (-19.2090f
                    - 0.0049f * age
                    + 0.2473f * height
                    - 0.0506f * weight
                    + 4.3494f * weightToHeightRatio
                    - 0.0461f * weightSquaredToHeight
                    - 0.0625f * heightSquaredRatio
                    - 0.0081f * cubicHeightRatio);
            correctionFactor = (float) (-1.1f + 0.13000f * weight - 0.0020000f * weight * weight);
            if (weight - 30 > epsilon) {
                correctionFactor = 1;
            }
        }
        muscle *= correctionFactor;

        // bodyType 2 and 3 each apply an extra height and weight factor floored at 1, so they can
        // only raise the value. Any other body type skips this step.
        if (bodyType == 2) {
            correctionFactor = (float) (1.143f - height * 0.0016760f + weight * 0.0053350f - weight * 0.4085f / height);
            if (correctionFactor - 1 < -epsilon) {
                correctionFactor = 1;
            }
            muscle = muscle * correctionFactor;
        } else if (bodyType == 3) {
            correctionFactor = (float) (1.356f - height * 0.0041890f + weight * 0.0133400f - weight * 1.0210f / height);
            if (correctionFactor - 1 < -epsilon) {
                correctionFactor = 1;
            }
            muscle = muscle * correctionFactor;
        }
        // Converts to a percent of weight and clamps it to 5..32. For example, a corrected value
        // of 14 at 70 kg gives 20.
        muscle = (float) (muscle * 100.0f / weight);
        if (muscle - 5 < epsilon) {
            muscle = 5.0f;
        } else if (muscle - 32 > -epsilon) {
            muscle = 32.0f;
        }
        return muscle;
    }

    /**
     * 获取内脏脂肪质量
     *
     * @return
     */
    @Override
    protected double getVisceralFatMass() {
        // Turns the getMuscleRate percentage back into a mass. For example, 20 % of 70 kg gives
        // 14.
        double mass = getMuscleRate();

        mass *= weight;
        mass /= 100;

        return mass;
    }

    /**
     * 获取基础代谢值
     *
     * @return
     */
    @Override
    protected int getBmrValue() {
        double bmr;
        if (isMale()) {
            // For example, a 30-year-old male at 175 cm and 70 kg gives 6.726 − 149.952 + 1092.385
            // + 700.903 − 0.846 = 1649.22. Females start from a lower constant and have a larger
            // weight / height² term.
            bmr = 6.726 - 4.9984 * age + 6.2422 * height + 10.0129 * weight - 370.0371 * weight / height / height;
        } else {
            bmr = -159.2842 - 4.9984 * age + 6.2422 * height + 10.0129 * weight - 403.6723 * weight / height / height;
        }

        // This is the same female factor as in getBmrRange; it is reset to 1 when below 1 or when
        // weight is at most 30 kg.
        if (isFemale()) {
            double bmr_age_correction_conefficient = 1.097f
                    - 0.000471f * height
                    + 0.001594f * weight
                    - 0.1594f * weight / height;
            if (bmr_age_correction_conefficient - 1 < -epsilon || weight - 30 < epsilon) {
                bmr_age_correction_conefficient = 1.0f;
            }
            bmr = bmr * bmr_age_correction_conefficient;
        }
        if (bmr < 400) {
            bmr = 400;
        }
        if (bmr > 3500) {
            bmr = 3500;
        }
        // Adding 0.5 before the truncating cast rounds half up, so 1649.22 becomes 1649, always
        // within 400..3500.
        int bmrInt = (int) (bmr + 0.5);
        return bmrInt;
    }

    /**
     * 获取代谢年龄
     *
     * @return
     */
    @Override
    protected int getMetabolicAge() {
        double metabolicAge;
        int i;
        // Each data table holds 30 ascending fat-percent cut points, and each age table holds 31
        // offsets, so index 30, reached when no cut point is exceeded, stays in bounds. The
        // offsets shrink to 0 and then grow again.
        int[] femaleLow = new int[]{3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50};
        int[] femaleLowDeltaAge = new int[]{13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 16};

        int[] maleUpper = new int[]{3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50};
        int[] maleUpperDeltaAge = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 17};

        int[] femaleDataTable = femaleLow;
        int[] femaleAgeTable = femaleLowDeltaAge;

        int[] maleDataTable = maleUpper;
        int[] maleAgeTable = maleUpperDeltaAge;

        // The value searched is the getFatPercent result, which is clamped to 5..70.
        double muscleCoverage = getFatPercent();
        if (!isMale()) {
            // Stops at the first cut point above the fat percent. For example, 20.5 stops at index
            // 11, and values of 50 or more run through to index 30.
            for (i = 0; i < 30; i++) {
                if (muscleCoverage < femaleDataTable[i]) {
                    break;
                }
            }
            // From index 13 on, the offset is added; below it, the offset is subtracted, giving 10
            // when the age is smaller than the offset. For example, a male at 25.5 % stops at
            // index 16 with offset 4, so age 40 gives 44.
            if (i >= 13) {
                metabolicAge = age + femaleAgeTable[i];
            } else if (age < femaleAgeTable[i]) {
                metabolicAge = 10;
            } else {
                metabolicAge = age - femaleAgeTable[i];
            }
        } else {
            for (i = 0; i < 30; i++) {
                if (muscleCoverage < maleDataTable[i]) {
                    break;
                }
            }
            if (i >= 13) {
                metabolicAge = age + maleAgeTable[i];
            } else if (age < maleAgeTable[i]) {
                metabolicAge = 10;
            } else {
                metabolicAge = age - maleAgeTable[i];
            }
        }

        // Females lose two more years. Any excess above 80 is halved, so 90 becomes 85, and the
        // result is then held to 10..99 and truncated to int.
        if (isFemale()) {
            metabolicAge -= 2;
        }

        double deltaAge = metabolicAge - 80;

        if (deltaAge > epsilon) {
            metabolicAge -= (deltaAge / 2);
        }

        if (metabolicAge < 10) {
            metabolicAge = 10;
        }

        if (metabolicAge > 99) {
            metabolicAge = 99;
        }
        return (int) (metabolicAge);
    }

    @Override
    protected int getBmrKcal() {
        double kCal = 0.0;

        // Both sums read the cached ratios. The same quadratic BMI correction is applied for both
        // sexes, only at or below BMI 19; for example, BMI 18 gives 0.0031 − 0.9909 + 1.8426 =
        // 0.8548.
        if (isMale()) {
            kCal = 250.7286f
                    + 0.1631f * age
                    - 1.2975f * height
                    + 0.0114f * weight
                    - 85.5984f * weightToHeightRatio
                    + 0.4436f * weightSquaredToHeight
                    - 0.3007f * heightSquaredRatio
                    + 0.0082f * cubicHeightRatio;
            float correctionFactor = (float) (0.00307300f - 0.05505f * getBmi() + 0.005687f * getBmi() * getBmi());
            if (getBmi() - 19 > epsilon) {
                correctionFactor = 1;
            }
            kCal = kCal * correctionFactor;
        } else {
            kCal = 158.6793f
                    - 0.4336f * age
                    - 0.9336f * height
                    + 0.4263f * weight
                    - 45.2435f * weightToHeightRatio
                    + 0.2650f * weightSquaredToHeight
                    + 0.7336f * heightSquaredRatio
                    - 0.0786f * cubicHeightRatio;
            float correctionFactor = (float) (0.00307300f - 0.05505f * getBmi() + 0.005687f * getBmi() * getBmi());
            if (getBmi() - 19 > epsilon) {
                correctionFactor = 1;
            }

            kCal = kCal * correctionFactor;
        }

        // The female factor is capped at 1, so it only lowers the value. The result is clamped to
        // 1..45 and truncated.
        if (isFemale()) {
            float bmr_age_correction_conefficient = (float) (1.145f
                    - height * 0.001167f
                    - weight * 0.002031f);
            if (bmr_age_correction_conefficient - 1 > epsilon) {
                bmr_age_correction_conefficient = 1;
            }
            kCal = kCal * bmr_age_correction_conefficient;
        }

        if (kCal - 1 < epsilon) {
            kCal = 1.0f;
        } else if (kCal - 45 > -epsilon) {
            kCal = 45.0f;
        }

        return (int) (kCal);
    }

    /**
     * 获取肥胖等级
     *
     * @return (VT_OBESITY_LEVEL_SEVERE， VT_OBESITY_LEVEL_MODERATE， VT_OBESITY_LEVEL_MILD，
     * VT_OBESITY_LEVEL_OVERWEIGHT， VT_OBESITY_LEVEL_LIGHT)
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // The lower limits are exclusive. Females need a BMI above 42 for SEVERE and males above
        // 40, and 17.5 or below is LIGHT for both. For example, BMI 25 gives MILD.
        double bmi = getBmi();
        if (!isMale()) {
            if (bmi > 42) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (bmi > 30) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (bmi > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (bmi > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            }
        } else {
            if (bmi > 40) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (bmi > 30) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (bmi > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (bmi > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            }
        }
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
    }

    /**
     * 获取骨骼质量估计
     *
     * @return
     */
    @Override
    protected double getBoneMassEstimate() {
        // Scales the getFatPercent result by 0.72 for males, and by 0.6 and then 0.8 (0.48 in all)
        // for females, with a floor of 3. For example, a female at 30 % gives 14.4.
        double bone = getFatPercent();
        if (bone == -1.0f) {
            return -1.0f;
        }

        double boneFactor;
        if (isMale()) {
            boneFactor = 0.72;
        } else {
            boneFactor = 0.6;
        }
        bone *= boneFactor;
        if (isFemale()) {
            bone = bone * 0.8f;
        }
        if (bone - 3 < epsilon) {
            bone = 3.0f;
        }

        return bone;
    }

    /**
     * 获取去脂肪质量
     *
     * @return
     */
    @Override
    protected double getFatFreeMass() {
        // Unlike getLeanMass, this does not also subtract the visceral fat index.
        double fatFree = weight - getFatWeight();

        return fatFree;
    }

    /**
     * 获取肌肉质量
     *
     * @return
     */
    @Override
    protected double getMuscleMass() {
        double muscle = 0.0;

        // This value is also the basis of getWaterPercent.
        muscle = getLeanMass() * 0.71;

        return muscle;
    }

    /**
     * 获取体重短缺
     *
     * @return
     */
    @Override
    protected double getWeightDeficit() {
        double deficit = 0.0;

        // Positive means weight above 110 % of estimateBoneMass, negative means below 90 %, and
        // zero means inside that band. For example, with a 170 cm male reference of 61.41, 75 kg
        // gives 75 − 67.55 = 7.45 and 50 kg gives 50 − 55.27 = −5.27.
        if (weight - estimateBoneMass() * 1.1f > epsilon) {
            deficit = weight - estimateBoneMass() * 1.1f;
        } else if (weight - estimateBoneMass() * 0.9f < -epsilon) {
            deficit = weight - estimateBoneMass() * 0.9f;
        }

        return deficit;
    }

    /**
     * 获取过量脂肪质量
     *
     * @return
     */
    @Override
    protected double getExcessFatMass() {
        double upper;

        if (isMale()) {
            // Uses the same upper shares as getFatMassRange. For example, an 80 kg male with 20 kg
            // of fat has 4 kg of excess, and anything at or below 16 kg gives 0.
            upper = weight * 0.2;
        } else {
            upper = weight * 0.28;
        }

        double excessFatMass = 0.0;
        double fatMass = getFatWeight();
        if (fatMass > upper) {
            excessFatMass = fatMass - upper;
        }

        return excessFatMass;
    }

    /**
     * 获取肌肉短缺
     *
     * @return
     */
    @Override
    protected double getMuscleDeficit() {
        // Scales the lower ideal weight by the estimateWaterMass sex factors. Lean mass below that
        // gives a negative deficit, otherwise 0; for example, 175 cm male gives 59.51 × 0.796 =
        // 47.37, so 45 kg of lean mass gives −2.37.
        double lower = lowerIdealWeight();
        upperIdealWeight();

        double muscleFactor;
        if (isMale()) {
            muscleFactor = 0.796;
        } else {
            muscleFactor = 0.724;
        }

        lower *= muscleFactor;
        double indicate = getLeanMass();
        double deficit = 0.0;

        if (indicate < lower) {
            deficit = indicate - lower;
        }

        return deficit;
    }

    /**
     * 获取人体形状
     *
     * @return
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // The second value is the lean-mass percentage. The fat levels use the getFatPercentRange
        // cut points, and each lower limit counts as the higher level.
        double fatPercent = getFatPercent();
        double levelFatPercent = getLeanMassPercent();

        int fatLevel; //1--indicate lower bound,  2--indicate standard, 3--indicate higher bound
        int muscleRateLevel; //1--indicate lower bound, 2--indicate standard, 3--indicate higher bound.
        double lower;
        double upper;

        if (isMale()) {
            if (fatPercent >= 20.0) {
                fatLevel = 3;
            } else if (fatPercent >= 10.0) {
                fatLevel = 2;
            } else {
                fatLevel = 1;
            }
        } else {
            if (fatPercent >= 28.0) {
                fatLevel = 3;
            } else if (fatPercent >= 18.0) {
                fatLevel = 2;
            } else {
                fatLevel = 1;
            }
        }

        lower = lowerIdealWeight();
        upper = upperIdealWeight();

        // Scales the ideal-weight bounds like getMuscleDeficit and expresses them as a percent of
        // current weight. Reaching the upper bound gives 3, while only a value strictly above the
        // lower bound gives 2. For example, 175 cm male at 70 kg has limits of 82.89 and 67.67.
        if (isMale()) {
            if (levelFatPercent >= 0.796 * upper / weight * 100) {
                muscleRateLevel = 3;
            } else if (levelFatPercent > 0.796 * lower / weight * 100) {
                muscleRateLevel = 2;
            } else {
                muscleRateLevel = 1;
            }
        } else {
            if (levelFatPercent >= 0.724 * upper / weight * 100) {
                muscleRateLevel = 3;
            } else if (levelFatPercent > 0.724 * lower / weight * 100) {
                muscleRateLevel = 2;
            } else {
                muscleRateLevel = 1;
            }
        }

        // Rows are the fat level and columns the lean level. For example, standard fat with high
        // lean mass gives ATHLETIC.
        if (fatLevel == 1 && muscleRateLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fatLevel == 1 && muscleRateLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fatLevel == 1 && muscleRateLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fatLevel == 2 && muscleRateLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fatLevel == 2 && muscleRateLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fatLevel == 2 && muscleRateLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fatLevel == 3 && muscleRateLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fatLevel == 3 && muscleRateLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (fatLevel == 3 && muscleRateLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }

        return ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID;
    }

    /**
     * 获取营养状态
     *
     * @return
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();

        // The upper limits are inclusive, so BMI 24.0 is NORMAL and 24.01 is OVERNUTRITION.
        if (bmi <= 16) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    /**
     * 获取身体评分
     *
     * @return
     */
    @Override
    protected int getBodyScore() {
        double correction_factor_free_fat_score;
        double score = 0.0;

        if (isMale()) {
            score = -167.578
                    + 0.0045 * age
                    + 1.3266 * height
                    - 0.3181 * weight
                    + 64.7653 * weightToHeightRatio
                    - 0.2659 * weightSquaredToHeight
                    - 0.1536 * heightSquaredRatio
                    - 0.0374 * cubicHeightRatio;
        } else {
            score = -468.02
                    + 0.5228 * age
                    + 3.1640 * height
                    + 0.4896 * weight
                    + 168.6020 * weightToHeightRatio
                    - 0.9829 * weightSquaredToHeight
                    - 2.3712 * heightSquaredRatio
                    - 0.1629 * cubicHeightRatio;
        }
        // The female factor is floored at 1, so it only raises the score. For example, 160 cm and
        // 55 kg give 0.855 + 0.1867 + 0.1117 = 1.1534.
        if (isFemale()) {
            correction_factor_free_fat_score = 0.85500f + 0.001167 * height + 0.002031 * weight;
            if (correction_factor_free_fat_score - 1 < -epsilon) {
                correction_factor_free_fat_score = 1;
            }
            score = score * correction_factor_free_fat_score;
        }

        // Clamps the score to 45..100, then rounds half up, so 72.6 becomes 73.
        if (score - 45 < epsilon) {
            score = 45.0f;
        } else if (score - 100 > -epsilon) {
            score = 100.0f;
        }


        return (int) (score + 0.5);
    }

    /**
     * 获取水分百分比
     *
     * @return
     */
    @Override
    protected double getWaterPercent() {
        // For example, 45 kg of lean mass at 70 kg gives 31.95 kg of muscle, which is 45.64 %.
        double water = getMuscleMass() / weight;
        water *= 100;
        return water;
    }
}
