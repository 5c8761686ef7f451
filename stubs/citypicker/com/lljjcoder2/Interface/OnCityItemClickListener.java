// Stand-in for the city picker's OnCityItemClickListener (com.lljjcoder2, a repackaged CityPickerView; not
// served): told of the chosen province, city and district, or that the picker was cancelled.
package com.lljjcoder2.Interface;

import com.lljjcoder2.bean.CityBean;
import com.lljjcoder2.bean.DistrictBean;
import com.lljjcoder2.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
