/*
 * Holds three coordinate-system type strings and a five-entry float weight array that, not being
 * final, callers may reassign.
 */
package com.solvivel.user.service;

public class Utils {
    public static final String CoorType_GCJ02 = "gcj02";//国测局坐标系   也称：火星坐标系、国家二维坐标系
    public static final String CoorType_BD09MC = "bd09";//百度墨卡托坐标系
    public static final String CoorType_BD09LL = "bd09ll";//百度经纬度坐标系
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};


}
