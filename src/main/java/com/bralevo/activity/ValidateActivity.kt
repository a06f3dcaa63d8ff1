package com.bralevo.activity

/** The further verification step of a login answered with errcode 2 (LoginActivity.doCheckCode): shows what it passes. */
class ValidateActivity : PlainActivity("身份验证", "prompt" to "提示", "number" to "账号", "type" to "验证方式", "setp" to "步骤")
