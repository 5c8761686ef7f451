/*
 * Abstract RecyclerView adapter base over generic ViewHolders; it adds no members itself.
 */
package com.soldador.newgrouplive.ui.room.chat

import androidx.recyclerview.widget.RecyclerView

abstract class BaseChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
