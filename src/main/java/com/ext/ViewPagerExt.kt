package com.ext

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Sets the adapter, keeps all its pages alive and shows the first.
 */
fun ViewPager.initMyViewPager(adapter: PagerAdapter?) {
    this.adapter = adapter
    offscreenPageLimit = adapter?.count ?: 1
    currentItem = 0
}
