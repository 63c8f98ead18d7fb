/*
 * Binds dubbing video entries into the tutor item layout: cover image, read count, title and a VIP
 * badge. Covers load through Universal Image Loader, and a rebind skips the reload when the image
 * view's tag already holds the same URL. The host context's class name, taken once in the
 * constructor, hides the bottom bar and play icon for one screen. The badge stays hidden for a
 * cloud VIP member, for an isVip that StringUtils.isEmpty reports empty, and for any value other
 * than "1".
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * description ：辅导配音视频adapter
 */
public class TutorDubbingAdapter extends RecyclerBaseAdapter<VoiceBean> {
    /**
     * Memory and disk caching, one placeholder for loading, failure and empty URIs, exact scaling,
     * RGB_565 decoding and a 300 ms fade-in.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before)
            .showImageOnLoading(R.drawable.video_load_before).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
    /**
     * Simple class name of the constructor's context, matched by exact string, so a subclass or a
     * wrapper of that screen does not match.
     */
    private String className = "";

    public TutorDubbingAdapter(Context context) {
        super(context);
        className = context.getClass().getSimpleName();
    }

    @Override
    protected int getItemType(int position, VoiceBean bean) {
        return R.layout.item_tutor_dubbing;
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceBean bean, int position) {
        if (bean == null) return;
        try {
            // Loads when the URL is null or differs from the tag, and stores the new URL in the
            // tag so the same cover is not requested twice for this view.
            if (bean.getImg_url() == null || !bean.getImg_url().equals(holder.findView(R.id.iv_video).getTag())) {
                ImageLoader.getInstance().displayImage(bean.getImg_url(),
                        (ImageView) holder.findView(R.id.iv_video),
                        imageOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
                holder.findView(R.id.iv_video).setTag(bean.getImg_url());
            }
        } catch (Exception e) {
            // A load failure is only logged; the texts and badge below are still set.
            LogUtils.error("TutorDubbingAdapter", "e——>" + e.toString());
        }

        // Nothing in convert makes these two views visible again; className cannot change after
        // construction, so every row of this adapter gets the same treatment.
        if (className.equals("FunnyDubbingRecordVideoAct")) {
            holder.setVisible(R.id.layout_bottom, false);
            holder.setVisible(R.id.iv_video_cover_play, false);
        }

        //阅读数
        holder.setText(R.id.tv_playcount, bean.getReadNum());
        //标题
        holder.setText(R.id.tv_title, bean.getName());

        //vip显示
        //作为会员不显示vip，非会员显示vip
        boolean isVipCloud;
        // With no cloud module the spoken flag counts as false, so no user is treated as a member
        // and badges depend on isVip alone.
        if (new CloudModuleManager().getModule() == null) {
            isVipCloud = false;
        } else {
            isVipCloud = new CloudModuleManager().getModule().spoken.is_vip;
        }

        // Membership needs both the mCloudVIP power type and the cloud module's spoken.is_vip
        // flag; for example, type mCloudVIP with is_vip false still shows the badge on an entry
        // whose isVip is "1".
        boolean isVipMember = EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP) && isVipCloud;

        // Members never see the badge; for everyone else only an isVip of exactly "1" shows it.
        if (isVipMember || StringUtils.isEmpty(String.valueOf(bean.getIsVip()))) {
            holder.setVisible(R.id.iv_vip, false);
        } else {
            if ("1".equals(bean.getIsVip())) {
                holder.setVisible(R.id.iv_vip, true);
            } else {
                holder.setVisible(R.id.iv_vip, false);
            }
        }

    }
}
