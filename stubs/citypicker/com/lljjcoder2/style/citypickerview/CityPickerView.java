// Stand-in for the city picker's CityPickerView (com.lljjcoder2, a repackaged CityPickerView; not served).
// The region list (provinces, their cities and districts, with ids) shipped inside the library as the
// asset china_city_data.json: [{"id","name","cityList":[{"id","name","cityList":[{"id","name"}]}]}]. The
// stand-in reads that asset when the app has it. showCityPicker() opens a dialog with three wheels
// (android NumberPicker), starting at the configured names; confirming reports the chosen three, cancelling
// reports onCancel. Without the region list there is nothing to choose from, and it reports onCancel.
package com.lljjcoder2.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder2.Interface.OnCityItemClickListener;
import com.lljjcoder2.bean.CityBean;
import com.lljjcoder2.bean.DistrictBean;
import com.lljjcoder2.bean.ProvinceBean;
import com.lljjcoder2.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityPickerView {
    static final String DATA_ASSET = "china_city_data.json";

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces = Collections.emptyList();

    public void init(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open(DATA_ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            provinces = parse(new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            provinces = Collections.emptyList();
        }
    }

    private static List<ProvinceBean> parse(JSONArray array) {
        List<ProvinceBean> result = new ArrayList<>();
        for (int p = 0; p < array.length(); p++) {
            JSONObject province = array.optJSONObject(p);
            List<CityBean> cities = new ArrayList<>();
            JSONArray cityArray = province.optJSONArray("cityList");
            for (int c = 0; cityArray != null && c < cityArray.length(); c++) {
                JSONObject city = cityArray.optJSONObject(c);
                List<DistrictBean> districts = new ArrayList<>();
                JSONArray districtArray = city.optJSONArray("cityList");
                for (int d = 0; districtArray != null && d < districtArray.length(); d++) {
                    JSONObject district = districtArray.optJSONObject(d);
                    districts.add(new DistrictBean(district.optString("id"), district.optString("name")));
                }
                cities.add(new CityBean(city.optString("id"), city.optString("name"), districts));
            }
            result.add(new ProvinceBean(province.optString("id"), province.optString("name"), cities));
        }
        return result;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        List<ProvinceBean> shown = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            String name = province.getName();
            boolean gat = name.startsWith("香港") || name.startsWith("澳门") || name.startsWith("台湾");
            if ((config.isShowGAT() || !gat) && !province.getCityList().isEmpty()) {
                shown.add(province);
            }
        }
        if (context == null || shown.isEmpty()) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColor()));
        TextView cancel = barText(config.getCancelTextColor(), config.getCancelTextSize(), "取消");
        TextView title = barText("#000000", 16, config.getTitle());
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(config.getConfirmTextColor(), config.getConfirmTextSize(), "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        NumberPicker provinceWheel = wheel(config.isProvinceCyclic());
        NumberPicker cityWheel = wheel(config.isCityCyclic());
        NumberPicker districtWheel = wheel(config.isDistrictCyclic());
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        int p = Math.max(0, indexOf(shown, config.getProvince()));
        fill(provinceWheel, names(shown), p);
        List<CityBean> cities = shown.get(p).getCityList();
        int c = Math.max(0, indexOf(cities, config.getCity()));
        fill(cityWheel, names(cities), c);
        List<DistrictBean> districts = cities.get(c).getCityList();
        fill(districtWheel, names(districts), Math.max(0, indexOf(districts, config.getDistrict())));

        provinceWheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            List<CityBean> list = shown.get(newValue).getCityList();
            fill(cityWheel, names(list), 0);
            fill(districtWheel, names(list.get(0).getCityList()), 0);
        });
        cityWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fill(districtWheel,
                names(shown.get(provinceWheel.getValue()).getCityList().get(newValue).getCityList()), 0));

        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            ProvinceBean province = shown.get(provinceWheel.getValue());
            CityBean city = province.getCityList().get(cityWheel.getValue());
            List<DistrictBean> list = city.getCityList();
            DistrictBean district = list.isEmpty() ? new DistrictBean("", "") : list.get(districtWheel.getValue());
            if (listener != null) {
                listener.onSelected(province, city, district);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barText(String color, int sizeSp, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setTag(cyclic);
        return picker;
    }

    private static void fill(NumberPicker picker, String[] names, int value) {
        if (names.length == 0) {
            names = new String[]{""};
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(value, names.length - 1));
        picker.setWrapSelectorWheel(Boolean.TRUE.equals(picker.getTag()));
    }

    private static int indexOf(List<?> beans, String name) {
        for (int i = 0; name != null && i < beans.size(); i++) {
            if (name.equals(nameOf(beans.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static String nameOf(Object bean) {
        if (bean instanceof ProvinceBean) {
            return ((ProvinceBean) bean).getName();
        }
        if (bean instanceof CityBean) {
            return ((CityBean) bean).getName();
        }
        return ((DistrictBean) bean).getName();
    }

    private static String[] names(List<?> beans) {
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(beans.get(i));
        }
        return names;
    }
}
