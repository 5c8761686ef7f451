/*
 * Singleton function object that builds a new EnglishEvaluateFragment through newInstance whenever
 * it is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment

internal object EnglishEvaluateFragmentFactory : () -> EnglishEvaluateFragment {
    override fun invoke() = EnglishEvaluateFragment.newInstance()
}
