/*
 * Shows the charge-record screen: a header with an optional back button and a title, plus a tab
 * strip bound to a ViewPager with one ObneVoRecordFragment per status label. initData reads the
 * "showBack" and "title" extras, applies them to the header, then builds the tabs. The titles
 * array drives the tab labels, the fragments and the adapter, so all three line up by index. The
 * companion mActivity is set in initView so other code can reach the current instance.
 */
package com.obnevo.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ext.initMyViewPager
import com.ext.initTabLayout
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.obnevo.fragment.ObneVoRecordFragment
import com.utils.ColorHelper

class ObneVoRecordActivity : BaseActivity() {

    /**
     * Only the exact value "show" makes the back layout visible; any other non-empty extra hides
     * it.
     */
    private var getShowBack = "show"
    /**
     * Kept when the "title" extra is missing or empty.
     */
    private var getTitle = "话费充值"
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()
    /**
     * Index i here becomes tab i and fragment i, and the label string itself is what fragment i
     * receives under "name".
     */
    private val titles = arrayOf("全部", "充值成功", "充值失败", "充值中", "已退款")

    companion object {
        // lateinit: reading mActivity before any instance has run initView throws
        // UninitializedPropertyAccessException.
        @SuppressLint("StaticFieldLeak")
        lateinit var mActivity: ObneVoRecordActivity
    }

    override fun getLayoutResource(): Int = R.layout.activity_slow_charge_record

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Extras replace the defaults only when present and non-empty; the ?: "" only satisfies
        // the nullable return type, since emptiness was already checked.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack") ?: ""
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title") ?: ""
        }

        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle

        initTabLayout()
    }

    private fun initTabLayout() {
        // Both lists are cleared first so that a repeated call rebuilds the tabs instead of
        // appending duplicates.
        titleDataList.clear()
        for (element in titles) {
            val mTitleBean = CommonTabLayoutTitleBean()
            mTitleBean.titleName = element
            titleDataList.add(mTitleBean)
        }

        // one record fragment per tab, told which status it lists
        fragmentsList.clear()
        for (i in titleDataList.indices) {
            val mFragment = ObneVoRecordFragment()
            val bundle = HashMap<String, String>()
            bundle["name"] = titleDataList[i].titleName
            mFragment.transmitData(bundle)
            fragmentsList.add(mFragment)
        }

        // The adapter gets the same two lists, so page i shows fragment i under label i.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.initTabLayout(
            findViewById<ViewPager>(R.id.viewPager), titleDataList.size, false, false,
            ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
            ColorHelper.getColor(mBaseActivity(), R.color.main_color),
            object : QMUITabSegment.OnTabSelectedListener {
                // All four callbacks are empty, so tab events trigger nothing extra here.
                override fun onDoubleTap(index: Int) {}
                override fun onTabReselected(index: Int) {}
                override fun onTabSelected(index: Int) {}
                override fun onTabUnselected(index: Int) {}
            }
        )
        findViewById<ViewPager>(R.id.viewPager)?.initMyViewPager(commonTabLayoutAdapter)
        // The adapter is refreshed after it is attached, once both lists are filled.
        commonTabLayoutAdapter?.notifyDataSetChanged()

    }
}
