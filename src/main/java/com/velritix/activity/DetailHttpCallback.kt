/*
 * Fills a group-buy detail page from the pingou/detail answer and keeps the parsed bean on the
 * activity as detailBean. A non-zero errcode shows errmsg and leaves the page as it was.
 */
package com.velritix.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpResult
import com.utils.ToastHelper
import com.velritix.bean.PinGouDetailBean
import kotlinx.android.synthetic.main.activity_spell_buy_commodity_detail.*

/**
 * 拼购商品详情（pingou/detail）回调：轮播图、详情网页、价格、限时倒计时，立即购买按钮
 */
class DetailHttpCallback(private val activity: VelriTixCommodityDetailActivity) : HttpCallBackListener<Any> {

    @SuppressLint("SetTextI18n")
    override fun onBack(result: HttpResult<Any>) {
        if (result.errcode != 0) {
            ToastHelper.shortToast(activity, result.errmsg)
            return
        }
        // data is cast to PinGouDetailBean; any other type throws ClassCastException.
        val bean = result.data as PinGouDetailBean
        activity.detailBean = bean
        activity.setBannerData(bean.banner_image)
        activity.initWeb(bean.detail_url)
        activity.titleText.text = bean.title
        activity.priceText.text = "拼购价：¥${bean.price}"
        // Assigning flags replaces every other paint flag, leaving only strike-through and
        // anti-aliasing.
        activity.oldPriceText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        activity.oldPriceText.text = "¥${bean.show_price}"
        activity.salesText.text = "已拼${bean.sales}件"
        //1：显示抢购倒计时（默认隐藏） 2：不显示
        if ("1" == bean.is_limit_time) {
            activity.limitLayout.visibility = View.VISIBLE
            activity.countdownView.start(activity.getCountDownNum(bean.time_end))
        }
        activity.buyBtn.setOnClickListener(BuyNowClickListener(activity, bean))
    }
}
