/*
 * Singleton factory that callers can invoke like a plain function to obtain the
 * InteractionVoteFragment from newInstance().
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment

object InteractionVoteFragmentProvider : () -> InteractionVoteFragment {
    override fun invoke(): InteractionVoteFragment {
        return InteractionVoteFragment.newInstance()
    }
}
