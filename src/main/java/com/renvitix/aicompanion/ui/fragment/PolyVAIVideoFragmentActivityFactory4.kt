/*
 * Lazily yields the host activity's default ViewModel factory, so view models resolve at activity
 * scope; requireActivity throws when detached.
 */
package com.renvitix.aicompanion.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PolyVAIVideoFragmentActivityFactory4(
    private val thisActivityViewModels: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
