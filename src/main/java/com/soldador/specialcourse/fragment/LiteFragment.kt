package com.soldador.specialcourse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 专题课页面上的 fragment：布局由 getLayoutId 给出，视图建好后 onCreateData 里取数据、绑定视图
 */
abstract class LiteFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun onCreateData(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCreateData(savedInstanceState)
    }
}
