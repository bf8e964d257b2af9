// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the user profile sent to the bracelet.
package com.zjw.zhbraceletsdk.bean;

public class UserInfo {
    private final int height, weight, age;
    private final boolean sex;

    public UserInfo(int heightCm, int weightKg, int age, boolean sex) {
        this.height = heightCm;
        this.weight = weightKg;
        this.age = age;
        this.sex = sex;
    }

    @Override
    public String toString() {
        return height + "cm/" + weight + "kg/" + age + "/" + sex;
    }
}
