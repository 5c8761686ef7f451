/*
 * Supplies a new InteractionVoteFragment from newInstance each time this () ->
 * InteractionVoteFragment function object is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment

internal object VoteFragmentProvider : () -> InteractionVoteFragment {
    override fun invoke(): InteractionVoteFragment {
        return InteractionVoteFragment.newInstance()
    }
}
