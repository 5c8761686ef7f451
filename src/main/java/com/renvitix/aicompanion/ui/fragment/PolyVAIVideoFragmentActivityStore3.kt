/*
 * Gives the hosting activity's ViewModelStore on each call; invoking it while the fragment has no
 * activity throws.
 */
package com.renvitix.aicompanion.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PolyVAIVideoFragmentActivityStore3(
    private val thisActivityViewModels: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
