/*
 * Shows one group-buy commodity's details: initData reads the "id" extra, and requestDetail posts
 * it together with the cached account and password to "pingou/detail". The reply is parsed into
 * PinGouDetailBean and handed to DetailHttpCallback, which is given this activity. The internal
 * members detailBean, initWeb, setBannerData and getCountDownNum are left open for that callback
 * to fill the page. The share button opens a bottom dialog whose WeChat items build a
 * WeChatShareBean from detailBean, so sharing does nothing until the detail has arrived. Banner
 * auto-play is started in onResume and stopped in onPause.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpRequest
import com.velritix.bean.PinGouDetailBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.GlideImageLoader
import com.utils.LogHelper
import com.utils.ToastHelper
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_spell_buy_commodity_detail.*
import java.util.Calendar
import java.util.HashMap

/**
 * <p>
 * 拼购商品详情
 */
class VelriTixCommodityDetailActivity : BaseActivity() {

    /**
     * Stays empty when the intent has no "id", and requestDetail is still called with that empty
     * string.
     */
    private var getId = ""//商品id

    var commonShareDialog: CustomDialog? = null//分享弹框
    var mIWXAPI: IWXAPI? = null//微信Api
    /**
     * Read by the share dialog's click handlers, which skip sharing while this is null.
     */
    internal var detailBean: PinGouDetailBean? = null//商品详情，由DetailHttpCallback设置

    override fun getLayoutResource(): Int {
        return R.layout.activity_spell_buy_commodity_detail
    }

    override fun initView() {
        /**
         * 修改广告栏高度
         */
        val layoutParams = FrameLayout.LayoutParams(
            bannerView.layoutParams
        )
        // Width and height both take the screen width, so the banner is square; a 1080 px wide
        // screen gives a 1080 x 1080 banner.
        layoutParams.width = GlobalData.getInstance().screenData.screenWidth
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth
        bannerView?.layoutParams = layoutParams
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }

        /**
         * 分享
         */
        shareLayout?.setOnClickListener {
            commonShareDialog(mBaseActivity())
        }
    }

    override fun initData() {
        // isEmpty is true for both null and "", so the !! on the next line cannot throw.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")!!
        }

        //请求商品详情
        requestDetail(getId)
    }

    /**
     * 请求商品详情
     */
    @SuppressLint("SetTextI18n")
    private fun requestDetail(id: String) {
        // Request body: the cached login account and password, plus the commodity id.
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["id"] = id

        // The response is parsed into PinGouDetailBean and delivered to a DetailHttpCallback that
        // holds this activity.
        HttpRequest.getSingle().post(
            "pingou/detail", map,
            PinGouDetailBean::class.java, DetailHttpCallback(this)
        )
    }

    /**
     * 加载商品详情网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun initWeb(body: String) {
        // The body is rendered as an inline HTML string, not fetched from a URL.
        webView.loadData(body, "text/html; charset=UTF-8", null)
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"//设置编码格式
        //设置自适应屏幕，两者合用
        webView.settings.useWideViewPort = true //将图片调整到适合WebView的大小
        webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webView.settings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
        webView.settings.pluginState = WebSettings.PluginState.ON//支持插件
        webView.settings.setLightTouchEnabled(true)//设置用鼠标激活被选项
        webView.settings.domStorageEnabled = true// 开启 DOM storage API 功能
        webView.settings.databaseEnabled = true//开启 database storage API 功能
        webView.settings.setAppCacheEnabled(true)//开启 Application Caches 功能

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http resources load inside the page. The check is needed because this mode is
            // only defined from Lollipop onward.
            webView.settings.mixedContentMode = MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.settings.blockNetworkImage = false
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                webView: WebView,
                url: String
            ): Boolean {
                LogHelper.i("data===", "===url===$url")
                // Every link click is consumed. http and https URLs are reloaded in this same
                // WebView, and any other scheme returns true without loading anything, so no other
                // app is opened.
                if (url.startsWith("http") || url.startsWith("https")) {
                    webView.loadUrl(url)
                    return true
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    /**
     * 设置Banner图
     */
    internal fun setBannerData(banners: List<String>) {
        //设置图片加载器
        bannerView.setImageLoader(GlideImageLoader())

        //设置样式
        bannerView.setBannerStyle(BannerConfig.NUM_INDICATOR)
        // Each string is passed to GlideImageLoader. With NUM_INDICATOR the banner shows a page
        // number instead of dots.
        bannerView.setImages(banners)

        //小圆点位置
        bannerView.setIndicatorGravity(BannerConfig.RIGHT)

        //设置点击监听
        bannerView.setOnBannerListener(OnBannerListener { })
        // The page-change callbacks are empty, so this listener has no effect.
        bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        //开始使用
        bannerView.start()
    }

    override fun onResume() {
        super.onResume()
        // Auto-play runs only while the screen is visible, paired with stopAutoPlay in onPause.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    /**
     * 获取剩余倒计时时间
     */
    internal fun getCountDownNum(futureTime: String): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.DAY_OF_YEAR, 1)
        startCalendar.set(Calendar.HOUR_OF_DAY, 0)
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MINUTE, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)

        // futureTime is read as epoch seconds and turned into milliseconds left from now. A time
        // 100 s ahead returns about 100000, a past time returns a negative value, and non-numeric
        // text throws NumberFormatException from toLong.
        return futureTime.toLong() * 1000L - System.currentTimeMillis()
    }


    /**
     * 微信分享文字类型
     */
    private fun weChatShareText(
        context: Context?,
        shareType: Int,
        shareBean: WeChatShareBean
    ) {
        // A new API object is created and registered with the wx_appid resource on every share.
        mIWXAPI = WXAPIFactory.createWXAPI(context, context?.getString(R.string.wx_appid), true)
        mIWXAPI?.registerApp(context?.getString(R.string.wx_appid))
        if (mIWXAPI?.isWXAppInstalled!!) {
            val options = RequestOptions()
                .dontAnimate()
            // The message is sent only after Glide delivers the thumbnail bitmap. If the image
            // fails to load, onResourceReady never runs and nothing is shared.
            Glide.with(context!!)
                .asBitmap()
                .load(shareBean.imageUrl)
                .apply(options)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        loadedImage: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareBean.url
                        val msg = WXMediaMessage(webpage)
                        // For Moments (1) the price text becomes the title. For chat (0) the
                        // product title is used, and in both cases the price text is the
                        // description.
                        if (shareType == 1) {
                            msg.title = shareBean.describe
                        } else if (shareType == 0) {
                            msg.title = shareBean.title
                        }
                        msg.description = shareBean.describe
                        msg.setThumbImage(loadedImage)
                        val req = SendMessageToWX.Req()
                        // The current time in milliseconds serves as a per-request transaction id.
                        req.transaction = System.currentTimeMillis().toString()
                        req.message = msg
                        // 0 targets a chat session, and every other value targets Moments.
                        req.scene =
                            if (shareType == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                        mIWXAPI?.sendReq(req)
                    }

                })
        } else {
            ToastHelper.shortToast(context, "无法跳转到微信，请检查您是否安装了微信！")
        }
    }


    /**
     * 微信分享
     */
    private fun commonShareDialog(context: Context) {
        // A fresh dialog is built on each click and replaces the previous one in this field.
        commonShareDialog =
            CustomDialog(
                context,
                R.layout.dialog_common_share
            )
        //设置弹框显示位置
        commonShareDialog?.setGravity(Gravity.BOTTOM)
        commonShareDialog?.show()
        commonShareDialog?.setOnItemClickListener(R.id.shareWeChatLayout, View.OnClickListener {
            /**
             * 分享微信
             */
            commonShareDialog?.dismiss()
            // Chat share (type 0). describe becomes "拼购价：¥" followed by the price, so a price of
            // "99" gives "拼购价：¥99", and it.image is the thumbnail URL.
            detailBean?.let { weChatShareText(context, 0, WeChatShareBean(it.title, it.image, it.detail_url, "拼购价：¥" + it.price, it.banner_image)) }
        })
        commonShareDialog?.setOnItemClickListener(R.id.shareFriendsLayout,
            View.OnClickListener {
                /**
                 * 分享朋友圈
                 */
                commonShareDialog?.dismiss()
                // Moments share (type 1) with the same bean, so the price text also becomes the
                // title.
                detailBean?.let { weChatShareText(context, 1, WeChatShareBean(it.title, it.image, it.detail_url, "拼购价：¥" + it.price, it.banner_image)) }
            })
        commonShareDialog?.setOnItemClickListener(R.id.shareCancelLayout,
            View.OnClickListener { //取消
                // Only closes the dialog, and nothing is sent.
                commonShareDialog?.dismiss()
            })
    }

    /**
     * 微信分享Bean
     */
    data class WeChatShareBean(
        var title: String,
        var imageUrl: String, //分享图片
        var url: String, //分享URL
        var describe: String, //分享介绍
        var imageUrlList: List<String> //分享图片列表
    )
}
