package com.bralevo.activity.manager

import com.bralevo.activity.PlainActivity

/** WriteDynamicActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class WriteDynamicActivity : PlainActivity("发布动态")
