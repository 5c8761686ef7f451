/*
 * Returns the host activity's ViewModelStore when invoked, so fragments can share view models;
 * requireActivity throws if detached.
 */
package com.renvitix.aicompanion.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PolyVAIVideoFragmentActivityStore1(
    private val thisActivityViewModels: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
