package com.soldador.app.activity.main

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.entity.image.PersonInfoDataBean
import com.soldador.app.entity.student_studentInfoBean
import com.soldador.indentshopping.ui.order.activity.MyOrderActivity
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.LoginRouterPath
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.glide.ImageLoader

/**
 * The mine tab: the student's info (StudentInfoCallback), the avatar figure, and the gender
 * selector the server asks for (SexSelectorAdapter).
 */
class MineFragment : STBaseFragment() {

    var mStudentInfoBean: student_studentInfoBean? = null
    var mLevel: Int? = 0
    var mStudentScore: Int? = 0
    val mSpannableString = SpannableStringBuilder()

    /**
     * The guide picture of the tab; showed once per page, visible while it is up.
     */
    val mGuideImg = R.drawable.app_guide_mine
    var mIsGuideShowed = false
    var mIsGuideVisible = false
    var mIsPause = false

    /**
     * The gender dialog's views and choice (-1 none yet, 1 boy, 0 girl), set each time it binds.
     */
    var mIvBoy: ImageView? = null
    var mIvGirl: ImageView? = null
    var mLlBoy: LinearLayout? = null
    var mLlGirl: LinearLayout? = null
    var mCurrSelectSex = -1

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.app_fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches to another student of the account (shown when the account has several).
        view.findViewById<TextView>(R.id.tvChangeStudent).setOnClickListener {
            AxxRouter.build(LoginRouterPath.UserListActivity).navigation(activity, 40001)
        }
        view.findViewById<View>(R.id.ivHeader).setOnClickListener {
            SchemeDispatcher.jumpPage(activity, "axx://studentInfo")
        }
        view.findViewById<View>(R.id.tvSetting).setOnClickListener {
            SchemeDispatcher.jumpPage(activity, "axx://doSetting")
        }
        view.findViewById<View>(R.id.cvTolOrder).setOnClickListener {
            startActivity(Intent(activity, MyOrderActivity::class.java))
        }
    }

    /**
     * The tab reads the student again each time it comes into view.
     */
    override fun onResume() {
        super.onResume()
        mIsPause = false
        if (!isHidden) refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun refresh() {
        requestStudentInfo()
        requestAdornSimulationPersionBaseInfo()
    }

    override fun onPause() {
        super.onPause()
        mIsPause = true
    }

    fun requestStudentInfo() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest("student/info/studentInfo", map, StudentInfoCallback(this))
    }

    /**
     * The avatar figure (adorn_simulation/person/base/info); its default follows the gender.
     */
    fun requestAdornSimulationPersionBaseInfo() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.adornSimulationPersionBaseInfo, map, object : GSJsonCallback<PersonInfoDataBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<PersonInfoDataBean>) {
                if (activity == null || activity?.isFinishing == true) return
                val url = result.body?.wholeBodyImgUrl
                if (!url.isNullOrEmpty()) {
                    ImageLoader.setImageViewResource(requireView().findViewById(R.id.ivWholeBody), url)
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        })
    }

    fun setGold(coinCount: Int?) {
        requireView().findViewById<TextView>(R.id.tvGold).text = (coinCount ?: 0).toString()
    }

    /**
     * The gender dialog (it replaces any dialog up); the choice starts empty.
     */
    fun showSexSelector() {
        mCurrSelectSex = -1
        DialogUtil.getInstance().create(activity, R.layout.app_dialog_sex_selector, false).show(SexSelectorAdapter(this))
    }
}
