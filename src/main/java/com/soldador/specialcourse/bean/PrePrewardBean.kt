/*
 * Welfare coin flag and coin count, both zero by default.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class PrePrewardBean : Serializable{
  var goldStauts = 0 //是否有福利金币，0 为没有 ，1 表示有
  var goldCount = 0
}
