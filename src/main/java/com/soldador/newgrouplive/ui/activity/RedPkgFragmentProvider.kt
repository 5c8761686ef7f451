/*
 * Supplies a new InteractionRedPkgFragment from newInstance each time this () ->
 * InteractionRedPkgFragment function object is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment

internal object RedPkgFragmentProvider : () -> InteractionRedPkgFragment {
    override fun invoke(): InteractionRedPkgFragment {
        return InteractionRedPkgFragment.newInstance()
    }
}
