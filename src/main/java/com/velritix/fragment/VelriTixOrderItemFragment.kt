/*
 * A fragment that only inflates the order item layout; its view, data and listener hooks are all
 * empty.
 */
package com.velritix.fragment

import com.base.base.BaseFragment
import com.bralevo.R

class VelriTixOrderItemFragment: BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_spell_buy_order_item
    }

    override fun initView() {

    }

    override fun initData() {
    }

    override fun setListener() {
    }
}
