package com.soldador.homework.jump

import java.io.Serializable

/**
 * 跳转到作业首页
 */
open class Homework : Serializable
