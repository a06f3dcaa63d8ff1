package com.velritix.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ext.initMyViewPager
import com.ext.initTabLayout
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.velritix.fragment.VelriTixOrderFragment
import kotlinx.android.synthetic.main.activity_velri_tix_order.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 拼购订单：每个状态一个标签页，标签名作为 "name" 交给 VelriTixOrderFragment
 */
class VelriTixOrderActivity : BaseActivity() {

    private val titles = arrayOf("全部", "待支付", "待拼成", "已拼成", "已发货", "已收货", "已提货", "已兑换")

    override fun getLayoutResource(): Int = R.layout.activity_velri_tix_order

    override fun initView() {
        backLayout.visibility = View.VISIBLE
        centerText.text = "拼购订单"
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
    }

    override fun initData() {
        val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
        val fragmentsList = ArrayList<Fragment>()
        for (title in titles) {
            titleDataList.add(CommonTabLayoutTitleBean().apply { titleName = title })
            fragmentsList.add(VelriTixOrderFragment().apply { transmitData(hashMapOf("name" to title)) })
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
