/*
 * Singleton usable as a () -> NewInteractionAnswerFragment function; every invocation builds a new
 * fragment with its no-argument constructor.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.NewInteractionAnswerFragment

object NewInteractionAnswerFragmentProvider : () -> NewInteractionAnswerFragment {
    override fun invoke(): NewInteractionAnswerFragment {
        return NewInteractionAnswerFragment()
    }
}
