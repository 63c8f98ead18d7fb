/*
 * Shows dubbing albums as cards, each with a cover, a "new" badge, a name, a play count and a
 * progress line. The constructor keeps the caller's list and builds one set of image options for
 * every cover. Each holder sets up a cover tap once; the tap looks up the album at the holder's
 * current adapter position and passes its id to the click listener. setAlbums replaces the list,
 * using an empty one for null, and does not notify the RecyclerView.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.oraltraining.entity.DubbingAlbumListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DubbingAlbumAdapter extends RecyclerView.Adapter {
    /**
     * A public reference to the caller's list, not a copy, so changes either side makes are seen
     * by the other.
     */
    public List<DubbingAlbumListEntity> albums;

    private Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;
    private DubbingAlbumClickListener albumClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    public DubbingAlbumAdapter(Context context, LayoutInflater inflater,
                               List<DubbingAlbumListEntity> albums, DubbingAlbumClickListener listener) {
        this.albums = albums;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.albumClickListener = listener;
        // Covers are cached in memory and on disk, decoded as RGB_565 and stretched to fit the
        // view exactly. They fade in over 300 ms, and video_load_before is shown while loading,
        // for an empty URL, and on failure.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before).
                showImageOnLoading(R.drawable.video_load_before).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
    }


    /**
     * A null argument becomes an empty list, so getItemCount and bindAlbum still have a list to
     * read.
     */
    public void setAlbums(List<DubbingAlbumListEntity> albums) {
        this.albums = albums;
        if (albums == null) {
            this.albums = new ArrayList<>();
        }
    }


    public void bindAlbum(AlbumViewHolder holder, int position) {
        DubbingAlbumListEntity entity = albums.get(position);
        try {
            // The cover URL is kept as the view's tag, so rebinding the same album does not reload
            // the image. A null URL shows the placeholder.
            if (entity.getImg_url() == null || !entity.getImg_url().equals(holder.coverView.getTag())) {
                ImageLoader.getInstance().displayImage(entity.getImg_url(), holder.coverView, imageOptions, new SimpleImageLoadingListener());
                holder.coverView.setTag(entity.getImg_url());
            }
        } catch (Exception e) {
            // If cover loading throws, the error is only logged, and the text fields below are
            // still bound.
            LogUtils.error("DubbingAlbumLvAdapter", "e——>" + e.toString());
        }
        // The badge shows only when album_new is exactly "1". Calling equals on the literal means
        // a null value just hides it.
        holder.newBadgeView.setVisibility("1".equals(entity.getAlbum_new()) ? View.VISIBLE : View.GONE);
        holder.nameView.setText(entity.getName());
        holder.playCountView.setText(entity.getReadNum());

        // finish is converted with 0 passed as the default. A finish of 2 with a total of 10 shows
        // "（完成：2/10）", while 0 shows "（共10集）".
        if (DataUtils.convertToInt((Object) entity.getFinish(), 0) > 0) {
            holder.progressView.setText("（完成：" + entity.getFinish() + "/" + entity.getTotal() + "）");
        } else {
            holder.progressView.setText("（共" + entity.getTotal() + "集）");
        }
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dubbing_album_layout, null);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    public interface DubbingAlbumClickListener {

        void itemCardviewClick(String albumId);

    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView newBadgeView;
        private TextView nameView;
        private TextView progressView;
        private TextView playCountView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_album);
            newBadgeView = itemView.findViewById(R.id.iv_new);
            nameView = itemView.findViewById(R.id.tv_name);
            progressView = itemView.findViewById(R.id.tv_progress);
            playCountView = itemView.findViewById(R.id.tv_playcount);
            // The position is read when the tap happens, not when the holder is built, so a
            // recycled holder reports its current album. NO_POSITION occurs while the item is
            // being removed or the layout is pending, and such taps are ignored.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        albumClickListener.itemCardviewClick(albums.get(getAdapterPosition()).getId());
                    }
                }
            });
        }
    }
}
