package com.bralevo.activity.manager

import com.bralevo.activity.PlainActivity

/** SkyRecharActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class SkyRecharActivity : PlainActivity("空中充值")
