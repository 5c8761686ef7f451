/*
 * Common abstract base for chat message RecyclerView adapters.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import androidx.recyclerview.widget.RecyclerView

abstract class BaseChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

}
