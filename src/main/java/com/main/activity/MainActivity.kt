/*
 * Hosts a five-tab main screen: a ViewPager2 holding five fragments, switched only by taps on five
 * bottom layouts. initData builds the fragment list and adapter, then selects the stored tab.
 * Every selection goes through setCurrentItem, which moves the pager, recolors the status bar,
 * restyles the bottom icons and labels, and refreshes the user data cache. Two back presses within
 * two seconds end the process.
 */
package com.main.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.main.adapter.FragmentViewPagerAdapter
import com.brivotra.fragment.MineRootFragment
import com.shop.fragment.ShoppingMallRootFragment
import com.velritix.fragment.VelriTixFragment
import com.bralevo.fragment.TodayChoicenessFragment
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.StatusBarHelper
import com.utils.StatusBarUtil
import com.utils.ToastHelper
import com.webview.fragment.WebViewThreeRootFragment
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Assigned in initView, so reading it before any instance has run initView throws
         * UninitializedPropertyAccessException; it then refers to the most recently initialized
         * instance.
         */
        lateinit var mActivity: MainActivity
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 puts
     * the first press far outside the two-second window.
     */
    private var exitTime = 0L
    /**
     * Index of the selected tab, 0 to 4; setTopColor reads it to decide whether to act.
     */
    private var currentPosition = 0
    /**
     * List order defines the tab indices: position 0 matches the first bottom layout, and so on up
     * to 4.
     */
    private var fragmentDataList: ArrayList<Fragment> = ArrayList()

    override fun getLayoutResource() = R.layout.activity_main_test

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<RelativeLayout>(R.id.bottomOneLayout)?.setOnClickListener {
            setCurrentItem(0)
        }
        findViewById<RelativeLayout>(R.id.bottomTwoLayout)?.setOnClickListener {
            setCurrentItem(1)
        }
        findViewById<RelativeLayout>(R.id.bottomThreeLayout)?.setOnClickListener {
            setCurrentItem(2)
        }
        findViewById<RelativeLayout>(R.id.bottomFourLayout)?.setOnClickListener {
            setCurrentItem(3)
        }
        findViewById<RelativeLayout>(R.id.bottomFiveLayout)?.setOnClickListener {
            setCurrentItem(4)
        }
    }

    override fun initData() {
        // Clearing first keeps the list at exactly five fragments if initData runs again on this
        // instance.
        fragmentDataList.clear()
        fragmentDataList.add(VelriTixFragment())
        fragmentDataList.add(WebViewThreeRootFragment.newInstance(getString(R.string.shopUrl),"hide"))
        fragmentDataList.add(ShoppingMallRootFragment())
        fragmentDataList.add(TodayChoicenessFragment())
        fragmentDataList.add(MineRootFragment())

        initViewPager()
        setCurrentItem(currentPosition)
    }

    private fun initViewPager() {
        val viewPager: ViewPager2? =  findViewById<ViewPager2?>(R.id.viewPager)
        viewPager?.adapter = FragmentViewPagerAdapter(this, fragmentDataList)
        // Swiping is disabled, so pages change only through setCurrentItem from the bottom tabs.
        findViewById<ViewPager2?>(R.id.viewPager)?.isUserInputEnabled = false
        findViewById<ViewPager2?>(R.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        })
    }

    private fun setCurrentItem(
        item: Int,
        smoothScroll: Boolean = false
    ) {
        currentPosition = item
        findViewById<ViewPager2?>(R.id.viewPager)?.setCurrentItem(item, smoothScroll)
        setCurrentTopColor(item)
        setTabView(item)
        // The user data cache is refreshed on every tab selection, including the initial one from
        // initData.
        UserDataCache.getSingle().refreshData(mBaseActivity())
    }

    /**
     * Each of the five icon and label pairs gets its checked image and main color when its index
     * equals position, and its normal image and gray otherwise; for example, position 2 highlights
     * only the third pair.
     */
    private fun setTabView(position: Int) {
        GlideHelper.loadImage(
            context = mBaseActivity(),
            imageView = findViewById<ImageView?>(R.id.bottomOneImage),
            resourceId = if (0 == position)
                R.mipmap.pin_buy_checked
            else
                R.mipmap.pin_buy_normal
        )
        GlideHelper.loadImage(
            context = mBaseActivity(),
            imageView = findViewById<ImageView?>(R.id.bottomTwoImage),
            resourceId = if (1 == position)
                R.mipmap.mall_one_checked
            else
                R.mipmap.mall_one_normal
        )
        GlideHelper.loadImage(
            context = mBaseActivity(),
            imageView = findViewById<ImageView?>(R.id.bottomThreeImage),
            resourceId = if (2 == position)
                R.mipmap.mall_two_checked
            else
                R.mipmap.mall_two_normal
        )
        GlideHelper.loadImage(
            context = mBaseActivity(),
            imageView = findViewById<ImageView?>(R.id.bottomFourImage),
            resourceId = if (3 == position)
                R.mipmap.mall_three_checked
            else
                R.mipmap.mall_three_normal
        )
        GlideHelper.loadImage(
            context = mBaseActivity(),
            imageView = findViewById<ImageView?>(R.id.bottomFiveImage),
            resourceId = if (4 == position)
                R.mipmap.mine_checked
            else
                R.mipmap.mine_normal
        )

        findViewById<TextView?>(R.id.bottomOneText)?.setTextColor(
            ColorHelper.getColor(
                context = mBaseActivity(),
                colorResId = if (0 == position)
                    R.color.main_color
                else
                    R.color.gray_B3
            )
        )
        findViewById<TextView?>(R.id.bottomTwoText)?.setTextColor(
            ColorHelper.getColor(
                context = mBaseActivity(),
                colorResId = if (1 == position)
                    R.color.main_color
                else
                    R.color.gray_B3
            )
        )
        findViewById<TextView?>(R.id.bottomThreeText)?.setTextColor(
            ColorHelper.getColor(
                context = mBaseActivity(),
                colorResId = if (2 == position)
                    R.color.main_color
                else
                    R.color.gray_B3
            )
        )
        findViewById<TextView?>(R.id.bottomFourText)?.setTextColor(
            ColorHelper.getColor(
                context = mBaseActivity(),
                colorResId = if (3 == position)
                    R.color.main_color
                else
                    R.color.gray_B3
            )
        )
        findViewById<TextView?>(R.id.bottomFiveText)?.setTextColor(
            ColorHelper.getColor(
                context = mBaseActivity(),
                colorResId = if (4 == position)
                    R.color.main_color
                else
                    R.color.gray_B3
            )
        )
    }

    private fun setCurrentTopColor(position: Int) {
        when (position) {
            // Tabs 0 to 3 get a solid main-color status bar; any other index, in practice tab 4,
            // gets the mine_top_bg image behind the top layout.
            0, 1, 2, 3 -> {
                StatusBarUtil.setColor(this, ColorHelper.getColor(mBaseActivity(), R.color.main_color), 0)
            }

            else -> {
                StatusBarHelper.setTopBackground(
                    mBaseActivity(),
                    findViewById(R.id.rootTopLayout),
                    R.mipmap.mine_top_bg
                )
            }
        }
    }

    /**
     * Applies the given colors to the top layout only while tab 0 is selected and ignores the call
     * on other tabs; on tab 0 a null array throws NullPointerException.
     */
    fun setTopColor(colors: IntArray?) {
        if (currentPosition == 0) {
            StatusBarHelper.setTopColor(
                mBaseActivity(),
                findViewById(R.id.rootTopLayout),
                colors!!
            )
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only the first down event of a back press is handled, so holding the key does not count
        // as a second press.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            val currentTime = System.currentTimeMillis()
            // Example: a press at 10000 ms stores exitTime; a second press at 11500 ms (gap 1500)
            // finishes and kills the process, while one at 12500 ms (gap 2500) shows the prompt
            // again and restarts the window.
            if (currentTime - exitTime <= 2000) {
                finish()
                exitProcess(0)
            }

            ToastHelper.shortToast(mBaseActivity(), "再按一次退出")
            exitTime = currentTime
            // Returning true consumes the back press, so the default back handling does not close
            // the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
