/*
 * Shows one class package as a page: header fields come from a MyClassInfoBean that the hosting
 * MyClassActivity hands over by position, and the lesson list below is filled by a network
 * request. setCurrPosition must run before onViewCreated, because that is when the data is read,
 * and initView sets mSubjectColor before the activation chip uses it. requestClassLesson is public
 * and is started from outside; after lessons load, it either asks for treasure-box info, which
 * tells the activity to show or hide the gift, or hides the gift directly. Between attach and
 * detach the fragment listens on EventBus. An open-box event for the activity's current class
 * posts the stored gift data and then reloads the lessons.
 */
package soldador.com.learn.studentapp.classlesson.myclass

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LangUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.date.DateUtil
import com.solvadex.utils.glide.ImageLoader
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.lzy.okgo.model.Response

import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.LessonBean
import soldador.com.learn.bean.classlesson.LessonData
import soldador.com.learn.bean.classlesson.myclass.MyClassInfoBean
import soldador.com.learn.bean.raw.GiftInfoBean
import com.solvadex.utils.DrawableUtil

import kotlinx.android.synthetic.main.item_mine_class.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Several instances can live in one activity; each is told apart by mCurrPosition and by comparing
 * its class id with the activity's mClassId.
 */
class MyClassFragment : STBaseFragment() {
    /**
     * Index passed to the activity's getData; it stays 0 unless setCurrPosition is called before
     * onViewCreated, so without that call a page shows position 0.
     */
    private var mCurrPosition = 0
    /**
     * Loaded once in onViewCreated; while null no header is filled and requestClassLesson sends
     * nothing, but initAdapter still builds an adapter with null arguments.
     */
    private var mMyClassInfoBean: MyClassInfoBean? = null
    private var mMineClassAdapter: MyClassAdapter? = null
    /**
     * 0 at start, 1 after reporting "moving", 2 after reporting "idle"; the callback fires only
     * when the state flips, e.g. DRAGGING then SETTLING reports true once.
     */
    private var reCallBackStatus = 0//记录回调状态
    /**
     * Starts as the math color and is replaced in initView by subjectId; ids not listed there,
     * such as 7, keep the math color.
     */
    private var mSubjectColor = R.color.class_math


    fun setCurrPosition(currPosition: Int) {
        mCurrPosition = currPosition


    }


    companion object {
        /**
         * Held in the companion object, so it is shared by every instance; each instance() call
         * replaces it for all existing pages.
         */
        private var mOnScrollStatusCallBack: OnScrollStatusCallBack? = null


        fun instance(onScrollStatusCallBack: OnScrollStatusCallBack?): MyClassFragment {

            this.mOnScrollStatusCallBack = onScrollStatusCallBack
            return MyClassFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister in onDetach; onOpenBoxEvent only receives events between the
        // two.
        EventBus.getDefault().register(this)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // A null inflater throws here instead of returning a view.
        return inflater?.inflate(R.layout.item_mine_class, container, false)
                ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a MyClassActivity, or this cast throws ClassCastException.
        mMyClassInfoBean = (activity as MyClassActivity).getData(mCurrPosition)
        // These steps use synthetic view lookups, so they can only run once the view exists, hence
        // here and not in initView(inflater, container).
        initView()
        initListener()//初始化Listener
        initAdapter()

    }


    private fun initView() {
        // With no data the whole header keeps its layout defaults.
        if (mMyClassInfoBean != null) {
            //期次 课程包名
            tvPeriodAndClassName.text = getPeriod(mMyClassInfoBean!!.period ?: 0) + mMyClassInfoBean!!.className

            //课程包开始时间 - 结束时间
            tvTime.text = DateUtil.format(DateUtil.getDateFromLong(mMyClassInfoBean!!.beginTime), "MM月dd日") + "-" +
                    DateUtil.format(DateUtil.getDateFromLong(mMyClassInfoBean!!.endTime), "MM月dd日")

            //老师头像 + 老师名字
            if (LangUtil.isNotEmpty(mMyClassInfoBean?.teacherList)) {
                // Only the first teacher is shown; a null path is passed as an empty string along
                // with the default header drawable.
                ImageLoader.setCircleImageViewResource(ivHeader, mMyClassInfoBean?.teacherList?.get(0)?.path
                        ?: "",
                        R.drawable.icon_default_teacher_header)
                tvTeacherName.text = mMyClassInfoBean?.teacherList?.get(0)?.userName ?: ""
            } else {
                // With no teachers the name view keeps whatever text the layout gives it.
                ImageLoader.setCircleImageViewResource(ivHeader, "", R.drawable.icon_default_teacher_header)
            }

            //右下角标识(只显示双打和axxlive)
            when {
                // Branches are checked in order, so a class with haveDoubleReport 1 and
                // classAttrId 1 shows the double-teacher icon.
                mMyClassInfoBean?.haveDoubleReport == 1 -> {
                    ivClassAttrFlag.visibility = View.VISIBLE
                    ivClassAttr.visibility = View.VISIBLE
                    ivClassAttr.setImageResource(R.drawable.icon_double_teacher)
                }
                mMyClassInfoBean?.classAttrId == 1 -> {
                    ivClassAttrFlag.visibility = View.VISIBLE
                    ivClassAttr.visibility = View.VISIBLE
                    ivClassAttr.setImageResource(R.drawable.icon_class_axxlive)

                }
                else -> {
                    ivClassAttrFlag.visibility = View.GONE
                    ivClassAttr.visibility = View.GONE
                }
            }


            // Each branch sets both the color and the icon; an unlisted subjectId leaves the icon
            // as laid out.
            when (mMyClassInfoBean?.subjectId) {

                2 -> {
                    mSubjectColor = R.color.class_math;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_math)
                }
                3 -> {
                    mSubjectColor = R.color.class_chinese;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_chinese)
                }
                4 -> {
                    mSubjectColor = R.color.class_english;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_english)
                }
                5 -> {
                    mSubjectColor = R.color.class_physics; ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_physics)
                }
                6 -> {
                    mSubjectColor = R.color.class_chemistry;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_chemistry)
                }
                24 -> {
                    mSubjectColor = R.color.class_history;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_history)
                }
                25 -> {
                    mSubjectColor = R.color.class_geography;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_geography)
                }
                26 -> {
                    mSubjectColor = R.color.class_politics;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_politics)

                }
                10 -> {
                    mSubjectColor = R.color.class_biology;ivSubjectIcon.setImageResource(R.drawable.icon_mine_class_biology)
                }

            }

            // 2 and 4 show the same finished label, and 3 and 5 the same withdrawn label; 1 hides
            // the label, and other values leave the view unchanged.
            when (mMyClassInfoBean?.status) {
                0 -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "未开课"
                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
                2 -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "已结课"
                }
                3 -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "已退班"
                }
                4 -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "已结课"
                }
                5 -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "已退班"
                }

            }


            // The activation chip is only shown for courseType 1; isActivation 0 means not
            // activated, 1 activated and 3 expired, and any other value hides the chip.
            when (mMyClassInfoBean?.courseType) {
                1 -> {
                    when (mMyClassInfoBean?.isActivation) {
                        0 -> {
                            llInputCode.isClickable = true
                            llInputCode.visibility = View.VISIBLE
                            llInputCode.background = DrawableUtil.createShape(Color.parseColor("#F5F7FB"), TypeValue.dp2px(20f))
                            tvInputCode.text = "未激活"
                            // Uses mSubjectColor, so the subject when above must run first.
                            tvInputCode.setTextColor(ContextCompat.getColor(mContext, mSubjectColor))
                            ivInputCode.visibility = View.GONE

                            // Even when not activated, the chip is hidden once status is 2 to 5,
                            // so it stays visible only for status 0, 1 or unlisted values.
                            when (mMyClassInfoBean?.status) {
                                2, 3, 4, 5 -> {
                                    llInputCode.visibility = View.GONE
                                }
                            }

                        }
                        3 -> {
                            llInputCode.isClickable = false
                            llInputCode.visibility = View.VISIBLE
                            llInputCode.background = DrawableUtil.createShape(Color.parseColor("#F5F7FB"), TypeValue.dp2px(20f))
                            tvInputCode.text = "已过期"
                            tvInputCode.setTextColor(Color.parseColor("#BCBCBC"))
                            ivInputCode.visibility = View.GONE
                        }
                        1 -> {
                            llInputCode.isClickable = false
                            llInputCode.visibility = View.VISIBLE
                            llInputCode.background = DrawableUtil.createShape(Color.parseColor("#F5F7FB"), TypeValue.dp2px(20f))
                            tvInputCode.text = "已激活"
                            tvInputCode.setTextColor(Color.parseColor("#BCBCBC"))
                            ivInputCode.visibility = View.GONE
                        }
                        else -> llInputCode.visibility = View.GONE
                    }
                }
                else -> {
                    llInputCode.visibility = View.GONE
                }
            }

        }


    }


    //初始化adapter
    private fun initAdapter() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Takes the header's status, subject and report flag once, at construction; rows arrive
        // later through setNewData.
        mMineClassAdapter = MyClassAdapter(mMyClassInfoBean?.status, mMyClassInfoBean?.subjectId, mMyClassInfoBean?.haveDoubleReport)
        // pageId is empty when the host is not a BaseActivity.
        mMineClassAdapter?.setPageId(pageId)
        recycler_view.adapter = mMineClassAdapter
        recycler_view.isNestedScrollingEnabled = false
    }

    //初始化Listener
    private fun initListener() {
        //设置滑动监听
        recycler_view.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Reads the view's current scrollState, which matches newState here; any non-idle
                // state counts as moving.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (1 == reCallBackStatus) {
                        return
                    } else {
                        reCallBackStatus = 1
                    }
                    // true while the list moves, false once it settles.
                    mOnScrollStatusCallBack?.onCallBack(true)
                } else {
                    if (2 == reCallBackStatus) {
                        return
                    } else {
                        reCallBackStatus = 2
                    }
                    mOnScrollStatusCallBack?.onCallBack(false)
                }
            }
        })

        llInputCode.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Only the not-activated state reacts: it shows a toast saying the class's
                // activation limit is reached and logs the click.
                if(mMyClassInfoBean!=null&& mMyClassInfoBean?.isActivation==0){
                    ToastUtil.showToast("本班激活数量达到上限，请联系老师确认")
                    collectClickEvent("as401_clk_myclass_activation")
                }
            }

        })
    }


    /**
     *
     *获取课程信息列表
     */
    fun requestClassLesson() {
        // Nothing is sent before onViewCreated has loaded the data, or if it loaded null.
        if (mMyClassInfoBean != null) {
            var map = HashMap<String, String>()
            map["studentId"] = STBaseConstants.userId
            // Kotlin's toString on a null Int yields the text "null", which would be sent as the
            // id.
            map["classId"] = mMyClassInfoBean?.id.toString()
            map["classTypeId"] = mMyClassInfoBean?.classTypeId.toString()
            map["onlyLessonList"] = "2"

            GSRequest.startRequest("lessoninfo/list", map, object : GSJsonCallback<LessonData>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LessonData>) {
                    // A response can arrive after the activity has finished; returning here keeps
                    // it from touching views or casting a null activity.
                    if (activity == null || activity?.isFinishing == true) {
                        return
                    }
                    if (result.body == null) {
                        // An empty body only logs the callback's url and response; the list and
                        // gift state stay as they were.
                        GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                        return
                    }
                    // A null list returns before the box check, so the gift is neither shown nor
                    // hidden.
                    if (result.body.lessonList == null) return

                    // Only haveTreasureBox 1 asks for box info, which then decides whether the
                    // gift shows; any other value hides the gift for this class id.
                    if (1 == result.body.haveTreasureBox) {
                        requestBoxInfo(result.body.haveHomeWorkSize ?: 0)
                    } else {
                        (activity as MyClassActivity).hideGife(mMyClassInfoBean?.id.toString())
                    }

                    //设置Adapter数据
                    var list = result.body.lessonList as List<LessonBean>
                    // An empty list does not replace adapter data, so earlier rows stay on screen.
                    if (LangUtil.isNotEmpty(list)) {
                        mMineClassAdapter?.setNewData(list)
                    }
                }

                // Errors are ignored; list and gift state remain unchanged.
                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

                }
            })
        }

    }

    /**
     * Written by requestBoxInfo and read by onOpenBoxEvent; until a box response with a body
     * arrives it stays null, and open events then send nothing.
     */
    private var giftInfoBean: GiftInfoBean? = null

    private fun requestBoxInfo(haveHomeWorkSize: Int) {
        var map = HashMap<String, String>()
        map["classId"] = mMyClassInfoBean?.id.toString()
        map["studentId"] = STBaseConstants.userId
        map["haveHomeWorkSize"] = "" + haveHomeWorkSize.toString()

        GSRequest.startRequest("treasure/getInfo", map, object : GSJsonCallback<GiftInfoBean>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<GiftInfoBean>) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                if (result.body != null) {
                    giftInfoBean = result.body
                    // Only display == true shows the gift; false or null hides it, as does an
                    // empty body below.
                    if (giftInfoBean?.display == true) {
                        (activity as MyClassActivity).showGife(giftInfoBean, mMyClassInfoBean?.id.toString())
                    } else {
                        (activity as MyClassActivity).hideGife(mMyClassInfoBean?.id.toString())
                    }
                } else {
                    (activity as MyClassActivity).hideGife(mMyClassInfoBean?.id.toString())
                }
            }

            // On error the gift is hidden too, after the same finishing check.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                (activity as MyClassActivity).hideGife(mMyClassInfoBean?.id.toString())
            }
        })
    }


    /**
     * Delivered on the main thread, so the handler can call into the activity and start requests
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenBoxEvent(event: EventBean) {
        // Only what == 1 is handled; other events are ignored.
        when (event.what) {
            1 -> {
                // Every page receives the event; only the page whose id, as text, equals the
                // activity's mClassId goes on, e.g. id 12 matches mClassId "12".
                if ((activity as MyClassActivity).mClassId != mMyClassInfoBean?.id.toString()) {
                    return
                }
                var map = HashMap<String, String>()

                // With no box info stored, no open request is made.
                if (giftInfoBean != null) {
                    map["classId"] = mMyClassInfoBean?.id.toString()
                    map["level"] = giftInfoBean?.level.toString()
                    map["studentId"] = STBaseConstants.userId
                    map["type"] = giftInfoBean?.type.toString()
                    map["sgdia"] = giftInfoBean?.sgdia.toString()

                    GSRequest.startRequest("treasure/open/info", map, object : GSJsonCallback<GiftInfoBean>() {
                        override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<GiftInfoBean>) {
                            if (activity == null || activity?.isFinishing == true) {
                                return
                            }

                            // The class is checked again because the activity's current class can
                            // change while the request runs; the reload can in turn fetch box info
                            // again.
                            if ((activity as MyClassActivity).mClassId == mMyClassInfoBean?.id.toString()) {
                                requestClassLesson()
                            }

                        }

                        override fun onResponseError(response: Response<*>, code: Int, message: String) {
                            // The server message is shown as it came.
                            ToastUtil.showToast("" + message)
                        }
                    })
                }
            }
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Without this the default EventBus would keep a reference to the detached fragment and go
        // on delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The page of its screen (my class, as401), under which its clicks are logged.
     */
    private val pageId: String
        get() = (activity as? BaseActivity)?.pageId ?: ""

    private fun collectClickEvent(key: String) {
        (activity as? BaseActivity)?.collectClickEvent(key)
    }

    /**
     * Turns a period code into a season prefix put before the class name, e.g. 3 gives "秋·"; 0,
     * the value used for a null period, gives a bare "·".
     */
    private fun getPeriod(period: Int): String {
        when (period) {
            1 -> return "春·"
            2 -> return "暑·"
            3 -> return "秋·"
            4 -> return "寒·"
            else -> return "·"
        }
    }
}
