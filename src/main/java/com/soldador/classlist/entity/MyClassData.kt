/*
 * Serializable page of results: a nullable class list plus nextPage, defaulting to zero.
 */
package com.soldador.classlist.entity

import soldador.com.learn.bean.classlesson.myclass.MyClassInfoBean

import java.io.Serializable

class MyClassData : Serializable {

    var classList: ArrayList<MyClassInfoBean>? = null
    var nextPage: Int? = 0
}
