/*
 * Shows a full-screen guide pager that currently holds one page, whose enter image leads onward.
 * Tapping that image, or swiping left by at least a quarter of the screen width while on the last
 * page, calls enterMainOrLogin. That method opens the main screen when UserPrefs reports a login,
 * otherwise the login screen with type "3", and finishes this activity. currentPage is written by
 * the page-change listener and read by the touch listener.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.main.activity.MainHDActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends UserBaseNoLoginAct {

	private ViewPager viewPager;
	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen size is only logged.
		int screen_w = DeviceInfoUtil.screenWidth;
		int screen_h = DeviceInfoUtil.screenHeight;
		LogUtils.error(className,"screen_w="+screen_w+"——>screen_h="+screen_h);
		// The fullscreen flag is set before setContentView so the layout is inflated without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_navigation_main);
		initViewPager();
		initPages();
	}

	protected void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.navigation_vp);
		// These measure specs are only logged and do not affect the pager.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		LogUtils.error(className,"w="+w);
		LogUtils.error(className,"h="+h);

	}

	protected void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Only one page is added, so index 0 is also the last page.
		List<View> pages = new ArrayList<View>();

		// 最后一页

		View last = inflater.inflate(R.layout.temp_navigation_last, null);
		final ImageView nav_imagelast_bg = (ImageView) last
				.findViewById(R.id.nav_imagelast_bg);
		final ImageView enter = (ImageView) last.findViewById(R.id.nav_image_btn);
		TouchScaleUtils.addTouchScale(enter);
		nav_imagelast_bg.setImageResource(R.drawable.nav_3);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterMainOrLogin();
			}
		});
		pages.add(last);

		GuidePagerAdapter adapter = new GuidePagerAdapter();
		adapter.setPages(pages);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentPage starts at 0 and only changes here.
				currentPage = position;
				LogUtils.info("Guide", "监听改变" + position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			// Kept on the listener so the press position recorded on ACTION_DOWN is still
			// available on ACTION_UP.
			float downX;
			float downY;
			float upX;
			float upY;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = arg1.getX();
						downY = arg1.getY();
						break;
					case MotionEvent.ACTION_UP:
						upX = arg1.getX();
						upY = arg1.getY();

						WindowManager wm = (WindowManager) getApplicationContext()
								.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int screen_width_pixels = size.x;

						// With one page, pages.size() - 1 is 0, so this holds from the start.
						if (currentPage == pages.size() - 1) {
							// The distance must be positive, so rightward swipes are ignored. On a
							// 1280-pixel-wide screen the threshold is 1280 / 4 = 320, so a press
							// at x=900 released at x=500 (400) goes on.
							if (downX - upX > 0
									&& (downX - upX >= (screen_width_pixels / 4))) {
								enterMainOrLogin();
								// Applied after enterMainOrLogin has started the next screen and
								// called finish.
								overridePendingTransition(
										R.anim.navigation_slid_in_right,
										R.anim.navigation_slid_in_left);
							}
						}
						break;
				}
				// Returning false leaves the pager to handle the touch as usual.
				return false;
			}
		});
	}

	private void enterMainOrLogin() {
		boolean logined = UserPrefs.getInstance().isLogined();
		if (logined) {
			startActivity(new Intent(NavigationActivity.this, MainHDActivity.class));
		} else {
			//进入登录页面
			Intent it = new Intent(NavigationActivity.this,LoginMainHDActivity.class);
			it.putExtra("type", "3");
			startActivity(it);
		}
		// Finishing keeps the guide off the back stack in both branches.
		finish();

	}

	/**
	 * Holds its own copy of the page list and uses each view as its own page key.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private List<View> pageViews = new ArrayList<>();

		public void setPages(List<View> listPage) {
			// Clearing first makes setPages a replacement rather than an append.
			pageViews.clear();
			pageViews.addAll(listPage);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Adds the page view to the pager and returns that same view, which isViewFromObject
		 * matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
	}
}
