package com.bralevo.activity.manager

import com.bralevo.activity.PlainActivity

/** ManagerUploadActivity: the shared title bar with its title and back; nothing in the app says more of it. */
class ManagerUploadActivity : PlainActivity("图片上传")
