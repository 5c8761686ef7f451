/*
 * Shows notices as a vertical list inside this LinearLayout. Each notice is either a line of text
 * or a picture loaded with Glide. Callers append notices with add and remove one by its noticeId
 * with revoke. The inner adapter owns the only list of notices; every change to that list is
 * followed by a delayed scrollToBottom. While the list is empty, the adapter reports one
 * placeholder row in place of notices, and it swaps that row out and back in as the list fills and
 * empties.
 */
package com.callerex.gsl.gsl_saas.im.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.model.GslNoticeBean
import com.callerex.gsl.gsl_saas.live.control.UIController
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

/**
 *  公告板列表View
 */
class GSLNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var mRecyclerView:  RecyclerView
    private var mAdapter : GSLIMMessageAdapter? = null
    var autoScrollToEnd = true
        private set
    init {
        imInitNormalView()
    }

    private fun imInitNormalView() {
        // The layout is inflated straight into this view, so it must come before findViewById can
        // find recycler_chat.
        LayoutInflater
                .from(context)
                .inflate(R.layout.gsl_saas_im_notice, this)
        mRecyclerView = findViewById(R.id.recycler_chat)
       imInitView()

    }
    private fun imInitView() {
        // The adapter starts with no notices, so its item count is 1 and the placeholder row is
        // shown until the first add.
        val adapter = GSLIMMessageAdapter(mRecyclerView.context, arrayListOf())
        var list = LinearLayoutManager(this.mRecyclerView.context)
        mAdapter = adapter
        mRecyclerView.adapter = adapter
        // Over-scroll is turned off, so the list shows no glow or stretch when it reaches either
        // end.
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.layoutManager = list

    }
    fun add(message: GslNoticeBean) {
        add(arrayListOf(message))
    }

    fun add(data: List<GslNoticeBean>?) {
        // A null or empty list is ignored, so the placeholder row is only removed when at least
        // one notice really arrives.
        if (data == null || data.isEmpty()) return
        mAdapter?.setData(data)
    }

    /**
     * 滚动到底部
     */
    fun scrollToBottom() {
        // The scroll waits 300 ms, presumably so the rows inserted just before have time to be
        // laid out and measured.
        mRecyclerView.postDelayed({
            mAdapter?.let {
                val manager = mRecyclerView.layoutManager as LinearLayoutManager
                // Only content taller than the list can still scroll down. In that case the list
                // is stacked from the end, so the newest notice stays at the bottom. A short list
                // is stacked from the top instead, so a few notices do not float at the bottom.
                if (mRecyclerView.canScrollVertically(1)) {
                    manager.stackFromEnd = true
                    manager.scrollToPositionWithOffset(it.itemCount - 1, Int.MIN_VALUE)
                } else {
                    manager.stackFromEnd = false
                }
                // While the list is empty the item count is 1, so this scrolls to position 0, the
                // placeholder row.
                mRecyclerView.scrollToPosition(it.itemCount - 1)
            }
        }, 300)
    }

    /**
     *  撤回消息
     */
    fun revoke(noticeId: Int) {
        // Only the first notice with a matching noticeId is revoked. An unknown id leaves the list
        // unchanged.
        val gslNoticeBean =
                mAdapter?.getData()?.find { noticeId == it.noticeId }
        gslNoticeBean?.let {
            mAdapter?.revokeData(it)
        }
    }


    inner class GSLIMMessageAdapter(val context: Context, val dataList: ArrayList<GslNoticeBean>) :RecyclerView.Adapter<GSLIMMessageAdapter.GSLIMMessageViewHolder>(){
        /**
         * The row type is chosen for the whole list, not per position. The EMPTY type is used only
         * while dataList holds no notices.
         */
        private var VIEW_TYPE_EMPTY = 0
        private val VIEW_TYPE_ITEM = 1

        fun setData(data: List<GslNoticeBean>) {
            // Appends to the end; rows already shown keep their positions, and the new range is
            // notified as inserted, once the placeholder row of an empty list is removed.
            val startIndex = dataList.size
            dataList.addAll(data)
            if (startIndex == 0) notifyItemRemoved(0)
            notifyItemRangeInserted(startIndex, dataList.size - startIndex)
            scrollToBottom()
        }

        fun revokeData(data: GslNoticeBean) {
            // The bean comes from getData(), so it is expected to be present in dataList. Once the
            // last notice is gone, the placeholder row of the empty list is inserted in its place.
            val indexOf = dataList.indexOf(data)
            dataList.removeAt(indexOf)
            notifyItemRangeRemoved(indexOf, 1)
            if (dataList.isEmpty()) notifyItemInserted(0)
            scrollToBottom()
        }

        fun getData(): List<GslNoticeBean> = dataList

        override fun getItemCount(): Int {
            // One extra row stands in for an empty list. With 3 notices the count is 3; with none
            // it is 1.
            return if (dataList.size == 0) 1 else dataList.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (dataList.size == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_ITEM
        }

       override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): GSLIMMessageViewHolder {
                // The empty type gets the placeholder layout, and the item type gets the notice
                // layout. No other type value is ever returned by getItemViewType.
                val itemView: View = if (viewType == VIEW_TYPE_EMPTY) {
                    LayoutInflater.from(parent.context).inflate(R.layout.gsl_saas_list_empty, parent, false)
            } else if (viewType == VIEW_TYPE_ITEM) {
                LayoutInflater.from(parent.context).inflate(R.layout.gsl_saas_im_notice_item, parent, false)
            } else {
                val context = context
                        View(context)
            }
                    return GSLIMMessageViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: GSLIMMessageViewHolder, position: Int) {
            // The placeholder row has nothing to fill in, and position 0 would not index the empty
            // dataList.
            if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
                return
            }
            val data = dataList[position]
            // A recycled row may still wait for the picture of the notice it showed before; that
            // load is cancelled so it cannot land on this notice's row.
            holder.imageTarget?.let { Glide.with(context).clear(it) }
            // A non-empty title takes precedence: the row shows the text and hides the picture,
            // even if an imageUrl is also set. A notice with neither title nor imageUrl leaves the
            // row as it was last bound.
            if (!data.title.isNullOrEmpty()) {
                if (holder.tv.visibility == View.GONE) {
                    holder.tv.visibility = View.VISIBLE
                }
                if (holder.img.visibility == View.VISIBLE) {
                    holder.img.visibility = View.GONE
                }
                holder.tv.text = data.title
            } else {
                val imageUrl = data.imageUrl
                if (!imageUrl.isNullOrEmpty()) {
                    try {
                        /**
                         *  点击图片
                         */
                        holder.img.setOnClickListener {
                            // Tapping the picture opens a preview of the same URL and posts a
                            // "boardImageAction" event under "ui".
                            UIController.previewImage(context,imageUrl)
                            GslBuriedPointExpress.post("ui", "boardImageAction")
                        }
                        //加载顺序 先布局或者获取焦点 后填充内容 最后测量
                        holder.ll_container.post {
                            if (holder.tv.visibility == View.VISIBLE) {
                                holder.tv.visibility = View.GONE
                            }
                            if (holder.img.visibility == View.GONE) {
                                holder.img.visibility = View.VISIBLE
                            }

                                // The picture may be cached on disk but is kept out of the memory
                                // cache, so each bind reads it from disk or the network.
                                val options = RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .skipMemoryCache(true)
                                    .circleCrop()
                                    .transform(RoundedCorners(15))
                            // The target is stored on the holder so the next bind of this row can
                            // cancel it. With thumbnail(0.2f), a preview at 20% size may arrive
                            // first, which calls onResourceReady again later with the full bitmap.
                            holder.imageTarget = Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .apply(options)
                                    .thumbnail(0.2f)
                                    .into(object:SimpleTarget<Bitmap>(){
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            val bitmapWidth = resource.width.toFloat()
                                            val bitmapHeight = resource.height.toFloat()

                                            val layoutParams = holder.img.layoutParams
                                            // A bitmap narrower than the container is shown at its
                                            // own pixel size. A wider one is fitted to the
                                            // container width while keeping its aspect ratio. For
                                            // example, a container 600 wide and a bitmap of
                                            // 1200x800 give a scale of 1.5, so the picture is
                                            // drawn at 600x400.
                                            if (bitmapWidth < holder.ll_container.width) {
                                                layoutParams.width = bitmapWidth.toInt()
                                                layoutParams.height = bitmapHeight.toInt()
                                            } else {
                                                layoutParams.width = holder.ll_container.width
                                                val scale = bitmapWidth / bitmapHeight
                                                layoutParams.height = (holder.ll_container.width / scale).toInt()
                                            }
                                            holder.img.setImageBitmap(resource)
                                        }
                                    })
                        }



                    } catch (e: Exception) {
                        // Errors raised while setting up the click and posting the load are
                        // logged, and the row is left as it is. The posted block itself runs
                        // later, outside this try.
                        GslSaasLog.e(e)
                    }
                }
            }
        }


        /**
         * Both row layouts use this holder. The three views are looked up once, when the holder is
         * created, and are reused for every notice bound to it.
         */
        inner class GSLIMMessageViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            /**
             *  外部容器
             */
            val ll_container = item.findViewById<LinearLayout>(R.id.container)
            /**
             *  文字内容
             */
            val tv = item.findViewById<TextView>(R.id.tv)
            /**
             *  图片内容
             */
            val img = item.findViewById<ImageView>(R.id.img)
            /**
             *  图片加载目标，行复用时取消
             */
            var imageTarget: SimpleTarget<Bitmap>? = null
        }
    }
    companion object {
        const val MAX_MESSAGE_COUNT = 100

    }
}
