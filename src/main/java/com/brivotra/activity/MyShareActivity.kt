/*
 * Shows two share tabs, "一级分享" and "二级分享", as MyShareFragment pages in a ViewPager linked to a
 * TabLayout. initData builds the title list, and addTabLayoutData creates one fragment per title,
 * passing it a map holding that title. initView stores the instance in the companion, so other
 * code can call setTeamNumber to update the team count text.
 */
package com.brivotra.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.bralevo.R
import com.brivotra.adapter.TabLayoutAdapter
import com.brivotra.bean.TabLayoutTitleBean
import com.brivotra.fragment.MyShareFragment

class MyShareActivity : BaseActivity() {

    /**
     * Holds the tab titles; the same list drives fragment creation and is handed to the adapter.
     */
    private val titleList = ArrayList<TabLayoutTitleBean>()
    private var adapter: TabLayoutAdapter? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_share
    }

    override fun initView() {
        // Reading myShareActivity before this line runs throws
        // UninitializedPropertyAccessException, because the property is lateinit.
        myShareActivity = this
        findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText).text = "我的分享"

        val bean = TabLayoutTitleBean()
        bean.title = "一级分享"
        titleList.add(bean)

        val bean1 = TabLayoutTitleBean()
        bean1.title = "二级分享"
        titleList.add(bean1)
        addTabLayoutData(titleList)
    }


    private var myShareFragment: MyShareFragment? = null

    /**
     * @param list 数据源
     */
    private fun addTabLayoutData( list: List<TabLayoutTitleBean>) {
        val fragmentList = ArrayList<Fragment>()
        for (i in list.indices) {
            // A new fragment is created for each title, so after the loop this field holds only
            // the last one.
            myShareFragment = MyShareFragment()
            val recommendMap = HashMap<String, String>()
            // The !! throws if a title is null; both titles set in initData are non-null.
            recommendMap["title"] = list[i].title!!
            myShareFragment?.transmitData(recommendMap)
            fragmentList.add(myShareFragment!!)
        }
        adapter = TabLayoutAdapter(supportFragmentManager, titleList, fragmentList)
        // With a limit of 1 and two tabs, the page next to the visible one is kept, so both
        // fragments stay created.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // The tabs are built from the ViewPager's adapter, which also receives titleList.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        adapter?.notifyDataSetChanged()


    }


    companion object {
         lateinit var myShareActivity: MyShareActivity
    }

    /**
     * The caller supplies the complete display string; the text is set exactly as given.
     */
    fun setTeamNumber(number:String){
        findViewById<TextView>(R.id.team_number).text=number
    }

}
