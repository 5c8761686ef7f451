/*
 * Runs a timed interactive segment with no answer to pick: the countdown starts from the script's
 * duration while the user can toggle looping background music with a spinning icon. When the
 * countdown reaches zero and syncFlag is 0, a continue button appears; tapping it calls
 * requestSubmit(false), and doSubmit sends no answer and closes the segment. The countdown and
 * music are paused on pause or stop and resumed on resume, and the player is released on destroy.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.renvitix.aicompanion.R
import com.soldador.baselib.util.ext.click
import kotlinx.android.synthetic.main.aicompanion_fragment_interactive_countdown.*

class CountdownFragment : InteractiveBaseFragment() {

    // Recorded on view creation and sent with the submit time as the span of the segment.
    var interactiveStartTime: Long? = null

    private var rotationAnim: ObjectAnimator? = null

    override fun initView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        return inflater?.inflate(R.layout.aicompanion_fragment_interactive_countdown, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interactiveStartTime = System.currentTimeMillis()
        // At zero the countdown pauses and the continue button shows only while syncFlag is 0;
        // otherwise the syncFlag observer decides later.
        aiInteractiveViewModel.countDownTime.observe(viewLifecycleOwner) {
            if (it != 0L) {
                setTimeText(it)
            } else {
                aiInteractiveViewModel.pauseCountdown()
                tvMusicCountdown.setText("00:00")
                if (aiVideosViewModel.syncFlag.value == 0) {
                    tvKeepOnStudy.visibility = View.VISIBLE
                } else {
                    tvKeepOnStudy.visibility = View.GONE
                }
            }
        }
        // Handles syncFlag changing later: 0 with time already at zero shows the button, 0 with
        // time left resumes the countdown, any other value hides the button.
        aiVideosViewModel.syncFlag.observe(viewLifecycleOwner) {
            if (it == 0) {
                if (aiInteractiveViewModel.countDownTime.value == 0L) {
                    tvKeepOnStudy.visibility = View.VISIBLE
                } else {
                    aiInteractiveViewModel.resumeCountdown()
                }
            } else {
                tvKeepOnStudy.visibility = View.GONE
            }
        }
        interactiveScript?.apply {
            params?.apply {
                duration?.let {
                    val time = it.toLong()
                    setTimeText(time)
                    aiInteractiveViewModel.startCountdown(it)
                }
            }
        }

        tvKeepOnStudy.click {
            requestSubmit(false)
        }
        ivMusic.setOnClickListener {
            // isPlayer holds the user's music choice, so pausing here clears it and the icon stops
            // spinning.
            if (isPlayer) {
                isPlayer = false
                ivMusic.setImageResource(R.drawable.aicompanion_icon_interactive_countdown_music_pause)
                rotationAnim?.pause()
                mediaPlayer?.pause()
            } else {
                ivMusic.setImageResource(R.drawable.aicompanion_icon_interactive_countdown_music_play)
                playerMusic()
                startAnim()
                mediaPlayer?.start()
            }
        }
    }

    override fun doSubmit() {
        aiVideosViewModel.requestSubmitAnswer(
            interactiveScript,
            null,
            null,
            interactiveStartTime,
            System.currentTimeMillis()
        )
        closeInteractive()
    }

    private fun setTimeText(time: Long) {
        time.let {
            val second = it % 60
            val minute = (it - second) / 60
            tvMusicCountdown.setText("${minute.toFormatStr()}:${second.toFormatStr()}")
        }
    }

    // Builds the spin once, one turn every 5000 ms at constant speed and repeating until paused,
    // and marks music as on.
    private fun startAnim() {
        if (rotationAnim == null) {
            rotationAnim = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360f)
            rotationAnim?.apply {
                duration = 5000 // 动画持续时间
                repeatCount = ObjectAnimator.INFINITE// 重复次数
                interpolator = LinearInterpolator() // 使用线性插值器
            }
        }
        rotationAnim?.start()
        isPlayer = true
    }

    private var isPlayer = false
    private var mediaPlayer: MediaPlayer? = null

    // Creates the player lazily from the asset, using the descriptor's offset and length because
    // the file sits inside the APK, then loops and prepares it synchronously; later calls just
    // resume the existing player.
    private fun playerMusic() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            val assetFileDescriptor = activity?.assets?.openFd("padaistudy_time_music.mp3")
            assetFileDescriptor?.let {
                mediaPlayer?.setDataSource(
                    it.fileDescriptor,
                    it.startOffset,
                    it.length
                )
                it.close()
                mediaPlayer?.isLooping = true
                mediaPlayer?.prepare()
                mediaPlayer?.start()
            }
        } else {
            mediaPlayer?.start()
        }
    }

    // Pauses only a playing player and leaves isPlayer set, so onResume restarts the music.
    private fun pauseMusic() {
        mediaPlayer?.let { if (it.isPlaying) it.pause() }
    }

    override fun onResume() {
        super.onResume()
        if (isPlayer) playerMusic()
        aiInteractiveViewModel.resumeCountdown()
    }

    override fun onPause() {
        super.onPause()
        pauseMusic()
        aiInteractiveViewModel.pauseCountdown()
    }

    override fun onStop() {
        super.onStop()
        pauseMusic()
        aiInteractiveViewModel.pauseCountdown()
    }

    override fun onDestroy() {
        // Nulling after release means a later playerMusic call builds a fresh player.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

}
