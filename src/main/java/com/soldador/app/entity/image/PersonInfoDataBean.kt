/*
 * Serializable holder of profile state: draw flags and last draw time, guide and tooltip values,
 * and decoration, background, body and head image URLs.
 */
package com.soldador.app.entity.image

import java.io.Serializable

class PersonInfoDataBean  : Serializable {
  var dailyFreeLuckDrawFlag: Boolean? = false  //是否已免费抽取
  var genderInitFalg: Boolean? = false
  var  lastLuckDrawTime: String? = ""//上次抽奖时间
  var  luckDrawInitFLag: Boolean? = false
  var  firstTenDrawNum: String? = ""//首次累计抽奖次数
  var  viewNoviceGuide: String? = ""
  var  personDecorationImgUrl: String? = ""
  var  backgroundImgUrl: String? = "" //背景
  var  wholeBodyImgUrl: String? = "" //全身像
  var   headImgUrl: String? = ""//头像
  var  showTootip: String? = ""
  /**
   * Starts at -1 until a value is assigned.
   */
  var  id: Int? = -1
  constructor()
}
