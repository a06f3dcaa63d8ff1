/*
 * Builds a titled screen of tabs from a fixed array of names. initData makes one title bean and
 * one new fragment per name, gives both lists to CommonTabLayoutAdapter, and binds the tab bar and
 * view pager to that adapter. BaseActivity.onCreate runs initView, setListener, then initData, so
 * the title bar and back button are set before any page exists.
 */
package com.base

import android.view.View
import androidx.fragment.app.Fragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.base.BaseFragment
import com.base.bean.CommonTabLayoutTitleBean
import com.bralevo.R
import com.ext.initMyViewPager
import com.ext.initTabLayout
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_tabs.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * A titled screen of tabs, like ObneVoRecordActivity: one fragment a tab, each handed its tab name as "name".
 */
abstract class TabsActivity(private val title: String, private val titles: Array<String>) : BaseActivity() {

  // Called once per name in initData, and each result becomes its own page, so returning one
  // shared instance would put one fragment in two pages.
  abstract fun newFragment(): BaseFragment

  override fun getLayoutResource(): Int = R.layout.activity_tabs

  override fun initView() {
    backLayout.visibility = View.VISIBLE
    centerText.text = title
  }

  override fun setListener() {
    backLayout.setOnClickListener { finish() }
  }

  override fun initData() {
    val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    val fragmentsList = ArrayList<Fragment>()
    for (name in titles) {
      titleDataList.add(CommonTabLayoutTitleBean().apply { titleName = name })
      fragmentsList.add(newFragment().apply { transmitData(hashMapOf("name" to name)) })
    }
    val adapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
    // titles.size is passed as the tab count, so the tabs line up one to one with the pages built
    // from the same array.
    tabLayout.initTabLayout(
      viewPager, titles.size, false, false,
      ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
      ColorHelper.getColor(mBaseActivity(), R.color.main_color),
      object : QMUITabSegment.OnTabSelectedListener {
        override fun onDoubleTap(index: Int) {}
        override fun onTabReselected(index: Int) {}
        override fun onTabSelected(index: Int) {}
        override fun onTabUnselected(index: Int) {}
      }
    )
    viewPager.initMyViewPager(adapter)
    adapter.notifyDataSetChanged()
  }
}
