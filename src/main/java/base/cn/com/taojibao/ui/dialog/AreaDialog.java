/*
 * Lets the user pick a province and then one of its cities with two linked NumberPickers inside a
 * MaterialDialog, and reports the pair through Listener when the positive button is pressed. The
 * constructor inflates the view and wires the pickers in findViews, then oncreate builds the
 * dialog and loads the data, so the pickers exist before their values are filled. Region lists
 * come from RegionHelper: provinces are loaded once, and cities are loaded again on every province
 * change, keyed by the province's getI(). The fields provinces, cities, selectProvince and
 * selectCity are shared by the picker callbacks and the positive-button callback.
 */
package base.cn.com.taojibao.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import base.cn.com.taojibao.bean.RegionBean;
import base.cn.com.taojibao.helper.RegionHelper;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixdavan.tjb.R;

import java.util.List;

public class AreaDialog {

    private Context context;

    private NumberPicker numberPickProvince;
    private NumberPicker numberPickCity;
    private MaterialDialog dialog;
    private String[] proviceDisplayValues;
    private String[] cityDisplayValues;
    private View view;
    private Listener listener;

    private List<RegionBean> provinces;
    private RegionBean selectProvince;
    private List<RegionBean> cities;
    private RegionBean selectCity;

    private RegionHelper regionHelper;

    public interface Listener {
        void onClick(RegionBean provinces, RegionBean cities);
    }

    public AreaDialog(Context context, LayoutInflater layoutInflater, Listener listener) {
        this.context = context;
        this.listener = listener;
        regionHelper = new RegionHelper(context);
        view = layoutInflater.inflate(R.layout.dialog_area_pick, null);
        findViews();
        oncreate();
    }

    private void oncreate() {
        dialog = new MaterialDialog.Builder(context).customView(view, false).positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Reports the current pair; if either selection is missing it shows a toast
                // instead of calling the listener.
                if (selectProvince != null && selectCity != null) {
                    listener.onClick(selectProvince, selectCity);
                } else {
                    ToastHelper.ShowToast("请选择", context);
                }
            }
        }).build();

        provinces = regionHelper.getProvinceRegionBeans();
        // Assumes at least one province, and at least one city for the first province; an empty
        // list makes get(0) throw.
        cities = regionHelper.getRegionBeans(provinces.get(0).getI());
        selectProvince = provinces.get(0);
        selectCity = cities.get(0);

        refreshProvinceDisplayValue();
        refreshCityDisplayValue();
    }

    private void refreshProvinceDisplayValue() {
        proviceDisplayValues = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++ ) {
            proviceDisplayValues[i] = provinces.get(i).getN();
        }
        numberPickProvince.setDisplayedValues(proviceDisplayValues);
        numberPickProvince.setMinValue(0);
        // Picker values run from 0 to n-1 and map one to one onto the provinces list, so a picker
        // value doubles as a list index.
        numberPickProvince.setMaxValue(proviceDisplayValues.length-1);
        numberPickProvince.setValue(0);
    }

    private void refreshCityDisplayValue() {
        cityDisplayValues = new String[cities.size()];
        for (int i = 0; i <  cities.size(); i++ ) {
            cityDisplayValues[i] =  cities.get(i).getN();
        }
        // The range is collapsed to a single entry before the new names are set, so the picker's
        // range never exceeds the array it is given. For example, when switching from a province
        // with 10 cities to one with 3, the old range 0..9 would outrun a 3-element array.
        numberPickCity.setMinValue(0);
        numberPickCity.setMaxValue(0);
        numberPickCity.setDisplayedValues(cityDisplayValues);
        numberPickCity.setMaxValue(cityDisplayValues.length-1);
        numberPickCity.setValue(0);
        // Each province change resets the city selection to the first city of the new list,
        // matching the picker's reset to value 0.
        selectCity = cities.get(0);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void findViews() {
        numberPickProvince =  (NumberPicker) view.findViewById(R.id.privince);
        numberPickCity = (NumberPicker) view.findViewById(R.id.city);

        numberPickProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectProvince = provinces.get(newVal);
                // Reloads the cities for the chosen province; refreshCityDisplayValue then
                // rebuilds the city picker from this new list.
                cities = regionHelper.getRegionBeans(selectProvince.getI());
                refreshCityDisplayValue();
            }
        });
        numberPickCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectCity = cities.get(newVal);
            }
        });
        // Blocking descendant focus keeps each picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        numberPickCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickProvince.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
