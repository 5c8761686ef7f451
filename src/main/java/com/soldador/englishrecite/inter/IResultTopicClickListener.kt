/*
 * Callback that reports a clicked topic by its integer id.
 */
package com.soldador.englishrecite.inter

interface IResultTopicClickListener{
    fun onTopicClick(topicId: Int)
}
