package com.soldador.app.entity.image

import java.io.Serializable
import java.util.ArrayList

/**
 * 免费百搭套装列表
 */

data class FreeCollocationBean (
  var uploadToken: String? = "",
  var backgroundDefaultCode: String? = "",
  var backgroundDefaultUrl: String? = "",
  var currentBackgroundCode: String? = "",
  var currentBackgroundUrl: String? = "",
  var decorationcTreeComponentVos: ArrayList<DecorationTreeComponentVo>? = null,//装扮品类
  var defaultPersonDecorations: ArrayList<DecorationTreeComponentVo>? = null,
  var personDecorations: ArrayList<DecorationTreeComponentVo>? = null
) : Serializable
