/*
 * Picker item for one province read from JSON: the wheel shows its name, and its cities each carry
 * a name and a list of area names.
 */
package com.solvivel.user.widget;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份（province_data.json）：名称与城市列表
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
