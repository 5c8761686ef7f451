package com.soldador.app.utils

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.soldador.app.R

/**
 * A full-screen guide picture over the page; a tap closes it and tells the dismiss listener.
 */
class GuideFragment : DialogFragment() {

    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        private const val GUIDE_IMG = "guideImg"

        @JvmStatic
        fun newInstance(guideImg: Int): GuideFragment {
            val fragment = GuideFragment()
            fragment.arguments = Bundle().apply { putInt(GUIDE_IMG, guideImg) }
            return fragment
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mOnDismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.app_fragment_guide, container, false)
        val ivGuide = view.findViewById<ImageView>(R.id.ivGuide)
        ivGuide.setImageResource(requireArguments().getInt(GUIDE_IMG))
        ivGuide.setOnClickListener { dismiss() }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.onDismiss(dialog)
    }
}
