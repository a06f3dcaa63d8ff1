/*
 * Feeds prebuilt fragments to a ViewPager, titling page i with titleList[i]; only the shown page
 * is resumed, the others stay started.
 */
package com.brivotra.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brivotra.bean.TabLayoutTitleBean

/**
 * TabLayout + ViewPager 的页面适配器，标签名取 TabLayoutTitleBean.title
 */
class TabLayoutAdapter(
    fm: FragmentManager,
    private val titleList: List<TabLayoutTitleBean>,
    private val fragmentList: List<Fragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    /**
     * titleList must be at least as long as fragmentList, since getCount comes from the fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titleList[position].title
}
