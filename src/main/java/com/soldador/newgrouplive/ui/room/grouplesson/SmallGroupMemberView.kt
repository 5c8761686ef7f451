package com.soldador.newgrouplive.ui.room.grouplesson

/**
 * File-private log tag, visible only inside this file.
 */
private const val TAG = "SmallGroupMemberView"
