/*
 * Shows notice images full screen in a swipeable pager. The launching Intent supplies a list of
 * image paths ("imgs"), a start index ("position") and a "type". Type 1 means each entry is used
 * as the address as given; any other type gets the server base prepended. Each page inflates a
 * zoomable image, a counter, top and bottom overlay bars that a tap toggles, a back button and a
 * save action. The save action downloads through `downloader` and reports progress to the single
 * `loadingDialog` through `downloadCallback`.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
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

import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.DownloadProgressDialog;
import com.lanvifen.studentshd.global.customview.TouchImageView;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看通知图片
 */
public class UserNoticeFilesFlipAct extends NetWorkAct {

	private ViewPager mPager;
	/**
	 * Shared by every page. Memory and disk caching mean that swiping back to a page does not
	 * download its image again.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * One dialog is reused for every save. It is created in onCreate and driven only by
	 * `downloadCallback`.
	 */
	private DownloadProgressDialog loadingDialog;

	/**
	 * 1 means the paths are used as given; the default of 0 applies when the extra is missing, and
	 * then the base address is prepended.
	 */
	private int type;
	private ApiClient downloader;

	/**
	 * 下载图片的回调
	 */
	private NetworkRequest.NetworkFileCallBack downloadCallback = new NetworkRequest.NetworkFileCallBack() {

		@Override
		public void onStart() {
			LogUtils.e(tag, "onLoading: onStart--------------------->");
			// Shows the dialog only if it is hidden, so a second onStart does not show it twice.
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
				LogUtils.e(tag, "onLoading: onStart--------show------------->");
			}
		}

		@Override
		public void onLoading(float percentage) {
			LogUtils.e(tag, "onLoading: percent--------------------->"+percentage);
			// The percentage is truncated for the label. For example, 42.7 gives "42%", and the
			// value passed as progress is also 42 against 100.
			int pro = (int) percentage;
			LogUtils.e("pro", "pro------->"+pro);
			loadingDialog.updateProgress(100, (long)percentage,
					pro+ "%");
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo, String filePath, long fileLen) {
			LogUtils.e(tag, "onLoading: onSuccess--------------------->");
			// 下载成功
			loadingDialog.dismiss();
			ToastManager.getInstance().showMessage(UserNoticeFilesFlipAct.this.getApplicationContext(), "图片下载成功 保存到edusample/student/images");
		}

		@Override
		public void onFailure(HttpException exception, String msg, long fileLen) {
			ToastManager.getInstance().showMessage(UserNoticeFilesFlipAct.this.getApplicationContext(), "下载失败");
			loadingDialog.dismiss();
			LogUtils.e(tag, "onLoading: onFailure--------------------->");
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_info_flip_layout);
		initViews();
		initData();
		// Created after initData. They are used only from save clicks and download callbacks,
		// which fire after onCreate has finished.
		downloader = new ApiClient(this);
		loadingDialog = new DownloadProgressDialog(activity);
		finishInit();
	}

	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.classt_trends_pager);
	}

	@SuppressWarnings("unchecked")
	protected void initData() {
		// RGB_565 stores 2 bytes per pixel instead of 4. Empty or failed URIs show the fail icon,
		// and loaded images fade in over 300 ms.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.img_load_fail_icon).showImageOnFail(R.drawable.img_load_fail_icon)
				.showImageOnLoading(R.drawable.img_loading_icon).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

		Bundle extras = getIntent().getExtras();
		// Assumes the Intent carries extras. A missing "position" gives 0, which opens the first
		// image.
		int pos = extras.getInt("position");
		// A missing list is turned into an empty one by setImages, which gives a pager with zero
		// pages.
		ArrayList<String> imgList = (ArrayList<String>) extras
				.getSerializable("imgs");
		this.type = extras.getInt("type", 0);

		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
		pagerAdapter.setImages(imgList);
		mPager.setAdapter(pagerAdapter);
		// Called after setAdapter so the pager has pages to jump to.
		mPager.setCurrentItem(pos);
	}

	/**
	 * Builds one view per image path. The view itself is the key object that the pager tracks.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		ArrayList<String> images = null;
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		public void setImages(ArrayList<String> ls) {
			// Null becomes an empty list so getCount can always call size().
			this.images = ls == null ? new ArrayList<String>() : ls;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.act_notice_flip_img,
					view, false);
			assert imageLayout != null;
			final TouchImageView imageView = (TouchImageView) imageLayout
					.findViewById(R.id.notice_flip_iv);
			final RelativeLayout topLayout = (RelativeLayout) imageLayout
					.findViewById(R.id.top_layout);
			ImageView back = (ImageView) imageLayout
					.findViewById(R.id.left_goback_iv);
			TextView numText = (TextView) imageLayout
					.findViewById(R.id.num_tv);
			final LinearLayout bottomLayout = (LinearLayout) imageLayout
					.findViewById(R.id.bottom_layout);
			TextView saveView = (TextView) imageLayout
					.findViewById(R.id.save_tv);
			
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.classt_page_loading);

			// Counter is 1-based. For example, position 0 of 5 images shows "1/5".
			numText.setText((position + 1) + "/" + images.size());

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			// Stretches the image view to the full screen size in pixels. The cast requires the
			// image's parent in the page layout to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = screenWidth;
			lp.height = screenHeight;
			imageView.setLayoutParams(lp);

			// Chooses between the given path and the base address plus the relative path, using
			// the same type rule as the save button.
			String path = "";
			if(UserNoticeFilesFlipAct.this.type == 1){
				path = this.images.get(position);
			}else{
				path = "https://mapi.edusample.example/" + this.images.get(position);
			}

			ImageLoader.getInstance().displayImage(path, imageView,
					      imageOptions, new SimpleImageLoadingListener() {

				        @Override
				        public void onLoadingStarted(String uri, View view) {
				        	progressBar.setVisibility(View.VISIBLE);
				        }

				        @Override
				        public void onLoadingFailed(String imageUri, View view,
				                FailReason failReason) {
				        	// On failure the spinner is hidden and the view's size is set to a
				        	// third of the screen width minus 20dp. For example, 1080 px wide with
				        	// 20dp = 60 px gives 300 px.
				        	progressBar.setVisibility(View.GONE);
				        	ViewGroup.LayoutParams lp = view.getLayoutParams();
				        	lp.width = DeviceUtils.screenWidth / 3 - DensityUtils.dp2px(activity, 20);
				        	lp.height = DeviceUtils.screenWidth / 3- DensityUtils.dp2px(activity, 20);
				        	view.setBackgroundResource(R.drawable.img_load_fail_icon);
				            LogUtils.e("ImageLoader", "加载图片失败");
				        }

				        @Override
				        public void onLoadingComplete(String imageUri, View view,
				                Bitmap loadedImage) {
				        	progressBar.setVisibility(View.GONE);
				        }
					});

			// The page must be added to the container as well as returned, because destroyItem
			// later removes it from the same container.
			view.addView(imageLayout, 0);

			// 给每一个图片添加点击事件
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.e("浏览图片", "单击事件");
					// Both bars are shown only when both are hidden. Any other state hides both,
					// so a mixed state ends with both hidden.
					if (View.GONE == bottomLayout.getVisibility() && View.GONE == topLayout.getVisibility()) {
						bottomLayout.setVisibility(View.VISIBLE);
						bottomLayout.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.footer_appear));
						topLayout.setVisibility(View.VISIBLE);
						topLayout.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.head_appear));
					} else {
						bottomLayout.setVisibility(View.GONE);
						bottomLayout.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.footer_disappear));
						topLayout.setVisibility(View.GONE);
						topLayout.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.head_disappear));
					}
				}
			});
			
			
			// Rebuilds the address at click time with the same type rule used for display, then
			// starts a download reported through the shared callback.
			saveView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(UserNoticeFilesFlipAct.this.type == 1){
						downloader.saveImage(images.get(position),
								downloadCallback);
					}else{
						downloader.saveImage("https://mapi.edusample.example/"
								+ images.get(position), downloadCallback);
					}
					
				}
			});
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 返回
					UserNoticeFilesFlipAct.this.finish();
				}
			});

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the inflated page itself as the key.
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

}
