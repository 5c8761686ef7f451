/*
 * Singleton usable as a () -> InteractionRedPkgFragment function value; each invocation returns
 * the result of InteractionRedPkgFragment.newInstance().
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment

object InteractionRedPkgFragmentProvider : () -> InteractionRedPkgFragment {
    override fun invoke(): InteractionRedPkgFragment {
        return InteractionRedPkgFragment.newInstance()
    }
}
