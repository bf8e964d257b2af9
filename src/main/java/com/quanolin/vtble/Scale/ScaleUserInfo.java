/*
 * Holds the person's gender code, age in years and height in centimetres, which every
 * body-composition formula reads through measure.
 */
package com.quanolin.vtble.Scale;

/**
 * 称量者的信息：性别（0 男，1 女；2、3 为运动员体型的男、女）、年龄（岁）、身高（厘米）。
 */
public class ScaleUserInfo {
    private int gender;
    private double age;
    private double height;

    public ScaleUserInfo(int gender, double age, double height) {
        this.gender = gender;
        this.age = age;
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public double getAge() {
        return age;
    }

    public double getHeight() {
        return height;
    }

    /** 不满一岁的婴儿只称体重，不测体成分 */
    public boolean isBaby() {
        return age < 1;
    }

    /** 男女互换（0↔1，2↔3） */
    public void genderNegation() {
        // XOR with 1 flips only the lowest bit, so 0 becomes 1 and 2 becomes 3, keeping the
        // athlete flag.
        gender = gender ^ 1;
    }
}
