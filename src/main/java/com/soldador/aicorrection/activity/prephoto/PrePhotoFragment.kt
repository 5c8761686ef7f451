package com.soldador.aicorrection.activity.prephoto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.brararel.base.STBaseFragment
import com.github.chrisbanes.photoview.PhotoView
import com.soldador.aicorrection.R
import java.io.File

/**
 * One page of the photo preview: the photo at position of PrePhotoActivity's list, zoomable.
 */
class PrePhotoFragment : STBaseFragment() {

    // Kept in the arguments, so a page the system restores (e.g. after rotation) keeps its index.
    var position: Int
        get() = arguments?.getInt("position") ?: 0
        set(value) = (arguments ?: android.os.Bundle().also { arguments = it }).putInt("position", value)

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.aicorrection_item_check_photo_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val path = (activity as? PrePhotoActivity)?.mPhotoStatusBeans?.getOrNull(position)?.path ?: return
        Glide.with(this).load(File(path)).into(view.findViewById<PhotoView>(R.id.ivPhoto))
    }

    companion object {
        fun instance(): PrePhotoFragment {
            return PrePhotoFragment()
        }
    }
}
