package com.quanolin.vtble;

/**
 * 体脂秤设备（连接后保存在Constant.mDevice）
 */
public class VTDeviceScale {
}
