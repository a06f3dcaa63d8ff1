/*
 * Builds the shop home screen: a scrolling product list with a header that holds a banner
 * carousel, a scrolling bulletin, a paged grid of module shortcuts and five fixed feature slots.
 * initView inflates the header and binds its widgets, and initData sets the title, attaches the
 * header adapter and asks the location helper for coordinates. The location callback runs
 * loadData, which fills every header section from UserDataCache and then posts the product
 * request. dataList is shared by the adapter, the request callback and the product click handler.
 * A code scan started from the scan button returns through onActivityResult under request code 1.
 */
package com.shop.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevo.R
import com.bralevo.activity.BusinessDynamicActivity
import com.bralevo.activity.BusinessHomePageActivity
import com.bralevo.activity.BusinessListActivity
import com.bralevo.activity.FindMoreActivity
import com.bralevo.activity.LotteryActivity
import com.bralevo.activity.ReceiveCouponActivity
import com.bralevo.activity.SettingsTabActivity
import com.bralevo.activity.VipActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.view.textview.MyTextView
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.Acctmodule
import com.bralevo.data.bean.Module
import com.bralevo.data.bean.Productrec
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.lib.view.MyViewPagerBanners
import com.brivotra.activity.FeedBackActivity
import com.brivotra.activity.VoucherCenterActivity
import com.shop.adapter.GridViewAdapter
import com.shop.adapter.ShoppingMallAdapter
import com.shop.adapter.ViewPagerAdapter
import com.obnevo.activity.ObneVoActivity
import com.utils.BaiDuLocationTwoHelper
import com.utils.DensityHelper
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.utils.UserBalanceHelper
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.webview.activity.WebViewActivity

/**
 * initAdapter passes headerView to the adapter, so initView must have run before initData;
 * otherwise the adapter gets a null header.
 */
class ShoppingMallRootFragment : BaseFragment() {

    /**
     * Inflated with no parent and used as the adapter's header; every header widget field below is
     * looked up inside this view, not in the fragment's root view.
     */
    private var headerView: View? = null
    private var viewPager: ViewPager? = null
    private var mLayoutInflater: LayoutInflater? = null
    /**
     * Holds one GridView per page; it is rebuilt on every setViewPagerData call and then handed to
     * ViewPagerAdapter.
     */
    private var pagerList: MutableList<View>? = null
    private var ledText: MyTextView? = null
    private var bannerView: MyViewPagerBanners? = null
    /**
     * Number of grid pages, computed in setViewPagerData as the module count divided by pageSize,
     * rounded up.
     */
    private var pageCount = 0
    /**
     * Module cells per grid page; GridViewAdapter also receives it so each page can show its own
     * slice of the module list.
     */
    private val pageSize = 8
    /**
     * The five slot groups (layout, image, title, describe) map to indexes 0 to 4 of the
     * acctmodule list; a slot whose index is past the end of that list keeps its layout defaults
     * and gets no click listener.
     */
    private var moduleLayoutOne: RelativeLayout? = null
    private var moduleLayoutTwo: RelativeLayout? = null
    private var moduleLayoutThree: LinearLayout? = null
    private var moduleLayoutFour: LinearLayout? = null
    private var moduleLayoutFive: LinearLayout? = null
    private var moduleImageOne: ImageView? = null
    private var moduleImageTwo: ImageView? = null
    private var moduleImageThree: ImageView? = null
    private var moduleImageFour: ImageView? = null
    private var moduleImageFive: ImageView? = null
    private var moduleTitleOne: TextView? = null
    private var moduleTitleTwo: TextView? = null
    private var moduleTitleThree: TextView? = null
    private var moduleTitleFour: TextView? = null
    private var moduleTitleFive: TextView? = null
    private var moduleDescribeOne: TextView? = null
    private var moduleDescribeTwo: TextView? = null
    private var moduleDescribeThree: TextView? = null
    private var moduleDescribeFour: TextView? = null
    private var moduleDescribeFive: TextView? = null

    /**
     * The same list instance is given to ShoppingMallAdapter, so changes to it show up after
     * notifyDataSetChanged; the product click handler also indexes into it.
     */
    private var dataList = arrayListOf<Productrec>()
    private var mAdapter: ShoppingMallAdapter? = null
    /**
     * Root layout of the fragment; it must contain recycler_view, scan_layout, msg_layout and
     * center_text, because the methods below look those views up in requireView().
     */
    override fun getLayout(): Int {
        return R.layout.activity_shopping_mall
    }

    /**
     * Inflating with a null parent drops any layout params set on the header's root in XML; the
     * lint warning for this is suppressed instead of passing the RecyclerView as parent.
     */
    @SuppressLint("InflateParams")
    override fun initView() {

        headerView =
            LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_view_shopping_mall, null)
        // A grid with one span lays out products as a single column, one row per product.
        val mRecyclerview: RecyclerView = requireView().findViewById(R.id.recycler_view)
        mRecyclerview.layoutManager = GridLayoutManager(mBaseActivity(), 1)

        // The banner is looked up through a different R class than the other header views, so its
        // id must exist under that package.
        bannerView = findView(headerView, com.dalvorix.yunpingou.R.id.banner_view) as MyViewPagerBanners?
        var lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(bannerView?.layoutParams)
        // The banner is sized from the stored screen size: full width and one third of the height,
        // so a 1080 by 2340 screen gives a 1080 by 780 banner.
        lp.width = GlobalData.getInstance().screenData.screenWidth
        lp.height = GlobalData.getInstance().screenData.screenHeight / 3
        bannerView?.setLayoutParams(lp)


        // The scrolling bulletin widget; setLedData fills it and starts it once location data
        // arrives.
        ledText = findView(headerView, R.id.led_text) as MyTextView?

        viewPager = findView(headerView, com.dalvorix.yunpingou.R.id.view_pager) as ViewPager?

        moduleLayoutOne = findView(headerView, R.id.module_layuot_one) as RelativeLayout?
        moduleLayoutTwo = findView(headerView, R.id.module_layuot_two) as RelativeLayout?
        moduleLayoutThree = findView(headerView, R.id.module_layuot_three) as LinearLayout?
        moduleLayoutFour = findView(headerView, R.id.module_layuot_four) as LinearLayout?
        moduleLayoutFive = findView(headerView, R.id.module_layuot_five) as LinearLayout?
        moduleImageOne = findView(headerView, R.id.module_image_one) as ImageView?
        moduleImageTwo = findView(headerView, R.id.module_image_two) as ImageView?
        moduleImageThree = findView(headerView, R.id.module_image_three) as ImageView?
        moduleImageFour = findView(headerView, R.id.module_image_four) as ImageView?
        moduleImageFive = findView(headerView, R.id.module_image_five) as ImageView?
        moduleTitleOne = findView(headerView, R.id.module_title_one) as TextView?
        moduleTitleTwo = findView(headerView, R.id.module_title_two) as TextView?
        moduleTitleThree = findView(headerView, R.id.module_title_three) as TextView?
        moduleTitleFour = findView(headerView, R.id.module_title_four) as TextView?
        moduleTitleFive = findView(headerView, R.id.module_title_five) as TextView?
        moduleDescribeOne = findView(headerView, R.id.module_describe_one) as TextView?
        moduleDescribeTwo = findView(headerView, R.id.module_describe_two) as TextView?
        moduleDescribeThree = findView(headerView, R.id.module_describe_three) as TextView?
        moduleDescribeFour = findView(headerView, R.id.module_describe_four) as TextView?
        moduleDescribeFive = findView(headerView, R.id.module_describe_five) as TextView?
    }

    /**
     * Binds only the fixed title-bar buttons; the header buttons get their listeners later, in
     * setViewPagerData and setModuleData.
     */
    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.scan_layout)
            .setOnClickListener {
                // the scan result comes back in onActivityResult with request code 1
                startActivityForResult(Intent(mBaseActivity(), CaptureActivity::class.java), 1)
            }
        requireView().findViewById<LinearLayout>(R.id.msg_layout).setOnClickListener { }
    }

    /**
     * The title comes from the cached app name when that name is non-empty, and falls back to the
     * app_name string resource otherwise.
     */
    override fun initData() {

        if (!TextUtils.isEmpty(UserDataCache.getSingle().userInfo.app.appname)) {
            requireView().findViewById<TextView>(R.id.center_text).text =
                UserDataCache.getSingle().userInfo.app.appname
        } else {
            requireView().findViewById<TextView>(R.id.center_text).text =
                getString(R.string.app_name)
        }
        // The adapter has to exist before the clear and notify below; while mAdapter is null the
        // safe call just skips the notify.
        initAdapter()
        // The list is emptied here because requestProduct only appends, so products from an
        // earlier initData would otherwise stay in the list.
        dataList.clear()
        mAdapter?.notifyDataSetChanged()
        // Everything else on the screen (banner, bulletin, grids, slots, products) loads only
        // after the location callback fires.
        requestPermissions()

    }

    /**
     * Asks the location helper to check the location permission. Its callback receives longitude
     * and latitude, and the first argument is ignored. If getInstance() returns null, the safe
     * call skips the request, and loadData never runs.
     */
    private fun requestPermissions() {
        BaiDuLocationTwoHelper.getInstance()?.checkLocationPermission(mBaseActivity()
        ) { _, longitude, latitude ->

            loadData(longitude.toString(), latitude.toString())


        }
    }

    /**
     * The header sections are filled from the cache at once, and the product request goes last
     * because it is the only step that waits on the network; the coordinates travel as strings
     * because the request parameters are a string map.
     */
    private fun loadData(longitude: String, latitude: String) {
        setBannerData()
        setLedData()
        setViewPagerData(UserDataCache.getSingle().userInfo.module)
        setModuleData(UserDataCache.getSingle().userInfo.acctmodule)
        requestProduct(longitude, latitude)

    }

    /**
     * Posts the cached account and password together with the coordinates to the product endpoint,
     * and appends any returned products to dataList.
     */
    private fun requestProduct(lng: String, lat: String) {
        // The dialog is dismissed as the first step of the callback, on success and on error
        // alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["lng"] = lng
        params["lat"] = lat
        HttpRequest.getSingle()
            .post("pingou/product", params, Productrec::class.java,
                object : HttpCallBackListener<Any?> {
                    // The result data is declared as Any, so the success branch casts it to a
                    // product list before using it.
                    override fun onBack(result: HttpResult<Any?>) {
                        ProgressDialogHelper.cancelProgressDialog()
                        // Only an errcode of 0 counts as success; any other value shows the
                        // server's errmsg in a toast and leaves the list unchanged.
                        if (result.errcode == 0) {
                            // The cast is unchecked. A null or empty list appends nothing, but the
                            // adapter is still notified.
                            val list = result.data as ArrayList<Productrec>?
                            if (!list.isNullOrEmpty()) {
                                // The new products are added after the items already there, so
                                // repeat calls without the clear in initData would show
                                // duplicates.
                                dataList.addAll(list);
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }

                })
    }

    /**
     * Creates the product adapter over dataList, puts the header on top and wires product clicks
     * to a signed detail page.
     */
    private fun initAdapter() {

        mAdapter =
            ShoppingMallAdapter(dataList)
        // The header is added before the adapter is attached, so the banner and module sections
        // render as the first row above the products.
        mAdapter?.addHeaderView(headerView)
        val mRecyclerview: RecyclerView = requireView().findViewById(R.id.recycler_view)
        mRecyclerview.adapter = mAdapter
        mAdapter?.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // position is used directly as an index into dataList, so it has to count
                    // products only, with the header row left out.
                    val pid: String = dataList[position].id
                    //md5签名
                    val sign =
                        EncryptionUtil.md5Encode(pid + "," + AppInfoUtil.getInstance().main_manager_key)
                    // The product URL is the host URL followed by
                    // /sync/productdetails/pid/<id>/sign/<signature>, with the same id as the one
                    // signed above.
                    val url: String =
                        GlobalData.getInstance().appInfoUtil.hostUrl + "/sync/productdetails/pid/${dataList[position].id}/sign/${sign}"
                    // The detail page opens with an empty title.
                    TaoShopHelper.openWebView(mBaseActivity(), "", url)

                }

            })
    }

    /**
     * Resumes the banner cycle that onStop paused, so the carousel turns only while the fragment
     * is visible.
     */
    override fun onResume() {
        super.onResume()
        // The cycle restarts only when a view with the banner id can be found under the fragment's
        // root view.
        if (requireView().findViewById<MyViewPagerBanners>(R.id.banner_view) != null) {
            bannerView?.startImageCycle()
        }
    }

    /**
     * Pauses the carousel with pushImageCycle, and onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        if (requireView().findViewById<MyViewPagerBanners>(R.id.banner_view) != null) {
            bannerView?.pushImageCycle()
        }

    }

    /**
     * Builds the image list in the same order as the cached banners, so the position passed to a
     * click is also the index of that banner's URL in the same cached list.
     */
    private fun setBannerData() {
        val array: ArrayList<String> = ArrayList()
        for (banner in UserDataCache.getSingle().userInfo.banner) {
            array.add(banner.ico)
        }
        bannerView?.setImageResources(array, object : MyViewPagerBanners.PagerBannersListener {
            override fun onImageClick(position: Int, view: View?) {
                TaoShopHelper.openWebView(
                    mBaseActivity(),
                    "商家推荐",
                    UserDataCache.getSingle().userInfo.banner[position].url
                )
            }

        }
        )
        // Cycling starts as soon as the images are set, without waiting for onResume.
        bannerView?.startImageCycle()
    }

    /**
     * Sets the cached bulletin text first, then calls init with the window manager, and only then
     * starts scrolling.
     */
    private fun setLedData() {
        ledText?.text = UserDataCache.getSingle().userInfo.app.bulletin
        ledText?.init(mBaseActivity().windowManager)
        ledText?.startScroll()
    }

    /**
     * Builds one grid page per block of pageSize modules and routes each cell click by the
     * module's moduleselect value.
     */
    private fun setViewPagerData(moduleList: List<Module>) {
        mLayoutInflater = LayoutInflater.from(mBaseActivity())
        // For example, 10 modules give ceil(1.25) = 2 pages and 8 give 1 page; an empty list gives
        // 0 pages and an adapter with no pages.
        pageCount = Math.ceil(moduleList.size.toDouble() / pageSize).toInt()
        pagerList = ArrayList()
        // With four or fewer modules, the pager's height is forced to 90dp. If the pager has no
        // layout params yet, a new match-parent by 90dp LinearLayout params is built and assigned
        // instead.
        if (moduleList.size <= 4) {
            var layoutParams: ViewGroup.LayoutParams = viewPager?.layoutParams
                ?: LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityHelper.dp2px(90f)
                )

            layoutParams.height = DensityHelper.dp2px(90f)
            viewPager?.layoutParams = layoutParams
        }
        for (i in 0 until pageCount) {
            // The pager is passed as parent only for layout params; with attachToRoot false, the
            // page reaches the screen only through pagerList and the adapter set at the end.
            val gridView =
                mLayoutInflater?.inflate(
                    R.layout.item_shopping_mall_grid_view,
                    viewPager,
                    false
                ) as GridView
            // Each page's adapter gets the whole module list plus its page index and page size,
            // and picks its own cells from those.
            gridView.adapter = GridViewAdapter(mBaseActivity(), moduleList, i, pageSize)
            pagerList?.add(gridView)
            // The listener treats the item id, not the position, as an index into the full cached
            // module list. The cell opens the module it shows only when GridViewAdapter returns
            // the module's list index as the id; for example, the second cell of page 1 with 8
            // cells per page needs id 9.
            gridView.onItemClickListener =
                (AdapterView.OnItemClickListener { _, _, _, id ->
                    val position = id.toInt()
                    // The module is read again from UserDataCache, not from the moduleList
                    // parameter; loadData passes that same cached list, so the indexes line up.
                    val moduleSelect: String? =
                        UserDataCache.getSingle().userInfo.module.get(position).moduleselect
                    // The encoded account is worked out on every click but used only by the cdr
                    // and feedescribe branches.
                    val userAccount = EncryptionUtil.bralevoEncode(
                        UserDataCache.getSingle().account
                    )
                    // A null moduleselect, or a value that matches no branch below, makes the
                    // click do nothing.
                    if (moduleSelect != null) {
                        when (moduleSelect) {

                            "voucherweb" -> {
                                // Opens the cached client pay URL in a web view, titled with the
                                // module's name.
                                TaoShopHelper.openWebView(
                                    mBaseActivity(),
                                    UserDataCache.getSingle().getUserInfo().getModule().get(position)
                                        .getName(),
                                    UserDataCache.getSingle().getUserInfo().app.client_pay_url
                                )
                            }

                            "shoponline" -> {
                                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                                intent.putExtra(
                                    "title",
                                    UserDataCache.getSingle().userInfo.module.get(position).name
                                )
                                // The cached shop URL is preferred; when it is empty, the module's
                                // own URL is used instead.
                                val url: String? =
                                    UserDataCache.getSingle().getUserInfo().app.client_shop_url
                                intent.putExtra(
                                    "url",
                                    if (TextUtils.isEmpty(url)) UserDataCache.getSingle()
                                        .getUserInfo()
                                        .module.get(position).url else url
                                )
                                startActivity(intent)

                            }

                            "voucher" -> {
                                // Opens the voucher centre screen with no extras.
                                startActivity(Intent(mBaseActivity(), VoucherCenterActivity::class.java))
                            }

                            "cdr" -> {
                                // The cdr page signature is the MD5 of the encoded account, the
                                // device's unique sign and the manager key, joined by commas in
                                // that order.
                                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                                val sign: String = EncryptionUtil.md5Encode(
                                    userAccount + "," + GlobalData.getInstance().deviceData
                                        .uniqueSign + "," + GlobalData.getInstance().appInfoUtil
                                        .main_manager_key
                                )
                                // The URL is apiDomain followed by
                                // sync/cdr/k/<uniqueSign>/username/<account>/aid/<appId>/sign/<signature>,
                                // and no slash is inserted after apiDomain.
                                val url: String = HttpRequest.getSingle().apiDomain + "sync/cdr/k/" +
                                        GlobalData.getInstance().deviceData
                                            .uniqueSign + "/username/" + userAccount + "/aid/" +
                                        GlobalData.getInstance().appInfoUtil.appId +
                                        "/sign/" + sign
                                intent.putExtra(
                                    "title",
                                    UserDataCache.getSingle().getUserInfo().getModule().get(position)
                                        .getName()
                                )
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }

                            "feedescribe" -> {
                                // Same pattern as cdr, but the signature uses the app key in place
                                // of the manager key, and the URL carries only the device sign,
                                // the account and the signature.
                                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                                val sign: String = EncryptionUtil.md5Encode(
                                    userAccount + "," + GlobalData.getInstance().deviceData
                                        .uniqueSign + "," + GlobalData.getInstance().appInfoUtil
                                        .appKey
                                )
                                val url: String =
                                    HttpRequest.getSingle().apiDomain + "sm/index/k/" +
                                            GlobalData.getInstance().deviceData
                                                .uniqueSign + "/u/" + userAccount +
                                            "/sign/" + sign
                                intent.putExtra(
                                    "title",
                                    UserDataCache.getSingle().getUserInfo().getModule().get(position)
                                        .getName()
                                )
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }

                            "friendrecommend" -> {  //好友推荐
                                // Shares the cached recommend message as plain text through the
                                // system share chooser.
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "text/plain"
                                intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐")
                                intent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    UserDataCache.getSingle().getUserInfo().getApp()
                                        .getRecommend_msg()
                                )
                                // NEW_TASK is set on the inner share intent, and the chooser built
                                // from it is what gets started.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(Intent.createChooser(intent, "推荐好友"))
                            }
                            "feedback" -> {  //建议反馈
                                startActivity(Intent(mBaseActivity(), FeedBackActivity::class.java))
                            }
                            "mzacctnear" -> {
                                // Opens the business list with type "0"; the acctmodule slots open
                                // the same screen with type "1".
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "0")
                                startActivity(intent)
                            }
                            "setwhere" -> {
                                // Shows the area code update flow that SettingsTabActivity
                                // provides, using the current activity.
                                SettingsTabActivity.showUpdateAreaCode(mBaseActivity())
                            }
                            "hotcall" -> {
                                val hotcall =
                                    UserDataCache.getSingle().getUserInfo().getApp().getHotcall()
                                // Hands the cached hotline number to the system call helper.
                                IntentHelper.systemCall(mBaseActivity(), hotcall)
                            }
                            "lottery" -> {
                                //幸运转盘
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                            }
                            "phonepay" -> {
                                // Starts ObneVoActivity with no extras.
                                startActivity(Intent(mBaseActivity(), ObneVoActivity::class.java))
                            }
                            "brilliantrec" -> {
                                //精彩推荐
                                startActivity(Intent(mBaseActivity(), FindMoreActivity::class.java))
                            }
                            "openvip" -> {
                                //开通VIP
                                startActivity(Intent(mBaseActivity(), VipActivity::class.java))
                            }
                            "url" -> {
                                TaoShopHelper.openWebView(
                                    mBaseActivity(),
                                    UserDataCache.getSingle().getUserInfo().getModule().get(position)
                                        .getName(),
                                    UserDataCache.getSingle().getUserInfo().getModule().get(position)
                                        .getUrl()
                                )
                            }
                            "balance" -> {
                                // Shows the balance dialog through UserBalanceHelper.
                                UserBalanceHelper.balanceDialog(mBaseActivity())
                            }
                            "adminlogin" -> {
                                //商户登陆
                                startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
                            }
                        }
                    }
                })
        }
        // The adapter is set only after every page has been built, and each call replaces the
        // pager's earlier adapter with one over the new pagerList.
        viewPager?.adapter = ViewPagerAdapter(pagerList)
    }

    /**
     * Fills up to five fixed slots from the acctmodule list. Each slot is guarded by the list
     * length, so a list of 3 fills slots one to three only.
     */
    private fun setModuleData(acctmoduleList: List<Acctmodule>) {
        // An exception thrown while filling a slot skips every later slot; for example, a failure
        // in slot two leaves slots three to five unfilled.
        try {
            if (acctmoduleList.size > 0) {
                GlideHelper.loadImage(mBaseActivity(), moduleImageOne, acctmoduleList[0].img)
                moduleTitleOne?.text = acctmoduleList[0].title
                moduleDescribeOne?.text = acctmoduleList[0].keywords
                // The listener reads acctmoduleList[0].type when clicked, from the list captured
                // here, not from the cache at click time.
                moduleLayoutOne?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Types "1" to "5" pick the destination screen; any other type makes the
                        // click do nothing.
                        when (acctmoduleList[0].type) {
                            "1" -> {//商家首页
                                val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                                // The business home page receives the cached platform value as its
                                // businessId.
                                intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                                startActivity(intent)
                            }
                            "2" ->//商家动态
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        BusinessDynamicActivity::class.java
                                    )
                                )
                            "3" -> {
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                // Type "3" opens the business list with type "1", unlike the "0"
                                // passed by the mzacctnear grid module.
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                                startActivity(intent)
                            }
                            "4" ->//立即领取
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        ReceiveCouponActivity::class.java
                                    )
                                )
                            "5" ->
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                        }
                    }
                })
            }
            // Slot two uses the same type to screen mapping as slot one, applied to index 1.
            if (acctmoduleList.size > 1) {
                GlideHelper.loadImage(mBaseActivity(), moduleImageTwo, acctmoduleList[1].img)
                moduleTitleTwo?.text = acctmoduleList[1].title
                moduleDescribeTwo?.text = acctmoduleList[1].keywords
                moduleLayoutTwo?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        when (acctmoduleList[1].type) {
                            "1" -> {//商家首页
                                val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                                intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                                startActivity(intent)
                            }
                            "2" ->//商家动态
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        BusinessDynamicActivity::class.java
                                    )
                                )
                            "3" -> {
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                                startActivity(intent)
                            }
                            "4" ->//立即领取
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        ReceiveCouponActivity::class.java
                                    )
                                )
                            "5" ->
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                        }
                    }
                })
            }
            // Slot three repeats the mapping for index 2; its layout is a LinearLayout, unlike the
            // first two slots.
            if (acctmoduleList.size > 2) {
                GlideHelper.loadImage(mBaseActivity(), moduleImageThree, acctmoduleList[2].img)
                moduleTitleThree?.text = acctmoduleList[2].title
                moduleDescribeThree?.text = acctmoduleList[2].keywords
                moduleLayoutThree?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        when (acctmoduleList[2].type) {
                            "1" -> {//商家首页
                                val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                                intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                                startActivity(intent)
                            }

                            "2" ->//商家动态
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        BusinessDynamicActivity::class.java
                                    )
                                )

                            "3" -> {
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                                startActivity(intent)
                            }

                            "4" ->//立即领取
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        ReceiveCouponActivity::class.java
                                    )
                                )

                            "5" ->
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                        }
                    }
                })
            }
            // Slot four repeats the mapping for index 3.
            if (acctmoduleList.size > 3) {
                GlideHelper.loadImage(mBaseActivity(), moduleImageFour, acctmoduleList[3].img)
                moduleTitleFour?.text = acctmoduleList[3].title
                moduleDescribeFour?.text = acctmoduleList[3].keywords
                moduleLayoutFour?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        when (acctmoduleList[3].type) {
                            "1" -> {//商家首页
                                val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                                intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                                startActivity(intent)
                            }

                            "2" ->//商家动态

                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        BusinessDynamicActivity::class.java
                                    )
                                )

                            "3" -> {
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                                startActivity(intent)
                            }

                            "4" ->//立即领取
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        ReceiveCouponActivity::class.java
                                    )
                                )

                            "5" ->
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                        }
                    }
                })
            }
            // Slot five repeats the mapping for index 4; any entries past the fifth are ignored.
            if (acctmoduleList.size > 4) {
                GlideHelper.loadImage(mBaseActivity(), moduleImageFive, acctmoduleList[4].img)
                moduleTitleFive?.text = acctmoduleList[4].title
                moduleDescribeFive?.text = acctmoduleList[4].keywords
                moduleLayoutFive?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        when (acctmoduleList[4].type) {
                            "1" -> {//商家首页
                                val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                                intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                                startActivity(intent)
                            }
                            "2" ->//商家动态
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        BusinessDynamicActivity::class.java
                                    )
                                )
                            "3" -> {
                                val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                                intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                                startActivity(intent)
                            }
                            "4" ->//立即领取
                                startActivity(
                                    Intent(
                                        mBaseActivity(),
                                        ReceiveCouponActivity::class.java
                                    )
                                )
                            "5" ->
                                startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // The error is only printed; slots that were already filled stay as they are.
            e.printStackTrace()
        }
    }

    /**
     * Handles the result of the code scanner that the scan button starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the code used by the scan button in setListener.
        if (requestCode == 1) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val bundle = data.extras
                if (bundle != null) {
                    // Only a success or failure result type is acted on; any other value is
                    // ignored.
                    if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                        var result: String = bundle.getString(CodeUtils.RESULT_STRING).toString()
                        LogHelper.i("data===", "===result===$result")
                        // A result that starts with "code:" is dropped without any message.
                        if (!result.startsWith("code:")) {
                            if (!(result.startsWith("http"))) {
                                result = "http://$result"
                            }
                            // The scanned link opens through the system web view helper, not the
                            // in-app WebViewActivity.
                            IntentHelper.openSystemWebView(mBaseActivity(), result)
                        }

                    } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                        // A failed decode shows a short toast, and nothing is opened.
                        ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                    }
                }
            }
        }
    }
}
