/*
 * Fills CommonAdapter rows for dubbing videos with a cover, a play count, a title, a done mark and
 * a VIP badge. The cover is reloaded only when its URL differs from the one stored in the view's
 * tag. Any exception while reading or loading it resets the cover to the placeholder. Whether the
 * done mark and the VIP badge show depends on the item's done and VIP flags, on vipMode, and on
 * the user's VIP type together with the cloud module's spoken.is_vip flag.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 趣配音的适配器
 */
public class FunnyDubbingListAdapter extends CommonAdapter<FunnyDubbingListEntity> {
    /**
     * Fixed at construction. It decides whether a VIP item that is done shows its done mark.
     */
    private boolean vipMode;
    private DisplayImageOptions imageOptions;

    public FunnyDubbingListAdapter(Context context, int layoutId, boolean vipMode, List<FunnyDubbingListEntity> datas) {
        super(context, layoutId, datas);
        this.vipMode = vipMode;
        // Same as the album adapter's options except for EXACTLY scaling, which keeps the image's
        // proportions instead of stretching it.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before).
                showImageOnLoading(R.drawable.video_load_before).imageScaleType(ImageScaleType.EXACTLY).
                bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
    }

    @Override
    protected void convert(ViewHolder holder, final FunnyDubbingListEntity entity, int position) {
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (entity == null) return;
        try {
            // If unit, ext or chap_img is null, this line throws. That includes a null chap_img,
            // since equals is called on it. The catch then clears the tag and shows the
            // placeholder, so the next bind tries the load again.
            if (!entity.getUnit().getExt().getChap_img().equals(holder.getView(R.id.iv_video).getTag())) {
                ImageLoader.getInstance().displayImage(entity.getUnit().getExt().getChap_img(), (ImageView) holder.getView(R.id.iv_video), imageOptions, new SimpleImageLoadingListener());
                holder.getView(R.id.iv_video).setTag(entity.getUnit().getExt().getChap_img());
            }
        } catch (Exception ex) {
            LogUtils.error("FunnyDubbingListAdapter", "e——>" + ex.toString());
            holder.getView(R.id.iv_video).setTag(null);
            ImageLoader.getInstance().displayImage(null, (ImageView) holder.getView(R.id.iv_video), imageOptions);
        }
        holder.setText(R.id.tv_playcount, entity.getReadNum());
        holder.setText(R.id.tv_title, entity.getName());
        // Done non-VIP items always show the mark, done VIP items show it only in vipMode, and
        // items that are not done never show it.
        if (entity.getDone() == 1) {
            if (entity.getIsVip() == 1) {
                if (vipMode) {
                    holder.setVisible(R.id.iv_done, true);
                } else {
                    holder.setVisible(R.id.iv_done, false);
                }
            } else {
                holder.setVisible(R.id.iv_done, true);
            }
        } else {
            holder.setVisible(R.id.iv_done, false);
        }
        boolean is_vip;
        // A missing cloud module counts as is_vip false, which lets the badge follow the item's
        // own flag below.
        if (new CloudModuleManager().getModule() == null) {
            is_vip = false;
        } else {
            is_vip = new CloudModuleManager().getModule().spoken.is_vip;
        }
        // The badge is hidden for every item only when the user's VIP type is mCloudVIP and the
        // module's is_vip is true. Otherwise it shows exactly when isVip is 1.
        if (!EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP) || !is_vip) {
            if (StringUtils.isEmpty(String.valueOf(entity.getIsVip()))) {
                holder.setVisible(R.id.iv_vip, false);
            } else {
                if (entity.getIsVip() == 1) {
                    holder.setVisible(R.id.iv_vip, true);
                } else {
                    holder.setVisible(R.id.iv_vip, false);
                }
            }
        } else {
            holder.setVisible(R.id.iv_vip, false);
        }
    }
}
