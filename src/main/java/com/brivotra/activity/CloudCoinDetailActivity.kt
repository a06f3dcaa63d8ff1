/*
 * Sets the cloud-coin detail screen's title and three tab names; newFragment returns a new
 * CloudCoinDetailFragment on each call.
 */
package com.brivotra.activity

import com.base.TabsActivity
import com.brivotra.fragment.CloudCoinDetailFragment

/**
 * 云币明细：全部、收益、支出三个标签页，标签名作为 "name" 交给 CloudCoinDetailFragment
 */
class CloudCoinDetailActivity : TabsActivity("云币明细", arrayOf("全部", "收益", "支出")) {
    override fun newFragment() = CloudCoinDetailFragment()
}
