/*
 * Refreshes the owning fragment's student info and base info once the gender update request
 * finishes, doing the same on success and on error, and does nothing when the fragment's activity
 * is null or finishing.
 */
package com.soldador.app.activity.main

import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

class GenderUpdateCallback constructor(private val adapter: SexSelectorAdapter) : GSStringCallback() {
    override fun onResponseSuccess(action: Response<*>?, serverCode: Int, response: String) {
        if (adapter.fragment.activity == null || adapter.fragment.activity?.isFinishing == true) return
        adapter.fragment.requestStudentInfo()
        adapter.fragment.requestAdornSimulationPersionBaseInfo()
    }

    override fun onResponseError(action: Response<*>?, serverCode: Int, msg: String?) {
        if (adapter.fragment.activity == null || adapter.fragment.activity?.isFinishing == true) return
        adapter.fragment.requestStudentInfo()
        adapter.fragment.requestAdornSimulationPersionBaseInfo()
    }
}
