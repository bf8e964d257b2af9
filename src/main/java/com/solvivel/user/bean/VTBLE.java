/*
 * Holds one body composition result: weight and score, plus measures such as bmi, bmr, fat ratio
 * and the weights of water, fat, protein, bone, muscle and skeletal muscle, each with a double[]
 * range and a status string. It also holds body shape text, action and json. Every field is public
 * and also has a getter and setter, so code can bypass the accessors, and both routes reach the
 * same storage. Nothing is computed or validated here, and most measures are text rather than
 * numbers.
 */
package com.solvivel.user.bean;

public class VTBLE {
    /**
     * weight is a boxed Double, so this may return null, and unboxing null into a double throws
     * NullPointerException.
     */
    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * score is text, not a number, so any string the setter receives is kept.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * The fields are declared public, so direct reads and writes skip the accessors entirely.
     */
    public Double weight;
    public String score;
    /**
     * desirableWeight is a string while weight above is a Double, so comparing the two needs
     * parsing first.
     */
    public String desirableWeight;
    public String ageOfBody;
    /**
     * bmi and bmr are held as strings, so a value like "22.5" must be parsed before any
     * arithmetic.
     */
    public String bmi;
    /**
     * Each range is a double[] whose length and ordering are not checked here; a reader that
     * assumes two bounds should check the length first.
     */
    public double[] bmiWhoRange;
    /**
     * Status strings are stored as given and are not derived from the value and its range.
     */
    public String bmiStatus;
    public String bmr;
    /**
     * bodyShape, bodyShapeName and bodyShapeImg are three independent strings; setting one leaves
     * the others unchanged.
     */
    public String bodyShape;
    public String bodyShapeName;
    public String bodyShapeImg;
    public double[] weightWHORange;
    public String weightStatus;
    public String weightOfWater;
    public double[] weightOfWaterRange;
    public String weightOfWaterStatus;
    public String weightOfFat;
    public double[] weightOfFatRange;
    public String weightOfFatStatus;
    public String weightOfProtein;
    public double[] weightOfProteinRange;
    public String weightOfProteinStatus;
    public String weightOfBone;
    public double[] weightOfBoneRange;
    public String weightOfBoneStatus;
    public String weightOfMuscle;
    public double[] weightOfMuscleRange;
    public String weightOfMuscleStatus;
    /**
     * For skeletal muscle the status field is declared before the range, unlike the other groups,
     * but the accessors work the same way.
     */
    public String weightOfSkeletalMuscle;
    public String weightOfSkeletalMuscleStatus;
    public double[] weightOfSkeletalMuscleRange;
    public String ratioOfFat;
    public double[] ratioOfFatRange;
    public String ratioOfFatStatus;
    /**
     * action and json are plain strings; setting json does not update the other fields.
     */
    public String action;
    public String json;
    public String getDesirableWeight() {
        return desirableWeight;
    }

    public void setDesirableWeight(String desirableWeight) {
        this.desirableWeight = desirableWeight;
    }

    public String getAgeOfBody() {
        return ageOfBody;
    }

    public void setAgeOfBody(String ageOfBody) {
        this.ageOfBody = ageOfBody;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public double[] getBmiWhoRange() {
        return bmiWhoRange;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array change this object's range
     * too.
     */
    public void setBmiWhoRange(double[] bmiWhoRange) {
        this.bmiWhoRange = bmiWhoRange;
    }

    public String getBmiStatus() {
        return bmiStatus;
    }

    public void setBmiStatus(String bmiStatus) {
        this.bmiStatus = bmiStatus;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public String getBodyShapeName() {
        return bodyShapeName;
    }

    public void setBodyShapeName(String bodyShapeName) {
        this.bodyShapeName = bodyShapeName;
    }

    public String getBodyShapeImg() {
        return bodyShapeImg;
    }

    public void setBodyShapeImg(String bodyShapeImg) {
        this.bodyShapeImg = bodyShapeImg;
    }

    /**
     * The same sharing applies as for the other range arrays: the returned array is the stored
     * one.
     */
    public double[] getWeightWHORange() {
        return weightWHORange;
    }

    public void setWeightWHORange(double[] weightWHORange) {
        this.weightWHORange = weightWHORange;
    }

    public String getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(String weightStatus) {
        this.weightStatus = weightStatus;
    }

    public String getWeightOfWater() {
        return weightOfWater;
    }

    public void setWeightOfWater(String weightOfWater) {
        this.weightOfWater = weightOfWater;
    }

    public double[] getWeightOfWaterRange() {
        return weightOfWaterRange;
    }

    public void setWeightOfWaterRange(double[] weightOfWaterRange) {
        this.weightOfWaterRange = weightOfWaterRange;
    }

    public String getWeightOfWaterStatus() {
        return weightOfWaterStatus;
    }

    public void setWeightOfWaterStatus(String weightOfWaterStatus) {
        this.weightOfWaterStatus = weightOfWaterStatus;
    }

    public String getWeightOfFat() {
        return weightOfFat;
    }

    public void setWeightOfFat(String weightOfFat) {
        this.weightOfFat = weightOfFat;
    }

    public double[] getWeightOfFatRange() {
        return weightOfFatRange;
    }

    public void setWeightOfFatRange(double[] weightOfFatRange) {
        this.weightOfFatRange = weightOfFatRange;
    }

    public String getWeightOfFatStatus() {
        return weightOfFatStatus;
    }

    public void setWeightOfFatStatus(String weightOfFatStatus) {
        this.weightOfFatStatus = weightOfFatStatus;
    }

    public String getWeightOfProtein() {
        return weightOfProtein;
    }

    public void setWeightOfProtein(String weightOfProtein) {
        this.weightOfProtein = weightOfProtein;
    }

    public double[] getWeightOfProteinRange() {
        return weightOfProteinRange;
    }

    public void setWeightOfProteinRange(double[] weightOfProteinRange) {
        this.weightOfProteinRange = weightOfProteinRange;
    }

    public String getWeightOfProteinStatus() {
        return weightOfProteinStatus;
    }

    public void setWeightOfProteinStatus(String weightOfProteinStatus) {
        this.weightOfProteinStatus = weightOfProteinStatus;
    }

    /**
     * Bone weight is text and is returned exactly as set, possibly null.
     */
    public String getWeightOfBone() {
        return weightOfBone;
    }

    public void setWeightOfBone(String weightOfBone) {
        this.weightOfBone = weightOfBone;
    }

    public double[] getWeightOfBoneRange() {
        return weightOfBoneRange;
    }

    public void setWeightOfBoneRange(double[] weightOfBoneRange) {
        this.weightOfBoneRange = weightOfBoneRange;
    }

    public String getWeightOfBoneStatus() {
        return weightOfBoneStatus;
    }

    public void setWeightOfBoneStatus(String weightOfBoneStatus) {
        this.weightOfBoneStatus = weightOfBoneStatus;
    }

    public String getWeightOfMuscle() {
        return weightOfMuscle;
    }

    public void setWeightOfMuscle(String weightOfMuscle) {
        this.weightOfMuscle = weightOfMuscle;
    }

    public double[] getWeightOfMuscleRange() {
        return weightOfMuscleRange;
    }

    public void setWeightOfMuscleRange(double[] weightOfMuscleRange) {
        this.weightOfMuscleRange = weightOfMuscleRange;
    }

    public String getWeightOfMuscleStatus() {
        return weightOfMuscleStatus;
    }

    public void setWeightOfMuscleStatus(String weightOfMuscleStatus) {
        this.weightOfMuscleStatus = weightOfMuscleStatus;
    }

    public String getWeightOfSkeletalMuscle() {
        return weightOfSkeletalMuscle;
    }

    public void setWeightOfSkeletalMuscle(String weightOfSkeletalMuscle) {
        this.weightOfSkeletalMuscle = weightOfSkeletalMuscle;
    }

    public String getWeightOfSkeletalMuscleStatus() {
        return weightOfSkeletalMuscleStatus;
    }

    public void setWeightOfSkeletalMuscleStatus(String weightOfSkeletalMuscleStatus) {
        this.weightOfSkeletalMuscleStatus = weightOfSkeletalMuscleStatus;
    }

    /**
     * Returns the shared skeletal muscle range array, which is null if it was never set.
     */
    public double[] getWeightOfSkeletalMuscleRange() {
        return weightOfSkeletalMuscleRange;
    }

    public void setWeightOfSkeletalMuscleRange(double[] weightOfSkeletalMuscleRange) {
        this.weightOfSkeletalMuscleRange = weightOfSkeletalMuscleRange;
    }

    public String getRatioOfFat() {
        return ratioOfFat;
    }

    public void setRatioOfFat(String ratioOfFat) {
        this.ratioOfFat = ratioOfFat;
    }

    /**
     * Returns the stored fat-ratio range array; a null means it was never set.
     */
    public double[] getRatioOfFatRange() {
        return ratioOfFatRange;
    }

    public void setRatioOfFatRange(double[] ratioOfFatRange) {
        this.ratioOfFatRange = ratioOfFatRange;
    }

    public String getRatioOfFatStatus() {
        return ratioOfFatStatus;
    }

    /**
     * Stores the fat-ratio status string as given, with no check against ratioOfFat or its range.
     */
    public void setRatioOfFatStatus(String ratioOfFatStatus) {
        this.ratioOfFatStatus = ratioOfFatStatus;
    }
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getJson() {
        return json;
    }

    /**
     * Stores the json text without parsing it, so malformed text is kept as is.
     */
    public void setJson(String json) {
        this.json = json;
    }
}
