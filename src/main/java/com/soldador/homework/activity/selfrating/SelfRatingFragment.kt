package com.soldador.homework.activity.selfrating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview

/**
 * One question of the self rating: its analysis page, showing the student's own answer beside the
 * right one, so the student can judge it.
 */
class SelfRatingFragment : BaseHomeWorkFragment() {

    private var mBean: HomeWorkParsingBean? = null

    companion object {
        private const val DATA = "data"
        fun instance(data: HomeWorkParsingBean) = SelfRatingFragment().apply {
            arguments = Bundle().apply { putSerializable(DATA, data) }
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater?.inflate(R.layout.homework_fragment_homework_parsing, container, false) as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        val page = when (mBean?.parentType) {
            13 -> "selection/analysis.html"
            14 -> "cloze/analysis.html"
            16 -> "connection/analysis.html"
            17 -> "sentences/analysis.html"
            else -> "newCorrection.html"
        }
        view.findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, page)
    }

    override fun onWebviewPageLoadFinish() {
        val bean = mBean ?: return
        view?.findViewById<HomeWorkWebview>(R.id.wwView)?.invoke("showHTML", bean, 2)
    }
}
