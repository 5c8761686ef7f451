package com.soldador.app.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.brararel.base.BaseActivity
import com.soldador.app.R
import com.soldador.app.activity.main.presenter.PushBridgePresenter
import com.soldador.app.event.AppEventType
import com.soldador.app.push.PushEvent
import com.soldador.app.push.PushEventDispatcher
import com.solvadex.base.event.EventBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The main screen (/stdapp/MainActivity): the study and mine tabs. A "pushEvent" extra opens its
 * page over it.
 */
class MainActivity : BaseActivity() {

    companion object {
        const val TAB_STUDY = 0
        const val TAB_MINE = 1

        /**
         * The tab to show when the screen comes back to the front; -1 keeps the current one.
         */
        private var sTabTag = -1

        @JvmStatic
        fun setTabTag(tag: Int) {
            sTabTag = tag
        }
    }

    private val mTabTags = arrayOf("study", "mine")
    private var mCurrentTab = -1
    private var mRgTab: RadioGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_main)
        dispatchPushEvent(intent)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A WeChat public-account message that woke the app (WXEntryActivity, posted sticky): its
     * messageExt JSON names the jump (msgType) and the student (axgStudentId) for the push bridge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onWxWakeApp(bean: EventBean) {
        if (bean.what != AppEventType.WX_WAKE_APP) return
        EventBus.getDefault().removeStickyEvent(bean)
        val ext = bean.obj as? String ?: return
        val json = JSONObject(ext)
        PushBridgePresenter().dispatchUIPage(this, json.optInt("msgType"), json.optString("axgStudentId"), ext)
    }

    override fun initView() {
        val rgTab = findViewById<RadioGroup>(R.id.rgTab)
        // The child index of a tab button is the tab's position.
        rgTab.setOnCheckedChangeListener { group, checkedId ->
            selectTab(group.indexOfChild(group.findViewById(checkedId)))
        }
        mRgTab = rgTab
        checkTab(TAB_STUDY)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        dispatchPushEvent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (sTabTag >= 0) {
            val tag = sTabTag
            sTabTag = -1
            checkTab(tag)
        }
    }

    private fun checkTab(tab: Int) {
        val rgTab = mRgTab ?: return
        if (tab < 0 || tab >= rgTab.childCount) return
        rgTab.check(rgTab.getChildAt(tab).id)
    }

    /**
     * Shows the tab's fragment, made on first use, and hides the others.
     */
    private fun selectTab(tab: Int) {
        if (tab == mCurrentTab || tab < 0 || tab >= mTabTags.size) return
        val transaction = supportFragmentManager.beginTransaction()
        // every other tab is hidden, also those a recreated screen gets back from the fragment manager
        mTabTags.filterIndexed { i, _ -> i != tab }.forEach { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let { transaction.hide(it) }
        }
        val fragment = supportFragmentManager.findFragmentByTag(mTabTags[tab])
        if (fragment == null) {
            val newFragment: Fragment = if (tab == TAB_MINE) MineFragment() else StudyFragment()
            transaction.add(R.id.flContainer, newFragment, mTabTags[tab])
        } else {
            transaction.show(fragment)
        }
        transaction.commitNowAllowingStateLoss()
        mCurrentTab = tab
    }

    /**
     * The push's page opens once; the extra is dropped so that a recreated screen does not open it
     * again.
     */
    private fun dispatchPushEvent(intent: Intent?) {
        val pushEvent = intent?.getSerializableExtra("pushEvent") as? PushEvent ?: return
        intent.removeExtra("pushEvent")
        PushEventDispatcher.dispatcher(this, pushEvent)
    }
}
