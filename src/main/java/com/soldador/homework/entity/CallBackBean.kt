/*
 * Serializable sub-answer record holding a key, its text and a child content id, which starts as
 * null.
 */
package com.soldador.homework.entity

import java.io.Serializable

/**
 * desc   :子作答数据
 */
class CallBackBean : Serializable {
	var key: String? = ""
	var contentText: String? = ""
	var childContentId:Long? = null
}
