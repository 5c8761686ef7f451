/*
 * Lists downloadable resource packages and routes each row's download actions back to this
 * fragment through FileDownloadAdapterImpl. showData gives every entity a PostCard. It reuses one
 * from ResRecordDao.getPostCard or creates a new card with status "none" and stores it in
 * ResRecordDao.resCompletedMap. Before a download starts, downloadConfig checks write permission
 * and mobile-network rules. If either rule blocks, DataManActivity opens, and the download resumes
 * in onActivityResult only if that activity returns result 1. Downloads run through
 * ResDownListenerProcess objects looked up by resource id in ResRecordDao.resTaskdMap.
 */
package com.soldador.studycenter.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.download.PostCard
import com.soldador.studycenter.R
import com.soldador.studycenter.component.process.OnRefreshIndexAdapter
import com.soldador.studycenter.component.process.ResDownListenerProcess
import com.soldador.studycenter.config.Constants
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.ui.activity.DataManActivity
import com.soldador.studycenter.ui.adapter.FileDownloadAdapterImpl
import com.soldador.studycenter.ui.adapter.ResDownloadAdapter
import com.soldador.studycenter.utils.MobileUtils
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.studycenter.widget.download.OnCompanionListener
import com.brararel.base.STBaseApplication
import com.brararel.base.STBaseFragment

/**
 * 数据包下载
 */
class StudyResFragment : STBaseFragment(), OnRefreshIndexAdapter, OnCompanionListener {

    /**
     * Stays null until onViewCreated. showData and refreshAdapterIndex use safe calls, so earlier
     * calls only fill mlist.
     */
    var adapter: ResDownloadAdapter? =null
    /**
     * The adapter keeps this same list instance, so showData clears and refills it in place
     * instead of replacing it.
     */
    val mlist:ArrayList<ResMultipleEntity> = ArrayList()



    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View {

        // A null inflater throws instead of returning a view.
        return inflater?.inflate(R.layout.studycenter_fragment_study_res,viewGroup,false)
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ResDownloadAdapter(context, mlist)

        //下载适配器
        val impl = FileDownloadAdapterImpl()
        //注册下载监听
        impl.setOnRefreshIndexAdapter(this)
        //拦截事件
        impl.setInterceptDownloadListener(this)

        // With this strategy attached, progress refreshes reach refreshAdapterIndex and
        // pre-download checks reach downloadConfig.
        adapter?.addAdapterStrategy(impl)

        requireView().findViewById<RecyclerView>(R.id.rvResDownload).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvResDownload).adapter = adapter

    }

    fun showData(lists:List<ResMultipleEntity>){

        mlist.clear()

        for (item in lists){

            // Every item is reset to view type 0.
            item.itemType = 0
            //保存并初始化
            val id: String = item.id

            val postCard = ResRecordDao.getPostCard(id)

            if (postCard != null) {

                item.postCard = postCard

            } else {
                //新对象
                val newPostCard = PostCard(item.shortUrl)
                item.postCard = newPostCard

                // For example, courseId "c1", id "42" and format "zip" give the file name
                // "c1_42.zip".
                item.postCard.setFileName("${item.courseId}_${item.id}.${item.format}")
                item.postCard.setDownloadStatus("none")

                ResRecordDao.resCompletedMap[item.id] = newPostCard
            }

        }

        // The items were changed in place in the loop above, so the list receives fully configured
        // entities.
        mlist.addAll(lists)

        adapter?.notifyDataSetChanged()

    }

    override fun refreshAdapterIndex(position: Int) {

        // Positions outside the list are ignored, for example -1, or a stale index after showData
        // has shrunk the list.
        if (position in 0 until mlist.size) {

            adapter?.notifyItemChanged(position)

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.onClear()
    }
    override fun downloadConfig(itemData: ResMultipleEntity): Boolean {

        // Because && binds tighter than ||, this blocks when write permission is missing, or when
        // the device is on a mobile network and Constants.isRemindRate is false. Both branches
        // return true.
        return if (!StudyCenterUtils.appHasPermissions(activity, *StudyCenterUtils.WRITE_PERMISSIONS)||
            MobileUtils.getAPNType(STBaseApplication.getApplication())==MobileUtils.MOBILE_TYPE&&!Constants.isRemindRate){

            // Request code 101 must match the check in onActivityResult, which reads resId back
            // from the returned intent.
            startActivityForResult(Intent(activity,DataManActivity::class.java).putExtra("resId",itemData.id),101)
            true

        }else{

            // If no process is registered for this id, nothing is downloaded.
            val listenerProcess: ResDownListenerProcess? = ResRecordDao.resTaskdMap[itemData.id]
            listenerProcess?.download()
            true

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request or result code leaves the download untouched.
        if(requestCode==101&&resultCode==1){

            val listenerProcess: ResDownListenerProcess? = ResRecordDao.resTaskdMap[data?.getStringExtra("resId")]
            listenerProcess?.download()

        }
    }
}
