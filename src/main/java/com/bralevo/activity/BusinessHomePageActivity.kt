package com.bralevo.activity

/** 商家首页 (account module type "1"): shows the business id it is opened with. */
class BusinessHomePageActivity : PlainActivity("商家首页", "businessId" to "商家编号")
