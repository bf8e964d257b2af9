/*
 * Computes body-composition figures and reference ranges for one person from inherited weight,
 * height, age and gender values, together with the inherited isMale() and getBmi(). The chain
 * starts at getMineralMass() and getFatMass(). getFatFreeMass() combines them, and water, muscle,
 * body-age, visceral-level, shape and score results are built on top of that. Every
 * array-returning override ends with an entry 1.5 times the entry before it, and most start at 0.
 * A single shared instance is handed out by getInstance(), so every caller reads the same
 * inherited fields.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyCompositionCalculator extends BodyCompositionBase {

    /**
     * Holds the one object handed out by getInstance(); it stays null until the first call.
     */
    protected static BodyCompositionCalculator instance;

    /**
     * Creates the object on the first call and returns the stored one on every later call. All
     * callers therefore work on the same object and its inherited inputs.
     */
    public static BodyCompositionCalculator getInstance() {
        if (instance == null) {
            instance = new BodyCompositionCalculator();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Reuses the height-based water bands, so both methods return the same six values; changing
     * getWaterRange() changes this range too.
     */
    @Override
    protected double[] getMuscleRange() {
        return getWaterRange();
    }

    /**
     * Wraps the four age-table thresholds between a floor of 1.0 and a cap of 1.5 times the last
     * threshold. Example: a male aged 25 gets {11, 17, 22, 27}, giving {1, 11, 17, 22, 27, 40.5}.
     */
    @Override
    protected double[] getStandardRange() {
        double[] tem = getAgeTable();
        return new double[]{1.0, tem[0], tem[1], tem[2], tem[3], tem[3] * 1.5};
    }

    /**
     * Gives the same six points as getStandardRange() but scales each one by weight/100. Example:
     * a male aged 25 weighing 70 gives {0.7, 7.7, 11.9, 15.4, 18.9, 28.35}.
     */
    @Override
    protected double[] getScaledRange() {
        double[] tem = getAgeTable();
        return new double[]{1.0 * weight / 100.0, tem[0] * weight / 100.0, tem[1] * weight / 100.0, tem[2] * weight / 100.0, tem[3] * weight / 100.0, tem[3] * weight / 100.0 * 1.5};
    }

    /**
     * All three age branches assign the same pair, so for any age the result depends only on
     * isMale(): {0, 55, 65, 97.5} for males and {0, 45, 60, 90} otherwise.
     */
    @Override
    protected double[] getTrunkRange() {
        double upeerLimit = 0, lowerLimit = 0;
        if (age < 6) {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        } else if (age <= 80) {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        } else {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        }
        return new double[]{0, lowerLimit, upeerLimit, upeerLimit * 1.5};
    }

    /**
     * Uses the same gender-only limits as getTrunkRange(), multiplied by weight and then divided
     * by 100. Example: a male weighing 70 gets 38.5 and 45.5, with a cap of 68.25.
     */
    @Override
    protected double[] getTrunkRangeScaled() {
        double upeerLimit = 0, lowerLimit = 0;
        if (age < 6) {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        } else if (age <= 80) {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        } else {
            lowerLimit = isMale() ? 55 : 45;
            upeerLimit = isMale() ? 65 : 60;
        }
        lowerLimit *= weight;
        upeerLimit *= weight;
        lowerLimit /= 100;
        upeerLimit /= 100;

        return new double[]{0, lowerLimit, upeerLimit, upeerLimit * 1.5};
    }

    /**
     * Picks a lower and upper limit from a gender and height band, then turns them into a share of
     * current weight. The band limits are float literals, so after widening they carry float
     * rounding. getHeightRange() holds the same bands as exact doubles.
     */
    @Override
    protected double[] getHeightRangePercent() {
        double upeerLimit = 0, lowerLimit = 0;

        if (isMale()) {
            if (height < 160) {
                lowerLimit = 38.5;
                upeerLimit = 46.5;
            } else if (height < 170) {
                lowerLimit = 44;
                upeerLimit = 52.4f;
            } else {
                lowerLimit = 49.4f;
                upeerLimit = 59.4f;
            }
        } else {
            if (height < 150) {
                lowerLimit = 29.1f;
                upeerLimit = 34.7f;
            } else if (height < 160) {
                lowerLimit = 32.9f;
                upeerLimit = 37.5f;
            } else {
                lowerLimit = 36.5f;
                upeerLimit = 42.5f;
            }
        }
        // Dividing by weight here means a weight of 0 gives infinite bounds, not an exception.
        // Example: a male of height 175 and weight 70 gets 49.4/70*100 ≈ 70.57 and 59.4/70*100 ≈
        // 84.86, with a cap of about 127.29.
        lowerLimit = lowerLimit / weight * 100;
        upeerLimit = upeerLimit / weight * 100;
        return new double[]{0, lowerLimit, upeerLimit, upeerLimit * 1.5};
    }

    /**
     * Returns the height-band limits unscaled. A male of height exactly 160 falls in the middle
     * band here because the test is < 160, whereas getBodyShape() and getLeanMassDeviation() test
     * <= 160 and place him in the first band.
     */
    @Override
    protected double[] getHeightRange() {
        double upeerLimit = 0, lowerLimit = 0;

        if (isMale()) {
            if (height < 160) {
                lowerLimit = 38.5;
                upeerLimit = 46.5;
            } else if (height < 170) {
                lowerLimit = 44;
                upeerLimit = 52.400000000000006;
            } else {
                lowerLimit = 49.4;
                upeerLimit = 59.4;
            }
        } else {
            if (height < 150) {
                lowerLimit = 29.099999999999998;
                upeerLimit = 34.699999999999996;
            } else if (height < 160) {
                lowerLimit = 32.900000000000006;
                upeerLimit = 37.5;
            } else {
                lowerLimit = 36.5;
                upeerLimit = 42.5;
            }
        }
        return new double[]{0, lowerLimit, upeerLimit, upeerLimit * 1.5};
    }

    /**
     * Fixed BMI breakpoints. The last entry, 45, is 1.5 times 30, in line with the other range
     * arrays.
     */
    @Override
    protected double[] getBmiThresholds() {
        return new double[]{0, 18.5, 25, 30, 45};
    }

    /**
     * Each call builds a new array through getBmiThresholds(), so a caller that changes the
     * returned array does not affect later calls.
     */
    @Override
    protected double[] getBmiBounds() {
        return getBmiThresholds();
    }

    /**
     * A fixed set of five points that ignores every input.
     */
    @Override
    protected double[] getBodyFatPercentRange() {

        return new double[]{1, 5, 10, 15, 22.5};

    }

    /**
     * The band is picked by the current weight itself: for males the bands are under 60, 60 to 75
     * inclusive, and above 75; for others they are under 45, 45 to 60 inclusive, and above 60.
     * Example: a male weighing 80 gets {0, 3, about 3.4, about 5.1}.
     */
    @Override
    protected double[] getWeightRange() {
        double leftRange = 0;
        double rightRange = 0;
        if (isMale()) {
            if (weight < 60) {
                leftRange = 2.3;
                rightRange = 2.7;

            } else if (weight <= 75) {
                leftRange = 2.6999999999999997;
                rightRange = 3.1;
            } else {
                leftRange = 3;
                rightRange = 3.4000000000000004;
            }

        } else {
            if (weight < 45) {
                leftRange = 1.6;
                rightRange = 2;
            } else if (weight <= 60) {
                leftRange = 2;
                rightRange = 2.4000000000000004;
            } else {
                leftRange = 2.3;
                rightRange = 2.7;
            }

        }
        return new double[]{0, leftRange, rightRange, rightRange * 1.5};
    }

    /**
     * Returns only three entries, unlike the four-entry ranges around it. Each age band multiplies
     * weight by a gender factor, and ages 70 and over reuse the 50–69 factors. Example: a male
     * aged 25 weighing 70 gets 24*70 = 1680, so the result is {0, 1680, 2520}.
     */
    @Override
    protected double[] getFatRangeByAge() {
        double range = 0;
        if (age < 18) {
            if (isMale()) {
                range = 26.0 * weight;
            } else {
                range = 25.6f * weight;
            }
        } else if (age < 30) {
            if (isMale()) {
                range = 24.0f * weight;
            } else {
                range = 23.6F * weight;
            }
        } else if (age < 50) {
            if (isMale()) {
                range = 22.3f * weight;
            } else {
                range = 21.7f * weight;
            }
        } else if (age < 70) {
            if (isMale()) {
                range = 21.5f * weight;
            } else {
                range = 20.7f * weight;
            }
        } else {
            if (isMale()) {
                range = 21.5f * weight;
            } else {
                range = 20.7f * weight;
            }
        }
        return new double[]{0, range, 1.5 * range};
    }

    /**
     * Fixed limits that depend on isMale() alone and ignore weight.
     */
    @Override
    protected double[] getBoneMassRange() {
        double left = 0;
        double right = 0;
        if (isMale()) {

            left = 16;
            right = 18;
        } else {
            left = 14;
            right = 16;
        }
        return new double[]{0, left, right, right * 1.5};
    }

    /**
     * Scales weight by 16–18% for males and 14–16% otherwise. Example: a male weighing 70 gets {0,
     * 11.2, 12.6, 18.9}.
     */
    @Override
    protected double[] getProteinRange() {
        double left = 0;
        double right = 0;
        if (isMale()) {
            left = weight * 0.16;
            right = weight * 0.18;
        } else {
            left = weight * 0.14;
            right = weight * 0.16;
        }
        return new double[]{0, left, right, right * 1.5};
    }

    /**
     * Fixed limits that depend on isMale() alone.
     */
    @Override
    protected double[] getVisceralRange() {
        double left = 0;
        double right = 0;
        if (isMale()) {
            left = 8.6;
            right = 16.7;
        } else {
            left = 18.5;
            right = 26.7;
        }
        return new double[]{0, left, right, right * 1.5};
    }

    /**
     * Holds the same 49–59 and 40–50 figures that getBodyWaterRange() scales by weight; this
     * version returns them unscaled.
     */
    @Override
    protected double[] getFixedMuscleRange() {
        double left = 0;
        double right = 0;
        if (isMale()) {
            left = 49;
            right = 59;
        } else {
            left = 40;
            right = 50;
        }
        return new double[]{0, left, right, 1.5 * right};
    }

    /**
     * Example: a male weighing 70 gets 49*0.7 = 34.3 and 59*0.7 = 41.3, with a cap of 61.95.
     */
    @Override
    protected double[] getBodyWaterRange() {
        double left = 0;
        double right = 0;
        if (isMale()) {
            left = 49 * (weight / 100.0);
            right = 59 * (weight / 100.0);
        } else {
            left = 40 * (weight / 100.0);
            right = 50 * (weight / 100.0);
        }
        return new double[]{0, left, right, right * 1.5};
    }

    /**
     * Passes all five arguments to the base implementation unchanged.
     */
    @Override
    public ScaleInfo createScaleInfo(ScaleUserInfo user, double impendance, double part1, double part2, String measureTime) {

        return super.createScaleInfo(user, impendance, part1, part2, measureTime);
    }

    // Four age- and gender-dependent thresholds used by the standard ranges.
    protected double[] getAgeTable() {
        // Age bands run: up to 6, each single year from 7 to 17, then 18–39, 40–59 and 60 or over.
        // Any age at or below 6, including a negative one, takes the first row. getBodyShape()
        // repeats entries 0 and 2 as its fat cutoffs and getFatMassDeviation() uses entry 1 minus
        // 0.1, so a change here must be made in both of those places too.
        double[] table = new double[4];
        if (age <= 6) {
            table[0] = isMale() ? 7 : 8;
            table[1] = isMale() ? 16 : 16;
            table[2] = isMale() ? 25 : 25;
            table[3] = isMale() ? 30 : 29;
        } else if (age == 7) {
            table[0] = isMale() ? 7 : 9;
            table[1] = isMale() ? 16 : 17;
            table[2] = isMale() ? 25 : 25;
            table[3] = isMale() ? 30 : 30;

        } else if (age == 8) {
            table[0] = isMale() ? 7 : 10;
            table[1] = isMale() ? 16 : 18;
            table[2] = isMale() ? 26 : 26;
            table[3] = isMale() ? 30 : 31;
        } else if (age == 9) {
            table[0] = isMale() ? 7 : 10;
            table[1] = isMale() ? 16 : 19;
            table[2] = isMale() ? 26 : 28;
            table[3] = isMale() ? 30 : 32;
        } else if (age == 10) {
            table[0] = isMale() ? 7 : 11;
            table[1] = isMale() ? 16 : 20;
            table[2] = isMale() ? 26 : 29;
            table[3] = isMale() ? 30 : 33;
        } else if (age == 11) {
            table[0] = isMale() ? 7 : 13;
            table[1] = isMale() ? 16 : 22;
            table[2] = isMale() ? 26 : 31;
            table[3] = isMale() ? 30 : 35;
        } else if (age == 12) {
            table[0] = isMale() ? 7 : 14;
            table[1] = isMale() ? 16 : 23;
            table[2] = isMale() ? 25 : 32;
            table[3] = isMale() ? 30 : 36;

        } else if (age == 13) {
            table[0] = isMale() ? 7 : 15;
            table[1] = isMale() ? 16 : 25;
            table[2] = isMale() ? 25 : 34;
            table[3] = isMale() ? 30 : 38;
        } else if (age == 14) {
            table[0] = isMale() ? 7 : 17;
            table[1] = isMale() ? 15 : 26;
            table[2] = isMale() ? 25 : 35;
            table[3] = isMale() ? 29 : 39;
        } else if (age == 15) {
            table[0] = isMale() ? 8 : 18;
            table[1] = isMale() ? 15 : 27;
            table[2] = isMale() ? 24 : 36;
            table[3] = isMale() ? 29 : 40;
        } else if (age == 16) {
            table[0] = isMale() ? 8 : 19;
            table[1] = isMale() ? 16 : 28;
            table[2] = isMale() ? 24 : 37;
            table[3] = isMale() ? 28 : 41;

        } else if (age == 17) {
            table[0] = isMale() ? 9 : 20;
            table[1] = isMale() ? 16 : 28;
            table[2] = isMale() ? 23 : 37;
            table[3] = isMale() ? 28 : 41;
        } else if (age <= 39) {
            table[0] = isMale() ? 11 : 21;
            table[1] = isMale() ? 17 : 28;
            table[2] = isMale() ? 22 : 35;
            table[3] = isMale() ? 27 : 40;

        } else if (age <= 59) {
            table[0] = isMale() ? 12 : 22;
            table[1] = isMale() ? 18 : 29;
            table[2] = isMale() ? 23 : 36;
            table[3] = isMale() ? 28 : 41;
        } else {
            table[0] = isMale() ? 14 : 23;
            table[1] = isMale() ? 20 : 30;
            table[2] = isMale() ? 25 : 37;
            table[3] = isMale() ? 30 : 42;
        }
        return table;
    }

    /**
     * Computes 22 times height squared over 10000. Example: height 175 gives 22*30625/10000 =
     * 67.375, and a height of 0 gives 0.
     */
    @Override
    protected double getIdealWeight() {

        return 22 * height * height / 10000.0;
    }

    /**
     * The result feeds getFatFreeMass(), getVisceralFatLevel(), getBodyShape(), getBodyScore() and
     * the deviation methods, so changing the formula shifts all of them.
     */
    @Override
    protected double getMineralMass() {
        // Maps gender 0 to 1 and gender 1 to 0, so the 10.8 deduction applies only when gender is
        // 0.
        int mMode = (gender + 1) % 2;
        // Example: a BMI of 22.86, age 25 and gender 1 give 27.432 + 5.75 - 0 - 5.4 ≈ 27.78; with
        // gender 0 the result is about 16.98. Results at or below zero are clamped to 0.
        double ans = getBmi() * 1.2f + age * 0.23 - 10.8 * mMode - 5.4;
        if (ans > 0)
            return ans;
        else
            return 0;
    }

    /**
     * Multiplies the mineral figure by weight/100. Example: 27.782 at weight 70 gives about 19.45.
     * getBodyAge() and getFatMassDeviation() read this value.
     */
    @Override
    protected double getMineralPercent() {
        return getMineralMass() * weight / 100.0;
    }

    /**
     * Example: height 175, weight 70 and age 25 give 52.2375 + 1.396 + 6.93 - 0.225 ≈ 60.34.
     */
    @Override
    protected double getLeanBodyMass() {
        return height * 0.597 / 2 + 1.396 + weight * 0.099 - age * 0.009;
    }

    /**
     * Multiplies the lean figure by weight/100; with the inputs above this gives about 42.24.
     */
    @Override
    protected double getLeanBodyPercent() {
        return weight * getLeanBodyMass() / 100.0;
    }

    /**
     * The gender sets the age slope k1 and the offset k2. Younger ages raise the middle term,
     * because (age - 30) goes negative.
     */
    @Override
    protected double getFatMass() {
        double k1;
        int k2;
        double bmi = getBmi();
        if (isMale()) {
            k1 = 5;
            k2 = 320000;
        } else {
            k1 = 8;
            k2 = 290000;
        }
        // Example: a male with BMI 22.86, age 25 and weight 70 gives 198.6*1445 + 1025*18800 -
        // 320000 ≈ 19,236,977. Dividing by 40000, multiplying by 70 and dividing by 11000 gives
        // about 3.06.
        double ans = (10 * bmi - 30) * 1445 + (1000 - (age - 30) * k1) * 18800 - k2;
        return ans / 40000.0 * weight / 11000.0;
    }

    /**
     * Divides getFatFreeMass() by weight. With the running example, 47.49/70*100 ≈ 67.85, and a
     * weight of 0 gives a non-finite result. getMuscleMass() and getBodyWaterPercent() build on
     * this value.
     */
    @Override
    protected double getFatPercent() {
        return getFatFreeMass() / weight * 100.0;
    }

    /**
     * Subtracts from weight both the mineral share (weight*mineral/100) and getFatMass(). Example:
     * 70 - 19.45 - 3.06 ≈ 47.49.
     */
    @Override
    protected double getFatFreeMass() {

        return weight - weight * getMineralMass() / 100.0 - getFatMass();
    }

    /**
     * Takes 35% of getFatPercent(). Example: 67.85*0.35 ≈ 23.75.
     */
    @Override
    protected double getMuscleMass() {
        return getFatPercent() * 0.35f;
    }

    /**
     * Scales the muscle figure by weight/100; 23.75 at weight 70 gives about 16.62.
     */
    @Override
    protected double getMuscleMassPercent() {
        return getMuscleMass() * weight / 100.0;
    }

    /**
     * Uses separate linear formulas by gender, and the int cast truncates toward zero. Example: a
     * male weighing 70 with height 175 and age 25 gives 66 + 959 + 875 - 170 = 1730.
     */
    @Override
    protected int getBasalMetabolicRate() {

        return (int) (isMale() ? (66 + 13.7 * weight + 5.0 * height - 6.8 * age) : (655 + 9.6 * weight + 1.7 * height - 4.7 * age));
    }

    /**
     * The value named vFat is getMineralPercent(). Example: weight 70, height 175 and age 25 with
     * vFat ≈ 19.45 give gamma ≈ 32.03 and ((0.757*70/32.03) + 97.2)*0.15 ≈ 14.83. Adding 17.5
     * gives about 32.33, which truncates to 32.
     */
    @Override
    protected int getBodyAge() {
        double vFat = getMineralPercent();
        double gamma = weight * 0.444 * height * 0.663 * 88.83 / 10000.0;
        double ans = 0.7 * age + ((1 - vFat / 80.0) * weight / gamma + vFat / 0.20f) * 0.3 / 2.0;
        return (int) ans;
    }

    /**
     * Builds a raw score from BMI, the mineral figure and age, less a gender offset. A negative
     * score becomes 0, and anything else is divided by 100000.
     */
    @Override
    protected int getVisceralFatLevel() {
        double ans = 0.0f;
        int a1;
        int k2;
        if (isMale()) {
            a1 = 10;
            k2 = 60000;
        } else {
            a1 = 7;
            k2 = 80000;
        }
        ans = getBmi() * 100.0 * getMineralMass() * a1 + age * 1500.0;
        ans = ans - k2;
        if (ans >= 0) {
            ans = ans / 100000;
        } else {
            ans = 0;
        }
        // The adjustment runs only when the mineral figure exceeds 25.6. It lowers the level by 1
        // when mineral*10 exceeds ans*10 by at most 10, and replaces it with mineral - 1 when the
        // level is the larger one. Example: a male with BMI 22.86, mineral 27.78 and age 25 gets
        // ans ≈ 6.13 and temp ≈ 216.6, so no change is made.
        if (getMineralMass() > 25.6) {
            double temp = getMineralMass() * 10 - ans * 10;
            if (temp >= 0 && temp <= 10) {
                ans = ans - 1;
            } else if (temp < 0) {
                ans = getMineralMass() - 1;
            }
        }
        // Rounds to the nearest integer and raises anything below 1 to 1, so the level is never
        // less than 1. The running example gives 6.
        int log = (int) Math.round(ans);
        log = (log < 1) ? 1 : log;
        return log;
    }

    /**
     * Expresses excess weight as a percentage of getIdealWeight(). Example: weight 70 and ideal
     * 67.375 give about 3.9%, which is NORMAL.
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double ans = (weight - getIdealWeight()) / getIdealWeight() * 100.0f;
        if (ans < -15) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
        } else if (ans <= 15) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (ans <= 32) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (ans <= 52) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (ans <= 74) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (ans > 74) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        }
    }

    /**
     * Example: 27.78 - 6*0.4 ≈ 25.38. This calls getVisceralFatLevel(), which itself calls
     * getMineralMass() several times.
     */
    @Override
    protected double getMineralDelta() {
        return getMineralMass() - getVisceralFatLevel() * 0.4f;
    }

    /**
     * The fat mass cancels out, so this equals weight minus getMineralPercent(). Example: 70 -
     * 19.45 ≈ 50.55.
     */
    @Override
    protected double getBodyCompositionSum() {
        return getFatFreeMass() + getFatMass();
    }

    /**
     * Takes 68% of getFatFreeMass(). Example: 47.49*0.68 ≈ 32.30.
     */
    @Override
    protected double getBodyWaterMass() {
        return getFatFreeMass() * 0.68f;
    }

    /**
     * Can be negative when weight is below getIdealWeight(). Example: 70 - 67.375 = 2.625.
     */
    @Override
    protected double getFatExcessWeight() {
        return weight - getIdealWeight();
    }

    /**
     * Each factor below equals entry 1 of getAgeTable() minus 0.1 for the same age and gender. For
     * example, a male aged 25 has entry 17, which gives 16.9.
     */
    @Override
    protected double getFatMassDeviation() {
        double ans = 0;
        if (isMale()) {
            if (age <= 13)
                ans = weight * 15.9f;
            else if (age == 14 || age == 15)
                ans = weight * 14.9f;
            else if (age == 16 || age == 17)
                ans = weight * 15.9f;
            else if (age <= 39)
                ans = weight * 16.9f;
            else if (age <= 59)
                ans = weight * 17.9f;
            else
                ans = weight * 19.9f;
        } else {
            if (age <= 6)
                ans = weight * 15.9f;
            else if (age == 7)
                ans = weight * 16.9f;
            else if (age == 8)
                ans = weight * 17.9f;
            else if (age == 9)
                ans = weight * 18.9f;
            else if (age == 10)
                ans = weight * 19.9f;
            else if (age == 11)
                ans = weight * 21.9f;
            else if (age == 12)
                ans = weight * 22.9f;
            else if (age == 13)
                ans = weight * 24.9f;
            else if (age == 14)
                ans = weight * 25.9f;
            else if (age == 15)
                ans = weight * 26.9f;
            else if (age == 16)
                ans = weight * 27.9f;
            else if (age == 17)
                ans = weight * 27.9f;
            else if (age <= 39)
                ans = weight * 27.9f;
            else if (age <= 59)
                ans = weight * 28.9f;
            else
                ans = weight * 29.9f;
        }
        // Example: 70*16.9/100 = 11.83, and 19.45 - 11.83 ≈ 7.62. A negative difference is
        // reported as 0, so the result is never below 0.
        ans = ans / 100.0f;
        ans = getMineralPercent() - ans;
        return (ans < 0) ? 0 : ans;
    }

    @Override
    protected double getLeanMassDeviation() {
        // Returns 0 straight away when getMineralMass() was clamped to exactly 0. The factors
        // below are the lower limits from getHeightRange(), with band edges at 160/169 and
        // 150/159.
        if (getMineralMass() == 0)
            return 0;
        double ans;
        if (isMale()) {
            if (height <= 160)
                ans = weight * 38.5f;
            else if (height <= 169)
                ans = weight * 44.0f;
            else
                ans = weight * 49.4f;
        } else {
            if (height <= 150)
                ans = weight * 29.1f;
            else if (height <= 159)
                ans = weight * 32.9f;
            else
                ans = weight * 36.5f;
        }
        ans = ans / 100.0f;
        ans = getFatFreeMass() - ans;
        // Only a shortfall is reported, as a negative value; a surplus gives 0. Example: a male of
        // height 175 and weight 70 has 47.49 - 34.58 > 0, so the result is 0.
        return (ans > 0) ? 0 : ans;
    }

    /**
     * Places the person on a 3×3 grid. The first axis is the mineral figure against getAgeTable()
     * entries 0 and 2, with strict < tests. The second is getFatFreeMass() against the
     * getHeightRange() limits, where the upper test is inclusive.
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {

        // Both inputs are computed once and reused across all the comparisons below.
        double f1 = getMineralMass();
        double f2 = getFatFreeMass();
        int category1 = 1;
        int category2 = 1;
        if (isMale()) {
            if (age <= 7) {
                if (f1 < 7)
                    category1 = 1;
                else if (f1 < 25)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age <= 11) {
                if (f1 < 7)
                    category1 = 1;
                else if (f1 < 26)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age <= 14) {
                if (f1 < 7)
                    category1 = 1;
                else if (f1 < 25)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age <= 16) {
                if (f1 < 8)
                    category1 = 1;
                else if (f1 < 24)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age <= 17) {
                if (f1 < 9)
                    category1 = 1;
                else if (f1 < 23)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age < 40) {
                if (f1 < 11)
                    category1 = 1;
                else if (f1 < 22)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age < 60) {
                if (f1 < 12)
                    category1 = 1;
                else if (f1 < 23)
                    category1 = 2;
                else
                    category1 = 3;
            } else {
                if (f1 < 14)
                    category1 = 1;
                else if (f1 < 25)
                    category1 = 2;
                else
                    category1 = 3;
            }
        } else {
            if (age <= 6) {
                if (f1 < 8)
                    category1 = 1;
                else if (f1 < 25)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 7) {
                if (f1 < 9)
                    category1 = 1;
                else if (f1 < 25)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 8) {
                if (f1 < 10)
                    category1 = 1;
                else if (f1 < 26)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 9) {
                if (f1 < 10)
                    category1 = 1;
                else if (f1 < 28)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 10) {
                if (f1 < 11)
                    category1 = 1;
                else if (f1 < 29)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 11) {
                if (f1 < 13)
                    category1 = 1;
                else if (f1 < 31)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 12) {
                if (f1 < 14)
                    category1 = 1;
                else if (f1 < 32)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 13) {
                if (f1 < 15)
                    category1 = 1;
                else if (f1 < 34)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 14) {
                if (f1 < 17)
                    category1 = 1;
                else if (f1 < 35)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 15) {
                if (f1 < 18)
                    category1 = 1;
                else if (f1 < 36)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 16) {
                if (f1 < 19)
                    category1 = 1;
                else if (f1 < 37)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age == 17) {
                if (f1 < 20)
                    category1 = 1;
                else if (f1 < 37)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age > 17 && age <= 39) {
                if (f1 < 21)
                    category1 = 1;
                else if (f1 < 35)
                    category1 = 2;
                else
                    category1 = 3;
            } else if (age <= 59) {
                if (f1 < 22)
                    category1 = 1;
                else if (f1 < 36)
                    category1 = 2;
                else
                    category1 = 3;
            } else {
                if (f1 < 23)
                    category1 = 1;
                else if (f1 < 37)
                    category1 = 2;
                else
                    category1 = 3;
            }
        }
        // Here male heights up to 160 take the first band, while getHeightRange() puts exactly 160
        // in the middle band.
        if (isMale()) {
            if (height <= 160) {
                if (f2 < 38.5)
                    category2 = 1;
                else if (f2 <= 46.5)
                    category2 = 2;
                else
                    category2 = 3;
            } else if (height <= 169) {
                if (f2 < 44)
                    category2 = 1;
                else if (f2 <= 52.400000000000006)
                    category2 = 2;
                else
                    category2 = 3;
            } else {
                if (f2 < 49.4)
                    category2 = 1;
                else if (f2 <= 59.4)
                    category2 = 2;
                else
                    category2 = 3;
            }
        } else {
            if (height <= 150) {
                if (f2 < 29.099999999999998)
                    category2 = 1;
                else if (f2 <= 34.699999999999996)
                    category2 = 2;
                else
                    category2 = 3;
            } else if (height <= 159) {
                if (f2 < 32.900000000000006)
                    category2 = 1;
                else if (f2 <= 37.5)
                    category2 = 2;
                else
                    category2 = 3;
            } else {
                if (f2 < 36.5)
                    category2 = 1;
                else if (f2 <= 42.5)
                    category2 = 2;
                else
                    category2 = 3;
            }
        }
        // Each category pair maps to one shape. Example: a male aged 25 with mineral 27.78 (≥ 22,
        // category 3) and fat-free 47.49 at height 175 (< 49.4, category 1) gets HIDDEN_FAT.
        if (category1 == 1 && category2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        else if (category1 == 1 && category2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        else if (category1 == 1 && category2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        else if (category1 == 2 && category2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        else if (category1 == 2 && category2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        else if (category1 == 2 && category2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        else if (category1 == 3 && category2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        else if (category1 == 3 && category2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        else if (category1 == 3 && category2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        else
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;


    }

    /**
     * Each band includes its upper bound, so a BMI of exactly 18.5 is MALNUTRITION and 24 is
     * NORMAL. Example: 22.86 is NORMAL.
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();
        if (bmi <= 16)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        else if (bmi <= 17.5)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        else if (bmi <= 18.5)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        else if (bmi <= 24)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        else if (bmi <= 28)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        else
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
    }

    /**
     * Averages two piecewise-linear scores: one from BMI and one from the mineral figure. Each
     * band chooses a base of 50, 84 or 30 and adds a slope share weighted by closeness to a peak
     * point.
     */
    @Override
    protected int getBodyScore() {
        double bmi = getBmi();
        double bmi_score, mineral_score;
        double bmi_base;
        double min1 = 0, min2 = 0;
        double lower = 0;
        if (bmi <= 18.5) {
            min1 = 50;
            min2 = 34;
            bmi_base = 18.5;
        } else if (bmi < 25) {
            min1 = 84;
            min2 = 16;
            bmi_base = 22;
            lower = 18.5;
        } else {
            min1 = 30;
            min2 = 54;
            bmi_base = 25;
        }
        // In the middle band the closeness runs from 1 at 22 down to about 0.14 at 25, so the
        // score runs from 100 down to about 86.3. The outer bands measure distance against 0, so a
        // BMI above 50 gives a score below 30. Example: 22.86 gives 84 + 16*0.754 ≈ 96.07.
        double bmi_acc = (1 - Math.abs(bmi_base - bmi) / Math.abs(bmi_base - lower));
        bmi_score = min1 + min2 * bmi_acc;
        // The reset is needed because the low and high mineral bands never set lower and depend on
        // it being 0. Without it, the 18.5 left by the BMI middle band would carry over.
        min1 = min2 = lower = 0;
        double mineral = getMineralMass();
        // The first band requires an age of at least 10, so ages under 10 fall through to the
        // final branch together with ages over 60.
        if (age >= 10 && age <= 17) {
            if (mineral <= 12.1) {
                min1 = 50;
                min2 = 34;
                bmi_base = 12.1f;
            } else if (mineral < 17) {
                min1 = 84;
                min2 = 16;
                bmi_base = 14.5;
                lower = 17;
            } else {
                min1 = 30;
                min2 = 54;
                bmi_base = 17;
            }
        } else if (age > 17 && age <= 30) {
            if (mineral <= 12.5) {
                min1 = 50;
                min2 = 34;
                bmi_base = 12.5;
            } else if (mineral < 18) {
                min1 = 84;
                min2 = 16;
                bmi_base = 15;
                lower = 18;
            } else {
                min1 = 30;
                min2 = 54;
                bmi_base = 18;
            }
        } else if (age > 30 && age <= 40) {
            if (mineral <= 13.1) {
                min1 = 50;
                min2 = 34;
                bmi_base = 13.1f;
            } else if (mineral < 18.4) {
                min1 = 84;
                min2 = 16;
                bmi_base = 15.5;
                lower = 18.4f;
            } else {
                min1 = 30;
                min2 = 54;
                bmi_base = 18.4f;
            }
        } else if (age > 40 && age <= 60) {
            if (mineral <= 13.5) {
                min1 = 50;
                min2 = 34;
                bmi_base = 13.5;
            } else if (mineral < 19) {
                min1 = 84;
                min2 = 16;
                bmi_base = 16;
                lower = 19;
            } else {
                min1 = 30;
                min2 = 54;
                bmi_base = 19;
            }
        } else {
            if (mineral <= 14.1) {
                min1 = 50;
                min2 = 34;
                bmi_base = 14.1f;
            } else if (mineral < 19.4) {
                min1 = 84;
                min2 = 16;
                bmi_base = 16.5;
                lower = 19.4f;
            } else {
                min1 = 30;
                min2 = 54;
                bmi_base = 19.4f;
            }
        }
        bmi_acc = (1 - Math.abs(bmi_base - mineral) / Math.abs(bmi_base - lower));
        mineral_score = min1 + min2 * bmi_acc;
        // Example: a mineral figure of 27.78 at age 25 falls in the top band and gives 30 + 54*(1
        // - 9.78/18) ≈ 54.66. Averaged with 96.07 this is about 75.36, which rounds to 75. The
        // result is held between 10 and 100.
        double score = mineral_score * 0.5 + bmi_score * 0.5;
        if (score > 100)
            score = 100;
        if (score < 10)
            score = 10;
        return (int) Math.round(score);
    }

    /**
     * Equals getFatPercent() times 0.68. Example: 67.85*0.68 ≈ 46.14.
     */
    @Override
    protected double getBodyWaterPercent() {
        return getFatFreeMass() / weight * 100 * 0.68f;
    }

    /**
     * Derives a base from height by gender, then marks points at 80%, 90%, 110% and 120% of it.
     * Example: a male of height 175 gets a base of 66.5, giving {0, 53.2, 59.85, 73.15, 79.8,
     * 119.7}, up to float rounding.
     */
    @Override
    protected double[] getWaterRange() {
        double base = 0;
        if (isMale()) {
            base = (height - 80) * 0.7f;
        } else {
            base = (height - 70) * 0.6f;
        }
        double low = base - base * 0.2f;
        double back = base - base * 0.1f;
        double upper = base + base * 0.1f;
        double height = base + base * 0.2f;
        return new double[]{0, low, back, upper, height, height * 1.5};
    }


}
