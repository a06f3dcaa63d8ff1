// Stand-in for youth Banner 1.4.x (com.youth.banner.Banner), which no registry serves: a ViewPager of
// ImageViews filled through the given ImageLoader, with a dot (CIRCLE_INDICATOR) or "n/N"
// (NUM_INDICATOR) indicator, auto play every delay (2 s), and page-change and click listeners.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private final TextView number;
    private final List<ImageView> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * delayTime stays at 2000 ms, since this stub has no setDelayTime or isAutoPlay, both of which
     * youth Banner offers.
     */
    private int style = BannerConfig.CIRCLE_INDICATOR, indicatorGravity = BannerConfig.CENTER, delayTime = 2000;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // After the last page this jumps back to page 0 with a backward scroll; youth
                // Banner instead pads its pager with an extra page at each end so auto play keeps
                // moving forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setBackgroundColor(0x66000000);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                if (pageListener != null) pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /** Builds one page per image (through the ImageLoader), the indicator, and starts auto play. */
    public Banner start() {
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = imageLoader == null ? new ImageView(getContext()) : imageLoader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(i), view);
            final int position = i;
            view.setOnClickListener(v -> {
                if (bannerListener != null) bannerListener.OnBannerClick(position);
            });
            pages.add(view);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(new View(getContext()), params);
        }
        int side = indicatorGravity == BannerConfig.LEFT ? Gravity.START
                : indicatorGravity == BannerConfig.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        dots.setVisibility(style == BannerConfig.CIRCLE_INDICATOR && pages.size() > 1 ? VISIBLE : GONE);
        number.setVisibility(style == BannerConfig.NUM_INDICATOR && pages.size() > 0 ? VISIBLE : GONE);
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
        number.setText((position + 1) + "/" + pages.size());
    }
}
