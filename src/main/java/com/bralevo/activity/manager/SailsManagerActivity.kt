/*
 * Shows a merchant screen with a four-column grid of entries; tapping an entry opens a web view at
 * a signed URL built from the cached account name and password. initView sets up the grid and
 * records the instance in the companion. initData reads the intent extras, shows or hides the back
 * button, fills in the account and balance labels and rebuilds dataList from
 * businessLoginInfo.category. The adapter is built over that same list, so clearing and refilling
 * it only takes effect on screen after notifyDataSetChanged. setListener wires the four image
 * buttons to open other screens.
 */
package com.bralevo.activity.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.ext.goneViews
import com.ext.inVisibleViews
import com.ext.initRecyclerView
import com.ext.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.BackgroundHelper
import com.bralevo.lib.util.EncryptionUtil
import com.utils.TaoShopHelper
import java.util.Locale

class SailsManagerActivity : BaseActivity() {

    /**
     * Only the exact value "show" makes the back layout visible and lets it finish the screen; it
     * stays empty when the extra is missing or empty.
     */
    private var showBack: String = ""
    private var screenTitle: String = ""
    /**
     * This same list instance is handed to the adapter, so edits here change what the adapter
     * shows once it is notified.
     */
    private var dataList: ArrayList<SailsManagerBean> = ArrayList()
    private var mAdapter: SailsManagerAdapter? = null

    companion object {
        /**
         * Holds the most recently initialized instance and is cleared again in onDestroy.
         */
        var mActivity: SailsManagerActivity? = null

        /**
         * With a null context nothing is started; callers that pass no arguments get a visible
         * back button and the default title.
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "商家管理") {
            val intent = Intent(context, SailsManagerActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource() = R.layout.activity_sails_manager

    override fun initView() {
        mActivity = this
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // spanCount 4 lays the entries out four per row.
            initRecyclerView(mBaseActivity(), spanCount = 4)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance that has already replaced this one from being
        // cleared when the older one is destroyed.
        if (mActivity === this) mActivity = null
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener is always attached, but it only finishes the screen when showBack is
            // "show"; otherwise the layout is gone and cannot be tapped.
            if ("show" == showBack){
                mBaseActivity().finish()
            }
        }

        findViewById<ImageView>(R.id.skyRechargeLayout)?.run {
            setOnClickListener {
                startActivity(Intent(mBaseActivity(), SkyRecharActivity::class.java))
            }
        }

        findViewById<ImageView>(R.id.imgUploadLayout)?.run {
            setOnClickListener {
                startActivity(Intent(mBaseActivity(), ManagerUploadActivity::class.java))
            }
        }

        findViewById<ImageView>(R.id.useCouponLayout)?.run {
            setOnClickListener {
                startActivity(Intent(mBaseActivity(), ConsumptionCouponActivity::class.java))
            }
        }

        findViewById<ImageView>(R.id.dynamicPublicationLayout)?.run {
            setOnClickListener {
                startActivity(Intent(mBaseActivity(), WriteDynamicActivity::class.java))
            }
        }
    }

    override fun initData() {
        // An absent or empty extra leaves the field as an empty string, so a missing title gives a
        // blank header.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            screenTitle = intent.getStringExtra("title")
        }

        if ("show" == showBack) {
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }

        findViewById<TextView>(R.id.centerText)?.run {
            text = screenTitle
        }

        // Must run before the list is filled so the adapter wraps dataList; the refill below is
        // then shown through notifyDataSetChanged.
        initAdapter()

        findViewById<TextView>(R.id.merchantAccountText)?.run {
            text = String.format("商家账号：%s", UserDataCache.getSingle().mzAccount)
        }

        findViewById<TextView>(R.id.merchantBalanceText)?.run {
            text = String.format("余额：%s元", UserDataCache.getSingle().businessLoginInfo.balance)
        }

        BackgroundHelper.getSingle().setbg(findViewById<ImageView>(R.id.useCouponLayout), R.drawable.use_coupon_normal
            , R.drawable.use_coupon_presssed)
        BackgroundHelper.getSingle().setbg(findViewById<ImageView>(R.id.dynamicPublicationLayout),
            R.drawable.send_trends_normal, R.drawable.send_trends_pressed)

        // Category "1" shows the bottom bar and upload button and adds three entries (edit info,
        // send to all, card pay), giving 12 entries; any other category gives 9.
        dataList.run {
            clear()
            if ("1" == UserDataCache.getSingle().businessLoginInfo.category){
                showViews(findViewById<LinearLayout>(R.id.bottomRootLayout), findViewById<ImageView>(R.id.imgUploadLayout))
            }else{
                goneViews(findViewById<LinearLayout>(R.id.bottomRootLayout))
                inVisibleViews(findViewById<ImageView>(R.id.imgUploadLayout))
            }
            add(SailsManagerBean(R.drawable.sails_user_manager, getString(R.string.user_manager), getJumpUrl("users")))
            if ("1" == UserDataCache.getSingle().businessLoginInfo.category){
                add(SailsManagerBean(R.drawable.sails_info, getString(R.string.sails_edit_info), getJumpUrl("edit")))
                add(SailsManagerBean(R.drawable.sails_allsend, getString(R.string.sails_all_send), getJumpUrl("sendmsg")))
            }
            add(SailsManagerBean(R.drawable.sails_querylist, getString(R.string.sails_query_list), getJumpUrl("bill")))
            add(SailsManagerBean(R.drawable.sails_querylist, getString(R.string.sails_query_card), getJumpUrl("querycard")))
            add(SailsManagerBean(R.drawable.sails_cardpsw, getString(R.string.sails_card_psw), getJumpUrl("cardlist")))
            if ("1" == UserDataCache.getSingle().businessLoginInfo.category){
                add(SailsManagerBean(R.drawable.sails_cardpay, getString(R.string.sails_card_pay), getJumpUrl("couponlist")))
            }
            add(SailsManagerBean(R.drawable.sails_addproxy, getString(R.string.sails_add_porxy), getJumpUrl("addagent")))
            add(SailsManagerBean(R.drawable.sails_cardpsw, getString(R.string.sails_porxy_list), getJumpUrl("agentlist")))
            add(SailsManagerBean(R.drawable.sails_cardcall, getString(R.string.sails_card_call), getJumpUrl("transfercard")))
            add(SailsManagerBean(R.drawable.sails_calllog, getString(R.string.sails_call_log), getJumpUrl("transfercardlog")))
            add(SailsManagerBean(R.drawable.sails_editpsw, getString(R.string.sails_edit_psw), getJumpUrl("chanagepwd")))
        }
        // Needed because the list was changed in place after the adapter was attached.
        mAdapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        mAdapter = SailsManagerAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            adapter = mAdapter
        }
        // The position indexes dataList directly, so the list must not change without a notify, or
        // a tap could open the wrong entry or fall out of range.
        mAdapter?.setOnItemClickListener { _, _, position ->
            TaoShopHelper.openWebView(mBaseActivity(), dataList[position].title, dataList[position].url)
        }
    }


    /**
     * Joins home_url with path segments for username, password and type, then a sign that is the
     * lowercased MD5 of "username,password,main_manager_key,type"; for example, type "bill" ends
     * in "/type/bill/sign/" plus the hash of "u,p,key,bill". The values are inserted as they are,
     * with no URL encoding, and the cache is read again on each call.
     */
    private fun getJumpUrl(type: String): String {
        val username = UserDataCache.getSingle().mzAccount
        val password = UserDataCache.getSingle().mzPassword
        return getString(R.string.home_url) + "/sync/mzagentgoto/username/" + username + "/password/" +
                password + "/type/" +
                type + "/sign/" + EncryptionUtil.md5Encode(username + "," + password + "," +
                AppInfoUtil.getInstance().main_manager_key + "," + type).lowercase(Locale.ROOT)
    }
}
