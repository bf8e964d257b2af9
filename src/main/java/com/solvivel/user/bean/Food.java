/*
 * Describes one food entry: nutrient values, category, name, portion weights in several sizes,
 * glycemic index, images, selection state and grouping indexes. Each public field also has a
 * getter and setter, so code can change a Food through either path with the same effect. fList
 * holds further Food objects, so one Food can carry a nested list. Nothing here validates or
 * derives values: every accessor reads or replaces one field.
 */
package com.solvivel.user.bean;

import java.util.ArrayList;
import java.util.List;

public class Food extends Code {
    /**
     * The nutrient values and IDs below are Strings, so totals or comparisons need parsing first,
     * and a null or empty value must be handled before converting.
     */
    public String eat;
    //食物
    public String energy;
    //能量
    public String fat;
    //脂肪
    public String protein;
    //蛋白
    public String carb;
    //碳水化合物
    public String food_id;
    //食物ID
    public String cat_id;
    //食物所属类别ID
    public String cat_name;
    //食物所属类别
    public String food_name;
    //食物名称
    public int headId;//食物id
    /**
     * headId and headIndex are primitives, so an unset Food reports 0 for both, which callers
     * cannot tell apart from a real 0.
     */
    public int headIndex;//索引id
    /**
     * isSelect (String) and isselect (boolean) are two separate selection flags. setIsSelect and
     * setIsselect each change only their own field, so code that reads one flag must also write
     * that same flag.
     */
    public String isSelect;
    /**
     * The weight fields are boxed Integer and may be null. Arithmetic on them unboxes the value
     * and throws NullPointerException when it is missing.
     */
    public Integer aWeight;//平均重量
    /**
     * With no access modifier, this field is visible only within the package; code outside it must
     * use getGroupFirstIndex and setGroupFirstIndex.
     */
    int groupFirstIndex;
   public Integer container;//容器
    public Integer smallWeight;
    public Integer minWeight;
    public Integer maxWeight;
    public Integer mediumWeight;
    public Integer largeWeight;//大
    public String groupName;//分组标签
    public String  referenceValue;
    /**
     * gi is a primitive int and reads 0 when unset, unlike the boxed weight fields.
     */
    public int gi;
    public String tag;//标签
    public String  defaultImage;//默认图片
    public String  checkImage;//选中图片
    public String  defaultImagePath;//默认图片路径
    public String  checkImagePath;//选中图片路径
    public boolean  isselect;//选中
    /**
     * number is a float, so fractional quantities are kept but subject to float rounding, and an
     * == comparison after arithmetic can fail.
     */
    public float number;
    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * fList starts as an empty list, so getfList returns a usable list until setfList stores
     * something else. The returned list is the stored one, so changes to it change this Food.
     */
    List<Food> fList=new ArrayList<>();

    public Integer getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(Integer minWeight) {
        this.minWeight = minWeight;
    }

    public Integer getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(Integer maxWeight) {
        this.maxWeight = maxWeight;
    }

    public Integer getaWeight() {
        return aWeight;
    }

    public void setaWeight(Integer aWeight) {
        this.aWeight = aWeight;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public void setReferenceValue(String referenceValue) {
        this.referenceValue = referenceValue;
    }

    public String getEat() {
        return eat;
    }


    public void setEat(String eat) {
        this.eat = eat;
    }
    public String getEnergy() {
        return energy;
    }

    public List<Food> getfList() {
        return fList;
    }

    public void setfList(List<Food> fList) {
        this.fList = fList;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public String getFat() {
        return fat;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getCarb() {
        return carb;
    }

    public void setCarb(String carb) {
        this.carb = carb;
    }

    public String getFood_id() {
        return food_id;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    /**
     * The boolean accessor is named isselect() after its field, and its setter is setIsselect. The
     * String flag uses getIsSelect and setIsSelect instead.
     */
    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public Integer getContainer() {
        return container;
    }

    public void setContainer(Integer container) {
        this.container = container;
    }

    public Integer getSmallWeight() {
        return smallWeight;
    }

    public int getGroupFirstIndex() {
        return groupFirstIndex;
    }

    public void setGroupFirstIndex(int groupFirstIndex) {
        this.groupFirstIndex = groupFirstIndex;
    }

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public int getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(int headIndex) {
        this.headIndex = headIndex;
    }

    public void setSmallWeight(Integer smallWeight) {
        this.smallWeight = smallWeight;
    }

    public Integer getMediumWeight() {
        return mediumWeight;
    }

    public void setMediumWeight(Integer mediumWeight) {
        this.mediumWeight = mediumWeight;
    }

    public Integer getLargeWeight() {
        return largeWeight;
    }

    public void setLargeWeight(Integer largeWeight) {
        this.largeWeight = largeWeight;
    }

    public int getGi() {
        return gi;
    }

    public void setGi(int gi) {
        this.gi = gi;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getCheckImage() {
        return checkImage;
    }

    public void setCheckImage(String checkImage) {
        this.checkImage = checkImage;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public String getCheckImagePath() {
        return checkImagePath;
    }

    public void setCheckImagePath(String checkImagePath) {
        this.checkImagePath = checkImagePath;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }
}
