package com.bralevo.activity

/** VipActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class VipActivity : PlainActivity("开通VIP")
