/*
 * Holds one notice whose id, title, image URL and creation time are all optional.
 */
package com.callerex.gsl.gsl_saas.im.model

data class GslNoticeBean (val noticeId: Int? = null, val title: String? = null, val imageUrl: String? = null, val createTime: Long? = null)
