package com.bralevo.activity

/** MyCouponActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class MyCouponActivity : PlainActivity("我的优惠券")
