/*
 * Lists downloadable study resources and lets the user drill into one item's materials.
 * initListener builds ResDownloadAdapter over mlist with a file-download strategy and a folder
 * strategy, and initData asks the presenter to load; its results arrive through refreshData.
 * Clicking an item adds the shared studyResFragment over the content view and sets showFragment,
 * and the back icon and back key both undo that before the activity may finish. Download requests
 * from the file strategy come back through downloadConfig, which either starts the task from
 * ResRecordDao.resTaskdMap or routes through DataManActivity and resumes the task in
 * onActivityResult.
 */
package com.soldador.studycenter.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.studycenter.R
import com.soldador.studycenter.component.process.OnRefreshIndexAdapter
import com.soldador.studycenter.config.Constants
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.mvp.base.view.BaseMuiltStatusActivity
import com.soldador.studycenter.mvp.contract.ResDownloadConstract
import com.soldador.studycenter.mvp.model.ResDownloadModel
import com.soldador.studycenter.mvp.presenter.ResDownloadPresenter
import com.soldador.studycenter.ui.adapter.FileDownloadAdapterImpl
import com.soldador.studycenter.ui.adapter.FolderResAdapterImpl
import com.soldador.studycenter.ui.adapter.ResDownloadAdapter
import com.soldador.studycenter.ui.fragment.StudyResFragment
import com.soldador.studycenter.utils.MobileUtils
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.studycenter.widget.download.OnCompanionListener
import java.util.ArrayList

class ResDownloadActivity :

    BaseMuiltStatusActivity<ResDownloadModel, ResDownloadConstract.View<ResMultipleEntity>, ResDownloadPresenter, ResMultipleEntity>(),
    ResDownloadConstract.View<ResMultipleEntity>,
    OnRefreshIndexAdapter,
    ResDownloadAdapter.OnItemClickListener,
    OnCompanionListener {

    lateinit var adapter: ResDownloadAdapter
    /**
     * Backing list shared with the adapter; it is only appended to here, never cleared.
     */
    val mlist = ArrayList<ResMultipleEntity>()
    /**
     * True while studyResFragment is attached. It decides whether back closes the fragment or the
     * activity, and it blocks a second add in onItemClick.
     */
    var showFragment = false

    /**
     * One fragment instance is reused for every item and filled through showData before each add.
     */
    val studyResFragment by lazy { StudyResFragment() }

    override fun initPresenter(): ResDownloadPresenter {
        return ResDownloadPresenter(this)
    }

    override fun bindStatusManagerView(): View {
        return findViewById<RelativeLayout>(R.id.content_view)
    }

    override fun layoutId(): Int {
        return R.layout.studycenter_activity_res_download
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.studycenter_res_list_title)
        findViewById<TextView>(R.id.tv_title).textSize = 16f;
        adapter = ResDownloadAdapter(this, mlist)
        adapter.setOnItemClickListener(this)
        // The file strategy reports item changes back through refreshAdapterIndex and sends
        // download requests to downloadConfig.
        val impl = FileDownloadAdapterImpl()
        impl.setOnRefreshIndexAdapter(this)
        impl.setInterceptDownloadListener(this)
        adapter.addAdapterStrategy(impl)
        adapter.addAdapterStrategy(FolderResAdapterImpl())
        findViewById<RecyclerView>(R.id.rvResDownload).layoutManager =
            LinearLayoutManager(this@ResDownloadActivity)
        findViewById<RecyclerView>(R.id.rvResDownload).adapter = adapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            // Restores the list title and removes the fragment, without the custom animations that
            // onKeyDown sets.
            if (showFragment) {
                findViewById<TextView>(R.id.tv_title).text =
                    resources.getString(R.string.studycenter_res_list_title)
                showFragment = false
                val beginTransaction = supportFragmentManager.beginTransaction()
                beginTransaction.remove(studyResFragment)
                beginTransaction.commit()
            } else {
                finish()
            }
        })
    }

    override fun initData() {
        mPresenter?.loadData()
    }

    override fun refreshData(data: List<ResMultipleEntity>) {
        // Appends rather than replaces, so a second delivery adds its items after the existing
        // ones.
        mlist.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun refreshAdapterIndex(pos: Int) {
        adapter.notifyItemChanged(pos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so adapter cleanup is the last step.
        adapter.onClear()
    }

    override fun refreshProgress(totalSize: Int) {
        // Explicitly calls the OnRefreshIndexAdapter default implementation, which the super<...>
        // form selects among the class's supertypes.
        super<OnRefreshIndexAdapter>.refreshProgress(totalSize)
    }

    override fun onItemClick(itemData: ResMultipleEntity) {
        // Ignores clicks while the fragment is shown, so the fragment is never added twice.
        if (showFragment) return;
        showFragment = true
        // Builds the title from the item's num and name; for example, num 3 and name "Intro" give
        // "第3讲 Intro".
        findViewById<TextView>(R.id.tv_title).text = "第${itemData.num}讲 " + "${itemData.name}"
        val beginTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_in, R.anim.anim_out)
        studyResFragment.showData(itemData.materials)
        beginTransaction.add(R.id.content_view, studyResFragment)
        beginTransaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes back only while the fragment is shown; otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && showFragment) {
            findViewById<TextView>(R.id.tv_title).text =
                resources.getString(R.string.studycenter_res_list_title)
            showFragment = false
            val beginTransaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_in, R.anim.anim_out)
            beginTransaction.remove(studyResFragment)
            beginTransaction.commit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun emptyText(): String {
        return "暂时没有资料哦~"
    }

    override fun downloadConfig(itemData: ResMultipleEntity): Boolean {
        // Downloads directly only when write permissions are granted and either the network type
        // is not MOBILE_TYPE or Constants.isRemindRate is set. An id with no task in resTaskdMap
        // does nothing.
        if (StudyCenterUtils.appHasPermissions(this, *StudyCenterUtils.WRITE_PERMISSIONS)
            && (MobileUtils.getAPNType(this) != MobileUtils.MOBILE_TYPE || Constants.isRemindRate)
        ) {

            ResRecordDao.resTaskdMap[itemData.id]?.download()
        } else {
            // Otherwise DataManActivity receives the resource id, and onActivityResult resumes the
            // download under request code 0x65.
            val intent = Intent(this, DataManActivity::class.java)
            intent.putExtra("resId", itemData.id)
            startActivityForResult(intent, 0x65)
        }
        // Returns true on both branches.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 under request code 0x65 starts the download. The task is looked up by
        // the resId extra returned in data, and a missing extra or task does nothing.
        if (requestCode == 0x65 && resultCode == 1) {
            val process = ResRecordDao.resTaskdMap[data?.getStringExtra("resId")]
            process?.download()
        }
    }
}
