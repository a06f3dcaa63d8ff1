/*
 * Loads one commodity by the item_id extra and fills the page's image and text with it. The
 * request posts that id to api/items and parses the answer as an ItemsBean. The listener then
 * picks the matching item out of the returned list.
 */
package com.taokeshop.activity

import android.widget.ImageView
import android.widget.TextView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.bralevo.R
import com.bralevo.activity.PlainActivity
import com.bumptech.glide.Glide
import com.ext.showViews
import com.taokeshop.bean.ItemsBean
import com.utils.ToastHelper

/** One taoke commodity ("item_id" extra), taken from tk_url api/items asked for that item_id: image, title, prices, sales. */
class CommodityDetailsActivity : PlainActivity("商品详情", "item_id" to "商品编号") {

    override fun initData() {
        super.initData()
        val itemId = intent.getStringExtra("item_id").orEmpty()
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items",
            hashMapOf("item_id" to itemId), mBaseActivity(), ItemsBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // Only answers whose what is 1 are handled; any other answer is ignored
                    // without a message.
                    if (model is HttpResultNew && model.what == 1) {
                        if (model.errcode != 200) {
                            ToastHelper.shortToast(mBaseActivity(), model.msg)
                            return
                        }
                        // The list may hold other items, so the one whose item_id equals the
                        // requested id is taken. A null list or no match leaves the page
                        // unchanged.
                        val bean = (model.data as ItemsBean).item?.firstOrNull { it.item_id == itemId } ?: return
                        findViewById<ImageView>(R.id.plainImage)?.run {
                            Glide.with(mBaseActivity()).load(bean.master_image).into(this)
                            showViews(this)
                        }
                        // A missing recommend_msg adds nothing after the last line break. Prices
                        // 20, 5 and 1 with 300 sales give the lines ¥20  券：¥5  赚：¥1 and 销量 300.
                        findViewById<TextView>(R.id.plainText)?.text = bean.title + "\n¥" + bean.old_price +
                                "  券：¥" + bean.coupon_price + "  赚：¥" + bean.self_price + "\n销量 " + bean.sales +
                                "\n" + bean.recommend_msg.orEmpty()
                    }
                }
            }, 1, true)
    }
}
