/*
 * Hands ready-made views to a ViewPager. Each page is added to the container when shown and
 * removed when destroyed, and it serves as its own key, matched by identity.
 */
package com.shop.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The pages of the module grid: one given view per page. */
class ViewPagerAdapter(private val pagerList: MutableList<View>?) : PagerAdapter() {

    /**
     * A null list means no pages.
     */
    override fun getCount() = pagerList?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        pagerList!![position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
