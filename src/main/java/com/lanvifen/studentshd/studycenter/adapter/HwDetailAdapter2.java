/*
 * Binds homework detail entries to rows that show the type name, a selected state, a VIP marker
 * and a grade text. setData replaces the list and chooses whether scores appear, and
 * selectPosition marks one row as selected. mode and taskType are fixed at construction: mode
 * shapes the grade text, and taskType picks which cloud module's VIP flag applies.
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
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

import java.util.List;

public class HwDetailAdapter2 extends RecyclerBaseAdapter<HwDetailListEntity> {
    private int taskType;
    /**
     * -1 means no row is selected, and each selectPosition call redraws every row.
     */
    private int selectedPosition = -1;
    private int mode;
    private boolean showScore;
    private Context context4;

    public HwDetailAdapter2(Context mContext, int mod, int type) {
        super(mContext);
        context4 = context4;
        mode = mod;
        taskType = type;
    }

    public void setData(List<HwDetailListEntity> lis, boolean showScore) {
        this.showScore = showScore;
        replaceData(lis);
    }

    public void selectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, HwDetailListEntity entity, int position) {
        // The background and the selected state are set on every bind, so a recycled row never
        // keeps another row's selection.
        holder.setBackgroundResource(R.id.rl_root_hd_item, R.drawable.bg_white);
        if (position == selectedPosition) {
            holder.findView(R.id.rl_root_hd_item).setSelected(true);
        } else {
            holder.findView(R.id.rl_root_hd_item).setSelected(false);
        }

        holder.setText(R.id.tv_types, entity.getType_name());
        //1是vip
        boolean cloudVip = EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP);
        int vipType = cloudVip && (taskType == LaunchFlags.reqCode101
                ? new CloudModuleManager().getModule().homework.is_vip
                : new CloudModuleManager().getModule().train.is_vip) ? 1 : 0;
        if (vipType == 0 && "1".equals(entity.getVip_type())) {
            holder.setInvisible(R.id.iv_vip, true);
        } else {
            holder.setInvisible(R.id.iv_vip, false);
        }
        // "y" is finished, "i" is being graded and "n" is not done. Any other value leaves
        // tv_grades as the recycled row had it. With score 85 and showScore set, mode unfinishCode
        // gives "最好成绩85分" and other modes give "85分". Without showScore it is "完成".
        if ("y".equals(entity.getFinish())) {
            holder.setText(R.id.tv_grades, showScore ? (mode == LaunchFlags.unfinishCode ? "最好成绩" : "") + entity.getScore() + "分" : "完成");
        } else if ("i".equals(entity.getFinish())) {
            holder.setText(R.id.tv_grades, "批改中");
        } else if ("n".equals(entity.getFinish())) {
            holder.setText(R.id.tv_grades, mode == LaunchFlags.unfinishCode ? "" : "未做");
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, HwDetailListEntity entity) {
        return R.layout.item_hd_details_single_list;
    }


}
