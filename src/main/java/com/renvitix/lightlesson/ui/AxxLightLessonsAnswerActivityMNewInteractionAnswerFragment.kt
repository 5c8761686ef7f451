/*
 * Factory function returning a new answer fragment from newInstance on every invoke.
 */
package com.renvitix.lightlesson.ui

internal object AxxLightLessonsAnswerActivityMNewInteractionAnswerFragment : () -> AxxNewInteractionAnswerFragment {
    override fun invoke(): AxxNewInteractionAnswerFragment = AxxNewInteractionAnswerFragment.newInstance()
}
