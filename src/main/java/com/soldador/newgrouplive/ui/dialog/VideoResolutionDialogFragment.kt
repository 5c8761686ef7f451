/*
 * Presents a side panel that lists video resolutions and reports the tapped one to a callback
 * supplied by the caller. initView sets up the window and a RecyclerView backed by
 * ResolutionsAdapter, whose click lambda forwards to the callback registered with
 * setSwitchVideoResolutionCallBack. loadDatas submits the modes, adding TURBO only for small group
 * classes. onResume resizes the window into a full-height strip at the end edge, and each row
 * highlights itself when its mode equals RoomModel's current resolution at bind time.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class VideoResolutionDialogFragment : BaseDialogFragment() {
    private var mRvResolution: RecyclerView? = null
    private var mAdapter: ResolutionsAdapter? = null
    /**
     * Stays null until setSwitchVideoResolutionCallBack is called; the safe call in the adapter
     * lambda drops any taps made before then.
     */
    private var callBack: SwitchVideoResolutionCallBack? = null

    override fun initArgs() {

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.newlive_dialogAnimLandscape)
        val rootView: ViewGroup = inflater?.inflate(R.layout.newlive_dialog_videoresolution, container, false) as ViewGroup
        mRvResolution = rootView.findViewById(R.id.rv_resolution)
        mRvResolution?.layoutManager = LinearLayoutManager(mContext)
        mAdapter= ResolutionsAdapter {
            callBack?.switchVideoResolution(it)
        }
        mRvResolution?.adapter = mAdapter
        return rootView
    }

    override fun loadDatas() {
        // Small group classes get three choices (HD, SD, TURBO); every other room gets only HD and
        // SD.
        mAdapter?.submitList(if (RoomModel.getInstance().isSmallGroupClass) {
            arrayListOf(ResolutionsMode.HD, ResolutionsMode.SD, ResolutionsMode.TURBO)
        } else {
            arrayListOf(ResolutionsMode.HD, ResolutionsMode.SD)
        })
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.let {
            val attr = it.attributes
            // The panel is 209 dp wide, stretched to full height and pinned to the end edge, with
            // the content behind it dimmed to 30%.
            attr.width = ScreenDisplayUtil.dip2px(mContext, 209f)
            attr.height = WindowManager.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.END
            attr.dimAmount = 0.3f
            it.attributes = attr
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    class ResolutionsAdapter(private val itemClickListener: (resolution:ResolutionsMode) -> Unit) : ListAdapter<ResolutionsMode, ResolutionsAdapter.ViewHolder>(ResolutionDiffCallback()) {
        /**
         * Both identity and contents are compared by equality, so resubmitting the same modes in
         * the same order changes no rows.
         */
        class ResolutionDiffCallback : DiffUtil.ItemCallback<ResolutionsMode>() {
            override fun areItemsTheSame(oldItem: ResolutionsMode, newItem: ResolutionsMode): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ResolutionsMode, newItem: ResolutionsMode): Boolean {
                return oldItem == newItem
            }
        }

        class ViewHolder private constructor(itemView: View, private val itemClickListener: (resolution:ResolutionsMode) -> Unit) : RecyclerView.ViewHolder(itemView) {
            private val resolutionDesTv: TextView = itemView.findViewById(R.id.tv_resolution_des)
            fun bind(item: ResolutionsMode?) {
                resolutionDesTv.text = item?.des
                // Selection is read from the shared RoomModel when the row is bound and is not
                // stored in the adapter, so the highlight reflects the mode as of the last bind.
                resolutionDesTv.isSelected = RoomModel.getInstance().currentResolutionMode == item
                // With a null item the listener is still set but does nothing.
                itemView.setOnClickListener {
                    item?.let {
                        itemClickListener(item)
                    }
                }
            }

            companion object {
                /**
                 * Holders are built only through this factory because the constructor is private;
                 * it hands the adapter's click lambda to each holder.
                 */
                fun from(parent: ViewGroup, itemClickListener: (resolution:ResolutionsMode) -> Unit): ViewHolder {
                    val layoutInflater = LayoutInflater.from(parent.context)
                    val view = layoutInflater.inflate(R.layout.newlive_item_resolution, parent, false)
                    return ViewHolder(view, itemClickListener)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder.from(parent, itemClickListener)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    fun setSwitchVideoResolutionCallBack(callBack: SwitchVideoResolutionCallBack) {
        this.callBack = callBack
    }

    interface SwitchVideoResolutionCallBack {
        fun switchVideoResolution(resolution: ResolutionsMode)
    }

}
