/*
 * Shows a splash image and then opens MainActivity. The image URL and link come from a FlushBean
 * passed in the "flush" intent extra. A failed image load goes straight to the main screen. A
 * successful load shows the skip icon and starts a 4000 ms animation whose end acts as a timer.
 * Among a skip tap, an image tap and the timer ending, the shared clickable flag lets only the
 * first one continue. The back key is swallowed.
 */
package com.lanvifen.studentshd.main.activity;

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
import com.lanvifen.studentshd.entity.FlushBean;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 广告界面
 *
 */
public class FlushActivity extends UserBaseNoLoginAct {

    private ImageView splashImage;
    private ImageView goMainImage;

    private DisplayImageOptions displayOptions;
    private FlushBean flushBean;
    // 广告点击响应标志
    private boolean clickable = true;
    /**
     * Set only when the image load completes and cleared by enterMain, so image taps do nothing
     * until the picture is on screen.
     */
    private boolean imageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        initViews();
        // Must come after initViews, because the image URL is read from flushBean, which initViews
        // pulls from the intent.
        loadSplashImage();
    }

    protected void loadSplashImage() {
        // Caches the image in memory and on disk, decodes it as RGB_565 (2 bytes per pixel instead
        // of 4), and fades it in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
        ImageLoader.getInstance().displayImage(flushBean.getPicurl(), splashImage, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                enterMain(false);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageLoaded = true;
                goMainImage.setVisibility(View.VISIBLE);
                // Alpha goes from 1.0 to 1.0, so the image does not change; the animation only
                // measures 4000 ms before animationListener takes the user to the main screen.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
                animation.setDuration(4000);
                splashImage.startAnimation(animation);
                animation.setAnimationListener(animationListener);
            }
        });
    }

    /**
     * 初始化视图及参数
     */
    protected void initViews() {
        splashImage = (ImageView) findViewById(R.id.splash_iv);
        goMainImage = (ImageView) findViewById(R.id.go_main_iv);
        setClickListeners();
        flushBean = (FlushBean) getIntent().getSerializableExtra("flush");
    }

    private void setClickListeners() {
        goMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting clickable to false first turns any later taps or the timer end into
                // no-ops, so MainActivity starts at most once from these paths.
                if (!clickable) return;
                clickable = false;
                enterMain(false);
            }
        });
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap only counts once the image has loaded, and it is the only path that
                // passes true, which lets the ad link be followed.
                if (!clickable || !imageLoaded) return;
                clickable = false;

                if (imageLoaded) {
                    enterMain(true);
                }
            }
        });
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When a tap has already cleared clickable, the timer ending does nothing.
            if (!clickable) return;
            clickable = false;
            enterMain(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    };

    /**
     * The ad address is used only when isClick is true and addr is non-empty. Otherwise, and for
     * every non-click path, MainActivity is simply started. Every branch calls finish, so the
     * splash screen leaves the back stack.
     */
    private void enterMain(boolean isClick) {
        imageLoaded = false;
        if (isClick) {
            if (flushBean != null && flushBean.getAddr() != null && !"".equals(flushBean.getAddr())) {
                if ("app".equals(flushBean.getType())) {
                    // These are static GlobalConfig fields set before MainActivity starts, so that
                    // screen can read the channel values, with addr as the channel name.
                    GlobalConfig.channelCode = "4";
                    GlobalConfig.useCustomEngine = true;
                    GlobalConfig.channelName = flushBean.getAddr();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // MainActivity is started before the VIEW intent, so the link's viewer opens
                    // on top of it, and leaving the viewer lands on the main screen.
                    openUri(flushBean.getAddr());
                    finish();
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void openUri(String data) {
        // "android.intent.action.VIEW" is the same string as Intent.ACTION_VIEW. Uri.parse accepts
        // any string, and a URI with no handler ends in the catch below.
        Intent intentsuo = new Intent("android.intent.action.VIEW");
        intentsuo.setData(Uri.parse(data));
        try {
            startActivity(intentsuo);
        } catch (ActivityNotFoundException e) {
            // No app handles the URI; the main screen is already started.
        }
    }

    /**
     * Back is swallowed here, so the splash screen can only be left through the load, tap or timer
     * paths.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回true代表不响应返回事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
