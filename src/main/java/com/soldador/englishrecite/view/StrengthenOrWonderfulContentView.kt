package com.soldador.englishrecite.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brararel.player.IPlayerView
import com.brararel.player.OnPlayerStatusListener
import com.brararel.player.Player
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteStrengthenOrWonderfulBean
import com.soldador.englishrecite.fragment.ListenClassMateDialogFragment
import com.soldador.englishrecite.inter.IStrengthenOrWonderfulClickListener

/**
 * Description: one item of the report's "需加强的内容"(type 0) / "精彩背诵瞬间"(type 1) list: the text, the
 * student's own recording to play, and the classmates' recordings of the same question.
 */
class StrengthenOrWonderfulContentView(context: Context) : LinearLayout(context), OnPlayerStatusListener {

    var content: EnglishReciteStrengthenOrWonderfulBean? = null
    var classId: String? = null
    var lessonId: String? = null
    var lessonNum: String? = null
    var type: Int = 0

    private var mListener: IStrengthenOrWonderfulClickListener? = null
    private val mPlayer: IPlayerView by lazy { Player(0) }
    private var mIsPlaying = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.englishrecite_strengthen_or_wonderful_content_view, this)
    }

    fun setStrengthenOrWonderfulClickListener(listener: IStrengthenOrWonderfulClickListener?) {
        mListener = listener
    }

    // 段落题按子题区分，其余按题目
    private fun currentTopicId(): String {
        return if (content?.type == 10) "${content?.childTopicId}" else "${content?.topicId}"
    }

    fun initPage() {
        findViewById<TextView>(R.id.tvRefText).text = content?.refText ?: ""
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            if (mIsPlaying) {
                stopPlay()
                mListener?.onStopClick(currentTopicId())
            } else {
                mListener?.onPlayClick(currentTopicId())
                mIsPlaying = true
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.englishrecite_icon_voice_control_small_playing)
                mPlayer.setOnPlayerStatusListener(this)
                mPlayer.reCreate(content?.answer ?: "")
            }
        }
        findViewById<TextView>(R.id.tvListen).setOnClickListener {
            stopPlay()
            val activity = context as? FragmentActivity ?: return@setOnClickListener
            ListenClassMateDialogFragment.newInstance(classId, lessonId, "${content?.topicId}", currentTopicId(), lessonNum)
                    .show(activity.supportFragmentManager, "listenClassMate")
        }
    }

    fun stopPlay() {
        mIsPlaying = false
        findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.englishrecite_icon_voice_control_small_play)
        if (mPlayer.isPlaying) {
            mPlayer.stop()
        }
    }

    override fun onPrepared(tag: Int) {
        if (mIsPlaying && !mPlayer.isPlaying) {
            mPlayer.play()
        }
    }

    override fun onCompletion(tag: Int) {
        stopPlay()
    }

    fun onDestroy() {
        mIsPlaying = false
        mPlayer.destroy()
    }
}
