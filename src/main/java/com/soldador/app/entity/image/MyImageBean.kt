/*
 * Serializable model of one user's decoration screen: the background code and URL, several Int
 * flags, and a decoration list.
 */
package com.soldador.app.entity.image

import java.io.Serializable
import java.util.ArrayList

/**
 * 我的装扮数据模型
 */
class MyImageBean : Serializable {
  var backgroundCode: String? = ""
  var  backgroundUrl: String? = ""  //背景
  var  freeCollectionNewFlag: Int? = 0
  var  illustratedBooksNewFlag: Int? = 0
  var  shopNewFlag: Int? = 0
  var  dailiyLuckFlag: Int? = 0  //每日抽奖更新标识
  /**
   * Stays null until assigned.
   */
  var personalImageDecorationSimpleVos: ArrayList<PersonImageDecoration>? = null

  constructor()
}
