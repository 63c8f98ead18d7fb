/*
 * Shows a splash advert described by a BannersEntity passed as the "flush" extra, and every path
 * through navigateNext ends by starting MainHDActivity. When the banner has an image URL, the
 * image is loaded with Universal Image Loader; a failed load, or no image URL, moves on straight
 * away. A loaded image reveals the skip control and starts a four-second timer animation, and
 * canSkip lets only the first of skip, image tap or timer end navigate. Tapping the loaded image
 * also opens the banner target, either through AppConfig fields for type "app" or as a viewed URL.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.studycenter.entity.BannersEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Description:启动页面
 **/
public class FlushActivity extends UserBaseNoLoginAct {
    private ImageView splashImage;      // 启动页广告图片
    private BannersEntity banner;       // 启动页广告信息
    private DisplayImageOptions imageOptions;       // 启动图片显示配置
    private ImageView goMainImage;      // 是否去首页的标志
    /**
     * Set once the image is displayed; image taps are ignored until then, and again after
     * navigateNext clears it.
     */
    private boolean isImageLoaded;      // 广告图片是否加载完成
    /**
     * Starts true and is cleared by whichever navigation trigger fires first; the load-failure
     * path does not use it.
     */
    private boolean canSkip = true;     // 是否可以跳过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        initViews();
        loadSplashImage();
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        splashImage = findViewById(R.id.splash_iv);
        goMainImage = findViewById(R.id.go_main_iv);
        setClickListeners();

        // Read after the listeners are attached and before loadSplashImage, which needs it; a
        // missing extra leaves it null and skips the advert.
        banner = (BannersEntity) getIntent().getSerializableExtra("flush");
    }


    /**
     * 加载启动页广告图片
     */
    protected void loadSplashImage() {
        if (banner != null && banner.getImageUrl() != null && !"".equals(banner.getImageUrl())) {
            // Caches the image in memory and on disk, scales it to fill the view exactly and
            // decodes it as RGB_565, which uses two bytes per pixel instead of four, then fades it
            // in over 300 ms.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).
                            bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                    .build();

            ImageLoader.getInstance().displayImage(banner.getImageUrl(), splashImage, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    navigateNext(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    isImageLoaded = true;
                    goMainImage.setVisibility(View.VISIBLE);
                    // An alpha change from 1 to 1 leaves the image fully opaque, so the animation
                    // only serves as a 4000 ms timer whose end triggers navigation.
                    AlphaAnimation t = new AlphaAnimation(1, 1);
                    t.setDuration(4000);
                    splashImage.startAnimation(t);
                    t.setAnimationListener(animationListener);
                }
            });
        } else {
            navigateNext(false);
        }
    }

    /**
     * 动画监听器，用于监听图片动画是否播放结束
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Checked and cleared so that only the first of skip, tap or timeout navigates.
            if (!canSkip) return;
            canSkip = false;
            navigateNext(false);
        }
    };

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        goMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSkip) return;
                canSkip = false;
                navigateNext(false);
            }
        });

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps count only after the image has loaded, and they open the banner
                // target as well as the main screen.
                if (!canSkip || !isImageLoaded) return;
                canSkip = false;
                if (isImageLoaded) {
                    navigateNext(true);
                }
            }
        });
    }

    /**
     * 进入下一页
     *
     * @param openBanner 是否选择打开广告
     */
    private void navigateNext(boolean openBanner) {
        // Clearing this flag makes any later image tap return early.
        isImageLoaded = false;
        if (openBanner) {
            // With no banner URL, an image tap behaves like a skip.
            if (banner != null && banner.getUrl() != null && !"".equals(banner.getUrl())) {
                // For type "app" the banner URL is stored in AppConfig together with the fixed
                // session token and enabled flag, and only the main screen is opened.
                if ("app".equals(banner.getType())) {
                    AppConfig.sessionToken = "4";
                    AppConfig.enabledFlag = true;
                    AppConfig.userIdentifier = banner.getUrl();
                    startActivity(new Intent(FlushActivity.this, MainHDActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(FlushActivity.this, MainHDActivity.class));
                    openUrl(banner.getUrl());
                    finish();
                }
            } else {
                startActivity(new Intent(FlushActivity.this, MainHDActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(FlushActivity.this, MainHDActivity.class));
            finish();
        }
    }

    /**
     * 打开广告
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the URI; the main screen is already started.
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the splash from being closed before a navigation path runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
