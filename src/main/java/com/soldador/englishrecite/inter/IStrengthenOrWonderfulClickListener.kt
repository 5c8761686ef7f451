/*
 * Play and stop click callbacks, each passing the topic id as a string.
 */
package com.soldador.englishrecite.inter

interface IStrengthenOrWonderfulClickListener {
    fun onPlayClick(topicId: String)

    fun onStopClick(topicId: String)
}
