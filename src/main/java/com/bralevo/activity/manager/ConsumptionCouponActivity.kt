package com.bralevo.activity.manager

import com.bralevo.activity.PlainActivity

/** ConsumptionCouponActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class ConsumptionCouponActivity : PlainActivity("使用优惠券")
