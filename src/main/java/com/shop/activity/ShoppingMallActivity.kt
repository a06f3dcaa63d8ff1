/*
 * Hosts ShoppingMallRootFragment in the frameLayout container and keeps a static reference to the
 * live instance. startActivity launches it from any context and does nothing when the context is
 * null.
 */
package com.shop.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.base.BaseActivity
import com.bralevo.R
import com.shop.fragment.ShoppingMallRootFragment

class ShoppingMallActivity : BaseActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared only while it still points to this instance, so destroying an
        // older instance does not erase a newer one.
        if (mActivity === this) mActivity = null
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, ShoppingMallRootFragment())
    }

    override fun setListener() {

    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var mActivity: ShoppingMallActivity? = null

        fun startActivity(context: Context?){
            context?.startActivity(
                Intent(context, ShoppingMallActivity::class.java)
            )
        }

    }
}
