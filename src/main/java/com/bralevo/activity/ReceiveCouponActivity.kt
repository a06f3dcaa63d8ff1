package com.bralevo.activity

/** ReceiveCouponActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class ReceiveCouponActivity : PlainActivity("领取优惠券")
