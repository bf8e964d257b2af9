/*
 * Holds the result of one weighing as plain mutable state: weight, BMI and ideal weight, the
 * body-composition values, their reference ranges and three classifications.
 * BodyCompositionBase.createScaleInfo creates one per measure call, fills it field by field, and
 * returns it. VTDeviceScale then reads it back to build the JSON sent to the data listener.
 * Nothing here checks or derives values; absence is carried by sentinels, so readers must test for
 * NaN, Integer.MIN_VALUE or null before using a value.
 */
package com.quanolin.vtble.Scale;

/**
 * 一次称量的结果：体重与体成分各项的值和参考范围，由体成分计算类（com.quanolin.vtble.body）填写。
 * 没有算出的值为 NaN（整数项为 Integer.MIN_VALUE），没有的范围为 null。
 */
public class ScaleInfo {

    /** 肥胖等级 */
    public enum ObesityLevel {
        /**
         * Ordered from invalid through severe; createScaleInfo stores whatever getObesityLevel
         * returns, so the field stays null when a calculator does not provide a level.
         */
        VT_OBESITY_LEVEL_INVALID, VT_OBESITY_LEVEL_LIGHT, VT_OBESITY_LEVEL_NORMAL, VT_OBESITY_LEVEL_OVERWEIGHT,
        VT_OBESITY_LEVEL_MILD, VT_OBESITY_LEVEL_MODERATE, VT_OBESITY_LEVEL_SEVERE
    }

    /** 体型 */
    public enum BodyShape {
        /**
         * Each constant carries a Chinese display name; VTDeviceScale writes both name() and
         * getShapeName() into the JSON, so renaming a constant changes the bodyShape string
         * clients receive.
         */
        VT_BODY_SHAPE_INVALID("无效"), VT_BODY_SHAPE_ERROR("其他错误"), VT_BODY_SHAPE_SLENDER("苗条型"),
        VT_BODY_SHAPE_LEAN("偏瘦型"), VT_BODY_SHAPE_WELL_BUILT("匀称型"), VT_BODY_SHAPE_SLIM("微胖型"),
        VT_BODY_SHAPE_FIT("均衡型"), VT_BODY_SHAPE_ATHLETIC("健壮型"), VT_BODY_SHAPE_HIDDEN_FAT("隐藏肥胖型"),
        VT_BODY_SHAPE_CHUBBY("丰腴型"), VT_BODY_SHAPE_BEEFY("魁梧型");

        private final String shapeName;

        BodyShape(String shapeName) {
            this.shapeName = shapeName;
        }

        public String getShapeName() {
            return shapeName;
        }
    }

    /** 营养状态 */
    public enum NutritionState {
        /**
         * Set from the calculator's getNutritionState; null when none is provided.
         */
        VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION, VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION,
        VT_NUTRITRUE_STATE_MALNUTRITION, VT_NUTRITRUE_STATE_NORMAL, VT_NUTRITRUE_STATE_OVERNUTRITION,
        VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION
    }

    /** 0 正常；4006、4007、4008 为算法报告的测量错误 */
    private int errorCode;
    /**
     * Filled from the type argument of createScaleInfo; VTDeviceScale passes
     * System.currentTimeMillis() as a string there.
     */
    private String measureTime;
    /**
     * Every double starts as NaN so an item the calculator never sets stays absent;
     * createScaleInfo always sets weight, BMI and ideal weight, but skips the rest for babies,
     * zero impedance or an error code.
     */
    private double weight = Double.NaN;
    private double bmi = Double.NaN;
    private double idealWeight = Double.NaN;
    private double fatRate = Double.NaN;
    private double fatMass = Double.NaN;
    private double waterMass = Double.NaN;
    private double proteinMass = Double.NaN;
    private double boneMass = Double.NaN;
    private double muscleMass = Double.NaN;
    private double skeletalMuscleMass = Double.NaN;
    private double visceralFat = Double.NaN;
    /**
     * Integer.MIN_VALUE equals BodyCompositionBase.NONE; VTDeviceScale omits bmr, ageOfBody and
     * score when they hold it.
     */
    private int bmr = Integer.MIN_VALUE;
    private int bodyAge = Integer.MIN_VALUE;
    private int score = Integer.MIN_VALUE;
    /**
     * Each range is null when not provided; VTDeviceScale needs at least two entries and reads
     * consecutive entries as the bounds between status bands.
     */
    private double[] bmiRange, weightRange, fatRateRange, fatMassRange, waterRange, proteinRange, boneRange,
            muscleRange, skeletalMuscleRange, visceralFatRange;
    /**
     * Null until createScaleInfo sets them, and may stay null after it.
     */
    private ObesityLevel obesityLevel;
    private BodyShape bodyShape;
    private NutritionState nutritionState;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * BodyCompositionBase.measure resets this to 0; a nonzero code makes createScaleInfo stop
     * after the weight items, and VTDeviceScale sends the code in place of 201.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * NaN when the height was not positive, since getBmiValue cannot divide by it.
     */
    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    /**
     * Falls back to 22 × height² / 10000 when no calculator formula gives a value.
     */
    public double getIdealWeight() {
        return idealWeight;
    }

    public void setIdealWeight(double idealWeight) {
        this.idealWeight = idealWeight;
    }

    /**
     * A percentage, for example 20.0 for 20 %, not a fraction.
     */
    public double getFatRate() {
        return fatRate;
    }

    public void setFatRate(double fatRate) {
        this.fatRate = fatRate;
    }

    public double getFatMass() {
        return fatMass;
    }

    public void setFatMass(double fatMass) {
        this.fatMass = fatMass;
    }

    public double getWaterMass() {
        return waterMass;
    }

    public void setWaterMass(double waterMass) {
        this.waterMass = waterMass;
    }

    public double getProteinMass() {
        return proteinMass;
    }

    public void setProteinMass(double proteinMass) {
        this.proteinMass = proteinMass;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(double boneMass) {
        this.boneMass = boneMass;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getSkeletalMuscleMass() {
        return skeletalMuscleMass;
    }

    public void setSkeletalMuscleMass(double skeletalMuscleMass) {
        this.skeletalMuscleMass = skeletalMuscleMass;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the stored array itself, so callers that modify it change this result too.
     */
    public double[] getBmiRange() {
        return bmiRange;
    }

    /**
     * Keeps the caller's array reference rather than a copy; the same holds for every range setter
     * below.
     */
    public void setBmiRange(double[] bmiRange) {
        this.bmiRange = bmiRange;
    }

    public double[] getWeightRange() {
        return weightRange;
    }

    public void setWeightRange(double[] weightRange) {
        this.weightRange = weightRange;
    }

    public double[] getFatRateRange() {
        return fatRateRange;
    }

    public void setFatRateRange(double[] fatRateRange) {
        this.fatRateRange = fatRateRange;
    }

    public double[] getFatMassRange() {
        return fatMassRange;
    }

    public void setFatMassRange(double[] fatMassRange) {
        this.fatMassRange = fatMassRange;
    }

    public double[] getWaterRange() {
        return waterRange;
    }

    public void setWaterRange(double[] waterRange) {
        this.waterRange = waterRange;
    }

    public double[] getProteinRange() {
        return proteinRange;
    }

    public void setProteinRange(double[] proteinRange) {
        this.proteinRange = proteinRange;
    }

    public double[] getBoneRange() {
        return boneRange;
    }

    public void setBoneRange(double[] boneRange) {
        this.boneRange = boneRange;
    }

    public double[] getMuscleRange() {
        return muscleRange;
    }

    public void setMuscleRange(double[] muscleRange) {
        this.muscleRange = muscleRange;
    }

    public double[] getSkeletalMuscleRange() {
        return skeletalMuscleRange;
    }

    public void setSkeletalMuscleRange(double[] skeletalMuscleRange) {
        this.skeletalMuscleRange = skeletalMuscleRange;
    }

    public double[] getVisceralFatRange() {
        return visceralFatRange;
    }

    public void setVisceralFatRange(double[] visceralFatRange) {
        this.visceralFatRange = visceralFatRange;
    }

    /**
     * May return null; see the enum for when.
     */
    public ObesityLevel getObesityLevel() {
        return obesityLevel;
    }

    public void setObesityLevel(ObesityLevel obesityLevel) {
        this.obesityLevel = obesityLevel;
    }

    /**
     * Null when the calculator gives no shape; VTDeviceScale then leaves both shape keys out.
     */
    public BodyShape getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(BodyShape bodyShape) {
        this.bodyShape = bodyShape;
    }

    public NutritionState getNutritionState() {
        return nutritionState;
    }

    public void setNutritionState(NutritionState nutritionState) {
        this.nutritionState = nutritionState;
    }
}
