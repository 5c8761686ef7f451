// Stand-in for the city picker's DistrictBean (com.lljjcoder2, a repackaged CityPickerView; not served): one
// district of the region list, with its id and name.
package com.lljjcoder2.bean;


public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
