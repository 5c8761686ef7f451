/*
 * Shows the result of group assignment in a live room, along one of two paths chosen in
 * isShowGroupResult. The animated path plays a Lottie intro. It then shows the group card, where a
 * bouncing block, avatar pop and sliding names run at once, and the side avatars then merge into
 * the user's own. A PK Lottie with sound ends it. The static path shows a shrunken result card
 * that hides itself after 5 s. Both paths end in closeGroupAnim, which appends "courseId_lessonId"
 * to the user's stored list so the same lesson is skipped next time. Shared state is groupStatus,
 * curRound, mHeight and groupContainerParam, and PK images are written on a single-thread
 * executor.
 */
package com.soldador.newgrouplive.ui.room.groupanim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.utils.LiveAudioPlay
import com.soldador.newgrouplive.utils.LiveFileUtil
import com.soldador.newgrouplive.utils.SPUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.pow

/**
 * 直播分组动画
 *
 */
class GroupAnimationView : ConstraintLayout {

    /**
     * Holds the application context, set in initView; used for file paths, preferences, animation
     * loading and Glide placeholders throughout.
     */
    private lateinit var mContext: Context

    /**
     * Height of cl_bounce in pixels, captured in groupSuccessAnim just before the bounce starts;
     * it sets the first drop distance.
     */
    private var mHeight: Int = 0
    /**
     * Counts bounce rounds starting at 0; even rounds fall, odd rounds rise, and each pair halves
     * distance and duration.
     */
    private var curRound: Int = 0

    /**
     * The bounce stops once curRound exceeds this value, so rounds 0 to 6 play, seven in all.
     */
    private val totalRound = 6
    /**
     * Base duration in milliseconds shared by the first bounce, the side-avatar slide, the
     * scale-up and the final fade.
     */
    private val time = 1000

    /**
     * Same params object as cl_group's; groupSuccessAnim and groupSuccessResult write width and
     * height into it directly.
     */
    private var groupContainerParam: ViewGroup.LayoutParams? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Both constructors route here, so every instance inflates the same layout and caches the
     * container params.
     */
    private fun initView(mContext: Context) {
        this.mContext = mContext.applicationContext
        // Inflation uses the view's own context, while the stored field holds the application
        // context.
        LayoutInflater.from(context).inflate(R.layout.newlive_group_animation_layout, this)
        // Null if the layout has no cl_group; later size writes then do nothing because of the
        // safe calls.
        groupContainerParam = findViewById<ConstraintLayout>(R.id.cl_group)?.layoutParams
    }

    /**
     * Runs changeGroupPKResource's file writes off the UI thread, one task at a time in submission
     * order; release shuts it down and changeGroupPKResource replaces it when needed.
     */
    var executor: ExecutorService =
        Executors.newSingleThreadExecutor()

    // 分组状态本地存储 key
    private val spGroupKey = "groupStatusMap"

    //第一次进入房间更新本地数据
    private var isUpdateGroupData = true

    //key-用户gaoSiId，value-已展示过分组的 课程Id_课次Id 列表
    private var groupStatus: MutableMap<String, List<String>> = LinkedHashMap()

    /**
     * Starts true and is set false only in closeGroupAnim; callers can read it but only this class
     * writes it.
     */
    var isShowGroupAnim = true
        private set

    /**
     * Remembers which path isShowGroupResult chose; initGroupView reads it to pick between the
     * in-progress title and the group name with success text.
     */
    private var groupResultHasAnim = true

    /**
     * Entry point: returns early when this user's stored list is empty or already holds the
     * current lesson key; otherwise starts the animated or static path.
     */
    fun isShowGroupResult(showGroupAnim: Boolean) {
        // Loads the persisted map only on the first call; later calls use the in-memory copy,
        // which closeGroupAnim keeps in step with what it saves.
        if (isUpdateGroupData) {
            val stringList: List<String> = ArrayList()
            // The element class passed is that of an ArrayList, so stored values come back as
            // lists of "courseId_lessonId" strings.
            groupStatus = SPUtil.getHashMapData(
                mContext, spGroupKey,
                stringList.javaClass
            )
            isUpdateGroupData = false
        }
        // The map key is the current user's id, so each user on the device keeps their own list of
        // finished lessons.
        val soldaDorId = RoomModel.getInstance().getSoldaDorId()
        // A user with no entry falls through and is always shown the result.
        if (groupStatus.keys.contains(soldaDorId)) {
            // A stored but empty list also ends the call without showing anything.
            if ((groupStatus[soldaDorId]?.size ?: 0) == 0) return
            // Key format, e.g. course 12 and lesson 345 give "12_345"; closeGroupAnim writes the
            // same format.
            val key = "${RoomModel.getInstance().getCourseId()}_" +
                    "${RoomModel.getInstance().getDiyLessonId()}"
            if (key.isEmpty()) return
            val list = groupStatus[soldaDorId] ?: return
            // Linear scan; a match means this lesson was already shown to this user, so nothing
            // plays again.
            for (item in list) {
                if (item == key) return
            }
        }
        // Must be set before either path runs, because initGroupView reads it later to choose the
        // title text.
        groupResultHasAnim = showGroupAnim

        // changeGroupPKResource only queues the image writes, and setGroupAnimations starts at
        // once; the PK Lottie that uses them plays only at the end of the whole sequence.
        if (showGroupAnim) {
            changeGroupPKResource()
            setGroupAnimations()
        } else {
            // The static card path skips the intro, bounce and PK animations entirely.
            groupSuccessResult()
        }
    }

    /**
     * Same decision as isShowGroupResult without side effects: true means the result would play.
     * It re-reads preferences on every call and does not touch the cached groupStatus.
     */
    fun isExecuteGroupAnim(): Boolean {
        val stringList: List<String> = ArrayList()
        // This local copy shadows the field, so the cached map is neither read nor replaced here.
        val groupStatus = SPUtil.getHashMapData(
            mContext, spGroupKey,
            stringList.javaClass
        )
        val soldaDorId = RoomModel.getInstance().getSoldaDorId()
        val key = "${RoomModel.getInstance().getCourseId()}_" +
                "${RoomModel.getInstance().getDiyLessonId()}"
        if (groupStatus.keys.contains(soldaDorId)) {
            if ((groupStatus[soldaDorId]?.size ?: 0) == 0) return false
            val list = groupStatus[soldaDorId] ?: return false
            for (item in list) {
                if (item == key) return false
            }
        }
        return true
    }

    /**
     * 分组成功动画
     */
    fun setGroupAnimations() {
        // Plays the intro Lottie; when it ends, groupSuccessAnim switches to the group card and
        // starts the next stage.
        findViewById<LottieAnimationView>(R.id.animation_view).setVisibility(VISIBLE)
        findViewById<LottieAnimationView>(R.id.animation_view).isHardwareAccelerated
        findViewById<LottieAnimationView>(R.id.animation_view)
            .setAnimation("newlive_group_anim.json")
        // Intro images come from files under filesDir/download, named by each asset's fileName in
        // the JSON.
        val imageDir: String = mContext.filesDir.toString() + "/download"
        findViewById<LottieAnimationView>(R.id.animation_view).setImageAssetDelegate(object :
            ImageAssetDelegate {
            // Lottie calls this for each image asset the JSON refers to, instead of loading from
            // the APK's assets.
            override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                val options = BitmapFactory.Options()
                options.inScaled = true
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT //替换为图片的分辨率
                var fileName = asset.fileName
                var fileNamePath: String =
                    imageDir + File.separator + fileName
                // BitmapFactory returns null when the file is missing or cannot be decoded.
                return BitmapFactory.decodeFile(
                    fileNamePath,
                    options
                )
            }
        })
        findViewById<LottieAnimationView>(R.id.animation_view).addAnimatorListener(object :
            AnimatorListenerAdapter() {

            // The only link from the intro to the card stage; without it the sequence stops after
            // the Lottie.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                groupSuccessAnim()
            }
        })
        findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()

    }

    /**
     * Null until the first PK animation runs; release stops it only if it exists.
     */
    private var liveAudioPlay: LiveAudioPlay? = null

    /**
     * 分组 PK 动画
     */
    fun setGroupPKAnimations() {
        // A new player is created for each PK animation, and the field keeps the latest one.
        liveAudioPlay = LiveAudioPlay()
        findViewById<LottieAnimationView>(R.id.animation_pk_view).setVisibility(VISIBLE)
        findViewById<LottieAnimationView>(R.id.animation_pk_view).isHardwareAccelerated
        findViewById<LottieAnimationView>(R.id.animation_pk_view)
            .setAnimation("newlive_group_pk.json")
        // PK images are read from filesDir/imgpk, separate from the intro's download directory.
        val imageDir: String = mContext.filesDir.toString() + "/imgpk"
        findViewById<LottieAnimationView>(R.id.animation_pk_view).setImageAssetDelegate(object :
            ImageAssetDelegate {
            override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                val options = BitmapFactory.Options()
                options.inScaled = true
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT // 替换为图片的分辨率
                var fileName = asset.fileName
                var fileNamePath: String =
                    imageDir + File.separator + fileName
                return BitmapFactory.decodeFile(
                    fileNamePath,
                    options
                )
            }
        })
        findViewById<LottieAnimationView>(R.id.animation_pk_view).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            // Sound starts with the animation and is stopped in onAnimationEnd, so its length is
            // bounded by the Lottie's.
            override fun onAnimationStart(animation: Animator) {
                liveAudioPlay?.playFromRawAudioFile(mContext, R.raw.newlive_pk_group)
            }

            // The PK view is hidden at the end; this is the last step of the animated path.
            override fun onAnimationEnd(animation: Animator) {
                liveAudioPlay?.stopPlay()
                findViewById<LottieAnimationView>(R.id.animation_pk_view).setVisibility(GONE)
            }
        })
        findViewById<LottieAnimationView>(R.id.animation_pk_view).playAnimation()

    }

    /**
     * 动态设置分组 Pk图片以及图标
     */
    fun changeGroupPKResource() {
        // Runs only when groupPkEntity, its groupIconName and its pkGroupIconName are all
        // non-null; otherwise no files are written and the PK animation uses whatever images are
        // already on disk.
        RoomModel.getInstance().groupPkEntity?.let {
            val groupIconName = it.groupIconName
            groupIconName?.let { icon ->
                RoomModel.getInstance().groupPkEntity?.let { pkRes ->
                    val pkGroupIconName = pkRes.pkGroupIconName
                    pkGroupIconName?.let { pkIcon ->
                        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
                        // All four writes run in this one task in the order shown; each is skipped
                        // when Tools.getPkImgResId returns null.
                        executor.execute {

                            // groupIconName with argument 1 feeds img_4.png at 112x112; the same
                            // name with argument 4 feeds img_2.png at 232x64.
                            var pkImgResId1: Int? = Tools.getPkImgResId(icon, 1)
                            pkImgResId1?.let { res ->
                                LiveFileUtil.changeResource(
                                    mContext, mContext.filesDir
                                        .toString() + LiveFileUtil.pkFilePath, res,
                                    "img_4.png", 112, 112
                                )
                            }

                            var pkImgResId2: Int? = Tools.getPkImgResId(icon, 4)
                            pkImgResId2?.let { res ->
                                LiveFileUtil.changeResource(
                                    mContext, mContext.filesDir
                                        .toString() + LiveFileUtil.pkFilePath, res,
                                    "img_2.png", 232, 64
                                )
                            }

                            // pkGroupIconName feeds the other pair: argument 1 gives img_17.png at
                            // 112x112 and argument 4 gives img_14.png at 160x64.
                            var pkImgResId3: Int? = Tools.getPkImgResId(pkIcon, 1)
                            pkImgResId3?.let { res ->
                                LiveFileUtil.changeResource(
                                    mContext, mContext.filesDir
                                        .toString() + LiveFileUtil.pkFilePath, res,
                                    "img_17.png", 112, 112
                                )
                            }

                            var pkImgResId4: Int? = Tools.getPkImgResId(pkIcon, 4)
                            pkImgResId4?.let { res ->
                                LiveFileUtil.changeResource(
                                    mContext, mContext.filesDir
                                        .toString() + LiveFileUtil.pkFilePath, res,
                                    "img_14.png", 160, 64
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置名称文字动画
     *
     */
    private fun nameTextAnim() {
        // Y moves from one own height below (1f of self) to the resting position, so each name
        // slides up into place.
        var translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        translateAnimation.setDuration(2000)
        // One animation instance is shared by all five name views, so they move together.
        findViewById<TextView>(R.id.tv_1).startAnimation(translateAnimation)
        findViewById<TextView>(R.id.tv_2).startAnimation(translateAnimation)
        findViewById<TextView>(R.id.tv_3).startAnimation(translateAnimation)
        findViewById<TextView>(R.id.tv_4).startAnimation(translateAnimation)
        findViewById<TextView>(R.id.tv_5).startAnimation(translateAnimation)
    }

    /**
     * 设置头像图片缩放动画
     *
     */
    private fun headPortraitImageAnim() {
        // One shared enlarge animation for all five avatars; when it ends, reduceAnim shrinks them
        // again.
        var anim = AnimationUtils.loadAnimation(mContext, R.anim.enlarge)
        // Fill-after keeps the enlarged state until reduceAnim starts and replaces it.
        anim.setFillAfter(true)
        anim.setDuration(1000)
        anim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

            }

            // Chains the next stage: enlarge for 1000 ms, then reduce for 200 ms, then checkmarks.
            override fun onAnimationEnd(animation: Animation) {

                reduceAnim()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        findViewById<ImageView>(R.id.img_1).startAnimation(anim)
        findViewById<ImageView>(R.id.img_2).startAnimation(anim)
        findViewById<ImageView>(R.id.img_3).startAnimation(anim)
        findViewById<ImageView>(R.id.img_4).startAnimation(anim)
        findViewById<ImageView>(R.id.img_5).startAnimation(anim)
    }

    private fun reduceAnim() {
        // Second half of the avatar pop, 200 ms, also applied to all five avatars.
        val reduceAnim = AnimationUtils.loadAnimation(mContext, R.anim.reduce_image_view)
        reduceAnim.fillAfter = true
        reduceAnim.duration = 200
        reduceAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

            }

            // Checkmarks appear only after the avatars settle; showChecked(true) picks slots from
            // the member count.
            override fun onAnimationEnd(animation: Animation) {

                showChecked(true)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        findViewById<ImageView>(R.id.img_1).startAnimation(reduceAnim)
        findViewById<ImageView>(R.id.img_2).startAnimation(reduceAnim)
        findViewById<ImageView>(R.id.img_3).startAnimation(reduceAnim)
        findViewById<ImageView>(R.id.img_4).startAnimation(reduceAnim)
        findViewById<ImageView>(R.id.img_5).startAnimation(reduceAnim)
    }

    /**
     * Final merge stage, started when the bounce finishes: for 0 to 1000 ms the side avatars slide
     * into img_3 while img_3 grows to 1.5x; for 1000 to 2000 ms img_3 and the bounce block fade
     * and shrink; then the PK animation starts.
     */
    private fun endGroupAnim() {
        // Names and checkmarks are hidden first, so only the avatars take part in the merge.
        hideView()

        translationXAnim()

        // img_3 is the user's own avatar, loaded in initGroupView, and is where the others merge.
        var mImageView = findViewById<ImageView>(R.id.img_3)
        startScale(mImageView)

        // The fade and shrink run together on the same timeline.
        val animatorSet = AnimatorSet()
        val valueAnimator1 = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator1.addUpdateListener { valueAnimator ->

            val alpha = valueAnimator.getAnimatedValue() as Float
            findViewById<ImageView>(R.id.img_3).setAlpha(alpha)
            findViewById<ConstraintLayout>(R.id.cl_bounce).setAlpha(alpha)
        }
        // Starts at 1.5 to match the scale startScale reached, so img_3 shrinks from its grown
        // size to nothing.
        val valueAnimator2 = ValueAnimator.ofFloat(1.5f, 0f)
        valueAnimator2.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.getAnimatedValue() as Float
            findViewById<ImageView>(R.id.img_3).setScaleX(animatedValue)
            findViewById<ImageView>(R.id.img_3).setScaleY(animatedValue)
        }
        animatorSet.playTogether(valueAnimator1, valueAnimator2)
        animatorSet.duration = time.toLong()
        // The delay equals startScale's duration, so shrinking starts just as growing ends.
        animatorSet.startDelay = time.toLong()
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator?) {
            }

            // The group card is hidden before the PK Lottie is shown.
            override fun onAnimationEnd(animation: Animator?) {

                findViewById<View>(R.id.include_ll_group).setVisibility(INVISIBLE)
                setGroupPKAnimations()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    private fun hideView() {
        // Hides all five checkmarks and all five names; avatars stay visible for the merge.
        findViewById<ImageView>(R.id.img_choice_1).setVisibility(INVISIBLE)
        findViewById<ImageView>(R.id.img_choice_2).setVisibility(INVISIBLE)
        findViewById<ImageView>(R.id.img_choice_3).setVisibility(INVISIBLE)
        findViewById<ImageView>(R.id.img_choice_4).setVisibility(INVISIBLE)
        findViewById<ImageView>(R.id.img_choice_5).setVisibility(INVISIBLE)
        findViewById<TextView>(R.id.tv_1).setVisibility(INVISIBLE)
        findViewById<TextView>(R.id.tv_2).setVisibility(INVISIBLE)
        findViewById<TextView>(R.id.tv_3).setVisibility(INVISIBLE)
        findViewById<TextView>(R.id.tv_4).setVisibility(INVISIBLE)
        findViewById<TextView>(R.id.tv_5).setVisibility(INVISIBLE)
    }

    private fun translationXAnim() {

        // X moves from 0 to the absolute gap between img_3 and the avatar, e.g. img_1 at x=100 and
        // img_3 at x=400 gives a 300 px move to the right.
        val mTranslateAnim1 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
            findViewById<ImageView>(R.id.img_3).getX() -
                    findViewById<ImageView>(R.id.img_1).getX(),
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        mTranslateAnim1.setDuration(time.toLong())
        mTranslateAnim1.interpolator = AccelerateInterpolator()
        findViewById<ImageView>(R.id.img_1).startAnimation(mTranslateAnim1)

        val mTranslateAnim2 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
            findViewById<ImageView>(R.id.img_3).getX() -
                    findViewById<ImageView>(R.id.img_2).getX(),
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        mTranslateAnim2.setDuration(time.toLong())
        mTranslateAnim2.interpolator = AccelerateInterpolator()
        findViewById<ImageView>(R.id.img_2).startAnimation(mTranslateAnim2)

        val mTranslateAnim4 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
            findViewById<ImageView>(R.id.img_3).getX() -
                    findViewById<ImageView>(R.id.img_4).getX(),
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        mTranslateAnim4.setDuration(time.toLong())
        mTranslateAnim4.interpolator = AccelerateInterpolator()
        findViewById<ImageView>(R.id.img_4).startAnimation(mTranslateAnim4)

        val mTranslateAnim5 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
            findViewById<ImageView>(R.id.img_3).getX() -
                    findViewById<ImageView>(R.id.img_5).getX(),
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        mTranslateAnim5.setDuration(time.toLong())
        mTranslateAnim5.interpolator = AccelerateInterpolator()
        findViewById<ImageView>(R.id.img_5).startAnimation(mTranslateAnim5)

        // These translations have no fill-after, so the views return to their layout spots when
        // they end; this alpha fade of the same 1000 ms has brought them to 0 by then.
        var valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator.addUpdateListener { valueAnimator ->

            var alpha = valueAnimator.getAnimatedValue() as Float
            findViewById<ImageView>(R.id.img_1).alpha = alpha
            findViewById<ImageView>(R.id.img_2).alpha = alpha
            findViewById<ImageView>(R.id.img_4).alpha = alpha
            findViewById<ImageView>(R.id.img_5).alpha = alpha
        }
        valueAnimator.setDuration(time.toLong())
        valueAnimator.start()
    }

    private fun startScale(view: View) {
        // Property animators change the real scale values, which endGroupAnim's shrink then
        // continues from 1.5.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.5f),
            ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.5f)
        )
        animatorSet.duration = time.toLong()
        animatorSet.start()
    }

    /**
     * 被选中时的勾号
     *
     */
    private fun showChecked(isShow: Boolean) {
        // false hides all five; true shows the user's slot and one slot per member.
        if (!isShow) {
            findViewById<ImageView>(R.id.img_choice_1).setVisibility(INVISIBLE)
            findViewById<ImageView>(R.id.img_choice_2).setVisibility(INVISIBLE)
            findViewById<ImageView>(R.id.img_choice_3).setVisibility(INVISIBLE)
            findViewById<ImageView>(R.id.img_choice_4).setVisibility(INVISIBLE)
            findViewById<ImageView>(R.id.img_choice_5).setVisibility(INVISIBLE)
            return
        }

        // Slot 3 is the user's own and is shown whatever the member count.
        findViewById<ImageView>(R.id.img_choice_3).setVisibility(VISIBLE)
        val groupStudentList: MutableList<SmallGroupLessonEntity>? =
            RoomModel.getInstance().getGroupStudentList()
        if (null == groupStudentList || groupStudentList.isEmpty()) {
        } else {
            // Members fill slots 1, 2, 4, 5 in list order, matching initGroupView. A null or empty
            // list, or more than four members, leaves only slot 3 checked.
            when (groupStudentList.size) {
                1 -> findViewById<ImageView>(R.id.img_choice_1).setVisibility(VISIBLE)
                2 -> {
                    findViewById<ImageView>(R.id.img_choice_1).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_2).setVisibility(VISIBLE)
                }
                3 -> {
                    findViewById<ImageView>(R.id.img_choice_1).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_2).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_4).setVisibility(VISIBLE)
                }
                4 -> {
                    findViewById<ImageView>(R.id.img_choice_1).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_2).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_4).setVisibility(VISIBLE)
                    findViewById<ImageView>(R.id.img_choice_5).setVisibility(VISIBLE)
                }
                else -> {}
            }
        }
    }


    /**********小球上下反弹动画************/

    private fun beginTransAnimation() {
        // Even rounds fall from the peak to 0 and odd rounds rise from 0 to the next peak. For
        // mHeight=400, peaks are 400, 200, 200, 100, 100, 50, 50 px above rest for rounds 0 to 6.
        var translationY = 0f
        if (curRound % 2 == 0) {
            // Even round r uses 0.5^(r/2): round 2 gives -400*0.5 = -200.
            translationY = ((-mHeight) * (0.5.pow((curRound / 2).toDouble()))).toInt().toFloat()
        } else {
            // Odd round r uses 0.5^((r+1)/2): round 1 gives -200 and round 3 gives -100, so each
            // rise matches the fall after it.
            translationY =
                ((-mHeight) * 0.5.pow(((curRound + 1) / 2).toDouble())).toInt().toFloat()
        }

        // A negative translationY is upward, so a falling round starts at translationY and ends at
        // 0.
        val bounceAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<ConstraintLayout>(R.id.cl_bounce),
            "translationY", *(if (curRound % 2 == 0) floatArrayOf(translationY, 0f) else floatArrayOf(
                0f,
                translationY
            ))
        )

        // The interpolator chosen below by round parity is the one in effect when the animator
        // starts.
        bounceAnimator.setInterpolator(AccelerateInterpolator())
        bounceAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Each round's end starts the next round, so the bounce is one chain of animators,
                // not a loop.
                curRound++
                if (curRound > totalRound) {
                    closeGroupAnim()
                    endGroupAnim()
                } else {
                    beginTransAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // A fall accelerates toward rest and a rise decelerates to its peak. Durations for
        // time=1000 are 1000, 500, 500, 250, 250, 125, 125 ms, 2750 ms in all.
        if (curRound % 2 == 0) {
            bounceAnimator.interpolator = AccelerateInterpolator()
            bounceAnimator.setDuration((time * 0.5.pow((curRound / 2).toDouble())).toLong()).start()
        } else {
            bounceAnimator.interpolator = DecelerateInterpolator()
            bounceAnimator.setDuration((time * 0.5.pow(((curRound + 1) / 2).toDouble())).toLong()).start()
        }
    }

    /**
     * Records the current lesson as shown for this user, both in memory and in preferences; both
     * paths end here.
     */
    private fun closeGroupAnim() {
        isShowGroupAnim = false
        // If getSoldaDorId is null nothing is saved, but isShowGroupAnim is still cleared.
        RoomModel.getInstance().getSoldaDorId()?.let {
            val key = "${RoomModel.getInstance().getCourseId()}_" +
                    "${RoomModel.getInstance().getDiyLessonId()}"
            if (key.isEmpty()) return
            // A user with no entry gets a new list.
            var list: MutableList<String> = ArrayList()
            // An existing list is reused and appended to in place.
            if (groupStatus.keys.contains(it)) {
                list = groupStatus[it] as MutableList<String>
            }
            // Appended without a duplicate check; a repeated key only lengthens the list, and the
            // lookups still match it.
            list.add(key)
            groupStatus[it] = list
            // Saves the whole map each time, so what is stored always matches the cached copy in
            // this object.
            SPUtil.putHashMapData(
                mContext, spGroupKey,
                groupStatus
            )
        }
    }

    private fun initGroupView() {
        // URL avatars get a placeholder while loading and are cropped to circles; the local
        // fallback drawable is used as-is.
        var defaultOp = RequestOptions()
        defaultOp.placeholder(R.drawable.bg_group_placehold) // load 占位
        defaultOp.circleCrop()

        val placeHolder = RequestOptions()
        placeHolder.placeholder(R.drawable.newlive_myself)

        // The user's own avatar always goes to img_3, the centre slot that the others merge into.
        val myLessonEntity = RoomModel.getInstance().myLessonEntity
        val myHeadImg = myLessonEntity?.studentAvatar
        // An empty or null avatar URL uses the local default drawable.
        if (!TextUtils.isEmpty(myHeadImg)) {
            Glide.with(this)
                .load(myHeadImg)
                .apply(defaultOp)
                .into(findViewById<ImageView>(R.id.img_3))
        } else {
            Glide.with(this)
                .load(R.drawable.newlive_myself)
                .apply(placeHolder)
                .into(findViewById<ImageView>(R.id.img_3))
        }

        // Animated path shows a fixed in-progress title; the static path shows the group name plus
        // a fixed success line.
        if (groupResultHasAnim) {
            findViewById<TextView>(R.id.tv_group_name).setText("分组进行中")
        } else {
            findViewById<TextView>(R.id.tv_group_name)
                .setText(RoomModel.getInstance().myLessonEntity?.groupName)
            findViewById<TextView>(R.id.tv_group_success).setText("分组成功")
        }

        val groupStudentList: MutableList<SmallGroupLessonEntity>? =
            RoomModel.getInstance().getGroupStudentList()
        // A null or empty list, or more than four members, fills no member slots, and they keep
        // whatever the layout holds.
        if (null == groupStudentList || groupStudentList.isEmpty()) {
        } else {
            // Members at indices 0 to 3 go to slots 1, 2, 4, 5. Each name falls back to the fixed
            // placeholder text when null.
            when (groupStudentList.size) {
                1 -> {
                    if (!TextUtils.isEmpty(groupStudentList[0].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[0].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_1))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_1))
                    }
                    findViewById<TextView>(R.id.tv_1).setText(
                        groupStudentList[0].studentName ?: "待加入"
                    )
                }
                2 -> {
                    if (!TextUtils.isEmpty(groupStudentList[0].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[0].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_1))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_1))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[1].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[1].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_2))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_2))
                    }
                    findViewById<TextView>(R.id.tv_1).setText(
                        groupStudentList[0].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_2).setText(
                        groupStudentList[1].studentName ?: "待加入"
                    )
                }
                3 -> {
                    if (!TextUtils.isEmpty(groupStudentList[0].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[0].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_1))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_1))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[1].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[1].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_2))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_2))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[2].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[2].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_4))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_4))
                    }

                    findViewById<TextView>(R.id.tv_1).setText(
                        groupStudentList[0].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_2).setText(
                        groupStudentList[1].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_4).setText(
                        groupStudentList[2].studentName ?: "待加入"
                    )
                }
                4 -> {
                    if (!TextUtils.isEmpty(groupStudentList[0].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[0].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_1))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_1))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[1].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[1].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_2))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_2))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[2].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[2].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_4))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_4))
                    }

                    if (!TextUtils.isEmpty(groupStudentList[3].studentAvatar)) {
                        Glide.with(this)
                            .load(groupStudentList[3].studentAvatar)
                            .apply(defaultOp)
                            .into(findViewById<ImageView>(R.id.img_5))
                    } else {
                        Glide.with(this)
                            .load(R.drawable.newlive_myself)
                            .apply(placeHolder)
                            .into(findViewById<ImageView>(R.id.img_5))
                    }

                    findViewById<TextView>(R.id.tv_1).setText(
                        groupStudentList[0].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_2).setText(
                        groupStudentList[1].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_4).setText(
                        groupStudentList[2].studentName ?: "待加入"
                    )
                    findViewById<TextView>(R.id.tv_5).setText(
                        groupStudentList[3].studentName ?: "待加入"
                    )
                }
                else -> {}
            }
        }
    }


    private fun groupSuccessAnim() {

        // Full-size card for the animated path; the static path writes a smaller size into the
        // same params.
        groupContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
        groupContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT

        // The card is shown as the intro Lottie is hidden, so the two never overlap.
        findViewById<View>(R.id.include_ll_group).setVisibility(VISIBLE)
        findViewById<LottieAnimationView>(R.id.animation_view).setVisibility(GONE)
        // Read before beginTransAnimation, which uses it as the first drop distance.
        mHeight = findViewById<ConstraintLayout>(R.id.cl_bounce).getHeight()

        // Checkmarks start hidden and appear only after the avatar pop ends.
        showChecked(false)

        // No close button on the animated path; the sequence ends on its own with the PK
        // animation.
        findViewById<ImageView>(R.id.img_close_dialog).setVisibility(INVISIBLE)

        // Padding is in raw pixels, 120 on the left and right, and only on tablets.
        if (ScreenDisplayUtil.isPad(mContext)) {
            findViewById<ConstraintLayout>(R.id.cl_group)
                ?.setPadding(120, 0, 120, 0)
        }
        // Avatars and names are loaded before the animations start on them.
        initGroupView()
        // These three start together: the bounce, which leads to the merge and PK, the avatar pop,
        // which leads to checkmarks, and the name slide.
        beginTransAnimation()
        headPortraitImageAnim()
        nameTextAnim()
    }

    private fun groupSuccessResult() {

        // Integer division first: a 1080 px screen gives 1080/300 = 3, so the width is 3*180 =
        // 540; 2400 px gives 1440.
        groupContainerParam?.width = ScreenDisplayUtil.realScreenWidthPx(mContext) / 300 * 180
        // Height keeps a 120:190 ratio with integer math: width 540 gives 64800/190 = 341.
        groupContainerParam?.height = groupContainerParam?.width!! * 120 / 190

        findViewById<View>(R.id.include_ll_group)?.setVisibility(VISIBLE)
        findViewById<LottieAnimationView>(R.id.animation_view)?.setVisibility(GONE)

        // Swaps in the shrunken background, checkmark icons and text sizes for tablet or phone.
        separatePadOrPhone()

        // The close button only hides the card; closeGroupAnim still runs when the delayed task
        // fires.
        findViewById<ImageView>(R.id.img_close_dialog).setVisibility(VISIBLE)
        findViewById<ImageView>(R.id.img_close_dialog).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                findViewById<View>(R.id.include_ll_group)?.setVisibility(INVISIBLE)

            }
        })

        // groupResultHasAnim is false on this path, so the card shows the group name and success
        // text.
        initGroupView()

        // Checkmarks show at once here, with no avatar pop before them.
        showChecked(true)
        // After 5 seconds the lesson is recorded and the card is hidden, even if the user already
        // closed it.
        delayedTask(5000)
    }

    private fun delayedTask(time: Long) {
        // The no-argument Handler posts to the calling thread's Looper; the parameter shadows the
        // time field.
        Handler().postDelayed({
            // On this path the lesson is recorded only when the delay fires, not when the card
            // first appears.
            closeGroupAnim()
            findViewById<View>(R.id.include_ll_group)?.setVisibility(INVISIBLE)
        }, time)
    }

    private fun separatePadOrPhone() {
        // Both device types get the shrunken-card background; only icons and text sizes differ.
        findViewById<ConstraintLayout>(R.id.cl_group)
            .setBackgroundResource(R.drawable.newlive_group_result_shrink_bg)
        // Tablets change the checkmark image source and use 14sp names; phones set a background
        // drawable, shrink the icons and use 9sp names.
        if (ScreenDisplayUtil.isPad(mContext)) {
            findViewById<ImageView>(R.id.img_choice_1)
                ?.setImageResource(R.drawable.newlive_icon_choice_pad)
            findViewById<ImageView>(R.id.img_choice_2)
                ?.setImageResource(R.drawable.newlive_icon_choice_pad)
            findViewById<ImageView>(R.id.img_choice_3)
                ?.setImageResource(R.drawable.newlive_icon_choice_pad)
            findViewById<ImageView>(R.id.img_choice_4)
                ?.setImageResource(R.drawable.newlive_icon_choice_pad)
            findViewById<ImageView>(R.id.img_choice_5)
                ?.setImageResource(R.drawable.newlive_icon_choice_pad)
            findViewById<TextView>(R.id.tv_1)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            findViewById<TextView>(R.id.tv_2)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            findViewById<TextView>(R.id.tv_3)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            findViewById<TextView>(R.id.tv_4)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            findViewById<TextView>(R.id.tv_5)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
        } else {
            //手机改变图片大小
            setImageLayoutParam(findViewById(R.id.img_choice_1))
            setImageLayoutParam(findViewById(R.id.img_choice_2))
            setImageLayoutParam(findViewById(R.id.img_choice_3))
            setImageLayoutParam(findViewById(R.id.img_choice_4))
            setImageLayoutParam(findViewById(R.id.img_choice_5))

            // On phones the icon is a background drawable, so it fills the 17x13 dp bounds set by
            // setImageLayoutParam.
            findViewById<ImageView>(R.id.img_choice_1)
                ?.setBackgroundResource(R.drawable.newlive_icon_choice_phone)
            findViewById<ImageView>(R.id.img_choice_2)
                ?.setBackgroundResource(R.drawable.newlive_icon_choice_phone)
            findViewById<ImageView>(R.id.img_choice_3)
                ?.setBackgroundResource(R.drawable.newlive_icon_choice_phone)
            findViewById<ImageView>(R.id.img_choice_4)
                ?.setBackgroundResource(R.drawable.newlive_icon_choice_phone)
            findViewById<ImageView>(R.id.img_choice_5)
                ?.setBackgroundResource(R.drawable.newlive_icon_choice_phone)
            findViewById<TextView>(R.id.tv_1)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f)
            findViewById<TextView>(R.id.tv_2)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f)
            findViewById<TextView>(R.id.tv_3)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f)
            findViewById<TextView>(R.id.tv_4)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f)
            findViewById<TextView>(R.id.tv_5)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f)
        }
    }

    private fun setImageLayoutParam(img: ImageView) {
        // Writes into the view's existing params object, converting dp to px.
        var imgLayoutParam1 = img.getLayoutParams()
        imgLayoutParam1.width = ScreenDisplayUtil.dip2px(mContext, 17f)
        imgLayoutParam1.height = ScreenDisplayUtil.dip2px(mContext, 13f)
    }

    /**
     * Stops the PK sound and shuts down the PK image executor once its queued writes finish.
     */
    fun release() {
        // Stops only the player made by the last PK animation; a player never created is skipped.
        liveAudioPlay?.stopPlay()
        // Calling changeGroupPKResource after this builds a new executor, so release does not
        // block later PK image writes.
        executor.shutdown()
    }

}
