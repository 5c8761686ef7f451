/*
 * Supplies a new EnglishEvaluateFragment from newInstance each time this () ->
 * EnglishEvaluateFragment function object is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment

internal object EngEvaluateFragmentProvider : () -> EnglishEvaluateFragment {
    override fun invoke(): EnglishEvaluateFragment {
        return EnglishEvaluateFragment.newInstance()
    }
}
