package com.soldador.newgrouplive.utils

import android.os.Message

/** What a CommonHandler hands its messages to. */
interface IHandlerMessage {
    fun handlerCallback(msg: Message)
}
