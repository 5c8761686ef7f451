package com.dalnora.hook

import android.view.View
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.solvadex.base.HookUtil

/**
 * Automatic click logging: a view's click listener is wrapped so that a click on a view that
 * dataTrack.json lists (a "click" entry whose codeTag is the view's id name) is logged first.
 */
object HookManager {

    fun hookOnClickListener(view: View) {
        val origin = HookUtil.getOnClickListener(view) ?: return
        if (origin is HookedOnClickListener) return
        view.setOnClickListener(HookedOnClickListener(origin))
    }

    private class HookedOnClickListener(private val origin: View.OnClickListener) : View.OnClickListener {
        override fun onClick(v: View) {
            logClick(v)
            origin.onClick(v)
        }
    }

    private fun logClick(v: View) {
        val params = GSConstants.p ?: return
        if (v.id == View.NO_ID) return
        val name = try {
            v.resources.getResourceEntryName(v.id)
        } catch (e: Exception) {
            return
        }
        val click = params.dataTrack?.click?.firstOrNull { it.codeTag == name } ?: return
        GSLogUtil.collectClickLog(params.currRefer ?: "", click.keyId, "")
    }
}
