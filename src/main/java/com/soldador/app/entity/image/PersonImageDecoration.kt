/*
 * Serializable data class for one decoration entry; every property is nullable, and adornOrder
 * defaults to 1.
 */
package com.soldador.app.entity.image

import java.io.Serializable

data class PersonImageDecoration(
  var  code: String? = "",
  var  categoryCode: String? = "",
  var   adornImgUrl: String? = "",
  var   adornImgName: String? = "",
  var  adornOrder: Int? = 1
) : Serializable
