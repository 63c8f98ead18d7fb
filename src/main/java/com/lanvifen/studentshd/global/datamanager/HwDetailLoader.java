package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

/**
 * 作业详情加载: a homework's content fetched again (from the local cache or the server, as
 * HwContentLoader does) for "do it again", reported as start, success with the content (or the
 * web homework's address) and failure.
 */
public class HwDetailLoader extends HwContentLoader {

    public interface LoadListener {
        void onLoadStart(HwDetailLoader loader);

        void onLoadFailed(HwDetailLoader loader);

        void onLoadSuccess(HwDetailLoader loader, String content);
    }

    public HwDetailLoader(Context context, HwDetailListEntity hwDetail, int dataType) {
        super(context, hwDetail, dataType, hwDetail == null ? "" : hwDetail.getArchiveId());
    }

    public void load(final LoadListener listener, int mode, boolean isExercise) {
        listener.onLoadStart(this);
        loadContent(new HwLoadListener() {
            @Override
            public void onUrlLoaded(HwContentLoader loader, String url) {
                listener.onLoadSuccess(HwDetailLoader.this, url);
            }

            @Override
            public void onContentLoaded(HwContentLoader loader, String content) {
                listener.onLoadSuccess(HwDetailLoader.this, content);
            }

            @Override
            public void onLoadFailed(HwContentLoader loader) {
                listener.onLoadFailed(HwDetailLoader.this);
            }

            @Override
            public void onRequestError(HwContentLoader loader) {
                listener.onLoadFailed(HwDetailLoader.this);
            }
        }, mode, isExercise);
    }
}
