/*
 * An auto-scrolling image carousel built on a ViewPager, with a dot indicator laid over its bottom
 * edge. Styled attributes set the delay, indicator colors and position, page transformer and
 * width-to-height ratio before the child views are built. The adapter reports a huge page count
 * and maps each page to position % size, so stepping forward one page at a time wraps around the
 * images. A handler that holds the view weakly reposts a message every delayTime to advance the
 * page. start and cancel, which also run on window attach and detach and on touches, add or remove
 * that message and the page listener that syncs the indicator.
 */
package com.bramerel.vaulty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.bramerel.vaulty.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RBannerView extends FrameLayout {
    public static final int MESSAGE_CHANGE_PIC = 0;

    /**
     * The handler holds the view only weakly, so a pending delayed message does not keep a
     * detached banner alive.
     */
    public RHandler handler = new RHandler(this);
    /**
     * size is the image count set by setImages, and a value of 0 or 1 disables auto-scrolling.
     * delayTime is the number of milliseconds between advances.
     */
    public int size, delayTime;
    public ViewPager viewPager;
    public ImageLoader imageLoader;
    public BannerAdapter adapter;
    public RIndicatorView indicator;
    public OnItemClickListener onClickListener;
    public Context context;
    public int indicatorBgColor, indicatorPos, transformerType, indicatorDefColor, indicatorSelectColor;
    public float whRatio;
    public LoopTouchListener loopTouchListener;
    public static final int TRANSFORMER_TYPE_NONE = 0;
    public static final int TRANSFORMER_TYPE_SCALE = 1;
    public static final int INDICATOR_POS_CENTER = 0;
    public static final int INDICATOR_POS_LEFT = 1;
    public static final int INDICATOR_POS_RIGHT = 2;

    public RBannerView(Context context) {
        this(context, null);
    }

    public RBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together with the pager's own setClipChildren(false), this lets neighbouring pages draw
        // into the side margins that the scale transformer adds.
        setClipChildren(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RBannerView);
        delayTime = ta.getInteger(R.styleable.RBannerView_banner_delay_time, 4000);
        indicatorBgColor = ta.getColor(R.styleable.RBannerView_banner_indicator_bg_color, 0x00000000);
        indicatorPos = ta.getInt(R.styleable.RBannerView_banner_indicator_pos, INDICATOR_POS_CENTER);
        transformerType = ta.getInt(R.styleable.RBannerView_banner_transformer, TRANSFORMER_TYPE_NONE);
        whRatio = ta.getFloat(R.styleable.RBannerView_banner_wh_ratio, 0.37f);
        indicatorDefColor = ta.getColor(R.styleable.RBannerView_banner_indicator_def_color, 0x88888888);
        indicatorSelectColor = ta.getColor(R.styleable.RBannerView_banner_indicator_select_color, 0xffffffff);
        ta.recycle();
        // init runs after the attributes are read because initViewPager branches on
        // transformerType and initIndicator uses the colors and position.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViewPager();
        initIndicator();
    }

    private void initData(List<Object> list) {
        indicator.setNum(size);
        adapter.setPaths(list);
        // Starting deep in the page range lets the user swipe backwards as well. size*1000 is a
        // multiple of size, so 5 images start at page 5000, which maps to image 0.
        viewPager.setCurrentItem(size * 1000, false);
        start();
    }

    private void initViewPager() {
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(touchListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // NONE keeps a full-width pager with the default slide. SCALE keeps 3 off-screen pages per
        // side, shrinks off-centre pages and narrows the pager with side margins so that
        // neighbours peek in.
        if (transformerType == TRANSFORMER_TYPE_NONE) {
        } else if (transformerType == TRANSFORMER_TYPE_SCALE) {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageTransformer(true, new ScaleTransformer());
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.size120);
            params.rightMargin = params.leftMargin;
        }

        addView(viewPager, params);
    }

    private void initIndicator() {
        int padding = getResources().getDimensionPixelSize(R.dimen.size16);
        FrameLayout cover = new FrameLayout(context);
        cover.setBackgroundColor(indicatorBgColor);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(cover, params);
        cover.setPadding(padding, padding, padding, padding);
        indicator = new RIndicatorView(context);
        indicator.setColor(indicatorDefColor, indicatorSelectColor);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (indicatorPos) {
            case INDICATOR_POS_CENTER:
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            // LEFT leaves gravity unset, so the FrameLayout places the indicator at the top-start
            // of the padded cover.
            case INDICATOR_POS_LEFT:
                break;
            case INDICATOR_POS_RIGHT:
                params.gravity = Gravity.RIGHT;
                break;
        }
        cover.addView(indicator, params);
    }

    /**
     * 停止自动轮播并移除页面切换监听
     */
    public void cancel() {
        // Removing the message is what stops the loop, because the handler reposts it each time it
        // runs.
        handler.removeMessages(MESSAGE_CHANGE_PIC);
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is wrap-content or unconstrained, it becomes width * whRatio. For
        // example, a 1080 px width at the default 0.37 gives 399 px, truncated from 399.6.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * whRatio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The loader and click listener are read only when pages are created, so they should be set
     * before setImages, whose notifyDataSetChanged recreates the pages.
     */
    public RBannerView setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public RBannerView setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
        return this;
    }

    public RBannerView setImages(List<Object> list) {
        // A null or empty list is ignored, which leaves the previous images and size in place.
        if (null != list && !list.isEmpty()) {
            size = list.size();
            initData(list);
        }
        return this;
    }

    public void start() {
        // The listener is removed before it is added, so repeated start calls never register it
        // twice.
        handler.removeMessages(MESSAGE_CHANGE_PIC);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        handler.removeMessages(MESSAGE_CHANGE_PIC);
        // With zero or one image, no advance is scheduled, while the listener is still attached.
        if (size <= 1) return;
        handler.sendEmptyMessageDelayed(MESSAGE_CHANGE_PIC, delayTime);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (size == 0) return;
            // This maps the virtual page back to an image index. For example, page 5003 with 5
            // images selects dot 3.
            indicator.setIndex(position % size);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down or move pauses the loop, and up or cancel schedules a full delayTime counted
            // from the release. Returning false leaves the event to the ViewPager, so swiping
            // still works.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (null != loopTouchListener) loopTouchListener.onTouch();
                    handler.removeMessages(MESSAGE_CHANGE_PIC);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (null != loopTouchListener) loopTouchListener.onCancel();
                    handler.removeMessages(MESSAGE_CHANGE_PIC);
                    if (size <= 1) return false;
                    handler.sendEmptyMessageDelayed(MESSAGE_CHANGE_PIC, delayTime);
                    break;
            }
            return false;
        }
    };

    public void setLoopTouchListener(LoopTouchListener loopTouchListener) {
        this.loopTouchListener = loopTouchListener;
    }

    public static class RHandler extends Handler {

        public WeakReference<RBannerView> reference;

        private RHandler(RBannerView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the banner was collected, so the message is dropped
            // without reposting, which ends the loop.
            RBannerView bannerView = reference.get();
            if (null == bannerView) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_CHANGE_PIC:
                    // The one-argument setCurrentItem smooth-scrolls to the next page. The message
                    // then reposts itself, so the loop runs until removeMessages is called.
                    bannerView.viewPager.setCurrentItem(bannerView.viewPager.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(MESSAGE_CHANGE_PIC, bannerView.delayTime);
                    break;
            }
        }
    }

    public class BannerAdapter extends PagerAdapter {

        public List<Object> paths;

        private BannerAdapter() {
        }

        /**
         * A single image gets exactly one page, so it cannot be swiped past.
         */
        @Override
        public int getCount() {
            // 多张图时返回足够大的页数以实现循环滚动
            if (null == paths) return 0;
            else if (paths.size() == 1) return 1;
            else return Integer.MAX_VALUE / 8;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE：数据变化时重建所有页面
            return POSITION_NONE;
        }

        public void setPaths(List<Object> paths) {
            this.paths = paths;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // pos is fixed per page, so the click callback reports the image index rather than the
            // virtual page. For example, page 5002 with 5 images reports 2.
            final int pos = position % size;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (null != imageLoader) imageLoader.onDisplay(image, paths.get(pos));
            if (null != onClickListener) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onBannerClick(pos);
                    }
                });
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fills each page's ImageView, where path is the list element exactly as passed to setImages.
     */
    public interface ImageLoader {
        void onDisplay(ImageView view, Object path);
    }

    public interface OnItemClickListener {
        void onBannerClick(int position);
    }

    /**
     * onTouch may fire many times per gesture, on each down and move. onCancel fires on up or
     * cancel.
     */
    public interface LoopTouchListener {
        void onTouch();

        void onCancel();
    }
}
