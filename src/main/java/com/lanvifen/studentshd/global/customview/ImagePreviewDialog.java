/*
 * Fullscreen dialog whose single image view fills the window on black and dismisses on any click.
 * setImageUrl hands a location to the shared ImageLoader and adds a file scheme to existing local
 * paths. setImageData tries base64 decoding first and falls back to setImageUrl with the whole
 * string.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 全屏预览一张图片，点击任意处关闭。图片可以是网络地址、本地路径或 base64 数据
 * （可带 "data:image/...;base64," 前缀）。
 */
public class ImagePreviewDialog extends Dialog {

    private final ImageView imageView;

    public ImagePreviewDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /** 网络地址或本地文件路径 */
    public void setImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        String uri = url;
        // A path without a scheme is rewritten only if the file exists; every other string reaches
        // the loader unchanged.
        if (!url.contains("://") && new File(url).exists()) {
            uri = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /** base64 图片数据；不是 base64 时按地址处理 */
    public void setImageData(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        String payload = data;
        // Text after the first "base64," marker is the payload. Without a marker, strings
        // containing "://" or starting with "/" go straight to setImageUrl, and anything else is
        // tried as bare base64.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            payload = data.substring(comma + "base64,".length());
        } else if (data.contains("://") || data.startsWith("/")) {
            setImageUrl(data);
            return;
        }
        try {
            byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        } catch (IllegalArgumentException e) {
            // not base64
        }
        // This is reached when decoding yields no bitmap or the text is not valid base64; the
        // original string, prefix included, is passed on.
        setImageUrl(data);
    }
}
