/*
 * Shows a list of images in a swipeable pager, one zoomable image per page, starting at the
 * position from the launch extras. setupImages builds the loading options and attaches the
 * adapter. Each page loads its image through Universal Image Loader and toggles its top and bottom
 * bars on tap. Each page also saves its image to the gallery through requestWrapper, with progress
 * shown in downloadDialog via downloadListener. requestWrapper and downloadDialog are created
 * after the pager is set up. They are used only from click handlers and the download callback,
 * which run after onCreate returns.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.DownLoadProgressDialog;
import com.lanvifen.studentshd.global.customview.TouchImageView;
import com.lanvifen.studentshd.global.network.listener.DownloadCallback;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 图片查看界面
 */
public class UserNoticeFilesFlipAct extends NetWorkAct {
    private ViewPager pager;
    private DisplayImageOptions imageOptions; // 图片加载参数
    private NetworkRequestWrapper requestWrapper;
    /**
     * When 1, the entries in imgs are complete URLs. Any other value, including the default 0,
     * prefixes each entry with the service host, both for display and for saving.
     */
    private int sourceType;
    private DownLoadProgressDialog downloadDialog; //下载文件的对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notice_info_flip_layout);
        initPager();
        setupImages();
        requestWrapper = new NetworkRequestWrapper(this);
        downloadDialog = new DownLoadProgressDialog(activity);
    }

    /**
     * 初始化循环控件
     */
    protected void initPager() {
        pager = (ViewPager) findViewById(R.id.classt_trends_pager);
    }

    /**
     * 设置图片的数据
     */
    protected void setupImages() {
        // 配置图片加载参数
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.img_load_fail_icon).showImageOnFail(R.drawable.img_load_fail_icon).showImageOnLoading(R.drawable.img_loading_icon)// 显示所需要的圖片
                .imageScaleType(ImageScaleType.EXACTLY)// 缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel,
        // half the memory of ARGB_8888. They fade in over 300 ms. The intent must carry extras,
        // because getExtras() is used without a null check.
        Bundle bundle = getIntent().getExtras();
        int position = bundle.getInt("position"); 
        @SuppressWarnings("unchecked")
        ArrayList<String> imageList = (ArrayList<String>) bundle.getSerializable("imgs"); 
        sourceType = bundle.getInt("type",0);

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        adapter.setImageUrls(imageList);
        pager.setAdapter(adapter);
        // position defaults to 0 when absent, and ViewPager clamps a value beyond the list to the
        // last page.
        pager.setCurrentItem(position);
    }

    /**
     * 图片设置适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Null until setImageUrls runs. setImageUrls must come before the adapter is attached,
         * since getCount reads the list's size.
         */
        ArrayList<String> imageUrls = null;
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }

        /**
         * 设置图片地址集合，为null时使用空集合
         */
        public void setImageUrls(ArrayList<String> initpicture) {
            imageUrls = initpicture == null ? new ArrayList<String>() : initpicture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned as its key, so it can be
            // removed directly.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated without attaching, then added to the container below and returned as the
            // page's key. isViewFromObject relies on that key being the view.
            View imageLayout = inflater.inflate(R.layout.act_notice_flip_img, view, false);
            assert imageLayout != null;
            final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.notice_flip_iv);
            final RelativeLayout topLayout = (RelativeLayout) imageLayout.findViewById(R.id.top_layout);
            ImageView leftImage = (ImageView) imageLayout.findViewById(R.id.left_goback_iv);
            TextView thirdText = (TextView) imageLayout.findViewById(R.id.num_tv);
            final LinearLayout bottomLayout = (LinearLayout) imageLayout.findViewById(R.id.bottom_layout);
            TextView fourText = (TextView) imageLayout.findViewById(R.id.save_tv);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.classt_page_loading);
            // Page counter. For example, the third of five images reads 3/5.
            thirdText.setText((position + 1) + "/" + imageUrls.size());
            // 取屏幕宽的图片做缓存即可
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Width and height are set to the display's pixel size before displayImage is called,
            // so the view already has that size when loading starts.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = screenWidth;
            params.height = screenHeight;
            imageView.setLayoutParams(params);

            String url;
            if(sourceType == 1){
                url = imageUrls.get(position);
            }else{
                url = "https://mapi.studyapp.example/" + imageUrls.get(position);
            }
            // The spinner shows while loading and hides on both success and failure.
            ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new SimpleImageLoadingListener(){

                @Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					// On failure the existing params are changed in place to a square one third of
					// the screen width minus 20dp. For example, at 1200px wide, if dipToPx(20f)
					// returns 40, each side becomes 400 - 40 = 360px.
					ViewGroup.LayoutParams params = view.getLayoutParams();
					params.width = DeviceInfoUtil.screenWidth/3 - ScreenUtil.dipToPx(activity, 20f);
					params.height = DeviceInfoUtil.screenWidth/3 - ScreenUtil.dipToPx(activity, 20f);
					view.setBackgroundResource(R.drawable.img_load_fail_icon);
					LogUtils.error("ImageLoader", "加载图片失败");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
            	
            });

            view.addView(imageLayout, 0);
            // 单击图片的响应事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.error("浏览图片", "单击事件");
                    // 点击切换顶部和底部栏的显示
                    if ((8 == bottomLayout.getVisibility())
                            && (8 == topLayout.getVisibility())) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
                        topLayout.setVisibility(View.VISIBLE);
                        topLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.head_appear));
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        bottomLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                        topLayout.setVisibility(View.GONE);
                        topLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.head_disappear));
                    }
                }
            });
            //点击保存
            fourText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving uses the same URL rule as display. Progress and the final result
                    // arrive through downloadListener.
                    if(sourceType == 1){
                        requestWrapper.downloadImageToGallery(imageUrls.get(position),UserNoticeFilesFlipAct.this,downloadListener);
                    }else{
                        requestWrapper.downloadImageToGallery("https://mapi.studyapp.example/" + imageUrls.get(position),UserNoticeFilesFlipAct.this,downloadListener);
                    }
                }
            });
            //点击返回键
            leftImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when they are the same view, because instantiateItem
            // returns the page view itself.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    //图片下载监听事件
    private DownloadCallback downloadListener = new DownloadCallback() {

        @Override
        public void onStart() {
            LogUtils.error(className,"onLoading: onStart--------------------->");
            // The dialog is shown only if it is not already showing, so a repeated onStart does
            // not show it again.
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
                LogUtils.error(className,"onLoading: onStart--------show------------->");
            }
        }


        @Override
        public void onVolume(float percent){
            LogUtils.error(className,"onLoading: percent--------------------->" + percent);
            // percent is treated as 0 to 100. The dialog gets 100 as the total, with the value
            // truncated both as progress and as text, so 42.7 shows as 42 and "42%".
            int pro = (int) percent;
            LogUtils.error("pro","pro------->"+pro);
            downloadDialog.updateProgress(100L, (long) percent,pro + "%");
        }

        @Override
        public void onUploadDone(String response, int responseCode, String msg, long headerTime) {
            ToastUtil.getInstance().showToast(getApplicationContext(), "下载失败");
            downloadDialog.dismiss();
        }

        @Override
        public void onCancel(String path, String size, long headerTime) {
            downloadDialog.dismiss();
            ToastUtil.getInstance().showToast(getApplicationContext(), "图片下载成功 保存到Android/data/com.studyapp/students/images");
        }
    };
}
