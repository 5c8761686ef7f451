/*
 * Keeps endpoint URLs as mutable properties and gathers them into arrayList while the object
 * initializes.
 */
package com.soldador.preclass

object PreClassApi {

    // 学生新建展示配置
    var englishPreparation = "https://openapi.example/xsd/studentapi/englishPreparation/insert"

    //词汇跟读预习单获取
    var getWordPreparation = "https://openapi.example/xsd/studentapi/englishPreparation/getWordPreparation"

    var englishPreparationSubmit = "https://openapi.example/xsd/studentapi/englishPreparation/submit/one"

    val arrayList: MutableList<String> = ArrayList()

    /**
     * The list stores the URL values as they are at init, so reassigning a property later leaves
     * the list entries unchanged.
     */
    init {
        arrayList.add(englishPreparation)
        arrayList.add(getWordPreparation)
        arrayList.add(englishPreparationSubmit)
    }
}
