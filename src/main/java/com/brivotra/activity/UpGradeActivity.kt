/*
 * Lets the user pick a level item in one of two grids and pay for it, with a third tab that shows
 * HTML sent by the server. initData selects the first tab and binds each grid's adapter to its own
 * backing list. It then posts two level-item requests and a share-config request. Responses refill
 * the lists in place, preselect the first item and notify the adapters. Clicks and preselection
 * store the chosen item's id and price in per-tab fields, and the confirm button posts the current
 * tab's id to the purchase endpoint, whose result goes to the Alipay helper.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.adapter.UpLevelAdapter
import com.brivotra.bean.BuyLevelItemBean
import com.brivotra.bean.ShareConfigBean
import com.brivotra.bean.UpLevelItemBean
import com.pay.OnLinePayHelper
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.ColorHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import java.util.ArrayList
import java.util.HashMap

class UpGradeActivity : BaseActivity() {
    /**
     * Created in setAdapter and null until then. Callbacks use safe calls, so a response that
     * arrives earlier only fills the list, and the grid shows it once the adapter is bound.
     */
    private var oneAdapter: UpLevelAdapter? = null
    private var twoAdapter: UpLevelAdapter? = null

    /**
     * Each list is the same object its adapter displays, so it is only cleared and refilled, never
     * reassigned; a new list object would leave the grid showing the old one.
     */
    private val oneDataList = ArrayList<UpLevelItemBean>()
    private val twoDataList = ArrayList<UpLevelItemBean>()

    //当前选中的标签: 0, 1 或 2
    private var getCurrentPosition = 0
    /**
     * Assigned only here, so every purchase sends this pay type and every success goes to the
     * Alipay helper.
     */
    private var getPayType = "alipay"
    /**
     * Id and price of the checked item per grid, empty until the first load or click. The One
     * fields belong to level "1" and tab 0; the Two fields belong to level "2" and tab 1.
     */
    private var getPayIdOne = ""
    private var getPayIdTwo = ""
    private var getPayMoneyOne = ""
    private var getPayMoneyTwo = ""

    companion object {
        /**
         * Holds the most recently created instance. It is assigned in initView and cleared when
         * that instance is destroyed, so it is null before and after.
         */
        var mActivity: UpGradeActivity? = null

        /**
         * Does nothing when context is null.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, UpGradeActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.acticity_up_grade
    }

    override fun initView() {
        mActivity = this
        setTitleLayoutImage(findViewById(R.id.rootLayout), mBaseActivity(), R.mipmap.up_grade_top_bg)
        // Both grids lay items out three per row.
        findViewById<RecyclerView?>(R.id.oneRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 3)
        findViewById<RecyclerView?>(R.id.twoRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance that is being destroyed from clearing the
        // reference to a newer one.
        if (mActivity === this) mActivity = null
    }

    override fun setListener() {
        findViewById<LinearLayout?>(R.id.backLayout)?.setOnClickListener { finish() }
        findViewById<LinearLayout?>(R.id.rightLayout)?.setOnClickListener { }
        findViewById<LinearLayout?>(R.id.tabLayoutOne)?.setOnClickListener { setTabLayoutState(0)}
        findViewById<LinearLayout?>(R.id.tabLayoutTwo)?.setOnClickListener { setTabLayoutState(1)}
        findViewById<LinearLayout?>(R.id.tabLayoutThree)?.setOnClickListener { setTabLayoutState(2)}
        // There is no branch for position 2, so on the third tab the button sends no request.
        findViewById<Button?>(R.id.sureBtn)?.setOnClickListener {
            when (getCurrentPosition) {
                0 -> requestBuyLevelItem(getPayIdOne, getPayType)
                1 -> requestBuyLevelItem(getPayIdTwo, getPayType)
            }
        }
    }

    override fun initData() {
        setTabLayoutState(0)
        // The adapters are created before the requests are posted, so they can be notified when
        // data comes back.
        setAdapter()
        requestUpLevelItem("1")
        requestUpLevelItem("2")
        requestShareConfig()
    }

    private fun setAdapter(){
        oneAdapter = UpLevelAdapter(oneDataList)
        findViewById<RecyclerView?>(R.id.oneRecyclerView)?.adapter = oneAdapter
        // Single choice: the clicked row is checked, every other row is unchecked and the whole
        // grid is redrawn. With three items and a click at position 1, items 0 and 2 are
        // unchecked, item 1 is checked, and its id and price become the tab-0 choice.
        oneAdapter?.setOnItemClickListener { _, _, position ->
            for(i in 0 until oneDataList.size){
                if(i == position){
                    oneDataList[i].setChecked(true)
                    getPayIdOne = oneDataList[i].id
                    getPayMoneyOne = oneDataList[i].price
                }else{
                    oneDataList[i].setChecked(false)
                }
            }
            oneAdapter?.notifyDataSetChanged()
        }

        twoAdapter = UpLevelAdapter(twoDataList)
        findViewById<RecyclerView?>(R.id.twoRecyclerView)?.adapter = twoAdapter
        // The same selection rule as the first grid, but it writes the tab-1 choice fields.
        twoAdapter?.setOnItemClickListener { _, _, position ->
            for(i in 0 until twoDataList.size){
                if(i == position){
                    twoDataList[i].setChecked(true)
                    getPayIdTwo = twoDataList[i].id
                    getPayMoneyTwo = twoDataList[i].price
                }else{
                    twoDataList[i].setChecked(false)
                }
            }
            twoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Gives the selected tab the bg_1 background, the main-colour title and the visible underline.
     * It shows only that tab's content: grid one for 0, grid two for 1, the web view otherwise. It
     * also records the position the confirm button reads. Lists and choices are left alone, so
     * switching back keeps an earlier selection.
     */
    private fun setTabLayoutState(position: Int){
        getCurrentPosition = position
        when(position){
            0 -> {
                findViewById<LinearLayout?>(R.id.tabLayoutOne)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_1)
                findViewById<LinearLayout?>(R.id.tabLayoutTwo)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_2)
                findViewById<LinearLayout?>(R.id.tabLayoutThree)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_3)
                findViewById<TextView?>(R.id.titleTextOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                findViewById<TextView?>(R.id.titleTextTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<TextView?>(R.id.titleTextThree)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<View?>(R.id.lineViewOne)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.lineViewTwo)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.lineViewThree)?.visibility = View.INVISIBLE
                findViewById<RecyclerView?>(R.id.oneRecyclerView)?.visibility = View.VISIBLE
                findViewById<RecyclerView?>(R.id.twoRecyclerView)?.visibility = View.GONE
                findViewById<WebView?>(R.id.webView)?.visibility = View.GONE
                findViewById<Button?>(R.id.sureBtn)?.text = "立即升级"
            }

            1 -> {
                findViewById<LinearLayout?>(R.id.tabLayoutOne)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_3)
                findViewById<LinearLayout?>(R.id.tabLayoutTwo)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_1)
                findViewById<LinearLayout?>(R.id.tabLayoutThree)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_3)
                findViewById<TextView?>(R.id.titleTextOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<TextView?>(R.id.titleTextTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                findViewById<TextView?>(R.id.titleTextThree)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<View?>(R.id.lineViewOne)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.lineViewTwo)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.lineViewThree)?.visibility = View.INVISIBLE
                findViewById<RecyclerView?>(R.id.oneRecyclerView)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.twoRecyclerView)?.visibility = View.VISIBLE
                findViewById<WebView?>(R.id.webView)?.visibility = View.GONE
                findViewById<Button?>(R.id.sureBtn)?.text = "立即升级"
            }

            else -> {
                // Any position other than 0 or 1 lands here, which shows the web view and changes
                // the button text.
                findViewById<LinearLayout?>(R.id.tabLayoutOne)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_3)
                findViewById<LinearLayout?>(R.id.tabLayoutTwo)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_2)
                findViewById<LinearLayout?>(R.id.tabLayoutThree)?.setBackgroundResource(R.mipmap.up_grade_tab_bg_1)
                findViewById<TextView?>(R.id.titleTextOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<TextView?>(R.id.titleTextTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                findViewById<TextView?>(R.id.titleTextThree)?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                findViewById<View?>(R.id.lineViewOne)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.lineViewTwo)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.lineViewThree)?.visibility = View.VISIBLE
                findViewById<RecyclerView?>(R.id.oneRecyclerView)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.twoRecyclerView)?.visibility = View.GONE
                findViewById<WebView?>(R.id.webView)?.visibility = View.VISIBLE
                findViewById<Button?>(R.id.sureBtn)?.text = "立即推荐"
            }
        }
    }

    /**
     * Loads the items for one level. The response data is cast unchecked to a list of
     * UpLevelItemBean, so the post call must deliver that shape for this level.
     */
    private fun requestUpLevelItem(level: String){

        val parameters = HashMap<String, String>()
        parameters["username"] = UserDataCache.getSingle().account
        parameters["password"] = UserDataCache.getSingle().password
        parameters["level"] = level
        HttpRequest.getSingle().post("pingou/uplevelitem", parameters, UpLevelItemBean::class.java, object : HttpCallBackListener<Any>{
            override fun onBack(t: HttpResult<Any>) {
                if (t.errcode == 0) {
                    @Suppress("UNCHECKED_CAST")
                    val bean = t.data as ArrayList<UpLevelItemBean>
                    // An empty list keeps the existing rows and the stored choice as they were.
                    if (bean.isNotEmpty()) {
                        // Only "1" fills grid one; any other level value fills grid two.
                        if("1" == level){
                            oneDataList.clear()
                            oneDataList.addAll(bean)
                            // Preselects the first row, so the tab has an id to buy without any
                            // click. For items A, B and C, A is checked and its id and price are
                            // stored, while B and C are unchecked.
                            for(i in 0 until oneDataList.size){
                                if(i == 0){
                                    oneDataList[i].setChecked(true)
                                    getPayIdOne = oneDataList[i].id
                                    getPayMoneyOne = oneDataList[i].price
                                }else{
                                    oneDataList[i].setChecked(false)
                                }
                            }
                            oneAdapter?.notifyDataSetChanged()
                        }else{
                            twoDataList.clear()
                            twoDataList.addAll(bean)
                            for(i in 0 until twoDataList.size){
                                if(i == 0){
                                    twoDataList[i].setChecked(true)
                                    getPayIdTwo = twoDataList[i].id
                                    getPayMoneyTwo = twoDataList[i].price
                                }else{
                                    twoDataList[i].setChecked(false)
                                }
                            }
                            twoAdapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    // On an error code the server message is shown and the list stays unchanged.
                    ToastHelper.shortToast(mBaseActivity(), t.errmsg)
                }
            }
        })
    }

    private fun requestBuyLevelItem(levelId: String, payType: String){
        // The dialog is dismissed at the start of the callback, whether the result is success or
        // error.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val parameters = HashMap<String, String>()
        parameters["username"] = UserDataCache.getSingle().account
        parameters["password"] = UserDataCache.getSingle().password
        parameters["level_id"] = levelId
        parameters["pay_type"] = payType
        HttpRequest.getSingle().post("pingou/maiup", parameters, BuyLevelItemBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(t: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                if (t.errcode != 0) {
                    ToastHelper.shortToast(mBaseActivity(), t.errmsg)
                } else {
                    // Only the alipay field of the purchase result is used, and the callback given
                    // to the pay helper ignores both of its arguments.
                    OnLinePayHelper.aliPay(mBaseActivity(), (t.data as BuyLevelItemBean).alipay) { _, _ -> }
                }
            }
        })
    }

    private fun requestShareConfig() {
        val parameters = HashMap<String, String>()
        parameters["username"] = UserDataCache.getSingle().account
        parameters["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("pingou/shareconfig", parameters, ShareConfigBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(t: HttpResult<Any>) {
                if (t.errcode == 0) {
                    val bean = t.data as ShareConfigBean
                    // When the content is empty, initWeb is skipped and the third tab's web view
                    // stays blank.
                    if(!TextUtils.isEmpty(bean.content)) {
                        initWeb(bean.content)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), t.errmsg)
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb(data: String) {
        // The HTML is passed as content, not as a URL, and the MIME type declares UTF-8.
        findViewById<WebView>(R.id.webView).loadData(data, "text/html; charset=UTF-8", null)
        val settings = findViewById<WebView>(R.id.webView)!!.settings
        settings.javaScriptEnabled = true //支持js
        settings.defaultTextEncodingName = "UTF-8"//设置字符编码
        settings.useWideViewPort = true //将图片调整到适合webView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE// 关闭webview中缓存
        // The clients override nothing, so the library's default handling of navigation and page
        // events applies.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {}
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {}
    }
}
