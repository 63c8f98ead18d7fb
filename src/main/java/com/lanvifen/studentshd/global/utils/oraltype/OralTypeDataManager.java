package com.lanvifen.studentshd.global.utils.oraltype;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 找读与问答数据 (types 116 and 114): the find-and-read groups with their stem and the count of
 * sentences found, or the oral questions.
 */
public class OralTypeDataManager<T> extends OralDataManager<T> {
    public HwFindListBean stemBean;
    public ArrayList<HwFindListListBean> groupList;
    public int textIndex, foundCount, totalFindCount;
    public boolean allFound;
    /** Homework (101) or exercise (102). */
    public int examType;

    @SuppressWarnings("unchecked")
    public OralTypeDataManager(Activity activity) {
        super(activity);
        stemBean = contentBean instanceof HwFindListBean ? (HwFindListBean) contentBean : new HwFindListBean();
        groupList = (ArrayList<HwFindListListBean>) (ArrayList<?>) dataList;
        examType = modeType;
    }

    public void resume() {
        restoreCache();
        resumeState();
    }

    /** The groups and the position of the saved state. */
    @SuppressWarnings("unchecked")
    public void resumeState() {
        groupList = (ArrayList<HwFindListListBean>) (ArrayList<?>) dataList;
        textIndex = itemIndex;
    }

    public void saveGroups(List<HwFindListListBean> groups) {
        saveCache(groups);
    }
}
