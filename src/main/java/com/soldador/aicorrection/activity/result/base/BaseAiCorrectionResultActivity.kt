/*
 * Loads an AI-corrected homework result for the class, lesson and student given in the intent, and
 * makes sure every page image is on local storage before showing it. onCreate reads the extras and
 * sends the request. On success, downloadPhotos handles the pages one at a time, advancing
 * downloadIndex: it reuses a file already in the download folder or downloads it, then appends a
 * PhotoStatusBean. After the last page, a ViewPager of per-page fragments and a horizontal
 * thumbnail list are built over the shared mPhotoStatusBeans list. Pager swipes and thumbnail taps
 * both rewrite selectStatus on every bean so exactly one stays highlighted.
 */
package com.soldador.aicorrection.activity.result.base

import android.os.Bundle
import android.os.Environment
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.aicorrection.AiCorrectionApi
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.HomeworkResultBean
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.soldador.aicorrection.activity.result.AiCorrectionResultFragment
import com.soldador.aicorrection.activity.result.adapter.SubResultPhotoAdapter
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.FileDownloadCallback
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.convert.FileConvert
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.aicorrection_result_layout.*
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class BaseAiCorrectionResultActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Null until a result with a body arrives; downloadPhotos indexes its homeworkPages list
     * directly.
     */
    protected var mHomeworkResultBean: HomeworkResultBean? = null
    /**
     * Index into homeworkPages of the page being handled. It is reset to 0 for each response and
     * advanced only after that page's bean is appended, so beans end up in page order.
     */
    private var downloadIndex = 0
    /**
     * Index of the pager page last selected, updated in onPageSelected.
     */
    protected var position = 0
    protected var lessonId: String? = null
    protected var classId: String? = null
    protected var classTypeId: String? = null
    protected var mAction: String? = null
    protected val photoViews = ArrayList<GSBaseFragment>()
    /**
     * One bean per page, in page order, recreated for each response and shared by the thumbnail
     * adapter, the selection loops and getPhoto.
     */
    protected var mPhotoStatusBeans: ArrayList<PhotoStatusBean>? = null
    protected var mSubResultPhotoAdapter: SubResultPhotoAdapter? = null
    protected var perPhotoAdapter: CommentVpAdapter? = null
    val mSingleThreadPool: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_result_layout)

        // Must run before the request, whose body is built from these extras.
        getIntentData()

        requestHomeworkResult()

    }

    private fun getIntentData() {
        intent?.let {
            classId = it.getStringExtra("classId")
            lessonId = it.getStringExtra("lessonId")
            classTypeId = it.getStringExtra("classTypeId")
            // Falls back to "0" when the extra is absent, so the request always carries an action.
            mAction = it.getStringExtra("action") ?: "0"
        }
    }

    /**
     * 请求数据
     */
    private fun requestHomeworkResult() {

        // The dialog stays up through every download and is dismissed on an empty body, on empty
        // pages, on any failure, or after the last page.
        showLoadingProgressDialog()

        val json = JSONObject()
        json.put("studentId", STBaseConstants.userId)
        json.put("classId", classId)
        json.put("lessonId", lessonId)
        json.put("classTypeId", classTypeId)
        json.put("action", mAction)

        val params = HashMap<String, String>()
        // The whole JSON object is sent as one string under the single form key "params".
        params["params"] = json.toString()

        GSRequest.startRequest(AiCorrectionApi.aiHomeworkResult, params, object : GSJsonCallback<HomeworkResultBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<HomeworkResultBean>) {
                // The callback can arrive after the activity is closing; returning early keeps it
                // from touching views.
                if (this@BaseAiCorrectionResultActivity.isFinishing || this@BaseAiCorrectionResultActivity.isDestroyed) {
                    return
                }

                if (result.body == null) {
                    dismissLoadingProgressDialog()
                    return
                }

                mHomeworkResultBean = result.body

                // With no pages there is nothing to download, and reading index 0 would fail.
                if (mHomeworkResultBean?.homeworkPages.isNullOrEmpty()) {
                    dismissLoadingProgressDialog()
                    return
                }

                findViewById<TitleBar>(R.id.title_bar).setTitle("第 ${mHomeworkResultBean?.lessonNum} 讲")

                // Each response starts the chain again from the first page.
                downloadIndex = 0

                mPhotoStatusBeans = ArrayList()

                downloadPhotos()

            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (this@BaseAiCorrectionResultActivity.isFinishing || this@BaseAiCorrectionResultActivity.isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()

                message?.apply {
                    ToastUtil.showToast(this)
                }

            }

        })


    }

    private fun downloadPhotos() {
        // Requires downloadIndex to be within homeworkPages, which the callers keep by stopping at
        // size - 1.
        val url = mHomeworkResultBean!!.homeworkPages!![downloadIndex].url
        val key = mHomeworkResultBean!!.homeworkPages!![downloadIndex].fileKey
        // The name is the text after the last slash, e.g. ".../img/p1.jpg" gives "p1.jpg"; it is
        // used both to look for a stored copy and as the download name.
        val name = url?.substring(url.lastIndexOf("/") + 1)

        LogUtil.d("下载地址：" + Environment.getExternalStorageDirectory().absolutePath + FileConvert.DM_TARGET_FOLDER)
        // Same folder that FileConvert downloads into, so a page fetched earlier is found here by
        // name.
        val path = Environment.getExternalStorageDirectory().absolutePath + FileConvert.DM_TARGET_FOLDER
        val photoFile = File(path, name)

        // A stored copy is used without any network request.
        if (photoFile.exists() && photoFile.isFile) {
            val photoStatusBean = PhotoStatusBean()
            photoStatusBean.url = url
            photoStatusBean.key = key
            photoStatusBean.path = photoFile.absolutePath
            photoStatusBean.homeworkPage = mHomeworkResultBean!!.homeworkPages!![downloadIndex]
            mPhotoStatusBeans?.add(photoStatusBean)

            // Last-page check: with 3 pages the chain finishes when downloadIndex is 2. Otherwise
            // it moves to the next page, and stored pages recurse at once within this call.
            if (downloadIndex == mHomeworkResultBean?.homeworkPages?.let { it.size - 1 }) {
                dismissLoadingProgressDialog()
                LogUtil.w("下载完成")
                // Highlights the first thumbnail to match the pager, which starts on page 0.
                mPhotoStatusBeans!![0].selectStatus = true
                showPrePhoto()
                showUserBtnStatus()
            } else {
                downloadIndex++
                downloadPhotos()
            }
            return
        }

        // A missing page is fetched asynchronously, and its callback continues the chain, so pages
        // are processed strictly one after another.
        GSRequest.download(url, name, object : FileDownloadCallback() {

            override fun onDownloadProcess(progress: Float) {
                LogUtil.e("homeworkPages download process = $progress")
            }

            override fun onResponseSuccess(response: Response<File>?, code: Int, file: File?) {
                if (this@BaseAiCorrectionResultActivity.isFinishing || this@BaseAiCorrectionResultActivity.isDestroyed) {
                    return
                }

                LogUtil.w("下载进度$downloadIndex " + file?.absolutePath)
                if (file != null) {
                    val photoStatusBean = PhotoStatusBean()
                    photoStatusBean.url = url
                    photoStatusBean.key = key
                    photoStatusBean.path = file.absolutePath
                    // downloadIndex has not moved yet, so it still points at the page this
                    // download was for.
                    photoStatusBean.homeworkPage = mHomeworkResultBean!!.homeworkPages!![downloadIndex]
                    mPhotoStatusBeans?.add(photoStatusBean)

                    if (downloadIndex == mHomeworkResultBean?.homeworkPages?.let { it.size - 1 }) {
                        dismissLoadingProgressDialog()
                        LogUtil.w("下载完成")
                        mPhotoStatusBeans!![0].selectStatus = true
                        showPrePhoto()
                        showUserBtnStatus()
                    } else {
                        downloadIndex++
                        downloadPhotos()
                    }
                } else {
                    // A null file ends the chain, and no pager is built for the pages already
                    // collected.
                    dismissLoadingProgressDialog()
                }
            }

            override fun onResponseError(response: Response<File>?, code: Int, message: String?) {
                // Logged before the lifecycle check, so the failure is recorded even if the
                // activity is closing.
                LogUtil.w("下载失败$message")

                if (this@BaseAiCorrectionResultActivity.isFinishing || this@BaseAiCorrectionResultActivity.isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()
            }
        })
    }

    private fun showPrePhoto() {
        // One fragment per bean; each fragment gets only its index and can read its data through
        // getPhoto.
        photoViews.clear()
        for (i in 0 until mPhotoStatusBeans!!.size) {
            val homeworkResultFragment = AiCorrectionResultFragment.instance()
            homeworkResultFragment.position = i
            photoViews.add(homeworkResultFragment)
        }

        perPhotoAdapter = CommentVpAdapter(supportFragmentManager, photoViews)
        vpPrePhoto.adapter = perPhotoAdapter
        // The limit equals the page count, so every page fragment is kept alive instead of being
        // rebuilt while swiping.
        vpPrePhoto.offscreenPageLimit = photoViews.size
        vpPrePhoto.addOnPageChangeListener(this)

        // 添加缩略图adapter
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSubPrePhoto.layoutManager = linearLayoutManager
        mSubResultPhotoAdapter = SubResultPhotoAdapter(this)
        mSubResultPhotoAdapter?.setNewData(mPhotoStatusBeans)
        rvSubPrePhoto.adapter = mSubResultPhotoAdapter
        // A tap moves the pager and leaves exactly one bean selected, the tapped one.
        mSubResultPhotoAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // When the page differs, ViewPager also calls onPageSelected, which repeats the
                // selection update and logs the event.
                vpPrePhoto!!.currentItem = i
                for (j in 0 until mPhotoStatusBeans!!.size) {
                    if (j == i) {
                        mPhotoStatusBeans!![i].selectStatus = true
                    } else {
                        mPhotoStatusBeans!![j].selectStatus = false
                    }
                }
                mSubResultPhotoAdapter?.notifyDataSetChanged()
            }

        }

    }

    private fun showUserBtnStatus() {
        // Shown only once all pages are in place and the pager has been built.
        vLine.visibility = View.VISIBLE
        tvToResult.visibility = View.VISIBLE
    }

    /**
     * Returns null while the list is not built yet or when position is past its end.
     */
    fun getPhoto(position: Int): PhotoStatusBean? {
        return if (mPhotoStatusBeans == null || position >= mPhotoStatusBeans!!.size) {
            null
        } else mPhotoStatusBeans!![position]
    }

    /**
     * Keeps the thumbnail highlight in step with swipes by selecting only the bean at pageIndex.
     */
    override fun onPageSelected(pageIndex: Int) {
        position = pageIndex
        for (k in mPhotoStatusBeans!!.indices) {
            if (k == pageIndex) {
                mPhotoStatusBeans!![pageIndex].selectStatus = true
            } else {
                mPhotoStatusBeans!![k].selectStatus = false
            }
        }
        mSubResultPhotoAdapter?.notifyDataSetChanged()

        // Reports this event code through collectClickEvent on every page change, including
        // changes started by a thumbnail tap.
        collectClickEvent("XSD_308")
    }

    /**
     * Adds nothing beyond the base class on resume.
     */
    override fun onResume() {
        super.onResume()

    }

    /**
     * Left empty; only onPageSelected is needed from the listener.
     */
    override fun onPageScrolled(pageIndex: Int, pageOffset: Float, pageOffsetPixels: Int) {

    }

    /**
     * Left empty as well; scroll state changes need no handling.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

}
