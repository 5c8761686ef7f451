/*
 * Shows a student's classes as swipeable pages, one MyClassFragment per class, loaded from the
 * "studentClassList/myClass" request whose type comes from the launching intent. The page picked
 * at load time or by swiping sets mClassId, and that page's fragment is then told to load its
 * lessons. Fragments call showGife and hideGife with their class id, and only calls for the class
 * on screen change the shared gift badge. The badge slides partly aside while content scrolls.
 * Joining a class or receiving an activation-status event reopens this screen through a scheme URL
 * and finishes the current one.
 */
package soldador.com.learn.studentapp.classlesson.myclass

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.TypeValue
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response

import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.myclass.MyClassData
import soldador.com.learn.bean.classlesson.myclass.MyClassInfoBean
import soldador.com.learn.bean.raw.GiftInfoBean
import com.solvadex.utils.DrawableUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_mine_class.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 我的班级
 */

@GSAnnotation(pageId = "as401")
@Router("myClass")
class MyClassActivity : BaseActivity(), ViewPager.OnPageChangeListener, OnScrollStatusCallBack {

    /**
     * Set by the EventBus event with what 21 and consumed in onResume, so the reload waits until
     * the screen is visible again.
     */
    private var isActivateStatusChanged = false
    /**
     * Position of the page on screen, kept in step with mClassInfos and mFragmentList so onResume
     * can refresh the right fragment.
     */
    private var mClassIndex = 0
    /**
     * Class list from the last successful response; index i matches fragment i in mFragmentList.
     */
    private var mClassInfos: ArrayList<MyClassInfoBean>? = null
    private var mCommentVpAdapter: CommentVpAdapter? = null
    /**
     * Skips the refresh in the first onResume, because the first load already runs through
     * requestMyClass.
     */
    private var isFirstOpen = true
    /**
     * Whether the badge sits in its shown position, so show and hide animations are not replayed
     * from the wrong start point.
     */
    private var isGiftShowing = true
    /**
     * Id of the class on screen; it gates the badge calls, and an empty value means no class was
     * preselected.
     */
    var mClassId: String? = ""
    /**
     * Sent as the "type" parameter; "1" also selects the all-classes title.
     */
    private var mRequestArea = "2"//2：我的班级，1：全部班级

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_class)
        // Registration must come before any event can arrive; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        super.initView()
        // Ties the error view to the pager; its retry click repeats the whole class-list request.
        evError.register(vp_loop)
        evError.setClickCallBackListener { status, v -> requestMyClass() }
        // Must run before the title and the request, since both read mRequestArea and mClassId
        // picks the first page.
        getIntentData()
        if ("1" == mRequestArea) {
            title_bar.setTitle("全部班级")
        } else {
            title_bar.setTitle("我的班级")
        }
        title_bar.setLeftListener(this)
        vp_loop.addOnPageChangeListener(this)
        requestMyClass()
        //加入班级
        tv_join_class.background = DrawableUtil.createShape(Color.parseColor("#F5F7FB"), TypeValue.dp2px(50f))
        tv_join_class.setOnClickListener(View.OnClickListener {
            val intent = Intent()
            intent.setClass(this@MyClassActivity, ActivationCodeActivity::class.java)
            // Only resultCode 256 is acted on in onActivityResult; the request code is not checked
            // there.
            startActivityForResult(intent, INTO_CLASS_SUCCESS)
            collectClickEvent("as401_clk_myclass_joinclass")
        })
    }

    /**
     * Missing extras leave the defaults, an empty mClassId and area "2".
     */
    private fun getIntentData() {
        if (intent.hasExtra("classId")) {
            mClassId = intent.getStringExtra("classId")
        }
        if (intent.hasExtra("requestArea")) {
            mRequestArea = intent.getStringExtra("requestArea")
        }
    }

    private fun requestMyClass() {
        showLoadingProgressDialog()
        val map = HashMap<String, String>()
        val userId = STBaseConstants.userId
        map["studentId"] = userId
        map["type"] = mRequestArea
        GSRequest.startRequest("studentClassList/myClass", map, object : GSJsonCallback<MyClassData>() {

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<MyClassData>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // A zero return from showResponseErrorMessage is treated as a failed call and
                // shows the network error state.
                if (showResponseErrorMessage(result) == 0) {
                    evError?.netError()
                    return
                }
                if (result.body == null) {
                    evError.unContentError()
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                } else {
                    if (result.body.classInfoList == null) {
                        evError.unContentError()
                    } else {
                        evError.normalError()
                        // The cast assumes the parsed list is an ArrayList.
                        mClassInfos = result.body.classInfoList as ArrayList<MyClassInfoBean>
                        mClassInfos?.apply {
                            if (LangUtil.isNotEmpty(this)) {
                                mFragmentList.clear()
                                // Stays 0 unless some class id matches mClassId; if several match,
                                // the last one wins. Example: mClassId "15" with ids 7, 15, 22
                                // gives index 1.
                                var currentIndex = 0
                                val mClassSize = mClassInfos?.size ?: 0
                                for (i in 0 until mClassSize) {
                                    // Each fragment keeps its position so it can read its class
                                    // through getData.
                                    val fragment = MyClassFragment.instance(this@MyClassActivity)
                                    fragment.setCurrPosition(i)
                                    mFragmentList.add(fragment)
                                    if (!TextUtils.isEmpty(mClassId) && mClassId == get(i).id.toString()) {
                                        mClassIndex = i
                                        currentIndex = i
                                    }
                                }
                                vp_loop.setPageTransformer(false, LoopTransformer())
                                mCommentVpAdapter = CommentVpAdapter(supportFragmentManager, mFragmentList)
                                vp_loop.adapter = mCommentVpAdapter
                                // Limit equals the page count, so every class page stays alive off
                                // screen.
                                vp_loop.offscreenPageLimit = mFragmentList.size
                                vp_loop.currentItem = currentIndex
                                // A nonzero currentItem goes through onPageSelected, which loads
                                // lessons; page 0 is already current and fires no selection, so
                                // its id and lesson load are set here.
                                if (currentIndex == 0) {
                                    mClassId = get(0).id.toString()
                                    (mFragmentList[0] as MyClassFragment).requestClassLesson()
                                }
                            } else {
                                evError.unContentError()
                            }
                        }
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                evError.netError()
            }
        })
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val viewId = v?.id
        if (viewId != null) {
            when (viewId) {
                R.id.llTitleLeft -> {
                    finish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Hides the badge of the class being left before mClassId moves to the new page, then loads
     * lessons for the new page.
     */
    override fun onPageSelected(position: Int) {
        hideGife(mClassId)
        mClassIndex = position
        mClassInfos?.let {
            mClassId = mClassInfos!![mClassIndex].id.toString()
            if (position < mFragmentList.size) {
                (mFragmentList[position] as MyClassFragment).requestClassLesson()
            }
        }
    }

    /**
     * A fling slides the badge aside and a stop brings it back; the isGiftShowing checks prevent
     * repeated animations.
     */
    override fun onCallBack(isFling: Boolean) {
        if (isFling) {
            if (isGiftShowing) {
                hideGiftView()
            }
        } else {
            if (!isGiftShowing) {
                showGiftView()
            }
        }
    }

    /**
     * Calls for any class other than the one on screen are ignored, so a late response from an
     * off-screen page cannot show its badge. A null bean shows an offset of 0, and the shake runs
     * 500 ms later only when the bean is both open and surprised.
     */
    fun showGife(giftInfoBean: GiftInfoBean?, classId: String?) {
        if (mClassId != classId) {
            return
        }
        rlGife.visibility = View.VISIBLE
        gvGife.refreshGifeView(giftInfoBean?.getOffset() ?: 0)
        if (!isGiftShowing) {
            showGiftView()
        }
        if (giftInfoBean != null && giftInfoBean.getOpen() && giftInfoBean.getSurprised()) {
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    if (isFinishing) {
                        return
                    }
                    ivGift.startAnimation(AnimationUtils.loadAnimation(this@MyClassActivity, R.anim.shake_left_top_right_bottom))
                }
            }, 500)
        }
        rlGife.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps count only while the badge is fully shown, not while slid aside.
                if (isGiftShowing) {
                    scaleGiftView(giftInfoBean)
                }
            }
        })
    }

    /**
     * Like showGife, it acts only for the class on screen.
     */
    fun hideGife(classId: String?) {
        if (classId == mClassId) {
            rlGife.visibility = View.GONE
        }
    }

    /**
     * Slides the badge right by half of 95 dp and fades it to 0.3 alpha over 300 ms; showGiftView
     * plays the exact reverse.
     */
    private fun hideGiftView() {
        isGiftShowing = false
        val ofFloat = ObjectAnimator
                .ofFloat(rlGife, "translationX", 0f, (TypeValue.dp2px(95f) / 2.0f))
                .setDuration(300)
        ofFloat.interpolator = DecelerateInterpolator()
        ofFloat.start()
        ObjectAnimator.ofFloat(rlGife, "alpha", 1.0f, 0.3f).setDuration(300).start()
    }

    private fun showGiftView() {
        isGiftShowing = true
        val showGiftAnimator = ObjectAnimator
                .ofFloat(rlGife, "translationX", (TypeValue.dp2px(95f) / 2.0f), 0f)
                .setDuration(300)
        showGiftAnimator.interpolator = DecelerateInterpolator()
        showGiftAnimator.start()
        ObjectAnimator.ofFloat(rlGife, "alpha", 0.3f, 1.0f).setDuration(300).start()
    }

    /**
     * Returns null before the list loads or when position is at or past its size.
     */
    fun getData(position: Int): MyClassInfoBean? {
        return if (mClassInfos == null || position >= mClassInfos!!.size) {
            null
        } else mClassInfos!![position]
    }

    override fun onResume() {
        super.onResume()
        if (isActivateStatusChanged) {
            isActivateStatusChanged = false
            val url = String.format("axx://myClass?classId=%s&requestArea=%s", mClassId, mRequestArea)
            SchemeDispatcher.jumpPage(this, url)
            finish()
            return
        }
        // On later resumes only the current page's lessons reload, not the class list.
        if (!isFirstOpen) {
            if (mClassInfos != null && mClassIndex < mFragmentList.size) {
                (mFragmentList[mClassIndex] as MyClassFragment).requestClassLesson()
            }
        }
        isFirstOpen = false
    }

    /**
     * Pulses the badge from 1.0 to 1.2 to 1.0 on both axes, then opens an H5 dialog at the
     * configured server URL plus suffixPopup. The dialog gets the gift fields and mClassId under
     * "param". With a null bean the gift values are null, and org.json drops null keys. Any
     * exception is logged and the dialog is skipped.
     */
    private fun scaleGiftView(giftInfoBean: GiftInfoBean?) {
        ObjectAnimator.ofFloat(rlGife, "scaleX", 1.0f, 1.2f, 1.0f).setDuration(300).start()
        ObjectAnimator.ofFloat(rlGife, "scaleY", 1.0f, 1.2f, 1.0f).setDuration(300).start()
        try {
            val giftParams = JSONObject()
            giftParams.put("allStar", giftInfoBean?.getAllStar())
            giftParams.put("level", giftInfoBean?.getLevel())
            giftParams.put("open", giftInfoBean?.getOpen())
            giftParams.put("offset", giftInfoBean?.getOffset())
            giftParams.put("surprised", giftInfoBean?.getSurprised())
            giftParams.put("treasureCount", giftInfoBean?.getTreasureCount())
            giftParams.put("classId", mClassId)
            val jsonObject = JSONObject()
            jsonObject.put("TC__TYPE", "TC_GLOD_BOX")
            jsonObject.put("param", giftParams)
            val suffixPopup = STBaseConstants.suffixPopup
            SchemeDispatcher.openH5Dialog(this, InitBaseLib.getInstance().configManager.h5ServerUrl + suffixPopup, SystemUtil.generateDefautJsonStr(jsonObject, suffixPopup))
            GSLogUtil.collectClickLog(pageId, "as_clk_homework_gold_box", "")
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("onActivityResult-->mClassId")
        // A nonempty returned classId replaces mClassId; the screen is then reopened on that class
        // and finished, like in onResume.
        if (resultCode == 256) {
            val newClassId = data?.extras?.getString("classId")
            if (!TextUtils.isEmpty(newClassId)) {
                mClassId = newClassId
            }
            LogUtil.d("onActivityResult-->mClassId$mClassId")
            isFirstOpen = true
            val url = String.format("axx://myClass?classId=%s&requestArea=%s", mClassId, mRequestArea)
            SchemeDispatcher.jumpPage(this, url)
            finish()
        }
    }

    /**
     * Only what 21 matters; the reload itself is deferred to onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(event: EventBean) {
        if (21 == event.what) { // 激活状态改变
            isActivateStatusChanged = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Request code for the join-class screen.
         */
        const val INTO_CLASS_SUCCESS = 258
    }

    /**
     * Fragments in page order; it is built during construction, so it is ready before initView
     * runs despite its place in the class.
     */
    private var mFragmentList: ArrayList<GSBaseFragment> = ArrayList();
}
