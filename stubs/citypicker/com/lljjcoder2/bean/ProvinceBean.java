// Stand-in for the city picker's ProvinceBean (com.lljjcoder2, a repackaged CityPickerView; not served): one
// province of the region list, with its id and name.
package com.lljjcoder2.bean;

import java.util.List;

public class ProvinceBean {
    private final String id;
    private final String name;
    private final List<CityBean> cityList;

    public ProvinceBean(String id, String name, List<CityBean> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
