/*
 * Binds VoiceBean items of a dubbing album into RecyclerBaseAdapter rows. Each row shows a cover
 * image loaded through Universal Image Loader, a play count, a title, a done marker and a VIP
 * badge. The badge depends on both the item's own flag and whether the current user is a cloud
 * VIP. That user status is worked out again on every bind from CloudModuleManager and the app's
 * VipDataManager.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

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

public class DubbingAlbumDetailAdapter extends RecyclerBaseAdapter<VoiceBean> {

    /**
     * Shared by all rows. It caches in memory and on disk, and shows the video_load_before
     * drawable while loading, on failure and for an empty URI. It decodes as RGB_565 and fades
     * images in over 300 ms.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.video_load_before)
            .showImageOnFail(R.drawable.video_load_before)
            .showImageOnLoading(R.drawable.video_load_before)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

    public DubbingAlbumDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemType(int position, VoiceBean item) {
        // Every row uses one layout, and its id is returned as the item type.
        return R.layout.item_funny_dubbing_list_album;
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceBean bean, int position) {
        if (bean == null) {
            return;
        }

        /*图片地址与已加载的不同时才重新加载*/
        try {
            // The URL is kept in the image view's tag, so a recycled row showing the same cover
            // skips reloading. A null URL always goes through displayImage, which then shows the
            // empty-URI placeholder.
            if (bean.getImg_url() == null || !bean.getImg_url().equals(holder.findView(R.id.iv_video).getTag())) {
                ImageLoader.getInstance().displayImage(bean.getImg_url(), (ImageView) holder.findView(R.id.iv_video),
                        displayOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
                holder.findView(R.id.iv_video).setTag(bean.getImg_url());
            }
        } catch (Exception e) {
            LogUtils.error("DubbingAlbumDetailAdapter", "e——>" + e.toString());
        }

        holder.setText(R.id.tv_playcount, bean.getReadNum());
        holder.setText(R.id.tv_title, bean.getName());
        holder.setVisible(R.id.iv_done, bean.getDone().equals("1"));
        // Stays false when CloudModuleManager has no module.
        boolean isCloudUser = false;
        if(new CloudModuleManager().getModule() == null){

        }
        else {
            isCloudUser = new CloudModuleManager().getModule().spoken.is_vip;
        }
        // The user counts as VIP only when the VIP power type is mCloudVIP and the spoken module
        // flag is set; either one alone is not enough.
        boolean isVip = (EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP) && isCloudUser);

        // The VIP badge shows only for a non-VIP user on an item whose isVip value is "1". VIP
        // users never see it.
        if (!isVip && !StringUtils.isEmpty(String.valueOf(bean.getIsVip()))) {
            if ("1".equals(bean.getIsVip())) {
                holder.setVisible(R.id.iv_vip, true);
            } else {
                holder.setVisible(R.id.iv_vip, false);
            }
        } else {
            holder.setVisible(R.id.iv_vip, false);
        }
    }

}
