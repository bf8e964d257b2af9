/*
 * Holds one measurement in protected fields and turns it into a ScaleInfo by calling overridable
 * hooks in a fixed order. measure must run before any hook, since the hooks read weight, height,
 * age, impedance and gender from those fields; createScaleInfo calls it itself. Each item is
 * resolved by a fallback chain through first, firstInt or firstRange, so a subclass supplies an
 * item by overriding any one hook in that chain, and earlier hooks win. The fields and scaleInfo
 * belong to the instance, so calls on one instance must not overlap.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * 体成分计算的基类。measure 记下称量者与读数（体重 kg、阻抗 Ω），createScaleInfo / buildScaleInfo 再用子类
 * 覆盖的各项公式算出体成分，写进 ScaleInfo。各计算类覆盖的方法不同：一项有几个方法可算时，取第一个有值的；
 * 子类没有覆盖的方法返回 NaN（整数为 NONE，范围为 null），表示该计算类不提供这一项；等于
 * getDefaultDoubleValue() 的值也当作没有。
 */
public abstract class BodyCompositionBase {
    /** 整数项的“没有” */
    protected static final int NONE = Integer.MIN_VALUE;

    /**
     * Kilograms, as passed to measure.
     */
    protected double weight;
    /** 厘米 */
    protected double height;
    /**
     * Years; an age below 1 stops createScaleInfo after the weight items.
     */
    protected double age;
    /**
     * Ohms; createScaleInfo passes its impedance400 argument here.
     */
    protected double impedance;
    /** 0 男，1 女，2、3 运动员体型的男、女 */
    protected int gender;
    /**
     * measure sets this to the same code as gender.
     */
    protected int bodyType;
    /**
     * Replaced by every measure call; hooks may set an error code on it, which createScaleInfo
     * checks before computing composition.
     */
    protected ScaleInfo scaleInfo;

    /** 一对错误值 */
    public static class ErrorPair {
        /**
         * getDefaultErrorPair fills both values with getDefaultDoubleValue().
         */
        public final double first;
        public final double second;

        public ErrorPair(double first, double second) {
            this.first = first;
            this.second = second;
        }
    }

    protected boolean isMale() {
        // Codes 0 and 2 are male, 1 and 3 female.
        return gender % 2 == 0;
    }

    protected boolean isFemale() {
        return !isMale();
    }

    /** 体质指数 kg/m² */
    protected double getBmiValue() {
        // Height is in centimetres, hence the factor 10000: 70 kg at 175 cm gives 700000 / 30625 ≈
        // 22.86; a height of 0 gives NaN instead of dividing by zero.
        return height > 0 ? weight * 10000 / (height * height) : Double.NaN;
    }

    /**
     * createScaleInfo calls this first and ignores its result, storing getBmiValue() instead.
     */
    protected double getBmi() {
        return getBmiValue();
    }

    /** 脂肪重量 kg */
    protected double getFatWeight() {
        // NaN when the subclass gives neither a fat rate nor a fat mass; 70 kg at 20 % gives 14
        // kg.
        return weight * fatRate() / 100;
    }

    /** 范围的各个界值保留一位小数 */
    protected double[] scaleRange(double[] range) {
        if (range == null) {
            return null;
        }
        // Returns a new array and leaves the input unchanged; 18.46 becomes 18.5.
        double[] scaled = new double[range.length];
        for (int i = 0; i < range.length; i++) {
            scaled[i] = round1(range[i]);
        }
        return scaled;
    }

    /** 身体年龄；算不出时为实际年龄 */
    public double getBodyAgeValue() {
        // Uses the same chain as createScaleInfo's body age, but falls back to the real age
        // instead of NONE.
        int bodyAge = firstInt(getBodyAge(), getMetabolicAge(), getBodyAgeInt());
        return bodyAge == NONE ? age : bodyAge;
    }

    protected ErrorPair getDefaultErrorPair() {
        return new ErrorPair(getDefaultDoubleValue(), getDefaultDoubleValue());
    }

    /** 记下称量者与读数，开始一份新的结果 */
    public BodyCompositionBase measure(ScaleUserInfo userInfo, double weight, double imp) {
        // Must run before any hook, since the hooks read these fields.
        this.weight = weight;
        this.height = userInfo.getHeight();
        this.age = userInfo.getAge();
        this.impedance = imp;
        this.gender = userInfo.getGender();
        this.bodyType = userInfo.getGender();
        // A fresh result with error code 0, so a code left from an earlier calculation cannot leak
        // into this one.
        scaleInfo = new ScaleInfo();
        scaleInfo.setErrorCode(0);
        return this;
    }

    /**
     * 一次称量的结果：体重与体质指数总有；有阻抗、不是婴儿且没有测量错误时，再算体成分各项。
     *
     * @param impedance400 计算用的阻抗
     * @param impedance6k  另一频率的阻抗（这些公式不用）
     * @param type         测量时间
     */
    public ScaleInfo createScaleInfo(ScaleUserInfo userInfo, double weightKG, double impedance400, double impedance6k, String type) {
        // Sets the fields and scaleInfo; info below is that same object, so hooks that change
        // scaleInfo change the result.
        measure(userInfo, weightKG, impedance400);
        ScaleInfo info = scaleInfo;
        info.setMeasureTime(type);
        // Weight is stored for every person, babies included.
        info.setWeight(weightKG);
        // getBmi() runs first: a calculator may prepare the ratios its other formulas use there
        getBmi();
        info.setBmi(getBmiValue());
        // The last fallback is the weight at BMI 22: 175 cm gives 22 × 30625 / 10000 = 67.375 kg.
        info.setIdealWeight(first(getIdealWeight(), getStandardWeight(), toDouble(getIdealWeightValue()), 22 * height * height / 10000));
        info.setBmiRange(firstRange(getBmiThresholds(), getBmiLevels(), getBmiBounds()));
        info.setWeightRange(firstRange(getWeightRanges(), getWeightRange(), getBodyMassRange()));
        // Babies, a zero or negative impedance, or an error code set by the hooks above end the
        // calculation with only weight, BMI, ideal weight and their ranges.
        if (userInfo.isBaby() || impedance400 <= 0 || info.getErrorCode() != 0) {
            return info;
        }
        // Must come before the fat mass, whose last fallback reads the stored rate.
        info.setFatRate(fatRate());
        info.setFatMass(first(getBodyFatMass(), getFatMass(), getFatMassValue(), weight * info.getFatRate() / 100));
        // Without a mass hook, the mass is weight times the first available percentage; with no
        // percentage, weight × NaN is NaN and the item stays absent.
        info.setWaterMass(first(getBodyWaterMass(), weight * first(getWaterPercent(), getBodyWaterPercent(), getWaterRateValue()) / 100));
        info.setProteinMass(first(getProteinMass(), weight * first(getProteinRateValue()) / 100));
        info.setBoneMass(first(getBoneMass(), getBoneMassValue(), getBoneMassEstimate()));
        info.setMuscleMass(first(getMuscleMass(), weight * first(getMuscleRate(), getMusclePercent(), getMuscleRateValue()) / 100));
        // The integer level is turned into a double first, so NONE becomes NaN and the chain moves
        // on to the next hook.
        info.setVisceralFat(first(toDouble(getVisceralFatLevel()), getVisceralFatIndex(), getVisceralFatValue(), getVisceralRateValue()));
        info.setBmr(firstInt(getBasalMetabolicRate(), getBasalMetabolism(), getBmrValue()));
        info.setBodyAge(firstInt(getBodyAge(), getMetabolicAge(), getBodyAgeInt()));
        // A double score is rounded to the nearest integer, so 85.5 becomes 86.
        info.setScore(firstInt(getBodyScore(), getScore(), toInt(getScoreValue())));
        // Each range takes the first hook that returns a non-empty array.
        info.setFatRateRange(firstRange(getFatPercentRange(), getBodyFatRange(), getFatRangeByAge(), getBodyFatPercentRange(), getBodyFatPercentThresholds()));
        info.setFatMassRange(firstRange(getFatMassRange(), getScaledBodyFatRange()));
        info.setWaterRange(firstRange(getWaterRatioRangesScaled(), getBodyWaterRange(), getWaterMassRange(), getMetabolicWaterRange(), getWaterRange(), getWaterArray()));
        info.setProteinRange(firstRange(getProteinRange(), getScaledProteinRange(), getProteinArray()));
        info.setBoneRange(firstRange(getBoneMassRange(), getScaledBoneRange(), getBoneRangesPercent(), getBoneArray()));
        info.setMuscleRange(firstRange(getMuscleMassRange(), getMuscleMassRanges(), getStandardMuscleRange(), getFixedMuscleRange(), getMuscleRange(), getDefaultMuscleRange(), getMuscleArray()));
        info.setSkeletalMuscleRange(firstRange(getSkeletalMuscleMass(), getSkeletalMuscleRanges(), getSkeletalMuscleRange()));
        info.setVisceralFatRange(firstRange(getVisceralFatRange(), getVisceralRange(), getVisceralFatRanges(), getVisceralArray()));
        // These three may be null when the subclass does not override them.
        info.setObesityLevel(getObesityLevel());
        info.setBodyShape(getBodyShape());
        info.setNutritionState(getNutritionState());
        return info;
    }

    public ScaleInfo buildScaleInfo(ScaleUserInfo scaleUserInfo, double weightKG, double impedance400, double impedance6k, String type) {
        // Same result as createScaleInfo, which subclasses can call by either name.
        return createScaleInfo(scaleUserInfo, weightKG, impedance400, impedance6k, type);
    }

    /** 体脂率 % */
    private double fatRate() {
        // A percentage from a rate hook if any, otherwise derived from a fat mass: 14 kg at 70 kg
        // gives 20 %.
        double rate = first(getFatPercent(), getBodyFatRate());
        // With weight 0 the division gives an infinite or NaN rate, and the fat-mass fallback that
        // multiplies by it then gives NaN.
        return present(rate) ? rate : first(getBodyFatMass(), getFatMass(), getFatMassValue()) * 100 / weight;
    }

    private boolean present(double value) {
        // With the base default NaN, the last test is always true, since NaN equals nothing; a
        // subclass that returns a real number from getDefaultDoubleValue makes that number count
        // as absent too.
        return !Double.isNaN(value) && !Double.isInfinite(value) && value != getDefaultDoubleValue();
    }

    /**
     * NaN when none of the values is present.
     */
    private double first(double... values) {
        for (double value : values) {
            if (present(value)) {
                return value;
            }
        }
        return Double.NaN;
    }

    /**
     * NONE when every value is NONE.
     */
    private static int firstInt(int... values) {
        for (int value : values) {
            if (value != NONE) {
                return value;
            }
        }
        return NONE;
    }

    /**
     * Skips null and empty arrays, returning null when none is left.
     */
    private static double[] firstRange(double[]... ranges) {
        for (double[] range : ranges) {
            if (range != null && range.length > 0) {
                return range;
            }
        }
        return null;
    }

    private static double toDouble(int value) {
        // Maps NONE to NaN so integer hooks can take part in a first() chain.
        return value == NONE ? Double.NaN : value;
    }

    private int toInt(double value) {
        // Absent values map to NONE; others are rounded half up to the nearest integer.
        return present(value) ? (int) Math.round(value) : NONE;
    }

    private static double round1(double value) {
        // Rounds to one decimal place, half up.
        return Math.round(value * 10) / 10.0;
    }

    // 各计算类覆盖的公式与范围；没有覆盖的表示该计算类不提供这一项
    protected ScaleInfo.BodyShape getBodyShape() { return null; }
    protected ScaleInfo.NutritionState getNutritionState() { return null; }
    protected ScaleInfo.ObesityLevel getObesityLevel() { return null; }
    protected double estimateBoneMass() { return Double.NaN; }
    protected double getAdjustedFatMass() { return Double.NaN; }
    protected double getBodyCompositionSum() { return Double.NaN; }
    protected double getBodyFatMass() { return Double.NaN; }
    protected double getBodyFatRate() { return Double.NaN; }
    protected double getBodyScoreValue() { return Double.NaN; }
    protected double getBodyWaterMass() { return Double.NaN; }
    protected double getBodyWaterPercent() { return Double.NaN; }
    protected double getBoneMass() { return Double.NaN; }
    protected double getBoneMassEstimate() { return Double.NaN; }
    protected double getBoneMassPercent() { return Double.NaN; }
    protected double getBoneMassValue() { return Double.NaN; }
    protected double getControlWeightValue() { return Double.NaN; }
    /**
     * Overriding this changes what present() treats as absent for every double hook.
     */
    protected double getDefaultDoubleValue() { return Double.NaN; }
    protected double getExcessFatMass() { return Double.NaN; }
    protected double getFatExcess() { return Double.NaN; }
    protected double getFatExcessWeight() { return Double.NaN; }
    protected double getFatFreeMass() { return Double.NaN; }
    protected double getFatFreeStandard() { return Double.NaN; }
    protected double getFatFreeWeightValue() { return Double.NaN; }
    protected double getFatMass() { return Double.NaN; }
    protected double getFatMassDeviation() { return Double.NaN; }
    protected double getFatMassValue() { return Double.NaN; }
    protected double getFatPercent() { return Double.NaN; }
    protected double getIdealWeight() { return Double.NaN; }
    protected double getIntracellularWater() { return Double.NaN; }
    protected double getLeanBodyMass() { return Double.NaN; }
    protected double getLeanBodyMassFactor() { return Double.NaN; }
    protected double getLeanBodyPercent() { return Double.NaN; }
    protected double getLeanFatDifference() { return Double.NaN; }
    protected double getLeanMass() { return Double.NaN; }
    protected double getLeanMassDeviation() { return Double.NaN; }
    protected double getLeanMassFormula() { return Double.NaN; }
    protected double getLeanMassPercent() { return Double.NaN; }
    protected double getLeanWeight() { return Double.NaN; }
    protected double getMetabolicAgeValue() { return Double.NaN; }
    protected double getMineralDelta() { return Double.NaN; }
    protected double getMineralMass() { return Double.NaN; }
    protected double getMineralPercent() { return Double.NaN; }
    protected double getMuscleAndMineralMass() { return Double.NaN; }
    protected double getMuscleDeficit() { return Double.NaN; }
    protected double getMuscleDeviation() { return Double.NaN; }
    protected double getMuscleMass() { return Double.NaN; }
    protected double getMuscleMassPercent() { return Double.NaN; }
    protected double getMusclePercent() { return Double.NaN; }
    protected double getMuscleRate() { return Double.NaN; }
    protected double getMuscleRateValue() { return Double.NaN; }
    protected double getNonBmiWeight() { return Double.NaN; }
    protected double getProteinMass() { return Double.NaN; }
    protected double getProteinPercent() { return Double.NaN; }
    protected double getProteinRateValue() { return Double.NaN; }
    protected double getScoreValue() { return Double.NaN; }
    protected double getSoftTissueMass() { return Double.NaN; }
    protected double getStandardWeight() { return Double.NaN; }
    protected double getSubcutaneousFatRate() { return Double.NaN; }
    protected double getSubcutaneousFatValue() { return Double.NaN; }
    protected double getVisceralFatIndex() { return Double.NaN; }
    protected double getVisceralFatMass() { return Double.NaN; }
    protected double getVisceralFatValue() { return Double.NaN; }
    protected double getVisceralRateValue() { return Double.NaN; }
    protected double getWaterPercent() { return Double.NaN; }
    protected double getWaterRateIntermediate() { return Double.NaN; }
    protected double getWaterRateValue() { return Double.NaN; }
    protected double getWeightDeficit() { return Double.NaN; }
    protected double getWeightDifference() { return Double.NaN; }
    /**
     * Array hooks return null, which firstRange skips.
     */
    protected double[] estimateWaterMass() { return null; }
    protected double[] estimateWaterPercent() { return null; }
    protected double[] getAuxArray() { return null; }
    protected double[] getBmiBounds() { return null; }
    protected double[] getBmiLevels() { return null; }
    protected double[] getBmiThresholds() { return null; }
    protected double[] getBmrArray() { return null; }
    protected double[] getBmrRange() { return null; }
    protected double[] getBodyFatPercentRange() { return null; }
    protected double[] getBodyFatPercentThresholds() { return null; }
    protected double[] getBodyFatRange() { return null; }
    protected double[] getBodyFatStandards() { return null; }
    protected double[] getBodyMassRange() { return null; }
    protected double[] getBodyWaterRange() { return null; }
    protected double[] getBoneArray() { return null; }
    protected double[] getBoneMassRange() { return null; }
    protected double[] getBoneRange() { return null; }
    protected double[] getBoneRanges() { return null; }
    protected double[] getBoneRangesPercent() { return null; }
    protected double[] getDefaultMuscleRange() { return null; }
    protected double[] getExtraArray() { return null; }
    protected double[] getFatFreeRanges() { return null; }
    protected double[] getFatMassRange() { return null; }
    protected double[] getFatPercentRange() { return null; }
    protected double[] getFatRangeByAge() { return null; }
    protected double[] getFatRanges() { return null; }
    protected double[] getFatRangesAlt() { return null; }
    protected double[] getFixedMuscleRange() { return null; }
    protected double[] getHeightRange() { return null; }
    protected double[] getHeightRangePercent() { return null; }
    protected double[] getImpedanceArray() { return null; }
    protected double[] getMetabolicWaterRange() { return null; }
    protected double[] getMineralRange() { return null; }
    protected double[] getMuscleArray() { return null; }
    protected double[] getMuscleMassRange() { return null; }
    protected double[] getMuscleMassRanges() { return null; }
    protected double[] getMuscleRange() { return null; }
    protected double[] getMuscleRatioRange() { return null; }
    protected double[] getMuscleRatioRanges() { return null; }
    protected double[] getProteinArray() { return null; }
    protected double[] getProteinRange() { return null; }
    protected double[] getReferenceRange() { return null; }
    protected double[] getScaledBodyFatRange() { return null; }
    protected double[] getScaledBoneRange() { return null; }
    protected double[] getScaledProteinRange() { return null; }
    protected double[] getScaledRange() { return null; }
    protected double[] getSkeletalMuscleMass() { return null; }
    protected double[] getSkeletalMuscleRange() { return null; }
    protected double[] getSkeletalMuscleRanges() { return null; }
    protected double[] getStandardMuscleRange() { return null; }
    protected double[] getStandardRange() { return null; }
    protected double[] getSubcutaneousArray() { return null; }
    protected double[] getSubcutaneousFatRanges() { return null; }
    protected double[] getSubcutaneousFatRangesStd() { return null; }
    protected double[] getTrunkRange() { return null; }
    protected double[] getTrunkRangeScaled() { return null; }
    protected double[] getVisceralArray() { return null; }
    protected double[] getVisceralFatRange() { return null; }
    protected double[] getVisceralFatRanges() { return null; }
    protected double[] getVisceralFatRangesWeighted() { return null; }
    protected double[] getVisceralRange() { return null; }
    protected double[] getWaistRatioRanges() { return null; }
    protected double[] getWaterArray() { return null; }
    protected double[] getWaterMassRange() { return null; }
    protected double[] getWaterPercentRange() { return null; }
    protected double[] getWaterRange() { return null; }
    protected double[] getWaterRatioRanges() { return null; }
    protected double[] getWaterRatioRangesScaled() { return null; }
    protected double[] getWeightRange() { return null; }
    protected double[] getWeightRanges() { return null; }
    /**
     * Integer hooks return NONE, which firstInt skips.
     */
    protected int getBasalMetabolicRate() { return NONE; }
    protected int getBasalMetabolism() { return NONE; }
    protected int getBmrKcal() { return NONE; }
    protected int getBmrValue() { return NONE; }
    protected int getBodyAge() { return NONE; }
    protected int getBodyAgeInt() { return NONE; }
    protected int getBodyScore() { return NONE; }
    protected int getBodyTypeInt() { return NONE; }
    protected int getIdealWeightValue() { return NONE; }
    protected int getMetabolicAge() { return NONE; }
    protected int getScore() { return NONE; }
    protected int getVisceralFatLevel() { return NONE; }
}
