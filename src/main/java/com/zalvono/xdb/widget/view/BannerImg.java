/*
 * Auto-scrolling image carousel that pages through ImageViews in a ViewPager and marks the current
 * page with a row of dots. setImages copies the URLs, builds one ImageView per URL loaded through
 * ImageLoader, adds dots only when there is more than one image, and installs a fresh adapter and
 * page listener. A single-thread scheduler, started in the constructor, advances currentIndex
 * under a lock on viewPager and sends a message to handler for each step. The scheduler is shut
 * down on detach and replaced on the next attach. Page selections repaint the dots, and an idle
 * pager resting on the first or last page without settling jumps to the other end.
 */
package com.zalvono.xdb.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.ImageOptionsFactory;
import com.zalvono.xdb.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 幻灯片控件
 */
public class BannerImg extends FrameLayout {

	// 图片滚动指针
	private List<ImageView> dotViews;

	// 显示图片的控件列表
	private List<ImageView> imageViews;

	// 图片url地址
	private List<String> imageUrls;

	// 显示图片导航控件
	private LinearLayout dotsContainer;

	/**
	 * A shut-down executor cannot be restarted, so startAutoScroll builds a new one each time.
	 */
	private ScheduledExecutorService scheduler;

	private static final boolean enabled = true;

	// 当前位置
	int currentIndex = 0;

	ViewPager viewPager;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;

	public BannerImg(Context context) {
		this(context, null);
	}

	public BannerImg(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Scrolling starts at construction, before any images exist; the task skips its runs while the
	 * list is empty.
	 */
	public BannerImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		if (imageUrls.size() > 0) {
			setImages(imageUrls);
		}
		startAutoScroll();
	}

	private void initViews(Context context) {
		imageViews = new ArrayList<>();
		dotViews = new ArrayList<>();
		imageUrls = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.bannerimg, this, true);
		dotsContainer = (LinearLayout) findViewById(R.id.dotsImg);
		viewPager = (ViewPager) findViewById(R.id.imagePager);
		// Needs viewPager to be found first, since the replacement scroller is built from its
		// context.
		replaceScroller();
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsFactory.getDisplayOptions(true);
	}

	/** 通过反射替换ViewPager的Scroller */
	private void replaceScroller() {
		try {
			// Reads the private field "mScroller" by reflection; if that fails, the error is
			// logged and the pager keeps its own scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					viewPager.getContext());
			scrollerField.set(viewPager, scroller);
		} catch (Exception ex) {
			LogUtil.logError("BannerImg", "Exception:  " + ex.toString());
		}
	}

	/**
	 * 设置显示图片url
	 */
	public void setImages(List<String> imageUrls) {
		// The caller's URLs are copied into this view's own list, so later changes to the caller's
		// list are not seen here.
		this.imageUrls.clear();
		imageViews.clear();
		dotViews.clear();
		dotsContainer.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			this.imageUrls.add(imageUrls.get(i));
		}

		for (int i = 0; i < this.imageUrls.size(); i++) {
			ImageView iv = new ImageView(getContext());
			// The tag holds the image's index in the list.
			iv.setTag(i);
			iv.setOnClickListener(new BannerClickListener(this));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(this.imageUrls.get(i), iv,
					displayOptions);
			imageViews.add(iv);
			ImageView dotView = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only right and bottom margins of 10 pixels, so the dots are spaced in a row.
			params.setMargins(0, 0, 10, 10);
			dotView.setLayoutParams(params);
			// 锚点
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.action_solid_point);
			} else {
				dotView.setBackgroundResource(R.drawable.action_point);
			}
			// With a single image the dots are built but never added, so dotViews stays empty and
			// setImageBackground does nothing.
			if (imageUrls.size() > 1) {
				dotViews.add(dotView);
				dotsContainer.addView(dotView);
			}
		}
		viewPager.setFocusable(true);
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * 开始滚动
	 */
	private void startAutoScroll() {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 每间隔3秒发送一个任务
		scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1L, 3L,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止滚动
	 */
	private void stopAutoScroll() {
		// Stops further runs; onAttachedToWindow checks isShutdown to know it must make a new
		// scheduler.
		scheduler.shutdown();
	}

	/**
	 * 离开窗口时停止滚动，重新显示时再开始
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the first attach the constructor's scheduler is still running, so no second one is
		// started.
		if (scheduler.isShutdown()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * 设置滚动圆点背景
	 */
	private void setImageBackground(int selectItems) {
		// Only dotViews is walked, so an index with no dot leaves every dot hollow.
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == selectItems) {
				dotViews.get(i).setBackgroundResource(
						R.drawable.action_solid_point);
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.action_point);
			}
		}
	}

	/**
	 * 点击时间接口监听
	 */
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * 点击监听器对象
	 */
	OnBannerItemClickListener listener;

	/**
	 * 设置点击监听器
	 *
	 * @param listener 监听器对象
	 */
	public void setOnItemClickListener(OnBannerItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 图片滚动任务
	 *
	 */
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread, so it touches no views itself and leaves the page
			// change to handler, whose messages are handled on its own looper thread.
			synchronized (viewPager) {
				// 没有图片时跳过，避免异常终止定时任务
				// The size is read once, since setImages may clear the list meanwhile.
				int count = imageViews.size();
				if (count == 0) {
					return;
				}
				// With 3 images and currentIndex 2, the next index is (2 + 1) % 3 = 0.
				currentIndex = (currentIndex + 1) % count;
				handler.obtainMessage().sendToTarget();

			}
		}
	}

	/**
	 * 图片滚动handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new BannerHandler(this);

	/**
	 * ViewPager改变监听器对象
	 *
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * True once the pager has settled after the latest drag, and cleared when a new drag
		 * begins.
		 */
		boolean settled = false;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle after a drag that settled on no other page, the last index (viewPager.getAdapter().getCount() - 1) jumps to 0, and
			// 0 jumps to the last. Settling sets the flag and dragging clears it.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
						&& !settled) {
					// For example, with 3 pages, going idle on page 2 with settled still false
					// jumps to page 0.
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !settled) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				settled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				settled = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageSelected(int pos) {
			// The dots follow whichever page is selected.
			setImageBackground(pos);
		}
	}

	/**
	 * ViewPager适配器对象
	 *
	 */

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per ImageView, so zero images give an empty pager.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// The prebuilt ImageView is attached and returned as the key; destroyItem only
			// detaches it, so views are reused rather than rebuilt.
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader ls) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

	}

}
