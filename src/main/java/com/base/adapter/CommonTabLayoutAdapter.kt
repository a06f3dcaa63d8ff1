/*
 * Feeds a view pager from two parallel lists: page n is fragments[n], titled titles[n].titleName.
 * The count follows fragments, so a shorter titles list makes getPageTitle throw. Only the shown
 * page is resumed.
 */
package com.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.base.bean.CommonTabLayoutTitleBean

/**
 * Pages of a tab bar: one fragment per title.
 */
class CommonTabLayoutAdapter(
  fm: FragmentManager,
  private val titles: List<CommonTabLayoutTitleBean>,
  private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  override fun getCount() = fragments.size

  override fun getItem(position: Int) = fragments[position]

  override fun getPageTitle(position: Int): CharSequence = titles[position].titleName
}
