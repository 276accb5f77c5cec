/*
 * Holds one top-level region for a picker: its name, the cities under it and, for each city, a
 * list of area names, forming a three-level tree. The picker shows the region's name through
 * getPickerViewText.
 */
package com.zero.xbzx.module.usercenter.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 *
 * 行政区划
 */
public class DistrictBean implements IPickerViewData{

    private String name;
    private List<CityBean> city;


    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Second level of the tree; area holds plain name strings with no further nesting.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public List<String> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
