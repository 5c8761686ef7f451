package com.soldador.app.entity.image

import java.io.Serializable

/**
 * 保存装扮数据模型
 */
data class SaveImageBean(
  var  code: String? = "",
  var   categoryCode: String? = ""
) : Serializable
