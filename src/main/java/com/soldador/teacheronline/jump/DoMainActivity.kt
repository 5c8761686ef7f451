package com.soldador.teacheronline.jump

/**
 * 显示预约页面
 */
class DoMainActivity : TeacherOnLine()
