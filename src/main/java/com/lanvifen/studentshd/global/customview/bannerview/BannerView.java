/*
 * Shows a list of items as an endlessly swipeable banner that can also advance by itself. setData
 * gives the list to an inner adapter that reports a near-unbounded page count, and starts the
 * pager at page 0x3FFFFFFF. The adapter and the page-change listener both turn any page number
 * back into a list index with the same modulo arithmetic. Item views come from a caller-supplied
 * factory. startAutoPlay must follow setData: it reads the list, attaches the pager and schedules
 * a message that moves one page forward every 3000 ms. Touches pause and resume that timer, and
 * short taps are reported as item clicks.
 */
package com.lanvifen.studentshd.global.customview.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BannerView<T> extends FrameLayout {

    private ViewPager viewPager;
    private BannerAdapter adapter;
    private Handler autoPlayHandler;
    /**
     * Shared with the adapter and both listeners; currentPosition is an index into this list,
     * rewritten on each page selection.
     */
    List<T> items;

    private BannerViewFactory viewFactory;


    /**
     * Index into items of the page last selected, not the pager's raw page number; tap reports use
     * it.
     */
    private int currentPosition = 0;
    private Context context;
    private AttributeSet attributes;
    /**
     * X of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a swipe.
     */
    private float downX;
    private OnBannerClickListener itemClickListener;
    private OnBannerSelectedListener pageSelectedListener;
    private OnTouchListener touchListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.attributes = attrs;

        viewPager = new ViewPager(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);

        // Message 1 is the auto-advance tick. A press removes the pending tick so the banner does
        // not move under the finger, and a lift or cancel schedules it again 3000 ms later.
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    if (null != autoPlayHandler) {
                        autoPlayHandler.removeMessages(1);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (null != autoPlayHandler) {
                        autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A lift less than 5 px from the press point counts as a tap on the current
                    // item.
                    if (Math.abs(event.getX() - downX) < 5) {
                        if (null != itemClickListener) {
                            itemClickListener.onBannerClick(items.get(currentPosition), currentPosition);
                        }
                    }
                    if (null != autoPlayHandler) {
                        autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        };
        viewPager.setOnTouchListener(touchListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the raw page to a list index relative to the start page 0x3FFFFFFF
                // (1073741823). With 3 items, page 0x3FFFFFFF+4 gives offset 4 and index 1. The
                // start page gives offset 0: temp is 357913941 * 3 = 1073741823, and 1073741823 %
                // 3 = 0. One page to the left gives offset -1, and 1073741822 % 3 = 2.
                position = position - 0x3FFFFFFF;
                int index;
                try {
                    if (position > 0) {
                        index = position % items.size();
                    } else {
                        // temp is the largest multiple of the size not above 0x3FFFFFFF, so adding
                        // a negative offset stays non-negative and the start page lines up with
                        // index 0.
                        int temp = (0x3FFFFFFF / items.size()) * items.size();
                        position = (temp + position) % items.size();
                        index = position;
                    }
                } catch (ArithmeticException e) {
                    Log.e("BannerView", "init——e=" + e.toString());
                    index = 0;

                }
                currentPosition = index;
                if (pageSelectedListener != null) {
                    pageSelectedListener.onBannerSelected(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public BannerView setData(List<T> urls) {
        this.items = urls;
        // Once startAutoPlay has added the pager it is the only child, so this detaches it;
        // startAutoPlay adds it back.
        if(getChildCount() != 0){
            removeViewAt(0);
        }
        if (items == null) {
            return this;
        }
        // A fresh adapter on each call makes the pager rebuild every page from the new list.
        adapter = new BannerAdapter(context);
        adapter.setItems(items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0x3FFFFFFF);//默认显示一半滑动大量的page
        return this;
    }

    public void startAutoPlay() {
        // The handler is created once and reused. Each tick advances one page and queues the next,
        // so ticks continue until their messages are removed.
        if (autoPlayHandler == null) {
            autoPlayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                        autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                }
            };
        } else {
            // Clearing pending ticks before queuing a new one keeps repeat calls from doubling the
            // advance rate.
            if(autoPlayHandler.hasMessages(1)) {
                autoPlayHandler.removeCallbacksAndMessages(null);
            }
        }
        // Needs items already set by setData. With more than one item, the shared touch listener
        // is put back and the first tick is queued.
        if (items.size() != 1) {
            viewPager.setOnTouchListener(touchListener);
            autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
        } else {
            // With exactly one item, ticks stop and the handler is dropped, so the touch code
            // skips the timer. The wrapper still reports taps but returns true, consuming the
            // events so the pager cannot be swiped.
            if(autoPlayHandler.hasMessages(1)) {
                autoPlayHandler.removeCallbacksAndMessages(null);
            }
            autoPlayHandler = null;
            viewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchListener.onTouch(v, event);
                    return true;
                }
            });
        }
        // On a repeat call without setData in between, the pager is still attached.
        if (viewPager.getParent() == null) {
            addView(viewPager);
        }
    }

    public void stopAutoPlay() {
        if(autoPlayHandler != null){
            autoPlayHandler.removeMessages(1);
        }
    }

    /**
     * Pages are built on demand through the factory; destroyItem removes a page's view from the
     * pager when the pager releases it.
     */
    class BannerAdapter extends PagerAdapter {

        List<T> items;
        private Context context;

        public void setItems(List<T> items) {
            this.items = items;
        }

        public BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports a huge count whenever a non-empty list is set.
            return items == null || items.isEmpty() ? 0 : Integer.MAX_VALUE;//无限滑动
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity check pairs
            // each page with its view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index;
            // The same page-to-index folding as onPageSelected, so the view built for a page and
            // the index reported when it is selected agree.
            position = position - 0x3FFFFFFF;
            if (position > 0) {
                index = position % items.size();
            } else {
                int temp = (0x3FFFFFFF / items.size()) * items.size();
                position = (temp + position) % items.size();
                index = position;
            }

            View v = null;
            if (viewFactory != null) {
                v = viewFactory.createView(items.get(index), index);
            }
            container.addView(v);//view添加到viewpager中
            return v;//返回view，展示
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public BannerView setViewFactory(BannerViewFactory factory) {
        this.viewFactory = factory;
        return this;
    }

    /**
     * Callers build each page's view from its item and list index.
     */
    public interface BannerViewFactory<T> {
        public View createView(T item, int position);
    }

    public BannerView setOnItemClickListener(OnBannerClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public interface OnBannerClickListener<T> {
        public void onBannerClick(T item, int position);
    }

    public BannerView setOnPageSelectedListener(OnBannerSelectedListener pageSelectedListener){
        this.pageSelectedListener = pageSelectedListener;
        return this;
    }

    public interface OnBannerSelectedListener {
        public void onBannerSelected(int position);
    }

}
