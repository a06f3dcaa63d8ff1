package com.bralevo.activity

/** BusinessDynamicActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class BusinessDynamicActivity : PlainActivity("商家动态")
