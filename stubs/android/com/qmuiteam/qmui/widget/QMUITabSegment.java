// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITabSegment, which no registry serves: a row of text
// tabs bound to a ViewPager (titles from its adapter's getPageTitle, rebuilt when the adapter or its data
// change), in the normal / selected colours, fixed (equal widths) or scrollable, with
// OnTabSelectedListeners. A tap selects the page; a tap on the selected tab is a reselect, two within
// 300 ms a double tap.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    private final LinearLayout tabs;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int normalColor = Color.GRAY, selectedColor = Color.BLACK, mode = MODE_FIXED, selected = -1;
    private long lastTap;
    private ViewPager viewPager;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    /**
     * None of the widget's own XML attributes (colours, mode) are read, so tabs keep the defaults
     * above until set in code, whereas QMUI takes them from the layout. No indicator line is drawn
     * either, unlike QMUI.
     */
    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        // Listeners added to a pager passed earlier stay on that pager, whereas QMUI removes them
        // from the old pager when another one is set up.
        viewPager = pager;
        if (pager == null) return;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> watch(oldAdapter, newAdapter));
        watch(null, pager.getAdapter());
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        paint();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        paint();
    }

    public void setMode(int mode) {
        this.mode = mode;
        populate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void watch(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(observer);
        if (newAdapter != null) newAdapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        tabs.removeAllViews();
        selected = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(v -> onTap(index));
            tabs.addView(tab, mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) select(viewPager.getCurrentItem());
    }

    private void onTap(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                if (now - lastTap < 300) l.onDoubleTap(index);
                else l.onTabReselected(index);
            }
        } else {
            viewPager.setCurrentItem(index);
            select(index);
        }
        lastTap = now;
    }

    private void select(int index) {
        if (index == selected || index < 0 || index >= tabs.getChildCount()) return;
        int old = selected;
        selected = index;
        paint();
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old >= 0) l.onTabUnselected(old);
            l.onTabSelected(index);
        }
    }

    private void paint() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        }
    }
}
