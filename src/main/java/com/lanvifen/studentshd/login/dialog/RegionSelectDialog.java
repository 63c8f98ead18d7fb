/*
 * Builds a three-level picker for province, city and district from three RegionAdapter lists over
 * parallel nested lists. In those lists, cities.get(p) holds the cities of province p, and
 * districts.get(p).get(c) holds the districts of city c in province p. Each tap loads the next
 * level, writes the path so far into the title and enables or disables the confirm button. The
 * listeners index all three lists by the adapters' selected positions, so setData must be called
 * before the user taps. Confirming passes the chosen district and its joined text to
 * OnRegionConfirmListener, then dismisses.
 */
package com.lanvifen.studentshd.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;

public class RegionSelectDialog extends Dialog {
    TextView cancelView, titleView, sureView;
    RecyclerView provinceList, cityList, districtList;
    private RegionAdapter provinceAdapter;
    private RegionAdapter cityAdapter;
    private RegionAdapter districtAdapter;

    private ArrayList<SelectItemEntity> provinces;
    private ArrayList<ArrayList<SelectItemEntity>> cities;
    private ArrayList<ArrayList<ArrayList<SelectItemEntity>>> districts;

    private OnRegionConfirmListener listener;
    /**
     * Used for inflating the layout and as the context for the toast on confirm.
     */
    private Activity activity;


    public RegionSelectDialog(Activity context) {
        super(context, R.style.dialog);
        activity = context;
        initDialog();
    }

    private void initDialog() {
        View view = View.inflate(activity, R.layout.dialog_region_select, null);
        bindViews(view);
        // Must follow bindViews, because it reads the list and button fields that bindViews
        // assigns.
        initListeners(view);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        //设置dialog位置
        window.setWindowAnimations(R.style.CustomDialog);
        //设置进出动画
        setContentView(view);
    }

    private void initListeners(View view) {
        provinceList.setLayoutManager(new LinearLayoutManager(getContext()));
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));
        districtList.setLayoutManager(new LinearLayoutManager(getContext()));
        provinceAdapter = new RegionAdapter(getContext());
        cityAdapter = new RegionAdapter(getContext());
        districtAdapter = new RegionAdapter(getContext());
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        districtList.setAdapter(districtAdapter);

        provinceAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(int position, RegionItem item) {
                // Equals position, since the adapter updates its selection before calling the
                // listener.
                int proPos = provinceAdapter.getSelectedPosition();
                String province = provinces.get(proPos).getName();
                titleView.setText(province);
                cityList.setVisibility(View.VISIBLE);
                // The district list stays hidden until a city is picked.
                districtList.setVisibility(View.GONE);
                //设置第二个列表内容
                cityAdapter.setItems(cities.get(position));
                //设置第三个列表内容
                districtAdapter.setItems(districts.get(0).get(0));

                // setItems has just reset the district selection to -1, so this check always
                // disables confirm here.
                if (districtAdapter.getSelectedPosition() != -1) {
                    sureView.setEnabled(true);
                } else {
                    sureView.setEnabled(false);
                }

            }
        });
        cityAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(int position, RegionItem item) {
                int proPos = provinceAdapter.getSelectedPosition();
                int cityPos = cityAdapter.getSelectedPosition();
                // Example: province "A" and city "B" give the title "A-B".
                String city = provinces.get(proPos).getName() + "-" + cities.get(proPos).get(cityPos).getName();
                titleView.setText(city);
                //设置第三个列表内容
                districtAdapter.setItems(districts.get(proPos).get(cityPos));
                districtList.setVisibility(View.VISIBLE);
                // As with provinces, the fresh setItems call means this check always disables
                // confirm.
                if (districtAdapter.getSelectedPosition() != -1) {
                    sureView.setEnabled(true);
                } else {
                    sureView.setEnabled(false);
                }

                ArrayList<SelectItemEntity> itemEntities = districts.get(proPos).get(cityPos);

                // The checks run in order (null, then empty, then an empty first name) so that
                // get(0) is only reached on a non-empty list. When any check passes, the city can
                // be confirmed without a district.
                if (districts.get(proPos).get(cityPos) == null ||
                        districts.get(proPos).get(cityPos).size() == 0 ||
                        TextUtils.isEmpty(districts.get(proPos).get(cityPos).get(0).getName())) {
                    sureView.setEnabled(true);
                }
            }
        });
        districtAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(int position, RegionItem item) {
                int proPos = provinceAdapter.getSelectedPosition();
                int cityPos = cityAdapter.getSelectedPosition();
                int disPos = districtAdapter.getSelectedPosition();

                // A district with an empty name leaves the title and button unchanged, even though
                // the adapter has already marked that row selected.
                if (TextUtils.isEmpty(districts.get(proPos).get(cityPos).get(disPos).getName())){
                    return;
                }

                String district = provinces.get(proPos).getName() + "-"
                        + cities.get(proPos).get(cityPos).getName()
                        + "-" + districts.get(proPos).get(cityPos).get(disPos).getName();
                titleView.setText(district);
                if (districtAdapter.getSelectedPosition() != -1) {
                    sureView.setEnabled(true);
                } else {
                    sureView.setEnabled(false);
                }
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int proPos = provinceAdapter.getSelectedPosition();
                int cityPos = cityAdapter.getSelectedPosition();
                int disPos = districtAdapter.getSelectedPosition();
                String selectPlaceText;
                // disPos is -1 only when confirm was enabled by a city without districts; the text
                // is then just "province-city".
                if (disPos != -1) {
                    selectPlaceText = provinces.get(proPos).getName() + "-"
                            + cities.get(proPos).get(cityPos).getName()
                            + "-" + districts.get(proPos).get(cityPos).get(disPos).getName();
                } else {
                    selectPlaceText = provinces.get(proPos).getName() + "-"
                            + cities.get(proPos).get(cityPos).getName();
                }
                titleView.setText(selectPlaceText);
                if (listener != null) {
                    // Without a district the listener is not called and a toast is shown instead.
                    // Both happen only when a listener is set, and the dialog is dismissed in
                    // every case.
                    if (disPos != -1) {
                        listener.onConfirm(districts.get(proPos).get(cityPos).get(disPos), selectPlaceText);
                    } else {
                        ToastUtil.getInstance().showCustomToast(activity, "当前地区还没有学校加入示例网~", true);
                    }
                }
                dismiss();
            }
        });

        // No district is selected at construction, so confirm starts disabled.
        if (districtAdapter.getSelectedPosition() != -1) {
            sureView.setEnabled(true);
        } else {
            sureView.setEnabled(false);
        }
    }

    private void bindViews(View view) {
        cancelView = view.findViewById(R.id.tv_cancle);
        titleView = view.findViewById(R.id.tv_title);
        sureView = view.findViewById(R.id.tv_sure);
        provinceList = view.findViewById(R.id.lv_sheng);
        cityList = view.findViewById(R.id.lv_shi);
        districtList = view.findViewById(R.id.lv_qu);
    }

    /**
     * Stores the three parallel lists and fills the city and district lists from the first
     * province and its first city, although no province is selected yet.
     */
    public void setData(ArrayList<SelectItemEntity> prov, ArrayList<ArrayList<SelectItemEntity>> cit, ArrayList<ArrayList<ArrayList<SelectItemEntity>>> dist) {
        //地区选择
        provinces = prov;
        cities = cit;
        districts = dist;
        if (provinces != null) {
            provinceAdapter.setItems(provinces);
        }
        // Cities are only loaded when the list is non-null and non-empty.
        if (cities != null && cities.size() > 0) {
            cityAdapter.setItems(cities.get(0));
        }

        if (districts != null) {
            districtAdapter.setItems(districts.get(0).get(0));
        }
    }

    public void setOnRegionConfirmListener(OnRegionConfirmListener l) {
        this.listener = l;
    }

    /**
     * Receives the chosen district entity together with its "province-city-district" text.
     */
    public interface OnRegionConfirmListener {
        void onConfirm(SelectItemEntity item, String selectPlaceText);
    }
}
