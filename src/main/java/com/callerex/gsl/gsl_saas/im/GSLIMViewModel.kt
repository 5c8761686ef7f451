/*
 * Keeps the chat message list and room id as LiveData, appending new messages to the end and
 * keeping only the newest MAX_MESSAGE_COUNT.
 */
package com.callerex.gsl.gsl_saas.im

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage

class GSLIMViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        var MAX_MESSAGE_COUNT = 100
            private set
    }

    val messageList = MutableLiveData<MutableList<GSLIMMessage>>()
    val roomId = MutableLiveData<String>()

    fun add(imMessage: GSLIMMessage) {
        add(arrayListOf(imMessage))
    }

    /**
     * Appends to the current list in place and then sets it again so that observers fire. For
     * example, 95 held plus 10 new gives 105, and the first 5, which are the oldest, are removed.
     */
    fun add(imMessages: MutableList<GSLIMMessage>) {
        var tempList = messageList.value
        if (tempList == null) {
            tempList = ArrayList()
        }

        tempList.addAll(imMessages)

        if (tempList.size > MAX_MESSAGE_COUNT) {
            tempList.subList(0, tempList.size - MAX_MESSAGE_COUNT).clear()
        }

        messageList.value = tempList
    }

    fun clear() {
        messageList.value = ArrayList<GSLIMMessage>()
    }

    fun setRoomId(roomId: String?) {
        this.roomId.value = roomId
    }

    override fun onCleared() {
        super.onCleared()

    }

}
