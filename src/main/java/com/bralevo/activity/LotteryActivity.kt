package com.bralevo.activity

/** LotteryActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class LotteryActivity : PlainActivity("幸运转盘")
