/*
 * Shows a two-sided dialog list in a RecyclerView, where each option's isLeft flag picks one of
 * two row layouts and the holder looks up only that layout's views. Left rows show the opponent's
 * avatar and name from RoomModel, using a default name when it is empty, plus the text, the score
 * and a Lottie voice animation that plays only while the option is being read. Right rows show the
 * student's own avatar, a fixed "me" label, the text and the score. Every avatar goes through the
 * shared Glide loader as a circle. getItemViewType and onCreateViewHolder must use the same codes,
 * because a holder's fields for the other side stay null.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity
import java.util.ArrayList

/**
 * The list is held by reference, not copied, so later changes to it appear only after a notify
 * call on the adapter.
 */
class RecycleAdapter(private val mContext: Context, private val mList: ArrayList<InteractTopicDetailEntity.VoiceTopicOptionsBean>) :
    RecyclerView.Adapter<RecycleAdapter.FollowReadViewHolder>() {


    companion object {
        /**
         * These are the view-type codes from getItemViewType: 2 for a left row and 1 for a right
         * row; onCreateViewHolder treats any code other than Left as a right row.
         */
        private const val Left = 2;
        private const val right = 1;

        //加载网络图片
        fun loadCircleImage(context: Context?, imageUrl: String?, view: ImageView?) {
            val transformation = CircleCrop()
            val requestOptions = RequestOptions.bitmapTransform(transformation)
            // skipMemoryCache(true) makes each bind load from the disk cache or the network
            // instead of memory; the same drawable shows while loading and on failure.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .error(R.drawable.new_live_empty_small) //图片加载失败的占位图
                .placeholder(R.drawable.new_live_empty_small) //加载的占位图
                .fitCenter()
            // Context and view are force-unwrapped, so passing null for either throws
            // NullPointerException before loading starts; the circle-crop options are applied
            // after the base options.
            Glide.with(context!!).load(imageUrl).apply(options).apply(requestOptions).into(view!!)
        }
    }


    /**
     * i is the code from getItemViewType for this position; it is passed on so the holder looks up
     * ids that belong to the inflated layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FollowReadViewHolder {
        val v: View
        v = if (i == Left) { //第一种view
            LayoutInflater.from(mContext).inflate(R.layout.newlive_item_recycle_left, viewGroup, false)
        } else { //第二种view
            LayoutInflater.from(mContext).inflate(R.layout.newlive_item_recycle_right, viewGroup, false)
        }
        return FollowReadViewHolder(v, i, mContext)
    }

    /**
     * Only the fields for the side given by viewtype are set, and the other side's fields stay
     * null, which is why onBindViewHolder uses safe calls throughout.
     */
    class FollowReadViewHolder(itemView: View, viewtype: Int, mContext: Context) :
        RecyclerView.ViewHolder(itemView) {
        var iv_user_eda //用户头像
                : ImageView? = null
        var tv_name_eda: TextView? = null
        var tv_score_eda: TextView? = null
        var voice_eda //播放录音
                : LottieAnimationView? = null
        var rl_content_bg_eda: EnglishDialogTextView? = null

        var iv_user_eda_right //用户头像
                : ImageView? = null
        var tv_name_eda_right: TextView? = null
        var tv_score_eda_right: TextView? = null

        var rl_content_bg_eda_right: EnglishDialogTextView? = null

        /**
         * Each non-null cast fails if its id is not found, so every id looked up here must exist
         * in the layout inflated for that view type.
         */
        init {
            if (viewtype == Left) {
                iv_user_eda = itemView.findViewById<View>(R.id.iv_user_eda) as ImageView //用户头像
                tv_name_eda = itemView.findViewById<View>(R.id.tv_name_eda) as TextView
                tv_score_eda = itemView.findViewById<View>(R.id.tv_score_eda) as TextView
                voice_eda = itemView.findViewById<View>(R.id.voice_eda) as LottieAnimationView
                rl_content_bg_eda =
                    itemView.findViewById<View>(R.id.rl_content_bg_eda) as EnglishDialogTextView
            } else {
                iv_user_eda_right = itemView.findViewById<View>(R.id.iv_user_eda_right) as ImageView //用户头像
                tv_name_eda_right = itemView.findViewById<View>(R.id.tv_name_eda_right) as TextView
                tv_score_eda_right = itemView.findViewById<View>(R.id.tv_score_eda_right) as TextView
                rl_content_bg_eda_right =
                    itemView.findViewById<View>(R.id.rl_content_bg_eda_right) as EnglishDialogTextView
            }
        }
    }

    override fun onBindViewHolder(followReadViewHolder: FollowReadViewHolder, position: Int) {
        val bean = mList[position]
        // The type is worked out again from the same position, so it matches the layout this
        // holder was created for.
        val itemViewType = getItemViewType(position)
        if (itemViewType == Left) {
            // The avatar and name come from the RoomModel singleton at bind time, not from the
            // bean, so all left rows show the same person; a null or empty name falls back to the
            // default string.
            loadCircleImage(mContext,RoomModel.getInstance().opponentAxgStudentUrl, followReadViewHolder.iv_user_eda)
            var label = RoomModel.getInstance().opponentAxgStudentName
            if(TextUtils.isEmpty(RoomModel.getInstance().opponentAxgStudentName)){
                label = mContext.resources.getString(R.string.newlive_english_dialog_default_name)
            }
            followReadViewHolder.tv_name_eda?.text = label
            followReadViewHolder.rl_content_bg_eda?.setContent(bean.textContent)
            followReadViewHolder.rl_content_bg_eda?.isReadIng(bean.isRead)
            // The score is hidden only when aiScore is null; an empty string still leaves the view
            // visible.
            followReadViewHolder.tv_score_eda?.visibility =
                if (bean.aiScore == null) View.GONE else View.VISIBLE
            followReadViewHolder.tv_score_eda?.text = bean.aiScore
            if (bean.isRead) {
                followReadViewHolder.voice_eda?.playAnimation()
                followReadViewHolder.voice_eda?.visibility = View.VISIBLE
            } else {
                followReadViewHolder.voice_eda?.visibility = View.GONE
                followReadViewHolder.voice_eda?.progress = 0f
                followReadViewHolder.voice_eda?.cancelAnimation()
            }
        } else {
            // Right rows have no voice animation, so isRead only reaches the text view here.
            loadCircleImage(mContext,RoomModel.getInstance().studentAvatar, followReadViewHolder.iv_user_eda_right)
            followReadViewHolder.tv_name_eda_right?.text = mContext.resources.getString(R.string.newlive_english_dialog_me)
            followReadViewHolder.rl_content_bg_eda_right?.setContent(bean.textContent)
            followReadViewHolder.rl_content_bg_eda_right?.isReadIng(bean.isRead)
            followReadViewHolder.tv_score_eda_right?.visibility =
                if (bean.aiScore == null) View.GONE else View.VISIBLE
            followReadViewHolder.tv_score_eda_right?.text = bean.aiScore
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int { //根据position判断返回哪一个布局
        val bean = mList[position]
        // The layout depends only on bean.isLeft: true gives 2 (left layout), false gives 1 (right
        // layout).
        return if (bean.isLeft) Left else right
    }

}
