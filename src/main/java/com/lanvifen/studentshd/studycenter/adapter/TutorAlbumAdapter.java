/*
 * Binds album entries into the tutor item layout, showing the cover, read count and title while
 * hiding the play and VIP overlays on every bound entry. Covers load through Universal Image
 * Loader with imageOptions, and the image view's tag keeps the last requested URL so a rebind with
 * the same URL skips the reload.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * description ：辅导专辑
 */
public class TutorAlbumAdapter extends RecyclerBaseAdapter<VoiceBean> {
    /**
     * Caches in memory and on disk, shows one placeholder while loading, on failure and for an
     * empty URI, scales exactly, decodes as RGB_565 and fades in over 300 ms.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before).showImageOnLoading(R.drawable.video_load_before).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

    public TutorAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemType(int position, VoiceBean bean) {
        return R.layout.item_tutor_dubbing;
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceBean bean, int position) {
        // A null entry returns at once and leaves the recycled row as it was.
        if (bean == null) return;
        //只显示封面
        holder.setVisible(R.id.iv_album_cover, true);
        holder.setVisible(R.id.iv_video_cover_play, false);
        holder.setVisible(R.id.iv_vip, false);

        try {
            // Loads when the URL is null or differs from the tag; a null URL never matches, so it
            // is requested on every bind and gets the empty-URI placeholder.
            if (bean.getImg_url() == null || !bean.getImg_url().equals(holder.findView(R.id.iv_video).getTag())) {
                ImageLoader.getInstance().displayImage(bean.getImg_url(),
                        (ImageView) holder.findView(R.id.iv_video),
                        imageOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
                holder.findView(R.id.iv_video).setTag(bean.getImg_url());
            }
        } catch (Exception e) {
            // A failure is only logged; the read count and title below are still set.
            LogUtils.error("TutorAlbumAdapter", "e——>" + e.toString());
        }
        //阅读数
        holder.setText(R.id.tv_playcount, bean.getReadNum());
        //标题
        holder.setText(R.id.tv_title, bean.getName());
    }
}
