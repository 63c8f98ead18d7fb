/*
 * Centered dialog with three linked lists (provinces, cities, districts) backed by nested lists
 * from setData, where cities.get(p) holds province p's cities and districts.get(p).get(c) holds
 * the districts of city c. Choosing a province reloads the cities and hides the districts;
 * choosing a city reloads and shows the districts; each choice writes a dash-joined path into the
 * title. Confirm becomes enabled only through a district choice or a city whose district list is
 * empty or starts with an unnamed entry. On confirm, a set listener receives the chosen district
 * and the title, or a toast shows when no district is selected, and the dialog closes.
 */
package com.lanvifen.studentshd.login.region;

import android.app.Activity;
import android.app.Dialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.global.utils.ToastManager;

import java.util.ArrayList;

/**
 * region选择对话框
 */
public class RegionSelectDialog2 extends Dialog {
    TextView cancelView;
    TextView titleView;
    TextView confirmView;
    RecyclerView provinceList;
    RecyclerView cityList;
    RecyclerView districtList;

    private RegionAdapter provinceAdapter;
    private RegionAdapter cityAdapter;
    private RegionAdapter districtAdapter;
    private Activity activity;

    /**
     * Indexed by province position; cities and districts must share this outer shape, because the
     * listeners index all three with adapter positions.
     */
    private ArrayList<SelectItemEntity> provinces;
    private ArrayList<ArrayList<SelectItemEntity>> cities;
    private ArrayList<ArrayList<ArrayList<SelectItemEntity>>> districts;

    private OnRegionSelectListener listener;

    public RegionSelectDialog2(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.dialog_region_select, null);

        // Views are bound before setupLists, which registers listeners on them.
        bindViews(view);
        setupLists(view);

        //位置居中
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setWindowAnimations(R.style.CustomDialog);
        setContentView(view);

    }

    /**
     * Setup the lists
     */
    private void setupLists(View view) {
        provinceList.setLayoutManager(new LinearLayoutManager(getContext()));
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));
        districtList.setLayoutManager(new LinearLayoutManager(getContext()));

        provinceAdapter = new RegionAdapter(getContext());
        cityAdapter = new RegionAdapter(getContext());
        districtAdapter = new RegionAdapter(getContext());

        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        districtList.setAdapter(districtAdapter);

        provinceAdapter.setOnItemSelectedListener(new RegionAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, SelectableItem item) {
                // Equal to position, because RegionAdapter updates its selection before calling
                // this listener.
                int firPosition = provinceAdapter.getSelectedPosition();
                int selPosition = 0;
                String title = provinces.get(firPosition).getName();
                titleView.setText(title);
                cityList.setVisibility(View.VISIBLE);
                // The district list stays hidden until a city is chosen in the new province.
                districtList.setVisibility(View.GONE);
                // setItems resets the city selection to -1, so a city chosen under another
                // province is dropped.
                cityAdapter.setItems(cities.get(position));
                districtAdapter.setItems(districts.get(selPosition).get(selPosition));
                // setItems has just reset the district selection to -1, so this branch disables
                // confirm after a province change.
                if (districtAdapter.getSelectedPosition() != -1) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
        cityAdapter.setOnItemSelectedListener(new RegionAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, SelectableItem item) {
                int firPosition = provinceAdapter.getSelectedPosition();
                int selPosition = cityAdapter.getSelectedPosition();
                // The title becomes province and city joined by a dash, for example "A-B".
                String title = provinces.get(firPosition).getName() + '-' + cities.get(firPosition).get(selPosition).getName();
                titleView.setText(title);
                districtAdapter.setItems(districts.get(firPosition).get(selPosition));
                districtList.setVisibility(View.VISIBLE);
                // The new district list has no selection yet, so confirm is disabled here unless
                // the check below re-enables it.
                if (districtAdapter.getSelectedPosition() != -1) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
                ArrayList<SelectItemEntity> districtArrayList = districts.get(firPosition).get(selPosition);
                // A city whose district list is null, empty, or starts with an unnamed entry can
                // be confirmed without a district; confirm then takes its two-part title branch.
                if(districtArrayList == null || districtArrayList.size() == 0
                        || TextUtils.isEmpty(districtArrayList.get(0).getName())) {
                    confirmView.setEnabled(true);
                }
            }
        });
        districtAdapter.setOnItemSelectedListener(new RegionAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, SelectableItem item) {
                int firPosition = provinceAdapter.getSelectedPosition();
                int secPosition = cityAdapter.getSelectedPosition();
                int selPosition = districtAdapter.getSelectedPosition();
                SelectItemEntity districtItem = districts.get(firPosition).get(secPosition).get(selPosition);
                // A district with an empty name is ignored: the title and the confirm state stay
                // as the city click left them.
                if(TextUtils.isEmpty(districtItem.getName())) {
                    return;
                }
                String title = provinces.get(firPosition).getName() + '-' + cities.get(firPosition).get(secPosition).getName()
                        + '-' + districts.get(firPosition).get(secPosition).get(selPosition).getName();
                titleView.setText(title);
                if (districtAdapter.getSelectedPosition() != -1) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });

        // 点击取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 点击确定
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int firPosition = provinceAdapter.getSelectedPosition();
                int secPosition = cityAdapter.getSelectedPosition();
                int selPosition = districtAdapter.getSelectedPosition();
                String title = "";
                // With a district selected the title has three parts; otherwise it stops at the
                // city.
                if (selPosition != -1) {
                    title = provinces.get(firPosition).getName() + '-' + cities.get(firPosition).get(secPosition).getName()
                            + '-' + districts.get(firPosition).get(secPosition).get(selPosition).getName();
                } else {
                    title = provinces.get(firPosition).getName() + '-' + cities.get(firPosition).get(secPosition).getName();
                }

                titleView.setText(title);
                // The listener receives only a district entity; without a district choice a toast
                // shows instead, and dismiss runs in both cases.
                if (listener != null) {
                    if (selPosition != -1) {
                        listener.onRegionSelected(districts.get(firPosition).get(secPosition).get(selPosition), title);
                    } else {
                        ToastManager.getInstance().showToast(activity, "当前地区还没有学校加入eduapp~", true);
                    }
                }
                dismiss();
            }
        });

        // New adapters have no selection, so confirm starts disabled.
        if (districtAdapter.getSelectedPosition() != -1) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    /**
     * bindViews
     */
    private void bindViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        confirmView = (TextView) view.findViewById(R.id.tv_sure);

        provinceList = (RecyclerView) view.findViewById(R.id.lv_sheng);
        cityList = (RecyclerView) view.findViewById(R.id.lv_shi);
        districtList = (RecyclerView) view.findViewById(R.id.lv_qu);
    }

    /**
     * Set the region select data
     */
    public void setData(ArrayList<SelectItemEntity> provinces, ArrayList<ArrayList<SelectItemEntity>> cities, ArrayList<ArrayList<ArrayList<SelectItemEntity>>> districts) {
        // Stores the nested lists that every listener indexes, and preloads the city list with the
        // first province's cities and the district list with the first city's districts, all
        // unselected.
        this.provinces = provinces;
        this.cities = cities;
        this.districts = districts;

        if (provinces != null) {
            provinceAdapter.setItems(provinces);
        }

        if (cities != null) {
            cityAdapter.setItems(cities.get(0));
        }

        if (districts != null) {
            districtAdapter.setItems(districts.get(0).get(0));
        }
    }

    /**
     * Interface callback
     */
    public interface OnRegionSelectListener {
        void onRegionSelected(SelectItemEntity region, String title);
    }

    /**
     * Set interface listener
     */
    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }
}
