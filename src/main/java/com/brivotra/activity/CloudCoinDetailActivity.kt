package com.brivotra.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ext.initMyViewPager
import com.ext.initTabLayout
import com.bralevo.R
import com.brivotra.fragment.CloudCoinDetailFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_cloud_coin_detail.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 云币明细：全部、收益、支出三个标签页，标签名作为 "name" 交给 CloudCoinDetailFragment
 */
class CloudCoinDetailActivity : BaseActivity() {

    private val titles = arrayOf("全部", "收益", "支出")

    override fun getLayoutResource(): Int = R.layout.activity_cloud_coin_detail

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        centerText.text = "云币明细"
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
    }

    override fun initData() {
        val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
        val fragmentsList = ArrayList<Fragment>()
        for (title in titles) {
            titleDataList.add(CommonTabLayoutTitleBean().apply { titleName = title })
            fragmentsList.add(CloudCoinDetailFragment().apply { transmitData(hashMapOf("name" to title)) })
        }
        val adapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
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
