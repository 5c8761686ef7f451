package com.soldador.newgrouplive.ui.room.chat

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The layout manager of the room's chat list: a linear list whose stacking end the chat switches
 * as messages come in.
 */
class ChatLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
