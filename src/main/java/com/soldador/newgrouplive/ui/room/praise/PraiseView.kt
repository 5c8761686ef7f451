/*
 * A FrameLayout panel for praise. It shows a grid of praised students through PraiseGridAdapter,
 * an encouragement text, a like button with a Lottie animation and a like counter, and a close
 * button. Both constructors run initView, initData and initListener in that order, because
 * initData and initListener use the views found by initView. setData fills the text and grid,
 * onClick raises the counter locally and in RoomModel.tempLikeCount, and updateLikeCount brings
 * the counter up to RoomModel.likeCount. The counter text is capped at "999+", and closing is
 * passed to the registered callback.
 */
package com.soldador.newgrouplive.ui.room.praise

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.PraiseEntity
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import kotlin.random.Random

/**
 * 表扬
 */
class PraiseView : FrameLayout, View.OnClickListener {
    private lateinit var mContext: Context
    private var gridview: GridView? = null
    private var adapter: PraiseGridAdapter? = null
    private var list: List<PraiseEntity>? = null
    private var praiseList: List<PraiseEntity>? = null
    private var encourageTxt: TextView? = null
    /**
     * This default is always replaced in initView by one of four layouts, chosen by room mode and
     * device type.
     */
    private var praiseLayout: Int? = R.layout.newlive_phone_praise_layout
    private var handsUpGiveLike: LottieAnimationView? = null
    private var handsUpLikeHint: TextView? = null
    private var praiseCloseBtn: ImageView? = null
    private var callBack: ClosePraiseViewCallBack? = null

    constructor(context: Context) : super(context) {
        initView(context)
        initData()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        initData()
        initListener()
    }

    private fun initView(context: Context) {
        mContext = context
        if (RoomModel.getInstance().roomMode==Mode.BIG_CLASS){
            praiseLayout = if (ScreenDisplayUtil.isPad(context)) {
                R.layout.newlive_pad_praise_bigclass_layout
            } else {
                R.layout.newlive_phone_praise_bigclass_layout
            }
        }else{
            praiseLayout = if (ScreenDisplayUtil.isPad(context)) {
                R.layout.newlive_pad_praise_layout
            } else {
                R.layout.newlive_phone_praise_layout
            }
        }

        val inflater = LayoutInflater.from(this.context)
        // Inflating with this as the root attaches the layout to this view and returns this view.
        // Any id missing from the chosen layout leaves its field null, and the later safe calls
        // then skip that view.
        val view: ViewGroup = inflater.inflate(praiseLayout!!, this) as ViewGroup
        gridview = view.findViewById(R.id.gridview)
        handsUpGiveLike = view.findViewById(R.id.handsup_give_like)
        handsUpLikeHint = view.findViewById(R.id.tv_handsup_like_hint)
        praiseCloseBtn = view.findViewById(R.id.praise_close)
        encourageTxt = view.findViewById(R.id.tv_encourage)

    }

    fun initData() {
        // 查询是否开启硬件加速
        handsUpGiveLike?.isHardwareAccelerated
        handsUpGiveLike?.setAnimation("newlive_handsup_give_like.json")

        list = ArrayList<PraiseEntity>()
        praiseList = ArrayList<PraiseEntity>()
        // The adapter starts with no list, so the grid stays empty until setData is called.
        adapter = PraiseGridAdapter(mContext)
        gridview?.setAdapter(adapter)
    }

    fun setData(praiseListEntity: PraiseListEntity) {
        encourageTxt?.text = praiseListEntity.encourage.toString()

        // The grid shows the entity's list itself, and a null list empties it.
        adapter?.setList(praiseListEntity.praiseStudentDtoList)

    }

    private fun initListener() {
        handsUpGiveLike?.setOnClickListener(this)
        praiseCloseBtn?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.handsup_give_like -> {
                // The like burst view is looked up in this panel's own layout, so a layout without
                // it just skips the burst.
                val pl = findViewById<PressLikeView>(R.id.plv_like)
                pl?.show()
                // Cancelling and resetting progress to 0 makes every tap replay the animation from
                // its start, even while it is still running.
                handsUpGiveLike?.cancelAnimation()
                handsUpGiveLike?.progress = 0f
                handsUpGiveLike?.playAnimation()
                //点赞数
                val str = handsUpLikeHint?.text as String
                // nextInt(1, 10) excludes 10, so each tap adds between 1 and 9 likes. The same
                // amount is added to RoomModel.tempLikeCount and to the counter shown.
                val likeCount = Random.nextInt(1, 10)
                val newTempLikeCount = RoomModel.getInstance().tempLikeCount + likeCount
                RoomModel.getInstance().tempLikeCount = newTempLikeCount
                // An empty counter only becomes "0", and this tap's likes are not shown on screen.
                if (str.isEmpty()) {
                    handsUpLikeHint?.text = "0"
                } else if (str.contains("+")) {
                    handsUpLikeHint?.text = "999+"
                } else {

                    val count = str.toInt()
                    // The cap is checked before adding, so the number shown can go past 999 once.
                    // For example, "995" plus 7 shows "1002", and the next tap changes it to
                    // "999+".
                    if (count > 999) {
                        handsUpLikeHint?.text = "999+"
                    } else
                        handsUpLikeHint?.text = (ParseUtil.parseInt(str) + likeCount).toString()
                }
            }
            R.id.praise_close -> {
                callBack?.closePraiseView()
            }
        }
    }

    /**
     * The shown count is only ever raised, never lowered, unless the model count is 0. For
     * example, with "40" on screen a model count of 35 leaves "40", while 50 shows "50". Above 999
     * the text is "999+".
     */
    fun updateLikeCount() {
        if (RoomModel.getInstance().likeCount > 999) {
            handsUpLikeHint?.text = "999+"
        } else {

            val likeCount = RoomModel.getInstance().likeCount
            if (likeCount == 0) {
                handsUpLikeHint?.text = likeCount.toString()
            } else {
                val str = handsUpLikeHint?.text as String
                // Once the text reads "999+", no model count of 999 or less replaces it.
                if (str.contains("+")) {
                    handsUpLikeHint?.text = "999+"
                } else {
                    val count = ParseUtil.parseInt(str)
                    if (count < likeCount) {
                        handsUpLikeHint?.text = likeCount.toString()
                    }
                }
            }
        }
    }

    /**
     * 表扬入场动画，结束后播放撒花
     */
    fun praiseEnterAnim() {
        // 仅小班课播放
        if (RoomModel.getInstance().roomMode == Mode.SMALL_CLASS) {
            // The panel slides up from one full height below its place to its place, over 500 ms.
            val animation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            )
            animation.duration = 500L
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The flower animation starts only after the slide ends, so it does not play
                    // in any mode other than small class.
                    val praiseScatterFlowersView = findViewById<ScatterFlowersAnimView>(R.id.scatterFlowersView)
                    praiseScatterFlowersView?.startAnim()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

            })
            this.startAnimation(animation)
        }
    }

    /**
     * 显示关闭按钮
     */
    fun showCloseBtn() {
        // The close button only works if a callback has been set with setClosePraiseViewListener.
        praiseCloseBtn?.visibility = View.VISIBLE
    }

    /**
     * Being a fun interface lets callers pass a Kotlin lambda.
     */
    fun interface ClosePraiseViewCallBack {
        fun closePraiseView();
    }


    /**
     * Only one callback is kept, and each call replaces the one before.
     */
    fun setClosePraiseViewListener(callBack: ClosePraiseViewCallBack) {
        this.callBack = callBack
    }
}
