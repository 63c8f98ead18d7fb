/*
 * Lets the user pick a region from one wheel or from two linked wheels on the overlay from
 * BaseOverlayDialog. The caller passes the lists with setProvinceItems and, for two levels,
 * setCityItems afterwards, then calls initContainer to fill the wheels, then show. Changing the
 * first wheel rebuilds the second from the matching inner list. The sure button reports the
 * selected positions through OnRegionSelectedListener and closes the dialog; cancel and a tap on
 * the backdrop only close it.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.wheel.ListWheelAdapter;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;

/**
 * 地区选择弹窗（单列或省市两列）
 */
public class RegionPickerDialog extends BaseOverlayDialog {

    private OnRegionSelectedListener listener;
    /**
     * Set from createContentView during the super constructor; like the wheel fields it has no
     * initializer, so Java keeps that value after the super call returns.
     */
    private View rootView;
    private WheelView provinceWheel, cityWheel;
    /**
     * Chosen by whichever setter ran last: setProvinceItems makes it true, setCityItems makes it
     * false.
     */
    private boolean isSingleLevel;
    private ArrayList<SelectItemEntity> provinceItems;
    private ArrayList<ArrayList<SelectItemEntity>> cityItems;

    public RegionPickerDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(activity, R.layout.pickerview_custom_region, null);
        rootView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isSingleLevel) {
                        int currentPosition = provinceWheel.getCurrentItem();
                        if (listener != null) {
                            // With one level the second index is always -1.
                            listener.onRegionSelected(currentPosition, -1);
                        }
                    } else {
                        int provincePosition = provinceWheel.getCurrentItem();
                        int cityPosition = cityWheel.getCurrentItem();

                        if (listener != null) {
                            listener.onRegionSelected(provincePosition, cityPosition);
                        }
                    }
                    // Skipped when the callback throws: the error is logged and the dialog stays
                    // open.
                    dismiss();
                } catch (Exception e) {
                    LogUtils.error("RegionSelectFragmentDialog", "e=" + e.toString());
                }
            }
        });

        provinceWheel = rootView.findViewById(R.id.region_sheng);
        cityWheel = rootView.findViewById(R.id.region_shi);
        // containerLayout already exists here because the base builds it before calling
        // createContentView; a tap on it closes the dialog.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }


    /**
     * Needs provinceItems, and for two levels a cityItems with one entry for each province in the
     * same order, since a province's position indexes cityItems.
     */
    public void initWheelViews() {
        if (isSingleLevel) {
            provinceWheel.setTextXOffset(0);
            provinceWheel.setGravity(Gravity.CENTER);
            provinceWheel.setTextSize(20);
            provinceWheel.setTextColorCenter(Color.parseColor("#828d93"));
            provinceWheel.setTextColorOut(Color.parseColor("#a1adb4"));
            provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                }
            });

            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < provinceItems.size(); i++) {
                results.add(provinceItems.get(i).getName());
            }
            provinceWheel.setAdapter(new ListWheelAdapter(results));
            provinceWheel.setCurrentItem(0);
            // Non-cyclic, so the wheel stops at its first and last entries instead of wrapping.
            provinceWheel.setCyclic(false);

            cityWheel.setVisibility(View.GONE);
        } else {
            // The two wheels use opposite text offsets, 20 and -20, while the single wheel uses 0.
            provinceWheel.setTextXOffset(20);
            provinceWheel.setGravity(Gravity.CENTER);
            provinceWheel.setTextSize(20);
            provinceWheel.setTextColorCenter(Color.parseColor("#828d93"));
            provinceWheel.setTextColorOut(Color.parseColor("#a1adb4"));
            provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Rebuilds the second wheel from the chosen province's list and resets it to
                    // the first entry, e.g. choosing province 3 shows cityItems.get(3) starting at
                    // position 0.
                    ArrayList<String> results = new ArrayList<>();
                    for (int i = 0; i < cityItems.get(index).size(); i++) {
                        results.add(cityItems.get(index).get(i).getName());
                    }
                    cityWheel.setAdapter(new ListWheelAdapter(results));
                    cityWheel.setCurrentItem(0);
                }
            });

            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < provinceItems.size(); i++) {
                results.add(provinceItems.get(i).getName());
            }
            provinceWheel.setAdapter(new ListWheelAdapter(results));
            provinceWheel.setCurrentItem(0);
            provinceWheel.setCyclic(false);


            cityWheel.setTextXOffset(-20);
            cityWheel.setGravity(Gravity.CENTER);
            cityWheel.setTextSize(20);
            cityWheel.setTextColorCenter(Color.parseColor("#828d93"));
            cityWheel.setTextColorOut(Color.parseColor("#a1adb4"));
            cityWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                }
            });
            ArrayList<String> citys = new ArrayList<>();
            // The second wheel starts with the first province's list to match the first wheel's
            // position 0; an empty cityItems throws here.
            for (int i = 0; i < cityItems.get(0).size(); i++) {
                citys.add(cityItems.get(0).get(i).getName());
            }
            cityWheel.setAdapter(new ListWheelAdapter(citys));
            cityWheel.setCurrentItem(0);
            cityWheel.setCyclic(false);
        }
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    public void setProvinceItems(ArrayList<SelectItemEntity> provinceItems) {
        this.provinceItems = provinceItems;
        isSingleLevel = true;
    }

    public void setCityItems(ArrayList<ArrayList<SelectItemEntity>> cityItems) {
        this.cityItems = cityItems;
        isSingleLevel = false;
    }

    public interface OnRegionSelectedListener {
        void onRegionSelected(int provinceIndex, int cityIndex);
    }


    /** Fills the wheels from the items set before (setProvinceItems, setCityItems). */
    public void initContainer() {
        // This public method is separate from the base's private initContainer, which already ran
        // in the constructor; a private method is not overridden.
        initWheelViews();
    }
}
