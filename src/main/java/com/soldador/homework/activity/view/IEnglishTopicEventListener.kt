/*
 * Callbacks reporting changed answer data and the selected page position.
 */
package com.soldador.homework.activity.view

interface IEnglishTopicEventListener {

    fun onChangeAnswerData(data: Any?)

    fun onPageSelected(position: Int?)
}
