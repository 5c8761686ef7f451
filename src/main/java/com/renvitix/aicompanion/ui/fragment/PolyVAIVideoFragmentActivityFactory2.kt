/*
 * Supplies the hosting activity's default ViewModel factory on demand; calling it before the
 * fragment is attached makes requireActivity throw.
 */
package com.renvitix.aicompanion.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PolyVAIVideoFragmentActivityFactory2(
    private val thisActivityViewModels: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
