/*
 * Backs a grid of a notice's files, one ImageView per cell. A recycled ImageView is reused,
 * otherwise a square one is built, and the image loader fetches the file's path into it.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvifen.studentshd.entity.NoticeFilesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture files of a notice, as square thumbnails loaded from the file host.
 */
public class NoticeImageAdapter extends BaseAdapter {

    /** Notice file paths are relative to the file host, as the notice screen loads them. */
    private static final String FILE_HOST = "https://mapi.edusample.example/";

    private final Context context;
    private final List<NoticeFilesBean> files;

    public NoticeImageAdapter(Context context, List<NoticeFilesBean> files) {
        this.context = context;
        this.files = files == null ? new ArrayList<NoticeFilesBean>() : files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        // instanceof is also false for a null convertView, so a new ImageView is built then.
        if (convertView instanceof ImageView) {
            image = (ImageView) convertView;
        } else {
            image = new ImageView(context);
            // 96 dp converted to pixels; on a density of 2.0 each cell is 192 by 192 px.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
        }
        String path = files.get(position).getFile_path();
        // A path without "://" counts as relative and gets FILE_HOST in front, e.g. "img/a.jpg"
        // becomes FILE_HOST + "img/a.jpg". Full URLs and null are passed on unchanged.
        if (path != null && !path.contains("://")) {
            path = FILE_HOST + path;
        }
        ImageLoader.getInstance().displayImage(path, image);
        return image;
    }
}
