/*
 * Shows one lesson of a class as a column of cards (live class, homework, reading practice,
 * preview, special course, class video, class report and foreign-teacher lesson) and turns taps on
 * each card into a jump to the matching module or a toast explaining why it is unavailable. On
 * every resume it fetches lessoninfo/detail for the classId and lessonId taken from the intent and
 * stores the result in mLessonDetailBean. showData then redraws every card and the embedded
 * LessonDetailFragment from that result, and the click handlers read the same field again at tap
 * time. A separate lessoninfo/list request caches the lesson list for the lesson-picker dialog.
 * EventBus events can switch the lesson or force a refresh, and live-room entry, foreign-teacher
 * preview, entrance and replay, and attendance reporting each go through their own request or
 * LiveManager.
 */
package soldador.com.learn.studentapp.classlesson

import android.Manifest
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoClassVideoBuilder
import com.soldador.homework.jump.JumpDoDTReportBuilder
import com.soldador.homework.jump.JumpDoLearnReportBuilder
import com.soldador.passport.PassportAPI
import com.soldador.preclass.jump.JumpDoPreExerciseBuilder
import com.soldador.preclass.jump.JumpDoPreVideoBuilder
import com.soldador.preclass.jump.PreExerciseOptions
import com.soldador.specialcourse.jump.JumpDoSpecialCourseBuilder
import com.soldador.specialcourse.jump.SpecialCourseOptions
import com.soldador.teacheronline.TeacherOnLineApi
import com.soldador.teacheronline.jump.JumpDoAppointClassBuilder
import com.soldador.teacheronline.jump.JumpDoEnterRoomBuilder
import com.soldador.teacheronline.jump.JumpDoPlayBackBuilder
import com.soldador.teacheronline.jump.JumpDoShowPPTBuilder
import com.soldador.teacheronline.jump.TeacherOnLineOptions
import com.callerex.feibo.VCHelper
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.glide.ImageLoader
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.rxcheck.IRxCheckStatus
import com.brararel.util.rxcheck.IRxCheckStatusListener
import com.brararel.util.rxcheck.RxCheckNetStatus
import com.brararel.util.rxcheck.RxCheckStatusMaster
import com.soldador.app.activity.classlesson.LessonDetailFragment
import com.soldador.app.activity.classlesson.LessonDetailPresenter
import com.velnevio.room.LiveManager
import com.velnevio.room.interfaces.RoomListener
import com.lzy.okgo.model.Response
import com.r0adkll.slidr.Slidr

import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.LessonData
import soldador.com.learn.bean.classlesson.lessondetail.LessonDetailBean
import soldador.com.learn.bean.raw.Lesson
import soldador.com.learn.bean.sigao.LiveEntranceBean
import soldador.com.learn.bean.sigao.PlayBackBean
import soldador.com.learn.bean.sigao.PreviewBean
import com.solvadex.utils.DrawableUtil
import soldador.com.learn.view.CountDownTimeTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_lession_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * The Router annotation registers this activity with the activityrouter library under the name
 * lessonDetail; the class and lesson ids it needs are read as string extras in getIntentData.
 */
@Router("lessonDetail")
class LessonDetailActivity : BaseActivity() {

    /**
     * Class id from the intent; it stays an empty string when the extra is missing and is sent as
     * classId in every request and jump built here.
     */
    private var mClassId = ""

    /**
     * Lesson currently shown; it starts from the intent, but onClickLessonEvent can replace it,
     * after which every later request and jump uses the new id.
     */
    private var mLessonId = ""

    /**
     * False until the first onResume has run; only that first resume shows the blocking loading
     * dialog, and later resumes refresh without it.
     */
    private var isFirstVisiable = false

    /**
     * Latest lesson detail response, null until the first successful lessoninfo/detail call. All
     * show* methods draw from this field rather than a parameter, and the card click handlers read
     * it again when tapped, so a tap acts on the newest data.
     */
    private var mLessonDetailBean: LessonDetailBean? = null

    /**
     * Cached lessoninfo/list result for the lesson-picker dialog; it is set only when the response
     * body carries a non-null lesson list.
     */
    private var mLessonData: LessonData? = null

    /**
     * Live-room base address copied from axxOnline during showAxxLive; enterRoom and the
     * permission callback pass this field to LiveManager, so it always holds whatever the last
     * rendered response contained.
     */
    private var liveBaseUrl = ""

    /**
     * Read only in onPermissionsGranted, where joinRoom runs only if this is non-null.
     */
    private var vcHelper: VCHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lession_detail)
        // Registration here is paired with unregister in onDestroy; EventBus refuses to register a
        // class that has no @Subscribe method, and onClickLessonEvent is that method.
        EventBus.getDefault().register(this)
        // Slidr.attach adds the swipe-to-close gesture to this activity; the status bar overrides
        // below use StatusBarUtil.setColorForSwipeBack to match it.
        Slidr.attach(this)
    }


    /**
     * Intent extras are read before anything else because requestClassLesson sends mClassId; only
     * the lesson list is requested here, while the detail itself is fetched from onResume.
     */
    override fun initView() {
        super.initView()
        getIntentData()
        initListener()
        requestClassLesson()

    }

    /**
     * Set when llMore is tapped before the lesson list is cached; requestClassLesson opens the
     * dialog when the list arrives and clears the flag. If that request fails the flag stays set,
     * so the next successful list response opens the dialog.
     */
    private var isOpenDialog = false

    private fun initListener() {
        // Both back controls and llMore are routed to the activity's onClick below.
        ivBack.setOnClickListener(this)
        llMore.setOnClickListener(this)
        title_bar.setLeftListener(this)
        evError.register(llContent)
        // Retry on the error view shows the loading dialog and repeats only the detail request;
        // the lesson list is not refetched here.
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                showLoadingProgressDialog()
                requestMyClassDetail()
            }
        })

        // setOnClickListener makes the badge clickable, but setBg later turns clickability off for
        // the activated and expired states, so this toast and click log only fire while the badge
        // shows the not-activated state.
        tv_active_status.setOnClickListener {
            ToastUtil.showToast("本班激活数量达到上限，请联系老师确认")
            collectClickEvent("as103_clk_lesson_activation")
        }
    }

    private fun getIntentData() {
        if (intent != null) {
            // A missing extra becomes an empty string rather than null, so the request maps always
            // get a value for these keys.
            mClassId = intent.getStringExtra("classId") ?: ""
            mLessonId = intent.getStringExtra("lessonId") ?: ""
        }
    }

    /**
     * Fetches lessoninfo/detail for the current student, class and lesson and redraws all cards on
     * success. It runs on every resume, on error-view retry, when the live countdown ends and from
     * EventBus events; each call fully rewrites the cards from the new bean.
     */
    private fun requestMyClassDetail() {
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonId"] = mLessonId
        GSRequest.startRequest("lessoninfo/detail", params, object : GSJsonCallback<LessonDetailBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LessonDetailBean>) {
                // Responses can arrive after the user has left; returning early keeps the callback
                // from touching views of a finishing or destroyed activity.
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                // A return of 0 from showResponseErrorMessage is handled as a failed response: the
                // error view covers the content and the standalone title bar is shown so the page
                // still has its back action.
                if (showResponseErrorMessage(result) == 0) {
                    evError.netError()
                    title_bar.visibility = View.VISIBLE
                    return
                }
                // An empty body only records a performance log and leaves whatever was on screen
                // before, including an error view from an earlier failure.
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // On success the error view is cleared and the standalone title bar hidden; the
                // bean is stored before showData because every show* method reads the field.
                evError.normalError()
                title_bar.visibility = View.GONE
                mLessonDetailBean = result.body
                showData()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                evError.netError()
                title_bar.visibility = View.VISIBLE
            }
        })

    }

    /**
     * setBg runs first so subject colors and icons are in place before the cards become visible.
     * tvNum, written by showHomework, is later read by several click handlers to build video
     * titles.
     */
    private fun showData() {
        setBg()
        // clBg stays hidden until the first successful detail response reaches this point.
        clBg.visibility = View.VISIBLE
        showAxxLive()
        showHomework()
        showEnglish()
        showClassVideo()
        showClassReport()
        showEnglishExercise()
        showSpecialClass()
        (supportFragmentManager.findFragmentById(R.id.fragmentLessonParts) as LessonDetailFragment).showData(mLessonDetailBean)
        showSiGaoEnglish()

    }

    /**
     * 显示奖励弹窗
     */
    private fun showRewardDialog(creditValue: Int) {
        // The reward layout is shown through DialogUtil; the adapter binds no views or listeners,
        // so the layout appears exactly as inflated.
        val dialog = DialogUtil.getInstance().create(this, R.style.reward_DialogStyle, R.layout.dialog_lession_reward, true, true, 0.8f, true)
        dialog.show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
            }
        })
    }

    /**
     * 显示直播课
     */
    private fun showAxxLive() {
        // Renders the live-class card from axxOnline; a null axxOnline hides the card. The click
        // listener at the end is attached even when the bean is null, because setAxxLiveListener
        // rechecks the data when tapped.
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.axxOnline == null) {
                cvAxxOnLine.visibility = View.GONE
            } else {
                val axxOnline = bean.axxOnline
                val coverImg = bean.axxOnline?.lessonImg ?: ""
                // Storing the address on the field here is what lets a later enterRoom or
                // permission callback use the address from this render.
                liveBaseUrl = axxOnline?.liveBaseUrl ?: ""
                cvAxxOnLine.visibility = View.VISIBLE
                //老师头像
                ImageLoader.setCircleImageViewResource(ivLiveTeacherHeader, bean.axxOnline?.speakerAvatar ?: "", R.drawable.icon_default_teacher_header)
                //老师姓名
                tvOnLineTeacherName.text = bean.axxOnline?.speakerName
                //封面
                ImageLoader.setCircleImageViewResource(ivPreviewImage, coverImg, R.drawable.icon_class_detail_axxlive)
                //直播开始时间
                val tempLessonBeginTime = bean.axxOnline?.lessonBeginTime ?: 0L
                // Begin and end are epoch milliseconds; a missing value falls back to 0 and is
                // formatted as that instant. Example: a begin at 18:00 and an end at 19:30 on the
                // same day give lessonBeginTimeHHMM "18:00" and lessonEndTimeHHMM "19:30", shown
                // together as "18:00-19:30".
                val lessonBeginTime = LangUtil.date2String("yyyy-MM-dd", Date(tempLessonBeginTime))
                val lessonBeginTimeHHMM = LangUtil.date2String("HH:mm", Date(tempLessonBeginTime))
                //直播结束时间
                val tempLessonEndTime = bean.axxOnline?.lessonEndTime ?: 0L
                val lessonEndTimeHHMM = LangUtil.date2String("HH:mm", Date(tempLessonEndTime))
                val cnt = bean.axxOnline?.teacherInClass
                // Only an explicit false shows tvTeacherInClass; both null and true hide it.
                if (cnt == false) {
                    tvTeacherInClass.visibility = View.VISIBLE
                } else {
                    tvTeacherInClass.visibility = View.GONE
                }
                //课堂状态（0:退班 1:未开课 2:即将开课 3:直播中 4:回放生成中 5:回放已生成）
                tvAxxOnLineEnd.visibility = View.VISIBLE
                // tvAxxOnLineEnd was made visible just above because state 2 without time left
                // hides it, and a later render in another state needs it shown again. Each branch
                // sets the cover icon, button, animation and labels for one lessonStatus; a value
                // outside 0 to 5 leaves the previous contents of the card in place.
                when (bean.axxOnline?.lessonStatus) {
                    0 -> {//退班
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_missed_classe)
                        tvOnLineBtnStatus.visibility = View.GONE
                        lavAxxLiving.visibility = View.GONE
                        tvLessonStatus.text = "未开放"
                        tvLessonStatus.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineStart.text = "开课日期：$lessonBeginTime"
                        // Every branch that writes fixed text into the countdown view calls stop()
                        // on it first.
                        tvAxxOnLineEnd.stop()
                        tvAxxOnLineEnd.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineEnd.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                    }
                    // Status 1 shows the button with the unstarted background, but
                    // setAxxLiveListener takes no action for this status when the card is tapped.
                    1 -> {//未开课
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_missed_classe)
                        tvOnLineBtnStatus.visibility = View.VISIBLE
                        lavAxxLiving.visibility = View.GONE
                        tvOnLineBtnStatus.setBackgroundResource(R.drawable.bg_class_detail_axxonline_unstart)
                        tvOnLineBtnStatus.text = "进入直播"
                        tvLessonStatus.text = "未开课"
                        tvLessonStatus.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineStart.text = "开课日期：$lessonBeginTime"
                        tvAxxOnLineEnd.stop()
                        tvAxxOnLineEnd.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineEnd.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                    }
                    2//即将开课
                    -> {
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_missed_classe)
                        tvOnLineBtnStatus.visibility = View.VISIBLE
                        lavAxxLiving.visibility = View.GONE
                        tvOnLineBtnStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        tvOnLineBtnStatus.text = "进入直播"
                        tvLessonStatus.text = "即将开课"
                        tvLessonStatus.setTextColor(Color.parseColor("#A9DC35"))
                        tvAxxOnLineStart.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                        // The countdown runs only when elapseTime is above 0; on finish it stops
                        // and requests the detail again, so the card moves on to whatever status
                        // the server then reports. With 0 or null the countdown line is hidden.
                        if ((bean.axxOnline?.elapseTime ?: 0L) > 0) {
                            tvAxxOnLineEnd.setFrontText("距上课：")
                            tvAxxOnLineEnd.setTextColor(Color.parseColor("#FF5D02"))
                            tvAxxOnLineEnd.start(bean.axxOnline?.elapseTime ?: 0L, object : CountDownTimeTextView.OnFinishListener{
                                override fun onFinish() {
                                   tvAxxOnLineEnd.stop()
                                    requestMyClassDetail()
                                }

                            })
                            tvAxxOnLineEnd.start()
                        } else {
                            tvAxxOnLineEnd.visibility = View.GONE
                        }
                    }
                    3 -> {//直播中
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_living)
                        tvOnLineBtnStatus.visibility = View.VISIBLE
                        lavAxxLiving.visibility = View.VISIBLE
                        tvOnLineBtnStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        tvOnLineBtnStatus.text = "进入直播"
                        tvLessonStatus.text = "正在直播"
                        tvLessonStatus.setTextColor(Color.parseColor("#A9DC35"))
                        tvAxxOnLineStart.text = "开课日期：$lessonBeginTime"
                        tvAxxOnLineEnd.stop()
                        tvAxxOnLineEnd.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineEnd.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                        // Only the live state shows and starts the looping animation; every other
                        // state hides lavAxxLiving.
                        playAxxLiving()

                    }
                    4 -> {//回放生成中
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_missed_classe)
                        tvOnLineBtnStatus.visibility = View.GONE
                        lavAxxLiving.visibility = View.GONE
                        tvLessonStatus.text = "回放生成中"
                        tvLessonStatus.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineStart.text = "开课日期：$lessonBeginTime"
                        tvAxxOnLineEnd.stop()
                        tvAxxOnLineEnd.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineEnd.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                    }
                    5 -> {//回放已生成
                        ivPreviewImageStatus.setImageResource(R.drawable.icon_class_detail_axxlive_playback)
                        tvOnLineBtnStatus.visibility = View.VISIBLE
                        lavAxxLiving.visibility = View.GONE
                        tvOnLineBtnStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        tvOnLineBtnStatus.text = "看回放"
                        tvLessonStatus.text = "回放已生成"
                        tvLessonStatus.setTextColor(Color.parseColor("#A9DC35"))
                        tvAxxOnLineStart.text = "开课日期：$lessonBeginTime"
                        tvAxxOnLineEnd.stop()
                        tvAxxOnLineEnd.setTextColor(Color.parseColor("#636B7B"))
                        tvAxxOnLineEnd.text = "开课时间：" + lessonBeginTimeHHMM + "-" + lessonEndTimeHHMM
                    }
                }
            }
        }
        // The listener is re-attached on each render; it carries no data itself and reads
        // mLessonDetailBean when tapped.
        cvAxxOnLine.setOnClickListener { setAxxLiveListener() }
    }

    /**
     * 直播课卡片点击处理
     */
    private fun setAxxLiveListener() {
        // Picks the tap action from lessonStatus at tap time. States 0 and 4 only toast; 2 and 3
        // enter the live room; 5 opens the replay through a playBack scheme URL and reports a
        // replay join.
        val bean = mLessonDetailBean
        if (bean == null)
            return
        if (bean.axxOnline == null)
            return
        //课程状态（0:退班 1:未开课 2:即将开课 3:直播中 4:回放生成中 5:回放已生成）
        when (bean.axxOnline?.lessonStatus) {
            0 -> ToastUtil.showToast("您已退班，本讲次内容无法使用")
            1 -> {

            }
            2 -> {//即将开课
                // enterAxxOnlineRoom receives this local value, while enterRoom hands the field
                // liveBaseUrl set in showAxxLive to LiveManager.
                val liveBaseUrl = bean.axxOnline?.liveBaseUrl ?: ""
                enterAxxOnlineRoom(liveBaseUrl)

            }
            3 -> {//直播中
                val liveBaseUrl = bean.axxOnline?.liveBaseUrl ?: ""
                enterAxxOnlineRoom(liveBaseUrl)
            }
            4 -> ToastUtil.showToast("回放生成中，请耐心等候哦")
            5 -> {//回放已生成
                val play_url = bean.axxOnline?.replayUrl
                // The title joins the text that showHomework wrote into tvNum with the lesson
                // name, separated by a space, for example the header "第 3 讲" followed by the
                // lesson name.
                val tmpName = "${tvNum.text} ${bean.lessonName}"
                // The video URL and title are URI-encoded because they sit in query values;
                // classId and lessonId are inserted unencoded. playType 6 is sent for this replay,
                // whereas this activity sends 4 for preview videos and 2 for class videos.
                val desUrl = String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&pad=%s&playType=%s", Uri.encode(play_url), Uri.encode(tmpName), mClassId, mLessonId, getPageId(), 6.toString())
                SchemeDispatcher.jumpPage(this, desUrl)
                // joinType "1" reports a replay entry as soon as the jump is started, whether or
                // not playback later succeeds.
                requestAxxOnLineJoin("1")
            }
        }
    }

    /**
     * Checks network availability before entering the live room; without a network only a toast is
     * shown. Type 1 also logs the live-entry click. classTypeId is turned into text with toString,
     * so a missing value is passed as "null", and a null real name falls back to a fixed display
     * name.
     */
    private fun enterRoom(type: Int) {
        RxCheckStatusMaster.addCheckStatus(RxCheckNetStatus()).check(object : IRxCheckStatusListener {
            override fun onCheckPass() {
                if (type == 1) {
                    collectClickEvent("as103_clk_zhibo_zhibo", "")
                }
                LiveManager.newInstance().enterRoom(this@LessonDetailActivity, mLessonDetailBean?.classTypeId.toString(), this@LessonDetailActivity.mClassId, mLessonId, STBaseConstants.userId, STBaseConstants.userInfo.truthName
                        ?: "爱学习", liveBaseUrl)


            }

            override fun onCheckUnPass(iRxCheckStatus: IRxCheckStatus?) {
                if (iRxCheckStatus != null && iRxCheckStatus is RxCheckNetStatus) {
                    ToastUtil.showToast("当前无网络，请检查网络后重试！");
                }
            }
        })
    }

    private fun enterAxxOnlineRoom(liveBaseUrl: String) {
        // A room listener is installed before entering: onClassBegin reports a live join with
        // joinType "0", and a kick-out with res 1 asks PassportAPI to refresh the token. The
        // remaining callbacks do nothing.
        LiveManager.newInstance().setListener(object : RoomListener {
            override fun onClassDismiss() {

            }

            override fun onClassBegin() {
                requestAxxOnLineJoin("0")
            }

            override fun onEnterRoom() {

            }

            override fun onKickOut(res: Int) {
                if (1 == res) {
                    PassportAPI.getInstance().refreshTokenCallback("1003", "")
                }
            }

            override fun onError(code: Int, errMsg: String) {

            }

            override fun onWarning(code: Int) {

            }
        })
        // Type 1 makes enterRoom log the live-entry click before entering.
        enterRoom(1)
    }


    /**
     * 直播中动画
     */
    private fun playAxxLiving() {
        // Loads the animation asset, turns on looping and sets progress to 1 before playing; it
        // runs on every render that finds the lesson live.
        lavAxxLiving.setAnimation("axx_living.json")
        lavAxxLiving.loop(true)
        lavAxxLiving.progress = 1f
        lavAxxLiving.playAnimation()
    }

    /**
     * 显示课前预习
     */
    private fun showEnglishExercise() {
        // Renders the preview card from englishPreview; a null englishPreview hides it. The label
        // is set in three passes where later ones win: processStatus picks a first label (10, 20,
        // 100), a lesson status of 3 or 5 forces 未开放 unless operationalStatus is 100, and
        // operationalStatus 30 forces 已过期. Example: processStatus 20, status 5 and
        // operationalStatus 30 end as 已过期.
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.englishPreview == null) {
                cvExerciseEnglish.visibility = View.GONE
            } else {
                cvExerciseEnglish.visibility = View.VISIBLE
                when (bean.englishPreview?.processStatus) {
                    10 -> {//未开放
                        tvExerciseEnglishStatus.text = "未开放"
                        tvExerciseEnglishStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvExerciseEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    20 -> {//去预习
                        tvExerciseEnglishStatus.text = "去预习"
                        tvExerciseEnglishStatus.setTextColor(Color.parseColor("#A9DC35"))
                        tvExerciseEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                    }
                    100 -> {//已完成
                        tvExerciseEnglishStatus.text = "已完成"
                        tvExerciseEnglishStatus.setTextColor(Color.parseColor("#ffffff"))
                        tvExerciseEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                    }
                }
                if (bean.status == 3 || bean.status == 5) {
                    if (bean.englishPreview?.operationalStatus != 100) {
                        tvExerciseEnglishStatus.text = "未开放"
                        tvExerciseEnglishStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvExerciseEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                }
                if (bean.englishPreview?.operationalStatus == 30) {
                    tvExerciseEnglishStatus.text = "已过期"
                    tvExerciseEnglishStatus.setTextColor(Color.parseColor("#9BA1AC"))
                    tvExerciseEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_end)
                }
            }

            // This listener is set only when a bean exists. The blocking checks on
            // operationalStatus 0, 30 and 20 run first; only after them is the click logged by
            // processStatus and the resource opened.
            cvExerciseEnglish.setOnClickListener {
                if (mLessonDetailBean?.englishPreview?.operationalStatus == 0) {//未开放
                    // For the first lesson (num 1) the not-open toast differs from the one used
                    // for later lessons.
                    if (mLessonDetailBean?.num == 1) {
                        ToastUtil.showToast("开讲前一天晚上7点开放哦")
                    } else {
                        ToastUtil.showToast("上一讲次结束后开放哦~")
                    }
                } else if (mLessonDetailBean?.englishPreview?.operationalStatus == 30) {//过期了
                    ToastUtil.showToast("有效期到期")
                } else if (mLessonDetailBean?.englishPreview?.operationalStatus == 20) {//退班了
                    ToastUtil.showToast("已退班，不能看预习")
                } else {
                    if (mLessonDetailBean?.englishPreview?.processStatus == 20) {//去预习
                        collectClickEvent("as103_clk_go_preview", "0")
                    } else if (mLessonDetailBean?.englishPreview?.processStatus == 100) {//已完成
                        collectClickEvent("as103_clk_go_preview", "1")
                    }
                    // resourceType 0 opens the resource as an exercise; any other value opens it
                    // as a video titled from tvNum and the lesson name, with playType 4.
                    if (mLessonDetailBean?.englishPreview?.resourceType == 0) {
                        PreExerciseOptions.getInstance().with(this)
                                .pad(getPageId()).start(JumpDoPreExerciseBuilder().setUrl(mLessonDetailBean?.englishPreview?.resourceUrl).setClassId(mClassId).setLessonId(mLessonId))
                    } else {
                        val tmpName = "${tvNum.text} ${mLessonDetailBean?.lessonName}"
                        PreExerciseOptions.getInstance().with(this).pad(getPageId()).start(JumpDoPreVideoBuilder().setUrl(mLessonDetailBean?.englishPreview?.resourceUrl).setTitle(tmpName).setClassId(mClassId).setLessonId(mLessonId).setPlayType(4.toString()))
                    }
                }
            }
        }
    }

    /**
     * 显示专题课
     */
    private fun showSpecialClass() {
        // Uses the same three-pass labeling as the preview card, keyed on specialCourse. The
        // update flag is hidden first and shown again only for a completed course with
        // hasNewVersion 1, so it never lingers from an earlier render.
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.specialCourse == null) {
                cvSpecialClass.visibility = View.GONE
            } else {
                cvSpecialClass.visibility = View.VISIBLE
                tvSpecialClassFlag.visibility = View.GONE
                when (bean.specialCourse?.processStatus) {
                    10 -> {//未开放
                        tvSpecialClassStatus.text = "未开放"
                        tvSpecialClassStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvSpecialClassStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    20 -> {//去上课
                        tvSpecialClassStatus.text = "去上课"
                        tvSpecialClassStatus.setTextColor(Color.parseColor("#A9DC35"))
                        tvSpecialClassStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                    }
                    100 -> {//已完成
                        if (bean.specialCourse?.hasNewVersion == 1) {
                            tvSpecialClassFlag.visibility = View.VISIBLE
                        }
                        tvSpecialClassStatus.text = "已完成"
                        tvSpecialClassStatus.setTextColor(Color.parseColor("#ffffff"))
                        tvSpecialClassStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)

                    }
                }
                if (bean.status == 3 || bean.status == 5) {
                    if (bean.specialCourse?.operationalStatus != 100) {
                        tvSpecialClassStatus.text = "未开放"
                        tvSpecialClassStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvSpecialClassStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                }
                if (bean.specialCourse?.operationalStatus == 30) {
                    tvSpecialClassStatus.text = "已过期"
                    tvSpecialClassStatus.setTextColor(Color.parseColor("#9BA1AC"))
                    tvSpecialClassStatus.setBackgroundResource(R.drawable.bg_class_detail_end)
                }
            }
        }
        // Blocked states only toast. processStatus 20 opens the course passing hasNewVersion as
        // text, so a null value becomes "null"; processStatus 100 with a new version asks first
        // through the update dialog, otherwise it opens with "0". Other processStatus values do
        // nothing.
        cvSpecialClass.setOnClickListener {
            if (mLessonDetailBean?.specialCourse?.operationalStatus == 0) {//未开放
                ToastUtil.showToast("暂未开放，本讲结课后开放")
            } else if (mLessonDetailBean?.specialCourse?.operationalStatus == 30) {//过期了
                ToastUtil.showToast("有效期到期")
            } else if (mLessonDetailBean?.specialCourse?.operationalStatus == 20) {//退班了
                ToastUtil.showToast("已退班，不能看专题课")
            } else {
                if (mLessonDetailBean?.specialCourse?.processStatus == 20) {//去上课
                    collectClickEvent("as103_clk_go_class", "0")
                    gotoSpecialCoursePage(mLessonDetailBean?.specialCourse?.hasNewVersion.toString())
                } else if (mLessonDetailBean?.specialCourse?.processStatus == 100) {//已完成
                    collectClickEvent("as103_clk_go_class", "1")
                    if (mLessonDetailBean?.specialCourse?.hasNewVersion == 1) {
                        showSpecialClassUpdateDialog()
                        GSLogUtil.collectPageLog("as620", mPageId)
                    } else {
                        gotoSpecialCoursePage("0")
                    }
                }
            }
        }
    }

    private fun gotoSpecialCoursePage(useNewVersion: String) {
        // useNewVersion is forwarded as text: the update dialog passes "1" or "0", the direct
        // paths pass "0" or the string form of hasNewVersion. The action type is always "0" here.
        SpecialCourseOptions.instance.with(this)
                .pad(getPageId())
                .start(JumpDoSpecialCourseBuilder()
                        .setStudentId(STBaseConstants.userId)
                        .setClassId(mClassId)
                        .setLessonId(mLessonId)
                        .setActionType("0")
                        .setUseNewVersion(useNewVersion))
    }

    private fun showSpecialClassUpdateDialog() {
        // Both buttons dismiss the dialog and open the course; they differ only in useNewVersion,
        // "1" for confirm and "0" for cancel, and in the click log that is sent.
        DialogUtil.getInstance()
                .create(this, R.layout.back_dialog)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {

                        bindText(R.id.tvTips, "专题课视频更新啦，观看最新视频需要重新答题，是否更新并观看？")
                        tvSubTips.visibility = View.INVISIBLE
                        bindText(R.id.tvCancel, "取消")
                        bindText(R.id.tvConfirm, "立即更新")
                        bindListener(onClickListener, R.id.tvCancel)
                        bindListener(onClickListener, R.id.tvConfirm)

                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            R.id.tvConfirm -> {
                                dialog.dismiss()
                                gotoSpecialCoursePage("1")
                                GSLogUtil.collectClickLog("as620", "as620_clk_update_immediately", "")

                            }
                            R.id.tvCancel -> {
                                dialog.dismiss()
                                gotoSpecialCoursePage("0")
                                GSLogUtil.collectClickLog("as620", "as620_clk_cancel", "")
                            }
                        }
                    }
                })

    }

    /**
     * 显示外教课入口
     */
    private fun showSiGaoEnglish() {
        // Chooses between two foreign-teacher cards: cvSGEnglish for booking (processStatus 30) or
        // replay (100), and cvSGEnglishStudy with prepare and enter buttons for 40 and 50. Both
        // are hidden when havaForeignCourse is not 1 or foreignCourse is null; any other
        // processStatus leaves both as the previous render left them.
        val lessonDetailBean = mLessonDetailBean
        if (lessonDetailBean != null) {
            if (lessonDetailBean.havaForeignCourse != 1) {
                cvSGEnglishStudy.visibility = View.GONE
                cvSGEnglish.visibility = View.GONE
            } else {
                if (lessonDetailBean.foreignCourse == null) {
                    cvSGEnglishStudy.visibility = View.GONE
                    cvSGEnglish.visibility = View.GONE
                } else {
                    when (lessonDetailBean.foreignCourse?.processStatus) {
                        30 -> { //预约外教
                            tvSGEnglishStatus.text = "预约外教"
                            cvSGEnglish.visibility = View.VISIBLE
                            cvSGEnglishStudy.visibility = View.GONE
                            cvSGEnglish.setOnClickListener {
                                // The booking timestamp is the foreign lesson's start time read at
                                // tap time, or null when the course data is no longer present.
                                val tmpLessonBeginTime = if (mLessonDetailBean?.foreignCourse == null) null else mLessonDetailBean?.foreignCourse?.lessonStartTime
                                TeacherOnLineOptions.instance.with(this).pad(getPageId()).start(JumpDoAppointClassBuilder().setUserId(STBaseConstants.userId).setClassId(mClassId).setAppointType(1).setAppointTimeStamp(tmpLessonBeginTime))
                            }
                        }
                        100 -> {//课堂回放
                            cvSGEnglish.visibility = View.VISIBLE
                            cvSGEnglishStudy.visibility = View.GONE
                            tvSGEnglishStatus.text = "课堂回放"
                            cvSGEnglish.setOnClickListener {
                                requestSiGaoRecord()
                            }
                        }
                        50, 40 -> {
                            tvSiGaoEnglishTime.text = lessonDetailBean.foreignCourse?.classTime
                            cvSGEnglish.visibility = View.GONE
                            cvSGEnglishStudy.visibility = View.VISIBLE
                            tvSGEnglishToPrepare.setOnClickListener {
                                requestSiGaoPreview()
                            }
                            tvSGEnglishToClass.setOnClickListener {
                                try {
                                    // classTime holds a start and an end separated by its last
                                    // '-', with the start in the yyyy.MM.dd HH:mm form
                                    // getTimeStemp parses. Example: "<date> 18:00-18:30" cut at
                                    // that dash gives "<date> 18:00". A null classTime gives index
                                    // 0 and an empty string.
                                    val indext = mLessonDetailBean?.foreignCourse?.classTime?.lastIndexOf("-") ?: 0
                                    val classStartTime = getTimeStemp(mLessonDetailBean?.foreignCourse?.classTime?.substring(0, indext) ?: "")
                                    // Entry opens from five minutes (300000 ms) before start.
                                    // Example: a start 10 minutes away gives 600000, not below
                                    // 300000, so only the toast shows; at 4 minutes away the
                                    // entrance is requested. A start that fails to parse becomes
                                    // 0, so the difference is negative and the entrance is
                                    // requested.
                                    if (classStartTime - System.currentTimeMillis() < 5 * 60 * 1000) {
                                        requestSiGaoEntrance()
                                    } else {
                                        ToastUtil.showToast("未到上课时间哦")
                                    }

                                } catch (ex: Exception) {
                                    // A classTime without '-' makes lastIndexOf return -1 and
                                    // substring throw; the exception is only logged and the tap
                                    // has no effect.
                                    LOGGER.log(ex)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据学科显示不同背景色
     */
    private fun setBg() {
        // Applies the subject's status bar color, header background and icons by subjectId, then
        // sets the activation badge. Subjects 3, 2, 4, 5 and 6 also swap the card icons and the
        // badge's leading drawable; 10, 24, 25 and 26 change only colors and the subject icon; any
        // other id changes nothing. Only subject 4 sets ivEnglishIcon.
        val bean = mLessonDetailBean
        if (bean != null) {
            tv_active_status.visibility = View.VISIBLE
            when (bean.subjectId) {
                3 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_chinese), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_chinese))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_chinese)
                    ivHomeworkIcon.setImageResource(R.drawable.icon_lession_chinese_homework)
                    ivClassVideoIcon.setImageResource(R.drawable.icon_lession_chinese_live)
                    ivClassReportIcon.setImageResource(R.drawable.icon_lession_chinese_report)
                    ivSpecialClassIcon.setImageResource(R.drawable.icon_special_class_chinese)
                    ivExerciseEnglishIcon.setImageResource(R.drawable.icon_lesson_chinese_pre)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_chinese))
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_class_chinese)
                    if (drawable != null) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set first; here the icon spans from 1,1 to the pixel sizes of 8dp wide
                        // and 14dp high.
                        drawable.bounds = Rect(1, 1, TypeValue.dp2px(8f), TypeValue.dp2px(14f))
                    }
                    tv_active_status.setCompoundDrawables(drawable, null, null, null)
                }
                2 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_math), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_math))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_math)
                    ivHomeworkIcon.setImageResource(R.drawable.icon_lession_math_homework)
                    ivClassVideoIcon.setImageResource(R.drawable.icon_lession_math_live)
                    ivClassReportIcon.setImageResource(R.drawable.icon_lession_math_report)
                    ivSpecialClassIcon.setImageResource(R.drawable.icon_special_class_math)
                    ivExerciseEnglishIcon.setImageResource(R.drawable.icon_lesson_math_pre)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_math))
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_class_math)
                    if (drawable != null) {
                        drawable.bounds = Rect(1, 1, TypeValue.dp2px(8f), TypeValue.dp2px(14f))
                    }
                    tv_active_status.setCompoundDrawables(drawable, null, null, null)
                }
                4 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_english), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_english))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_english)
                    ivHomeworkIcon.setImageResource(R.drawable.icon_lession_english_homework)
                    ivEnglishIcon.setImageResource(R.drawable.icon_lession_english_voice)
                    ivClassVideoIcon.setImageResource(R.drawable.icon_lession_english_live)
                    ivClassReportIcon.setImageResource(R.drawable.icon_lession_english_report)
                    ivSpecialClassIcon.setImageResource(R.drawable.icon_special_class_english)
                    ivExerciseEnglishIcon.setImageResource(R.drawable.icon_lesson_english_pre)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_english))
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_class_english)
                    if (drawable != null) {
                        drawable.bounds = Rect(1, 1, TypeValue.dp2px(8f), TypeValue.dp2px(14f))
                    }
                    tv_active_status.setCompoundDrawables(drawable, null, null, null)
                }
                5 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_physics), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_physics))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_physical)
                    ivHomeworkIcon.setImageResource(R.drawable.icon_lession_physical_homework)
                    ivClassVideoIcon.setImageResource(R.drawable.icon_lession_physical_live)
                    ivClassReportIcon.setImageResource(R.drawable.icon_lession_physical_report)
                    ivSpecialClassIcon.setImageResource(R.drawable.icon_special_class_physics)
                    ivExerciseEnglishIcon.setImageResource(R.drawable.icon_lesson_physics_pre)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_physics))
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_class_physics)
                    if (drawable != null) {
                        drawable.bounds = Rect(1, 1, TypeValue.dp2px(8f), TypeValue.dp2px(14f))
                    }
                    tv_active_status.setCompoundDrawables(drawable, null, null, null)
                }
                6 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_chemistry), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_chemistry))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_chemistry)
                    ivHomeworkIcon.setImageResource(R.drawable.icon_lession_chemistry_homework)
                    ivClassVideoIcon.setImageResource(R.drawable.icon_lession_chemistry_live)
                    ivClassReportIcon.setImageResource(R.drawable.icon_lession_chemistry_report)
                    ivSpecialClassIcon.setImageResource(R.drawable.icon_special_class_chemistry)
                    ivExerciseEnglishIcon.setImageResource(R.drawable.icon_lesson_chemistry_pre)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_chemistry))
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_class_chemistry)
                    if (drawable != null) {
                        drawable.bounds = Rect(1, 1, TypeValue.dp2px(8f), TypeValue.dp2px(14f))
                    }
                    tv_active_status.setCompoundDrawables(drawable, null, null, null)
                }
                10 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_biology), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_biology))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_biology)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_biology))
                }
                24 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_history), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_history))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_history)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_history))
                }
                25 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_geography), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_geography))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_geography)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_geography))
                }
                26 -> {
                    setStatusBar(ContextCompat.getColor(mContext, R.color.class_politics), 0)
                    clBg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.class_politics))
                    ivSubjectIcon.setImageResource(R.drawable.bg_class_detail_politics)
                    tv_active_status.setTextColor(ContextCompat.getColor(mContext, R.color.class_politics))
                }
            }
            // The badge appears only for courseType 1. isActivation 1 and 3 show a non-clickable
            // badge; 0 shows a clickable badge without the leading icon, hidden when the lesson
            // status is 2 to 5; any other value hides it. Example: isActivation 0 with status 4
            // hides the badge.
            if (bean.courseType != 1) {
                tv_active_status.visibility = View.GONE
            } else {
                if (bean.isActivation() == 1) {
                    tv_active_status.text = "已激活"
                    tv_active_status.background = DrawableUtil.createShape(Color.parseColor("#b2FFFFFF"), TypeValue.dp2px(50f))
                    tv_active_status.isClickable = false
                } else if (bean.isActivation() == 0) {
                    tv_active_status.text = "未激活"
                    // For subjects whose branch sets the leading icon, that branch runs before
                    // this on every render, so an icon cleared here comes back once the state
                    // changes.
                    tv_active_status.setCompoundDrawables(null, null, null, null)
                    tv_active_status.background = DrawableUtil.createShape(Color.parseColor("#FFFFFF"), TypeValue.dp2px(50f))
                    tv_active_status.isClickable = true
                    if (bean.status == 2 || bean.status == 3 || bean.status == 4 || bean.status == 5) {
                        tv_active_status.visibility = View.GONE
                    }
                } else if (bean.isActivation() == 3) {
                    tv_active_status.text = "已过期"
                    tv_active_status.background = DrawableUtil.createShape(Color.parseColor("#b2FFFFFF"), TypeValue.dp2px(50f))
                    tv_active_status.isClickable = false
                } else {
                    tv_active_status.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 显示课后作业
     */
    private fun showHomework() {
        // Writes the lesson number and name header for every bean, then the homework card. A null
        // lessonHomeworkInfo hides the card. When questionsCount is 0 the stars and button give
        // way to tips; a null count is not equal to 0, so it is drawn as if questions exist.
        val bean = mLessonDetailBean
        if (bean != null) {
            tvNum.text = "第 ${bean.num} 讲"
            tvLessonName.text = bean.lessonName
            if (bean.lessonHomeworkInfo != null) {
                if (bean.lessonHomeworkInfo?.questionsCount != 0) {
                    when (bean.lessonHomeworkInfo?.flag) {
                        2 -> {
                            tvHomeworkFlag.visibility = View.VISIBLE
                            tvHomeworkFlag.text = "已重判"
                        }
                        1 -> {
                            tvHomeworkFlag.visibility = View.VISIBLE
                            tvHomeworkFlag.text = "有更新"
                        }
                        else -> tvHomeworkFlag.visibility = View.GONE
                    }
                    // processStatus 10 maps to -1, the not-open state, regardless of stars. All
                    // three stars are reset to hollow first, then 3, 2 or 1 fill that many from
                    // the left; other values leave all hollow. Example: stars 2 gives two full
                    // stars and, not being -1, 0 or 3, falls to the last label branch.
                    val stars = if (bean.lessonHomeworkInfo?.processStatus == 10) -1 else bean.lessonHomeworkInfo?.stars
                    ivHomeworkStart1.setImageResource(R.drawable.icon_lession_star_hollow)
                    ivHomeworkStart2.setImageResource(R.drawable.icon_lession_star_hollow)
                    ivHomeworkStart3.setImageResource(R.drawable.icon_lession_star_hollow)
                    when (stars) {
                        3 -> {
                            ivHomeworkStart1.setImageResource(R.drawable.icon_lession_star_full)
                            ivHomeworkStart2.setImageResource(R.drawable.icon_lession_star_full)
                            ivHomeworkStart3.setImageResource(R.drawable.icon_lession_star_full)
                        }
                        2 -> {
                            ivHomeworkStart1.setImageResource(R.drawable.icon_lession_star_full)
                            ivHomeworkStart2.setImageResource(R.drawable.icon_lession_star_full)
                        }
                        1 -> ivHomeworkStart1.setImageResource(R.drawable.icon_lession_star_full)
                    }
                    when (stars) {
                        -1 -> {//未开放
                            tvHomeworkStatus.text = "未开放"
                            tvHomeworkStatus.setTextColor(Color.parseColor("#9BA1AC"))
                            tvHomeworkStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                        }
                        0 -> {//去提交
                            tvHomeworkStatus.text = "去提交"
                            tvHomeworkStatus.setTextColor(Color.parseColor("#A9DC35"))
                            tvHomeworkStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                        }
                        3 -> {//去查看
                            tvHomeworkStatus.text = "去查看"
                            tvHomeworkStatus.setTextColor(Color.parseColor("#ffffff"))
                            tvHomeworkStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        }
                        else -> if (mLessonDetailBean?.isActivation() == 1) {
                            // Any other star value, such as 1, 2 or null, shows 去订正 only for an
                            // activated course (isActivation 1) and 去查看 otherwise.
                            tvHomeworkStatus.text = "去订正"
                            tvHomeworkStatus.setTextColor(Color.parseColor("#FFFFFF"))
                            tvHomeworkStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        } else {
                            tvHomeworkStatus.text = "去查看"
                            tvHomeworkStatus.setTextColor(Color.parseColor("#FFFFFF"))
                            tvHomeworkStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        }
                    }
                    tvHomeworkStatus.visibility = View.VISIBLE
                    llHomeworkStar.visibility = View.VISIBLE
                    tvHomeworkTips.visibility = View.GONE
                } else {
                    llHomeworkStar.visibility = View.GONE
                    tvHomeworkFlag.visibility = View.GONE
                    tvHomeworkTips.visibility = View.VISIBLE
                    tvHomeworkStatus.visibility = View.GONE
                }
                cvHomework.visibility = View.VISIBLE
            } else {
                cvHomework.visibility = View.GONE
                tvHomeworkFlag.visibility = View.GONE
                llHomeworkStar.visibility = View.GONE
                tvHomeworkStatus.visibility = View.GONE
                tvHomeworkTips.visibility = View.VISIBLE
            }
        }
        // As with the other cards, the listener carries no data and reads the latest bean when
        // tapped.
        cvHomework.setOnClickListener { setHomeworkClickListener() }
    }

    /**
     * 作业提交
     * 设置作业按钮的点击事件
     */
    private fun setHomeworkClickListener() {
        // Guards run in a fixed order: operationalStatus 0, 20 and 30 toast and return first, then
        // an unsubmitted homework (submitStar 0) is blocked for lesson status 4 or 5. Only after
        // both does the detail get copied into a Lesson for LessonDetailPresenter.
        val bean = mLessonDetailBean
        if (bean == null)
            return
        if (bean.lessonHomeworkInfo == null)
            return
        when (bean.lessonHomeworkInfo?.operationalStatus) {
            0 -> {
                ToastUtil.showToast("暂未开放，本讲结课后开放")
                return
            }
            20 -> {
                ToastUtil.showToast("已退班")
                return
            }
            30 -> {
                ToastUtil.showToast("有效期到期")
                return
            }
            else -> {
            }
        }
        if (bean.lessonHomeworkInfo?.submitStar == 0 && bean.status == 4) {
            ToastUtil.showToast("已结课60天，不能再提交")
            return
        }
        if (bean.lessonHomeworkInfo?.submitStar == 0 && bean.status == 5) {
            ToastUtil.showToast("已退班，不能再提交")
            return
        }
        // Nullable numbers are converted with toString, so a missing value becomes the text
        // "null", while status, haveAnswerCount, aiHomeworkCorrection and submitSource fall back
        // to numeric defaults.
        val lesson = Lesson()
        lesson.lessonId = bean.lessonId.toString()
        lesson.lessonName = bean.lessonName
        lesson.flag = bean.lessonHomeworkInfo?.flag.toString()
        lesson.num = bean.num.toString()
        lesson.status = bean.status ?: 1
        lesson.topicType = bean.lessonHomeworkInfo?.topicType.toString()
        lesson.questionsCount = bean.lessonHomeworkInfo?.questionsCount.toString()
        lesson.haveAnswerCount = bean.lessonHomeworkInfo?.haveAnswerCount ?: 0
        lesson.myselfCorrect = bean.lessonHomeworkInfo?.myselfCorrect.toString()
        lesson.stars = bean.lessonHomeworkInfo?.stars.toString()
        lesson.aiHomeworkCorrection = bean.lessonHomeworkInfo?.aiHomeworkCorrection ?: 0
        lesson.submitSource = bean.lessonHomeworkInfo?.submitSource ?: 0
        lesson.classTypeId = bean.classTypeId.toString()
        // stars is a nullable Int here, so this type check works as a non-null check: missing
        // stars show a data-error toast instead of opening the homework.
        if (bean.lessonHomeworkInfo?.stars is Int) {
            LessonDetailPresenter.setHomeworkOnclickListener(lesson, this@LessonDetailActivity, bean.classId.toString())
        } else {
            ToastUtil.showToast("数据错误")
        }
    }

    /**
     * 显示课文跟读
     */
    private fun showEnglish() {
        // Reading-practice card from englishSpeech; hidden when englishSpeech is null and
        // tips-only when englishQuestionsCount is 0. The button label follows englishSpeechStar
        // (0, 3 or other) and is then overridden to 未开放 when processStatus is 10.
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.englishSpeech != null) {
                if (bean.englishSpeech?.englishQuestionsCount == 0) {
                    tvEnglishFlag.visibility = View.GONE
                    llEnglishStar.visibility = View.GONE
                    tvEnglishStatus.visibility = View.GONE
                    tvEnglishTips.visibility = View.VISIBLE
                } else {
                    if (bean.englishSpeech?.flag != 1) {
                        tvEnglishFlag.visibility = View.GONE
                    } else {
                        tvEnglishFlag.visibility = View.VISIBLE
                        tvEnglishFlag.text = "有更新"
                    }
                    ivEnglishStart1.setImageResource(R.drawable.icon_lession_star_hollow)
                    ivEnglishStart2.setImageResource(R.drawable.icon_lession_star_hollow)
                    ivEnglishStart3.setImageResource(R.drawable.icon_lession_star_hollow)
                    when (bean.englishSpeech?.englishSpeechStar) {
                        3 -> {
                            ivEnglishStart1.setImageResource(R.drawable.icon_lession_star_full)
                            ivEnglishStart2.setImageResource(R.drawable.icon_lession_star_full)
                            ivEnglishStart3.setImageResource(R.drawable.icon_lession_star_full)
                        }
                        2 -> {
                            ivEnglishStart1.setImageResource(R.drawable.icon_lession_star_full)
                            ivEnglishStart2.setImageResource(R.drawable.icon_lession_star_full)
                        }
                        1 -> ivEnglishStart1.setImageResource(R.drawable.icon_lession_star_full)
                    }
                    when (bean.englishSpeech?.englishSpeechStar) {
                        0 -> {//去练习
                            tvEnglishStatus.text = "去练习"
                            tvEnglishStatus.setTextColor(Color.parseColor("#A9DC35"))
                            tvEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                        }
                        3 -> {//去查看
                            tvEnglishStatus.text = "去查看"
                            tvEnglishStatus.setTextColor(Color.parseColor("#ffffff"))
                            tvEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        }
                        else -> {
                            tvEnglishStatus.text = "去订正"
                            tvEnglishStatus.setTextColor(Color.parseColor("#FFFFFF"))
                            tvEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_correction)
                        }
                    }
                    if (bean.englishSpeech?.processStatus == 10) {
                        tvEnglishStatus.text = "未开放"
                        tvEnglishStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvEnglishStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    llEnglishStar.visibility = View.VISIBLE
                    tvEnglishTips.visibility = View.GONE
                    tvEnglishStatus.visibility = View.VISIBLE
                }
                cvEnglish.visibility = View.VISIBLE
            } else {
                cvEnglish.visibility = View.GONE
            }
        }
        cvEnglish.setOnClickListener {
            setEnglishClickListener()
        }
    }

    /**
     * 设置课文跟读点击事件
     */
    private fun setEnglishClickListener() {
        // Guards follow the same order as the homework card, keyed on englishSpeech: no questions
        // returns silently, operationalStatus 0, 30 and 20 toast, and an unstarted practice (star
        // 0) is blocked for lesson status 4 or 5.
        val bean = mLessonDetailBean
        if (bean == null || bean.englishSpeech == null) {
            return
        }
        if (bean.englishSpeech?.englishQuestionsCount == 0) {
            return
        }
        if (bean.englishSpeech?.operationalStatus == 0) {
            ToastUtil.showToast("暂未开放，本讲结课后开放")
            return
        }
        if (bean.englishSpeech?.operationalStatus == 30) {
            ToastUtil.showToast("有效期到期")
            return
        }
        if (bean.englishSpeech?.operationalStatus == 20) {
            ToastUtil.showToast("已退班")
            return
        }
        if (bean.englishSpeech?.englishSpeechStar == 0 && bean.status == 4) {
            ToastUtil.showToast("已结课60天，不能再提交")
            return
        }
        if (bean.englishSpeech?.englishSpeechStar == 0 && bean.status == 5) {
            ToastUtil.showToast("已退班，不能再提交")
            return
        }
        // The Lesson takes flag from lessonHomeworkInfo and englishFlag from englishSpeech before
        // LessonDetailPresenter opens the practice.
        val lesson = Lesson()
        lesson.lessonId = bean.lessonId.toString()
        lesson.lessonName = bean.lessonName
        lesson.flag = bean.lessonHomeworkInfo?.flag.toString()
        lesson.num = bean.num.toString()
        lesson.status = bean.status ?: 1
        lesson.englishSpeechStar = bean.englishSpeech?.englishSpeechStar ?: 0
        lesson.englishFlag = bean.englishSpeech?.flag.toString()
        LessonDetailPresenter.setEnglishOnclickListener(lesson, this@LessonDetailActivity, bean.classId.toString())
    }

    /**
     * 显示课堂视频
     */
    private fun showClassVideo() {
        // The video card is shown together with the report card only when havaClassReport is not 0
        // and dtClassReport exists; showClassReport tests the same condition, so both calls agree
        // on both cards. For a bought lesson status 2 offers replay, 4 is expired and anything
        // else shows not generated; haveBuyLesson 0 and 2 mark not bought and withdrawn.
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.havaClassReport != 0 && bean.dtClassReport != null) {
                when (bean.dtClassReport?.haveBuyLesson) {
                    1 -> if (bean.dtClassReport?.status == 2 || bean.dtClassReport?.status == 4) {
                        when (bean.dtClassReport?.status) {
                            2 -> {//看回放
                                tvClassVideoStatus.text = "看回放"
                                tvClassVideoStatus.setTextColor(Color.parseColor("#A9DC35"))
                                tvClassVideoStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                            }
                            4 -> {//已过期
                                tvClassVideoStatus.text = "已过期"
                                tvClassVideoStatus.setTextColor(Color.parseColor("#9BA1AC"))
                                tvClassVideoStatus.setBackgroundResource(R.drawable.bg_class_detail_end)
                            }
                        }
                    } else {
                        tvClassVideoStatus.text = "未生成"
                        tvClassVideoStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvClassVideoStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    0 -> {//未购买
                        tvClassVideoStatus.text = "未购买"
                        tvClassVideoStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvClassVideoStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    2 -> {//已退课
                        tvClassVideoStatus.text = "已退课"
                        tvClassVideoStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvClassVideoStatus.setBackgroundResource(R.drawable.bg_class_detail_end)
                    }
                }
                tvClassVideoStatus.visibility = View.VISIBLE
                cvClassVideo.visibility = View.VISIBLE
                cvClassReport.visibility = View.VISIBLE
            } else {
                cvClassVideo.visibility = View.GONE
                cvClassReport.visibility = View.GONE
            }
        }
        cvClassVideo.setOnClickListener { setClassVideoClickListener() }
    }

    /**
     * Opens the class video only for a bought lesson in status 2 with a non-empty videoUrl; in
     * every other state the tap does nothing and the label from showClassVideo is the only
     * feedback. playType 2 is sent with the jump.
     */
    private fun setClassVideoClickListener() {
        val bean = mLessonDetailBean
        if (bean != null && bean.havaClassReport != 0 && bean.dtClassReport != null) {
            if (bean.dtClassReport?.haveBuyLesson == 1 && bean.dtClassReport?.status == 2) {
                if (bean.dtClassReport?.status == 2 && !TextUtils.isEmpty(bean.dtClassReport?.videoUrl)) {
                    HomeworkOptions.getInstance().with(this)
                            .pad(getPageId()).start(JumpDoClassVideoBuilder().setUrl(bean.dtClassReport?.videoUrl).setTitle(bean.lessonName).setClassId(mClassId).setLessonId(mLessonId).setPlayType(2.toString()))
                }
            }
        }
    }

    /**
     * 显示课后报告
     */
    private fun showClassReport() {
        // The report name and ratio depend on haveStudyReport: a study report hides the ratio, a
        // class report shows it, cleared first and filled only when a report exists. Example:
        // ratio_2 of 85 gives "正确率85%".
        val bean = mLessonDetailBean
        if (bean != null) {
            if (bean.havaClassReport != 0 && bean.dtClassReport != null) {
                if (bean.dtClassReport?.haveStudyReport == true) {
                    tvClassReportName.text = "学情报告"
                    tvClassReportRatio.visibility = View.GONE
                } else {
                    tvClassReportName.text = "课堂报告"
                    tvClassReportRatio.visibility = View.VISIBLE
                    tvClassReportRatio.text = ""
                }
                when (bean.dtClassReport?.haveBuyLesson) {
                    1 -> {//已购买
                        if (bean.dtClassReport?.haveReport == true) {
                            tvClassReportStatus.text = "看报告"
                            tvClassReportRatio.text = "正确率" + bean.dtClassReport?.ratio_2.toString() + "%"
                            tvClassReportStatus.setTextColor(Color.parseColor("#A9DC35"))
                            tvClassReportStatus.setBackgroundResource(R.drawable.bg_class_detail_submit)
                        } else {
                            tvClassReportStatus.text = "未生成"
                            tvClassReportStatus.setTextColor(Color.parseColor("#9BA1AC"))
                            tvClassReportStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                        }
                    }
                    0 -> {//未购买
                        tvClassReportStatus.text = "未购买"
                        tvClassReportStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvClassReportStatus.setBackgroundResource(R.drawable.bg_class_detail_un_exit)
                    }
                    2 -> {//已退课
                        tvClassReportStatus.text = "已退课"
                        tvClassReportStatus.setTextColor(Color.parseColor("#9BA1AC"))
                        tvClassReportStatus.setBackgroundResource(R.drawable.bg_class_detail_end)
                    }
                }
                tvClassReportStatus.visibility = View.VISIBLE
                cvClassVideo.visibility = View.VISIBLE
                cvClassReport.visibility = View.VISIBLE
            } else {
                cvClassVideo.visibility = View.GONE
                cvClassReport.visibility = View.GONE
            }
        }
        cvClassReport.setOnClickListener { setClassReportClickListener() }
    }

    /**
     * Only a bought lesson with a report opens anything: haveStudyReport true opens the learning
     * report with lesson name and number, otherwise the DT report with class and lesson ids.
     * Exceptions from building or starting either jump are logged and swallowed.
     */
    private fun setClassReportClickListener() {
        val bean = mLessonDetailBean
        if (bean != null && bean.havaClassReport != 0 && bean.dtClassReport != null) {
            if (bean.dtClassReport?.haveBuyLesson == 1 && bean.dtClassReport?.haveReport == true) {
                if (bean.dtClassReport?.haveStudyReport == true) {//学情报告
                    try {
                        HomeworkOptions.getInstance().with(this).pad(getPageId()).start(JumpDoLearnReportBuilder().setClassId(bean.classId.toString()).setLessonId(bean.lessonId.toString()).setLessonName(bean.lessonName).setLessonNameNum("${bean.num}"))
                    } catch (ex: Exception) {
                        LOGGER.log(ex)
                    }
                } else {
                    try {
                        HomeworkOptions.getInstance()
                                .with(this)
                                .pad(getPageId())
                                .start(JumpDoDTReportBuilder()
                                        .setClassId(bean.classId.toString())
                                        .setLessonId(bean.lessonId.toString()))
                    } catch (ex: Exception) {
                        LOGGER.log(ex)
                    }
                }
            }
        }
    }


    /**
     * 获取课程列表数据
     */
    private fun requestClassLesson() {
        // Fetches only the class's lesson list to fill mLessonData for the lesson picker. A
        // response without a list leaves the cache empty, so the next llMore tap requests it
        // again; errors are ignored.
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        // onlyLessonList is sent as the text "1".
        params["onlyLessonList"] = 1.toString()
        GSRequest.startRequest("lessoninfo/list", params, object : GSJsonCallback<LessonData>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LessonData>) {
                if (isFinishing) return
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                if (result.body.getLessonList() != null) {
                    mLessonData = result.body

                    // A pending tap on llMore is honored here once, then the flag is cleared so
                    // later list responses do not reopen the dialog.
                    if (isOpenDialog) {
                        isOpenDialog = false
                        LessonsDialogFragment.newInstance(mLessonData).show(supportFragmentManager, "dialog")
                    }

                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

            }
        })

    }

    /**
     * 获取外教课预习课件
     */
    private fun requestSiGaoPreview() {
        // Shows the loading dialog and requests the preview courseware by class and lesson number,
        // with num sent as text. Status 1 with a non-empty url opens it as slides; an empty url or
        // another status toasts; a transport error shows the server message when there is one.
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonNum"] = mLessonDetailBean?.num.toString()
        GSRequest.startRequest(TeacherOnLineApi.getSiGaoPreview, 0, params, object : GSJsonCallback<PreviewBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<PreviewBean>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (result.status == 1) {
                    val url = result.body.url
                    if (url.isNullOrEmpty()) {
                        ToastUtil.showToast("暂无课件")
                    } else {
                        TeacherOnLineOptions.instance.with(this@LessonDetailActivity).pad(getPageId()).start(JumpDoShowPPTBuilder().setUrl(result.body.url))
                    }
                } else {
                    ToastUtil.showToast("获取预习地址失败")
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })

    }

    /**
     * 获取外教课直播间的地址
     */
    private fun requestSiGaoEntrance() {
        // Requests the room entry data for the foreign course's fbClassId, sent as text so a
        // missing id becomes "null".
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["fbClassId"] = mLessonDetailBean?.foreignCourse?.fbClassId.toString()
        GSRequest.startRequest(TeacherOnLineApi.getSiGaoEntrance, 0, params, object : GSJsonCallback<LiveEntranceBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LiveEntranceBean>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (result.status == 1) {

                    // The body is serialized and parsed back with fastjson to get each field as a
                    // map entry, which is copied into an insertion-ordered LinkedHashMap. serial,
                    // nickname and clientType are then set over the copied values; putting an
                    // existing key keeps its position and replaces its value.
                    val jsonResult = JSON.toJSONString(result.body)
                    val defaultParamLinkedHashMap = JSON.parseObject(jsonResult) as Map<String, Any>
                    val resultParamMap = LinkedHashMap<String, Any?>()
                    resultParamMap.putAll(defaultParamLinkedHashMap)
                    // A missing roomId is sent as an empty serial rather than null.
                    resultParamMap["serial"] = result.body.roomId ?: ""
                    resultParamMap["nickname"] = STBaseConstants.userInfo.truthName//用这个姓名
                    resultParamMap["clientType"] = "2"

                    TeacherOnLineOptions.instance.with(this@LessonDetailActivity).pad(getPageId()).start(JumpDoEnterRoomBuilder().setParams(resultParamMap as Map<String, Any>))
                } else {
                    ToastUtil.showToast("获取直播间地址失败")
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })


    }


    /**
     * 获取外教课直播间的回放地址
     */
    private fun requestSiGaoRecord() {
        // Requests the replay for the foreign course; status 1 means the request succeeded, and
        // the body's own status must also be 1 for a replay to exist.
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["fbClassId"] = mLessonDetailBean?.foreignCourse?.fbClassId.toString()
        GSRequest.startRequest(TeacherOnLineApi.getSiGaoRecord, 0, params, object : GSJsonCallback<PlayBackBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<PlayBackBean>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (result.status == 1) {
                    if (result.body.status != 1) {
                        ToastUtil.showToast("视频还未生成哦！")
                    } else {
                        // The replay title reuses tvNum and the lesson name, as the other video
                        // jumps do.
                        TeacherOnLineOptions.instance.with(this@LessonDetailActivity).pad(getPageId()).start(JumpDoPlayBackBuilder().setUrl(result.body.content).setTitle("${tvNum.text} ${mLessonDetailBean?.lessonName}").setClassId(mClassId).setLessonId(mLessonId))
                    }
                } else {
                    ToastUtil.showToast("获取回放地址失败")
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }
        })

    }


    /**
     * 直播课进入上报
     * @param joinType 0进入直播间 1进入回放
     */
    private fun requestAxxOnLineJoin(joinType: String) {
        // Reports entry to the live room ("0") or replay ("1"); both callbacks are empty, so the
        // result, including failure, never affects the screen.
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonId"] = mLessonId
        params["joinType"] = joinType
        GSRequest.startRequest("axxonline/lesson/join", params, object : GSJsonCallback<Any>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<Any>) {
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
            }
        })
    }


    /**
     * 获取时间 时间戳
     * @param timeStr 时间，格式 yyyy.MM.dd HH:mm
     */
    private fun getTimeStemp(timeStr: String): Long {
        // Parses with the device's default locale and time zone and returns epoch milliseconds;
        // any parse failure is logged and yields 0, which callers see as a time long past.
        try {
            val calendar = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).parse(timeStr)
            return calendar.time
        } catch (ex: Exception) {
            LOGGER.log(ex)
        }
        return 0
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Both back controls finish the activity. llMore opens the lesson picker from the cache
        // or, when the list is not cached yet, sets isOpenDialog and fetches so requestClassLesson
        // can open it.
        when (v?.id) {
            R.id.llTitleLeft -> finish()
            R.id.ivBack -> finish()
            R.id.llMore ->
                if (mLessonData != null) LessonsDialogFragment.newInstance(mLessonData).show(supportFragmentManager, "dialog")
                else {
                    isOpenDialog = true
                    requestClassLesson()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // The detail is refetched on every resume, so the cards reflect changes made in pages
        // opened from here; only the first resume blocks with the loading dialog.
        if (!isFirstVisiable) {
            showLoadingProgressDialog()
        }
        requestMyClassDetail()
        isFirstVisiable = true
    }

    /**
     * Delivered on the main thread because both branches lead to view updates. what 19 carries a
     * new lesson id in obj and switches the page to it; what 359 shows the reward dialog with arg1
     * and refreshes the detail. Other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickLessonEvent(obj: EventBean) {
        if (obj.what == 19) {
            if (obj.obj != null) {
                mLessonId = obj.obj.toString()
                requestMyClassDetail()
            }
        } else if (obj.what == 359) {
            showRewardDialog(obj.arg1)
            requestMyClassDetail()
        }

    }

    override fun setStatusBar() {
        // The default status bar is transparent; setBg later recolors it per subject through the
        // two-argument override below.
        setStatusBar(ContextCompat.getColor(mContext, android.R.color.transparent), 0)
    }

    override fun setStatusBar(color: Int, statusBarAlpha: Int) {
        StatusBarUtil.setColorForSwipeBack(this, color, statusBarAlpha)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Request codes 273 and 257 proceed only when both camera and audio appear in the granted
        // list; 273 joins through vcHelper when it is set, and 257 enters the live room with the
        // same arguments enterRoom passes.
        if (requestCode == 273 && perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.RECORD_AUDIO)) {
            vcHelper?.joinRoom(this)
        } else if (requestCode == 257 && perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.RECORD_AUDIO)) {
            LiveManager.newInstance().enterRoom(this@LessonDetailActivity, mLessonDetailBean?.classTypeId.toString(), this@LessonDetailActivity.mClassId, mLessonId, STBaseConstants.userId, STBaseConstants.userInfo.truthName
                    ?: "爱学习", liveBaseUrl)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        val activity = this@LessonDetailActivity
        // The settings prompt appears only when a permission is permanently denied; an ordinary
        // denial does nothing beyond the base handling.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            AppSettingsDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setRationale("没有摄像头权限无法使用外教课功能,请打开设置页修改权限")
                    .setPositiveButton("去设置").setNegativeButton("取消").build().show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in onCreate, so events stop reaching the
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
