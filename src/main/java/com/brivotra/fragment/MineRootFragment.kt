/*
 * Builds the signed-in user's personal page: a pull-to-refresh redraws the cached profile and
 * membership tier through a Handler message, and it also fires four requests (share code,
 * group-buy stats, income figures, banner ads), each of whose callbacks fills its own views. Taps
 * on rows open other screens or web pages. The avatar flow goes from a photo dialog to an upload,
 * then saves the returned URL as the head portrait and schedules a redraw. Version check, daily
 * sign-in, team quit and logout are one-off actions. Account, password and profile come from the
 * UserDataCache singleton, and bannerDataList is the one list shared by the banner adapter and the
 * ad request.
 */
package com.brivotra.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.base.ntsHttp
import com.ext.goneViews
import com.ext.initRecyclerView
import com.ext.showViews
import com.bralevo.R
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.PersonalBannerBean
import com.bralevo.data.bean.VersionInfo
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.util.UpdateManager
import com.brivotra.activity.CloudCoinDetailActivity
import com.brivotra.activity.FeedBackListActivity
import com.brivotra.activity.UpGradeActivity
import com.brivotra.activity.MyShareActivity
import com.brivotra.activity.RevenueStatisticsActivity
import com.brivotra.activity.VoucherCenterActivity
import com.brivotra.adapter.BannerAdapter
import com.brivotra.bean.ShareCodeBean
import com.brivotra.bean.UserInfoBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.velritix.activity.VelriTixOrderActivity
import com.velritix.activity.VelriTixReceiveAddressListActivity
import com.velritix.bean.PinGouUserInfoBean
import com.velritix.bean.QuitTeamBean
import com.velritix.bean.SignDayBean
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.webview.activity.WebViewActivity

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import io.wongxd.common.image.DealImg

import org.json.JSONObject

/**
 * Dialogs are kept in fields so their click lambdas dismiss the same instance they were shown
 * from. Each dialog method overwrites its field with a fresh dialog, so only the latest one stays
 * reachable.
 */
class MineRootFragment : BaseFragment() {
    /**
     * Every findViewById below searches the view inflated from this layout.
     */
    override fun getLayout(): Int {
        return R.layout.activity_mine
    }

    /**
     * Nothing is cached here; each handler looks its views up again through requireView or view
     * when it runs.
     */
    override fun initView() {
        
    }

    /**
     * Built in initBannerAdapter. Because it is nullable, the ad callback's notify call is skipped
     * if it runs before the adapter exists.
     */
    private var bannerAdapter: BannerAdapter? = null
    private var gradeDialog: CustomDialog? = null
    private var signDialog: CustomDialog? = null
    private var promptCommonDialog: CustomDialog? = null
    var imageChoiceDialog: CustomDialog? = null
    /**
     * Holds the last successful result of requestUserInfo and is read only inside that callback.
     */
    private var userInfoBean : UserInfoBean? = null
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 1 is handled. The refresh sends it with no delay and the avatar update
            // with 1500 ms, both right after UserDataCache.refreshData. The redraw shows whatever
            // the cache holds when the message is handled.
            if (msg.what == 1) {
                // requireView throws IllegalStateException if the message lands after the
                // fragment's view is gone. The catch prints that exception and drops the redraw.
                try {
                    // A null or empty portrait URL falls back to the bundled placeholder image.
                    if (!TextUtils.isEmpty(UserDataCache.getSingle().userInfo.head_portrait)) {
                        GlideHelper.setFilletPicture(mBaseActivity(), requireView().findViewById(R.id.headImage),
                                UserDataCache.getSingle().userInfo.head_portrait)
                    } else {
                        GlideHelper.setFilletPicture(mBaseActivity(), requireView().findViewById(R.id.headImage), R.mipmap.head_image)
                    }
                    // The ?. on each lookup means an id missing from the layout is skipped instead
                    // of failing the whole redraw.
                    requireView().findViewById<TextView>(R.id.userNameText)?.text = UserDataCache.getSingle().account
                    requireView().findViewById<TextView>(R.id.userBalanceText)?.text = "余额：" + UserDataCache.getSingle().userInfo.balance
                    requireView().findViewById<TextView>(R.id.userGoldText)?.text = "金币：" + UserDataCache.getSingle().userInfo.point
                    requireView().findViewById<TextView>(R.id.userMoneyText)?.text = "云币：" + UserDataCache.getSingle().userInfo.total_money_gold
                    LogHelper.i("data===", "===level1===" + UserDataCache.getSingle().level)

                    // Tier comes from the cached level string. "0" is the basic tier, "1" is the
                    // premium tier, and any other value, null included, falls to the merchant
                    // branch. For example, level "2" takes the else branch and shows the expiry
                    // time.
                    when (UserDataCache.getSingle().level) {
                        "0" -> {
                            requireView().findViewById<TextView>(R.id.gradeTextOne)?.text = "普通用户"
                            showViews(requireView().findViewById(R.id.gradeTextOne))
                            goneViews(requireView().findViewById(R.id.gradeLayout))
                            requireView().findViewById<TextView>(R.id.gradeTextTwo)?.text = ""
                            requireView().findViewById<TextView>(R.id.upGradeBtn)?.text = "去升级"
                            goneViews(requireView().findViewById(R.id.timeTextView))
                        }
                        "1" -> {
                            // Premium and merchant differ only in the label text. Both hide the
                            // single label and show the badge and the level_exptime expiry.
                            requireView().findViewById<TextView>(R.id.gradeTextOne)?.text = ""
                            goneViews(requireView().findViewById(R.id.gradeTextOne))
                            requireView().findViewById<TextView>(R.id.gradeTextTwo)?.text = "高级用户"
                            requireView().findViewById<TextView>(R.id.upGradeBtn)?.text = "去续费"
                            showViews(requireView().findViewById(R.id.gradeLayout), requireView().findViewById(R.id.timeTextView))
                            requireView().findViewById<TextView>(R.id.timeTextView)?.text = UserDataCache.getSingle().userInfo.level_exptime
                        }
                        else ->{
                            requireView().findViewById<TextView>(R.id.gradeTextOne)?.text = ""
                            goneViews(requireView().findViewById(R.id.gradeTextOne))
                            requireView().findViewById<TextView>(R.id.gradeTextTwo)?.text = "商家用户"
                            requireView().findViewById<TextView>(R.id.upGradeBtn)?.text = "去续费"
                            showViews(requireView().findViewById(R.id.gradeLayout), requireView().findViewById(R.id.timeTextView))
                            requireView().findViewById<TextView>(R.id.timeTextView)?.text = UserDataCache.getSingle().userInfo.level_exptime
                        }
                    }

                    // This listener is set again on every redraw and replaces the previous one, so
                    // taps never stack.
                    requireView().findViewById<TextView>(R.id.upGradeBtn)?.setOnClickListener { view ->
                        UpGradeActivity.startActivity(mBaseActivity())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Every lookup uses requireView, so this must run only once the fragment's view exists.
     */
    override fun setListener() {
        requireView().findViewById<ImageView>(R.id.headImage)?.setOnClickListener {
            imageChoiceDialog()
        }
        requireView().findViewById<LinearLayout>(R.id.signLayout)?.setOnClickListener {
            requestSignDay()
        }
        requireView().findViewById<TextView>(R.id.goldDetailBtn)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), CloudCoinDetailActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.viewReportLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), RevenueStatisticsActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.cloudCoinShopLayout)?.setOnClickListener {
            // Opens the shop page from a string resource with an empty title.
            TaoShopHelper.openWebView(mBaseActivity(), "", getString(R.string.shopUrl))
        }
        requireView().findViewById<LinearLayout>(R.id.userShareLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), MyShareActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.voucherCenterLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), VoucherCenterActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.myCouponLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), MyCouponActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.velriTixOrderLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), VelriTixOrderActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.shopOrderLayout)?.setOnClickListener {
            // sign is the MD5 of packageId, account and the manager key joined by commas. With
            // packageId p and account u the input is "p,u,<key>". The URL then carries packageId,
            // account and sign as path segments. A null account is written as the text "null" by
            // Kotlin string building.
            val sign = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().packageId + "," + UserDataCache.getSingle().account + "," + AppInfoUtil.getInstance().main_manager_key)
            val ynUrl = "${GlobalData.getInstance().appInfoUtil.hostUrl}/sync/personInfo/aid/${AppInfoUtil.getInstance().packageId}/username/${UserDataCache.getSingle().account}/sign/$sign"
            TaoShopHelper.openWebView(mBaseActivity(), "", ynUrl)
        }

        requireView().findViewById<LinearLayout>(R.id.managerLoginLayout)?.setOnClickListener { view ->
            startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.addressLayout)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), VelriTixReceiveAddressListActivity::class.java)
            // The address list screen receives from=mine as an extra.
            intent.putExtra("from", "mine")
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.feedBackLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), FeedBackListActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.helpNoteLayout)?.setOnClickListener {
            // The help URL is home_url + "sm/index/u/" + account + "/aid/" + appId. Note that it
            // uses appId, while the shop-order URL above uses packageId.
            val ynUrl: String = getString(R.string.home_url) + "sm/index/u/" + UserDataCache.getSingle().account + "/aid/" + AppInfoUtil.getInstance().appId
            TaoShopHelper.openWebView(mBaseActivity(), "", ynUrl)
        }
        requireView().findViewById<LinearLayout>(R.id.versionUpdateLayout)?.setOnClickListener {
            updateCheck()
        }

        requireView().findViewById<Button>(R.id.loginOutLayout)?.setOnClickListener {
            logOut()
        }
        requireView().findViewById<LinearLayout>(R.id.pinQuitLayout)?.setOnClickListener {
            // Only opens a confirmation dialog. The quit request is sent only after the user
            // confirms.
            promptCommonDialog(mBaseActivity())
        }
    }

    /**
     * The adapter is created before refreshing starts, so the banner callback finds a non-null
     * adapter to notify.
     */
    override fun initData() {
        initBannerAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        // autoRefresh starts a refresh without a user gesture. Load-more is turned off because
        // none of the sections below is paged.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setOnRefreshListener(object : OnRefreshListener {
                    // Starts five independent updates whose responses arrive in any order. Only
                    // requestUserInfo's callback calls finishRefresh to end the spinner.
                    override fun onRefresh(it: RefreshLayout) {
                        UserDataCache.getSingle().refreshData(mBaseActivity())
                        // A delay of 0 still goes through the message queue, so the redraw runs
                        // after this callback returns.
                        mHandler.sendEmptyMessageDelayed(1, 0)
                        requestShareCode()
                        requestPinGouUserInfo()
                        requestUserInfo()
                        requestUcenterAd()
                    }
                })
    }

    /**
     * Clears the user cache and the WebView cache before leaving. NEW_TASK together with
     * CLEAR_TASK starts LoginActivity in a cleared task. The host activity is also finished.
     */
    private fun logOut() {
        UserDataCache.getSingle().clearAll()
        WebViewActivity.clearWebViewCache()
        val intent = Intent(mBaseActivity(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        mBaseActivity().finish()
    }

    /**
     * Saves an uploaded avatar URL under the cached account and password. The !! throws a
     * NullPointerException if either is null. On errcode 0 it shows the server message, reloads
     * the cache and redraws after 1500 ms. Any other errcode is ignored silently.
     */
    fun requestUpHeadPortrait(headPortrait: String) {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        params["headportrait"] = headPortrait
        HttpRequest.getSingle().post("need5/UpHeadPortrait", params, String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    UserDataCache.getSingle().refreshData(mBaseActivity())
                    mHandler.sendEmptyMessageDelayed(1, 1500)
                }
            }
        })
    }

    /**
     * The last avatar URL returned by requestUploadFile.
     */
    var imgUrl = ""

    /**
     * Uploads the picked file as multipart through the ntsHttp builder. Success here is errcode
     * 200, unlike the errcode 0 that HttpRequest calls check. The URL comes from data.string and
     * is shown at once. The same value, empty or not, is then passed to requestUpHeadPortrait.
     */
    fun requestUploadFile(filePaths: String) {
        ntsHttp {
            mkServer {
                url = "upload_news_file"
                defaultErrorHandler = true
                json {
                    this["content_dtype"] = "multipart"
                    this["file"] = filePaths
                }
            } bindTo { res ->
                val result = JSONObject(res)
                if (result.optInt("errcode") == 200) {
                    val data = result.optJSONObject("data")
                    imgUrl = data.optString("string")
                    LogHelper.i("data===", "===imgUrl===" + imgUrl)
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The view?. lookups in this and the other network callbacks return null
                        // instead of throwing when the response arrives after the view is
                        // destroyed.
                        GlideHelper.setFilletPicture(mBaseActivity(), view?.findViewById(R.id.headImage), imgUrl)
                    } else {
                        GlideHelper.setFilletPicture(mBaseActivity(), view?.findViewById(R.id.headImage), R.mipmap.head_image)
                    }
                    requestUpHeadPortrait(imgUrl)
                } else {
                    // A non-200 reply shows the server's errmsg. Transport failures go to
                    // onException and show the exception message.
                    ToastHelper.shortToast(mBaseActivity(), result.optString("errmsg"))
                }
            } onException {
                ToastHelper.shortToast(mBaseActivity(), it.message)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        val params = HashMap<String, String>()
        HttpUtils.post(getString(R.string.diy4),
                getString(R.string.diy5),
                getString(R.string.tk_url) + "api/userinfo",
                params, mBaseActivity(), UserInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                if (model is HttpResultNew) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    // Fields are filled only when what is 1 and errcode is 200. Otherwise the
                    // previous figures stay on screen.
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            userInfoBean = model.data as UserInfoBean
                            userInfoBean?.let {
                                view?.findViewById<TextView>(R.id.commissionBalanceText)?.text = "佣金：" + userInfoBean?.balance + "元"
                                // Withdrawal is not wired to any action. A tap only shows a toast.
                                view?.findViewById<TextView>(R.id.commissionWithdrawalBtn)?.setOnClickListener {
                                    ToastHelper.shortToast(mBaseActivity(), "暂未开放")
                                }
                                // Today, month and all-time amounts get a currency sign. A null
                                // field is rendered as "null" by string concatenation.
                                view?.findViewById<TextView>(R.id.dataTextOne)?.text = "¥" + userInfoBean?.today_ygsr + " "
                                view?.findViewById<TextView>(R.id.dataTextTwo)?.text = "¥ " + userInfoBean?.month_ygsr
                                view?.findViewById<TextView>(R.id.dataTextThree)?.text = "¥ " + userInfoBean?.all_ygsr
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Opens a bottom sheet. Item one picks a photo and item two takes one through DealImg. Either
     * way the dialog is dismissed first and the resulting file path goes to requestUploadFile.
     */
    fun imageChoiceDialog() {
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog?.setGravity(Gravity.BOTTOM)
        imageChoiceDialog?.show()
        imageChoiceDialog?.setOnItemClickListener(R.id.one, View.OnClickListener { view ->
            imageChoiceDialog?.dismiss()
            DealImg.getOne(this).pickPhoto { path ->
                requestUploadFile(path)
            }
        })
        imageChoiceDialog?.setOnItemClickListener(R.id.two, View.OnClickListener { view ->
            imageChoiceDialog?.dismiss()
            DealImg.getOne(this).takePhoto { path ->
                requestUploadFile(path)
            }
        })
    }

    /**
     * Compares the server's version number with the local versionCode. A non-zero errcode shows
     * the server message. A version of 0 or less reports that the app is up to date. A newer
     * version with forced "1" calls updatePrompt(false), and with forced "0" calls
     * updatePrompt(true). A newer version with any other forced value, or a version that is not
     * newer, also reports up to date. For example, server 12, local 10, forced "1" gives
     * updatePrompt(false); server 10, local 10 gives the toast.
     */
    private fun updateCheck() {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["os"] = "android"
        HttpRequest.getSingle().post("apisc/clientVersion", params, VersionInfo::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val versionInfo = result.data as VersionInfo
                    if (versionInfo.version > 0) {
                        // Any positive version is cached in AppCache, whether or not an update is
                        // offered.
                        AppCache.getSingle().setVersionInfo(result.text, versionInfo)
                        if (versionInfo.version > AppInfoUtil.getInstance().versionCode && "1" == versionInfo.forced) {
                            // The update dialog appears only when both storage permissions are
                            // granted. A denial shows a toast and opens the app's permission
                            // settings.
                            XXPermissions.with(mBaseActivity()).constantRequest().
                            permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermission {
                                override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                                    ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                    XXPermissions.gotoPermissionSettings(mBaseActivity())
                                }

                                override fun hasPermission(granted: MutableList<String>?, all: Boolean) {
                                    if (all) {
                                        UpdateManager(mBaseActivity(), versionInfo.msg, versionInfo.url).updatePrompt(false)
                                    }
                                }
                            })
                        } else if (versionInfo.version > AppInfoUtil.getInstance().versionCode && "0" == versionInfo.forced) {
                            XXPermissions.with(mBaseActivity()).constantRequest().
                            permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermission {
                                override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                                    ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                    XXPermissions.gotoPermissionSettings(mBaseActivity())
                                }

                                override fun hasPermission(granted: MutableList<String>?, all: Boolean) {
                                    if (all) {
                                        UpdateManager(mBaseActivity(), versionInfo.msg, versionInfo.url).updatePrompt(true)
                                    }
                                }
                            })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "已经是最新版本")
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "已经是最新版本")
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * Shown when sign-in fails, with the server message. Its confirm button opens the upgrade
     * screen. The button id comes from a different package's R class than the layout.
     */
    private fun gradeDialog(msg: String) {
        gradeDialog = CustomDialog(mBaseActivity(), R.layout.dialog_grade)
        gradeDialog?.setGravity(Gravity.CENTER)
        gradeDialog?.show()
        gradeDialog?.setText(R.id.msgText,  msg)
        gradeDialog?.setOnItemClickListener(com.dalvorix.yunpingou.R.id.sureBtn, View.OnClickListener { view ->
            gradeDialog?.dismiss()
            startActivity(Intent(mBaseActivity(), UpGradeActivity::class.java))
        })
    }

    /**
     * Shown on a successful sign-in. Its button only dismisses the dialog.
     */
    private fun signDialog(msg: String) {
        signDialog = CustomDialog(mBaseActivity(), R.layout.dialog_sign)
        signDialog?.setGravity(Gravity.CENTER)
        signDialog?.show()
        signDialog?.setText(R.id.msgText,  msg)
        signDialog?.setOnItemClickListener(com.dalvorix.yunpingou.R.id.sureBtn, View.OnClickListener { view ->
            signDialog?.dismiss()
        })
    }

    /**
     * A progress dialog covers the request and is cancelled first in the callback. errcode 0
     * routes the message to signDialog, and any other errcode routes it to gradeDialog.
     */
    private fun requestSignDay() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        HttpRequest.getSingle().post("need3/signday", params, SignDayBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 0) {
                    signDialog(result.errmsg)
                } else {
                    gradeDialog(result.errmsg)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestShareCode() {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        HttpRequest.getSingle().post("pingou/sharecode", params, ShareCodeBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val bean = result.data as ShareCodeBean
                    view?.findViewById<TextView>(R.id.shareCodeText)?.text = "推广码：" + bean.share_code
                    view?.findViewById<TextView>(R.id.copyShareCodeBtn)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!TextUtils.isEmpty(bean.share_code)) {
                                val cm = mBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // Sets the clipboard through ClipboardManager's plain-text
                                // property.
                                cm.text = bean.share_code
                                ToastHelper.shortToast(mBaseActivity(), "成功复制推广码")
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), "未能获取到推广码")
                            }
                        }
                    })
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestPinGouUserInfo() {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        HttpRequest.getSingle().post("pingou/userinfo", params, PinGouUserInfoBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val bean = result.data as PinGouUserInfoBean
                    view?.findViewById<TextView>(R.id.dataTextFour)?.text = bean.level.toString()
                    view?.findViewById<TextView>(R.id.dataTextFive)?.text = "" + bean.integral
                    view?.findViewById<TextView>(R.id.dataTextSix)?.text = "" + bean.reward_number
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * Builds the dialog on the given context. The unchecked as cast throws if getView returns null
     * or a view that is not a TextView. Cancel only dismisses; confirm dismisses and then sends
     * requestQuitTeam.
     */
    private fun promptCommonDialog(context: Context) {
        promptCommonDialog = CustomDialog(context, R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        val confirmBtn = promptCommonDialog?.getView(com.dalvorix.yunpingou.R.id.confirmBtn) as TextView
        confirmBtn.text = "确定"
        promptCommonDialog?.setText(R.id.contentText,  "是否退出并计算云币？")
        promptCommonDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { view ->
            promptCommonDialog?.dismiss()
        })
        promptCommonDialog?.setOnItemClickListener(com.dalvorix.yunpingou.R.id.confirmBtn, View.OnClickListener { view ->
            promptCommonDialog?.dismiss()
            requestQuitTeam()
        })
    }

    /**
     * The server message is shown whatever the result. On errcode 0, autoRefresh re-runs the
     * refresh listener so every section reloads.
     */
    private fun requestQuitTeam() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        HttpRequest.getSingle().post("pingou/quitteam", params, QuitTeamBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                if (result.errcode == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
            }
        })
    }

    /**
     * This same list instance is handed to the adapter. requestUcenterAd changes it in place with
     * clear and addAll, so the adapter sees the new items after notify. Assigning a new list here
     * would leave the adapter on the old one.
     */
    private var bannerDataList = ArrayList<PersonalBannerBean>()

    private fun initBannerAdapter() {
        requireView().findViewById<RecyclerView>(R.id.bannerRecyclerView)?.initRecyclerView(mBaseActivity(), 1)
        bannerAdapter = BannerAdapter(bannerDataList)
        requireView().findViewById<RecyclerView>(R.id.bannerRecyclerView)?.adapter = bannerAdapter
        // position indexes bannerDataList directly. A null or empty title becomes "" before the
        // web view opens.
        bannerAdapter?.setOnItemClickListener { adapter, view, position ->
            TaoShopHelper.openWebView(mBaseActivity(),
                    if (bannerDataList[position].title != null && !TextUtils.isEmpty(bannerDataList[position].title))
                        bannerDataList[position].title else "",
                    bannerDataList[position].url)
        }
    }

    /**
     * Casts the result data to a list of banners. A non-empty list is shown and the adapter is
     * notified; an empty list hides the RecyclerView. A non-zero errcode leaves the previous
     * banners as they were.
     */
    private fun requestUcenterAd() {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account!!
        params["password"] = UserDataCache.getSingle().password!!
        HttpRequest.getSingle().post("need4/ucenterad", params, PersonalBannerBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val itemCustomList = result.data as List<PersonalBannerBean>
                    bannerDataList.clear()
                    bannerDataList.addAll(itemCustomList)
                    if (bannerDataList.isNotEmpty()) {
                        bannerAdapter?.notifyDataSetChanged()
                        showViews(view?.findViewById(R.id.bannerRecyclerView))
                    } else {
                        goneViews(view?.findViewById(R.id.bannerRecyclerView))
                    }
                }
            }
        })
    }
}
