/*
 * Shows a full-screen popup with three wheels for province, city and district, filled from the
 * JSON asset city_code, which is parsed into a CityCode tree whose children are the next level.
 * Selecting a province refills the city wheel and resets it to the first entry, which in turn
 * refills the district wheel; selecting a city refills only the districts. Both buttons close the
 * popup, and only confirm reports a result: the chosen names joined without separators, plus the
 * code of the deepest level chosen.
 */
package com.aldevik.smartschool.view.timepopupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.entity.basecode.CityCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 省、市、区县三级联动的地址选择弹窗，数据来自 assets 里的 city_code；
 * 确定时回调所选地址的全称（省市区相连）和最后一级的代码
 */
public class NativePlacePopWindow implements View.OnClickListener {

    private PopupWindow popupWindow;
    private WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * Stays empty if the asset cannot be read or the result is not a success; then all wheels are
     * empty and confirm reports nothing.
     */
    private ArrayList<CityCode> provinces = new ArrayList<CityCode>();
    private OnCitySelectListener onCitySelectListener;

    public NativePlacePopWindow(Context context) {
        popupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.archive_native_place_pop, null);
        provinceWheel = (WheelView) view.findViewById(R.id.wheel_1);
        cityWheel = (WheelView) view.findViewById(R.id.wheel_2);
        districtWheel = (WheelView) view.findViewById(R.id.wheel_3);
        view.findViewById(R.id.ensure_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // The popup fills the screen in both directions, so this translucent colour forms the
        // backdrop around the content; being focusable lets it take key and touch input.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));

        InputStream is = null;
        try {
            is = context.getAssets().open("city_code");
            // The whole asset is read into one buffer and decoded as UTF-8 before parsing.
            byte[] data = new byte[is.available()];
            is.read(data);
            BasicList<CityCode> object = new BasicList<CityCode>();
            object.fromJson(new String(data, "utf-8"), CityCode.class);
            // Provinces are taken only when ServerResult counts the parsed result as a success and
            // the data list is not null.
            if (ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null) {
                provinces.addAll(object.getData());
            }
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        provinceWheel.setDatas(names(provinces));
        provinceWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                showCities();
            }
        });
        cityWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                showDistricts();
            }
        });
        // Fills the city and district wheels for the initial province, so all three wheels have
        // data before the first show.
        showCities();
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        onCitySelectListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * A null list gives an empty list of names, so a missing level clears its wheel.
     */
    private static ArrayList<String> names(ArrayList<CityCode> list) {
        ArrayList<String> names = new ArrayList<String>();
        if (list != null) {
            for (CityCode item : list) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private static CityCode pick(ArrayList<CityCode> list, WheelView wheel) {
        // Returns null for any index outside the list, e.g. on an empty wheel, which stops the
        // callers from descending further.
        int index = wheel.getCurrentIndex();
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void showCities() {
        CityCode province = pick(provinces, provinceWheel);
        cityWheel.setDatas(names(province == null ? null : province.getChildren()));
        // Reset to the first entry, because the previous index may be past the end of the new
        // list.
        cityWheel.setCurrentIndex(0);
        showDistricts();
    }

    private void showDistricts() {
        CityCode province = pick(provinces, provinceWheel);
        // The city is resolved through the current province each time, so it always matches what
        // the wheels show after a province change.
        CityCode city = province == null ? null : pick(province.getChildren(), cityWheel);
        districtWheel.setDatas(names(city == null ? null : city.getChildren()));
        districtWheel.setCurrentIndex(0);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // Both buttons have already closed the popup; only confirm with a listener set goes on.
        if (v.getId() != R.id.ensure_btn || onCitySelectListener == null) {
            return;
        }
        CityCode province = pick(provinces, provinceWheel);
        CityCode city = province == null ? null : pick(province.getChildren(), cityWheel);
        CityCode district = city == null ? null : pick(city.getChildren(), districtWheel);
        // Deepest level chosen, e.g. a province with no cities reports the province's own code.
        CityCode last = district != null ? district : city != null ? city : province;
        if (last != null) {
            // province is non-null whenever last is, because a city or district is only resolved
            // under a province; the names are concatenated with nothing between them.
            String name = province.getName() + (city == null ? "" : city.getName()) + (district == null ? "" : district.getName());
            onCitySelectListener.onCitySelect(name, last.getCode());
        }
    }

    /**
     * 选好地址的回调：地址全称和代码
     */
    public interface OnCitySelectListener {
        void onCitySelect(String cityName, String cityCode);
    }
}
