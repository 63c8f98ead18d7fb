/*
 * Lists homework detail entries, each showing a type name, a VIP mark, and a grade or status
 * label, through the RecyclerBaseAdapter hooks. setData stores whether best scores are shown and
 * then replaces the list. The VIP mark depends on the user's VIP type and the cloud module for the
 * adapter's category. The label depends on the item's finish state and the mode.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

import java.util.List;

public class HwDetailAdapter extends RecyclerBaseAdapter<HwDetailListEntity> {

    private boolean showBestScore;
    /**
     * Starts at -1. setSelectedPosition stores a new value and redraws every row.
     */
    private int selectedIndex = -1;
    private Context context3;
    private int mode;
    private int category;

    public HwDetailAdapter(Context context, int mode, int category) {
        super(context);
        this.context3 = context;
        this.mode = mode;
        this.category = category;
    }

    /**
     * The flag is set before replaceData so that the redraw it triggers already uses the new flag.
     */
    public void setData(List<HwDetailListEntity> list, boolean showBestScore) {
        this.showBestScore = showBestScore;
        replaceData(list);
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position, HwDetailListEntity item) {
        return R.layout.item_hd_details_list;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, HwDetailListEntity item, int position) {
        holder.setText(R.id.tv_types, item.getType_name());

        try {
            // VIP-only items are marked unless the cloud VIP module of this category is open
            boolean isOpenVip = EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP) ? (category == LaunchFlags.reqCode101 ? new CloudModuleManager().getModule().homework.is_vip : new CloudModuleManager().getModule().train.is_vip) : false;
            // setInvisible gets true only for items with vip_type "1" while the module is not
            // open.
            if (!isOpenVip && "1".equals(item.getVip_type())) {
                holder.setInvisible(R.id.iv_vip, true);
            } else {
                holder.setInvisible(R.id.iv_vip, false);
            }
        } catch (NullPointerException e) {
            LogUtils.error("HwDetailHDAdapter","convert——>e="+e.toString());
        }


        if ("y".equals(item.getFinish())) {
            // For score "90": mode unfinishCode gives "最好成绩90分", other modes give "90分", and without
            // showBestScore the label is "完成".
            holder.setText(R.id.tv_grades, showBestScore ? (mode == LaunchFlags.unfinishCode ? "最好成绩" : "") + item.getScore() + "分" : "完成");
        } else if ("i".equals(item.getFinish())) {
            // Finish "i" always shows "批改中", whatever the mode.
            holder.setText(R.id.tv_grades, "批改中");
        } else if ("n".equals(item.getFinish())) {
            // A finish value other than "y", "i" or "n" leaves the grade label as the recycled
            // view had it.
            holder.setText(R.id.tv_grades, mode == LaunchFlags.unfinishCode ? "" : "未做");
        }
    }

}
