/*
 * Click handler that opens VelriTixConfirmOrderActivity from the commodity detail page and passes
 * the loaded PinGouDetailBean to it under the "data" extra.
 */
package com.velritix.activity

import android.content.Intent
import android.view.View
import com.velritix.bean.PinGouDetailBean

class BuyNowClickListener(val activity: VelriTixCommodityDetailActivity, val data: PinGouDetailBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity.mBaseActivity(), VelriTixConfirmOrderActivity::class.java)
        intent.putExtra("data", data)
        activity.startActivity(intent)
    }
}
