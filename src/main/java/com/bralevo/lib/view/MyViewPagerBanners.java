package com.bralevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shop.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: pages through its images, moving on by itself every few seconds while cycling.
 */
public class MyViewPagerBanners extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;
    private final ViewPager viewPager;
    private final List<View> imageViews = new ArrayList<>();
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!imageViews.isEmpty()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public interface PagerBannersListener {
        void onImageClick(int position, View imageView);
    }

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(List<String> imageUrls, final PagerBannersListener listener) {
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageUrls.get(i)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new ViewPagerAdapter(imageViews));
    }

    /**
     * Starts the automatic paging.
     */
    public void startImageCycle() {
        removeCallbacks(nextPage);
        postDelayed(nextPage, CYCLE_DELAY);
    }

    /**
     * Stops the automatic paging.
     */
    public void pushImageCycle() {
        removeCallbacks(nextPage);
    }
}
