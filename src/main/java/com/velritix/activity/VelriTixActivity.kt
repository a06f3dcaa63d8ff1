/*
 * Opens a screen that loads VelriTixFragment into frameLayout and passes it the showBack extra
 * given to startActivity. The companion object keeps a static reference to the latest instance.
 */
package com.velritix.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.BaseActivity
import com.bralevo.R
import com.velritix.fragment.VelriTixFragment

/**
 * @describe 拼购
 */
class VelriTixActivity : BaseActivity() {

    /** 伴生类成员 **/
    companion object {
        /**
         * Assigned in initView, so reading this before any instance has run initView throws.
         */
        lateinit var mActivity: VelriTixActivity

        /**
         * showBack defaults to "show", and a null context means nothing is started.
         */
        fun startActivity(mContext: Context?, showBack: String = "show") {
            val intent = Intent(mContext, VelriTixActivity::class.java)
            intent.putExtra("showBack", showBack)
            mContext?.startActivity(intent)
        }
    }

    /** 缓存传过来的返回键状态 **/
    private var getShowBack: String = ""

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        //判断showBack是否为空
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            //非空，缓存数据
            getShowBack = intent.getStringExtra("showBack")
        }

        //load拼购根Fragment
        loadRootFragment(R.id.frameLayout, VelriTixFragment.newInstance(getShowBack))
    }

    override fun setListener() {
    }

    override fun getLayoutResource() = R.layout.activity_common
}
