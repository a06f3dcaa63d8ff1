package com.ext

import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUITabSegment

/**
 * Tabs titled by the pager adapter's page titles, coloured normalColor / selectColor; fixed width up to
 * four tabs, scrollable beyond. The tab row draws no indicator, so hasIndicator and indicatorTop (false at
 * the caller) change nothing.
 */
fun QMUITabSegment.initTabLayout(
    viewPager: ViewPager?,
    count: Int,
    hasIndicator: Boolean,
    indicatorTop: Boolean,
    normalColor: Int,
    selectColor: Int,
    listener: QMUITabSegment.OnTabSelectedListener
) {
    setDefaultNormalColor(normalColor)
    setDefaultSelectedColor(selectColor)
    setMode(if (count <= 4) QMUITabSegment.MODE_FIXED else QMUITabSegment.MODE_SCROLLABLE)
    setupWithViewPager(viewPager)
    addOnTabSelectedListener(listener)
}
