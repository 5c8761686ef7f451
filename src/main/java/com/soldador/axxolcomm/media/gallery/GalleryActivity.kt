/*
 * Shows the device's images in a three-column grid, lets the user check up to maxNum of them, and
 * posts their paths in an EventCamResult before closing. GalleryDataModel loads data and reports
 * through mGalleryResultCallback: onLoaded fills the grid, and onLoadedFolder fills a folder list
 * that is inflated from a ViewStub on first use and then slid open. Selection lives in
 * mCheckedData, and each entry's position in it gives the number shown on its image. The preview
 * page receives the grid data and the selection through PhotoDataTransHelper and reports changes
 * back with an EventPreviewHandle on the EventBus. switchFolderList opens and closes the folder
 * list with rotate, fade and slide animations, and it accepts at most one toggle per 500 ms.
 */
package com.soldador.axxolcomm.media.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.gallery.adapter.GalleryFolderAdapter
import com.soldador.axxolcomm.media.gallery.adapter.GalleryFolderDecoration
import com.soldador.axxolcomm.media.gallery.adapter.GalleryItemDecoration
import com.soldador.axxolcomm.media.gallery.adapter.GalleryListAdapter
import com.soldador.axxolcomm.media.gallery.model.GalleryDataModel
import com.soldador.axxolcomm.media.gallery.model.entity.EventPreviewHandle
import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity
import com.soldador.axxolcomm.media.gallery.model.entity.ImageFolder
import com.soldador.axxolcomm.media.util.PhotoDataTransHelper
import com.soldador.axxolcomm.utils.ReportLog
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.brararel.base.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GalleryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Folder list adapter, created when the first folder result arrives.
     */
    private var mAdapterFolder: GalleryFolderAdapter? = null
    /**
     * Grid adapter, created in updateData on the first image result; later loads only replace its
     * data.
     */
    private var mAdapter: GalleryListAdapter? = null

    /**
     * Time of the last toggle that switchFolderList accepted, used to drop taps that follow within
     * 500 ms.
     */
    private var lastClickTime = 0L
    /**
     * Flipped at the start of each accepted toggle. onClick uses it to choose between requesting
     * folders, which opens the list when the result arrives, and closing the list.
     */
    private var isFolderListOpen = false

    /**
     * Set only by initStubFolderView, so code that can run before the stub is inflated checks
     * isInitialized first.
     */
    private lateinit var recyclerFolder: RecyclerView

    /**
     * Backdrop shown behind the folder list; tapping it closes the list.
     */
    private lateinit var viewFrame: View
    private var mModel: GalleryDataModel? = null
    /**
     * The animation handles are kept so that a new toggle can cancel the previous one and
     * onDestroy can cancel whatever is still running.
     */
    private var alpha: ViewPropertyAnimatorCompat? = null
    /**
     * True while the folder list's slide animation runs; folder clicks are ignored during that
     * time.
     */
    private var isAnimRunning = false
    private var trans: TranslateAnimation? = null
    private var rotate: RotateAnimation? = null

    /**
     * setContentView has to run before initListener, because the listeners are attached to views
     * found by id. Registering on the EventBus before initData starts the first query means no
     * event is missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.axxtolbase_cam_activity_portrait_in, R.anim.axxtolbase_cam_activity_no)
        setContentView(R.layout.axxtolbase_activity_gallery)
        // Unregistered in onDestroy; both onEvent subscribers depend on this registration.
        EventBus.getDefault().register(this)
        initListener()
        initData()
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        // The initial title matches the "recent" query started in initData.
        findViewById<TextView>(R.id.tv_gallery_title_folder_name)?.text = "最近项目"
    }

    private fun initStubFolderView() {
        // A ViewStub is replaced when it inflates, so this guard makes sure the inflation and
        // setup run only once.
        if (this::recyclerFolder.isInitialized) {
            return
        }

        val folderLayout = findViewById<ViewStub>(R.id.stub_gallery_folder).inflate()
        run {
            viewFrame = folderLayout.findViewById(R.id.view_gallery_frame)
            recyclerFolder = folderLayout.findViewById(R.id.recycler_view_gallery_folder)
            // Both views start hidden and only appear when switchFolderList makes them visible and
            // animates them in.
            viewFrame.visibility = View.INVISIBLE
            recyclerFolder.visibility = View.INVISIBLE
        }
        initFolderRecycler()
        // Backdrop taps go to onClick, which closes the list.
        viewFrame.setOnClickListener(this)
    }

    private fun initFolderRecycler() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerFolder.layoutManager = manager
        recyclerFolder.addItemDecoration(GalleryFolderDecoration())
    }

    private fun initRecyclerView() {
        // Three columns, matching the span count given to GalleryItemDecoration together with 10
        // dp spacing.
        findViewById<RecyclerView>(R.id.recycler_view_gallery)?.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view_gallery)?.addItemDecoration(GalleryItemDecoration(3, TypeValue.dp2px(10F)))
        // Item animations are turned off so that the frequent notifyItemChanged calls made while
        // checking images rebind rows without change animations.
        findViewById<RecyclerView>(R.id.recycler_view_gallery).itemAnimator = null
    }

    private fun initListener() {
        findViewById<FrameLayout>(R.id.fl_gallery_title_back)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_gallery_title_folder)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_gallery_title_done)?.setOnClickListener(this)
    }

    private fun initData() {
        // maxNum lives in the companion, so it keeps its value between instances and is only
        // overwritten when the extra is present; a missing value falls back to 5.
        if (intent != null && intent.hasExtra("max")) {
            maxNum = intent?.getIntExtra("max", 5) ?: 5
        }
        // The callback is set before the query so that the result reaches it. Every callback
        // branch dismisses the loading dialog shown here. mCheckedData is still empty when it is
        // handed to the model.
        mModel = GalleryDataModel().apply {
            init(this@GalleryActivity)
            setGalleryResultCallback(mGalleryResultCallback)
            query("recent", "recent")
            showLoadingProgressDialog()
            setChosenData(mCheckedData)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.fl_gallery_title_back -> exitPage()
            // The first tap inflates the stub and requests folders, and the list opens only when
            // onLoadedFolder calls switchFolderList. While the list is open, a tap closes it
            // without querying again.
            R.id.ll_gallery_title_folder -> {
                initStubFolderView()
                if (!isFolderListOpen) {
                    mModel?.queryFolder()
                } else {
                    switchFolderList()
                }
            }
            R.id.view_gallery_frame -> switchFolderList()
            R.id.btn_gallery_title_done -> onClickedFinished()
        }
    }

    private fun onClickedFinished() {
        // At least one image must be checked; otherwise the user gets a toast and the page stays
        // open.
        if (mCheckedData.size <= 0) {
            ToastUtil.showToast("请至少选择一张图片")
            return
        }

        val arrayList = ArrayList<String>()
        mCheckedData.forEach {
            arrayList.add(it.path)
        }

        // Paths are sent in mCheckedData order, which is the order in which the images were
        // checked.
        EventBus.getDefault().post(EventCamResult(true, 1, arrayList))

        //销毁并退出当前页面
        exitPage()
    }

    /**
     * 退出页面
     */
    private fun exitPage() {
        finish()
    }

    private val mGalleryResultCallback = object : GalleryResultCallback {
        override fun onLoaded(result: MutableList<ImageEntity>?) {
            dismissLoadingProgressDialog()
            updateData(result)
        }

        // The adapter is filled and the height is set before the list opens, because the slide in
        // switchFolderList reads the height from layoutParams.
        override fun onLoadedFolder(result: MutableList<ImageFolder>?) {
            dismissLoadingProgressDialog()
            updateFolderData(result)
            setRecyclerHeight(result)
            switchFolderList()
        }

        override fun onLoadError() {
            dismissLoadingProgressDialog()
            ToastUtil.showToast("加载图片失败!!!")
        }
    }
    /**更新文件夹信息*/
    private fun updateFolderData(result: MutableList<ImageFolder>?) {
        // Folder queries are only issued after initStubFolderView has run, so this return covers
        // the case where the stub was never inflated.
        if (!this::recyclerFolder.isInitialized) return

        if (mAdapterFolder == null) {
            mAdapterFolder = GalleryFolderAdapter(R.layout.axxtolbase_item_gallery_folder, null)
            recyclerFolder.adapter = mAdapterFolder
            mAdapterFolder?.onItemClickListener = mFolderClickListener
        }
        mAdapterFolder?.setNewData(result)
    }

    /**
     * Clicks are ignored while the slide runs. Clicking the folder that is already checked only
     * closes the list. Clicking another folder marks it, closes the list, updates the title and
     * starts a new query: position 0 is queried as "recent" and every other position as "images",
     * each with its folderId.
     */
    private val mFolderClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        if (isAnimRunning) return@OnItemClickListener
        val imageFolder = mAdapterFolder?.data?.get(position)
        imageFolder?.apply {
            if (mAdapterFolder?.checkedPos == position) {
                switchFolderList()
            } else {
                mAdapterFolder?.checkedPos = position
                mAdapterFolder?.notifyDataSetChanged()
                switchFolderList()
                // A folder with a null name leaves the title empty.
                findViewById<TextView>(R.id.tv_gallery_title_folder_name)?.text = folderName ?: ""
                if (position == 0) {
                    mModel?.query("recent", folderId)
                    showLoadingProgressDialog()
                } else {
                    mModel?.query("images", folderId)
                    showLoadingProgressDialog()
                }
            }
        }
    }

    /**更新图片信息*/
    private fun updateData(result: MutableList<ImageEntity>?) {
        if (mAdapter == null) {
            mAdapter = GalleryListAdapter(R.layout.axxtolbase_item_gallery, null)
            findViewById<RecyclerView>(R.id.recycler_view_gallery)?.adapter = mAdapter
            mAdapter?.onItemClickListener = mItemClickListener
            mAdapter?.onItemChildClickListener = mItemChildClickListener
        }
        mAdapter?.setNewData(result)
    }

    /**格式化文件夹列表尺寸*/
    private fun setRecyclerHeight(result: MutableList<ImageFolder>?) {
        try {
            // A null or empty result keeps the previous height and background.
            if (result.isNullOrEmpty()) return
            val folderHeight = TypeValue.dp2px(49F)
            val dividerHeight = TypeValue.dp2px(1F)
            // Each folder row is 49 dp and each divider is 1 dp, with one more divider than rows.
            // For example, 3 folders give 3×49 + 4×1 = 151 dp, converted to pixels.
            val totalHeight = folderHeight * result.size + dividerHeight * (result.size + 1)
            if (totalHeight < 0 || totalHeight == 1) return

            var finalHeight = totalHeight
            // The height is capped at 431 dp. For example, 9 folders would need 9×49 + 10 = 451
            // dp, so the list is clipped to 431 dp.
            val maxHeight = TypeValue.dp2px(431F)
            if (finalHeight > maxHeight) {
                finalHeight = maxHeight
            }

            val layoutParams = recyclerFolder.layoutParams
            layoutParams?.apply {
                height = finalHeight
            }

            recyclerFolder.layoutParams = layoutParams
            // The background is applied only after the height is known.
            recyclerFolder.setBackgroundResource(R.drawable.axxtolbase_bg_gallery_folder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val mItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> openPreviewPage(position) }

    /**打开预览页面*/
    private fun openPreviewPage(position: Int) {
        // The grid data and the selection are handed to the preview page through
        // PhotoDataTransHelper. A position outside the data opens nothing.
        val datas = mAdapter?.data
        if (datas.isNullOrEmpty()) return
        if (position >= datas.size) return
        PhotoDataTransHelper.setListData(datas)
        PhotoDataTransHelper.setChosenData(mCheckedData)
        GalleryPreviewActivity.startMe(this, position)
    }

    /**
     * Checked images in the order they were checked. An entity's index in this list plus one is
     * the number shown on it.
     */
    private val mCheckedData: ArrayList<ImageEntity> = ArrayList()

    /**点击列表item child*/
    private val mItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (view?.id == R.id.btn_item_gallery_check) {
            // Unchecking removes the entity and resets its number to 0. Checking is refused with a
            // toast once maxNum images are chosen. The entity's checked flag flips only after the
            // list update succeeds.
            val imageEntity = adapter?.data?.get(position) as ImageEntity
            val isChecked = imageEntity.checked
            val oldCount = mCheckedData.size
            if (isChecked) {
                mCheckedData.remove(imageEntity)
                imageEntity.index = 0
            } else {
                if (mCheckedData.size >= maxNum) {
                    ToastUtil.showToast("最多只能选择${maxNum}个图片")
                    return@OnItemChildClickListener
                }
                mCheckedData.add(imageEntity)
            }
            imageEntity.checked = !isChecked

            // The adapter receives the new chosen count before the rows are rebound.
            mAdapter?.chosenNum = mCheckedData.size
            adapter.notifyItemChanged(position)
            refreshNum(adapter)

            val newCount = mCheckedData.size
            // The whole grid is rebound when the count reaches maxNum or drops from maxNum to
            // maxNum−1. With maxNum 5, the changes 4→5 and 5→4 trigger a full refresh, while 3→4
            // only rebinds the changed rows.
            if (newCount >= maxNum || (oldCount == maxNum && newCount == maxNum - 1)) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**刷新索引号显示*/
    private fun refreshNum(adapter: BaseQuickAdapter<*, *>?) {
        // Renumbers every checked entity from 1 to size in list order. Only rows found in the
        // adapter's current data are rebound, so checked images from another folder get new
        // numbers but no notify call.
        val size = mCheckedData.size
        var index = 0
        while (index < size) {
            val imageEntity = mCheckedData[index]
            index++
            imageEntity.index = index
            val data = adapter?.data
            val indexOf = if (data == null) -1 else data.indexOf(imageEntity)
            if (indexOf != -1) {
                adapter?.notifyItemChanged(indexOf)
            }
        }
    }

    /**同步列表数据*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPreviewHandle) {
        val oldNum = event.oldCount
        val position = event.position

        val size = mCheckedData.size
        mAdapter?.notifyItemChanged(position)
        var index = 0
        while (index < size) {
            val imageEntity = mCheckedData[index]
            val ppos = mAdapter?.data?.indexOf(imageEntity) ?: -1
            if (ppos != -1) {
                mAdapter?.notifyItemChanged(ppos)
            }
            index++
        }
        mAdapter?.chosenNum = size
        if (size >= maxNum || (oldNum == maxNum && size == maxNum - 1)) {
            mAdapter?.notifyDataSetChanged()
        }


    }

    /**
     * An event of type 3 closes this page as well; events of any other type are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventCamResult) {
        ReportLog.log(TAG, "event=${event.toString()}")
        if (event.type == 3) {
            //销毁当前页面
            finish()
        }
    }

    /**切换文件夹列表显示*/
    private fun switchFolderList() {
        // The throttle runs before the flip, so ignored taps leave isFolderListOpen unchanged. For
        // example, a tap at 1000 ms followed by one at 1300 ms counts only the first.
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 500) {
            return
        }
        lastClickTime = now

        isFolderListOpen = !isFolderListOpen
        if (isFolderListOpen) {
            viewFrame.visibility = View.VISIBLE
            recyclerFolder.visibility = View.VISIBLE
            rotate?.cancel()
            findViewById<ImageView>(R.id.iv_gallery_title_folder_arrow)?.clearAnimation()
            // The arrow turns to 180° and, because fillAfter is set, stays there after the
            // animation.
            rotate = RotateAnimation(0F, 180F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F).apply {
                duration = 300
                fillAfter = true
            }
            findViewById<ImageView>(R.id.iv_gallery_title_folder_arrow).startAnimation(rotate)
            alpha?.cancel()
            // The backdrop's alpha is reset to 0 so the fade always starts from transparent, even
            // if a closing fade was cancelled partway.
            viewFrame.alpha = 0F
            alpha = ViewCompat.animate(viewFrame)
            alpha?.setDuration(300)
            alpha?.alpha(1F)
            alpha?.start()
            // The slide starts one list-height above the final position. The height set by
            // setRecyclerHeight is preferred, because the view may not have been laid out yet on
            // the first open; the measured height is the fallback. For example, a 151 dp list
            // starts at −151 dp.
            val hide = -(recyclerFolder.layoutParams?.height?.takeIf { it > 0 } ?: recyclerFolder.height).toFloat()
            trans?.cancel()
            recyclerFolder.clearAnimation()
            trans = TranslateAnimation(0F, 0F, hide, 0F)
            trans?.setDuration(300)
            trans?.setInterpolator(DecelerateInterpolator())
            // Keeps isAnimRunning true for the whole slide, which blocks folder clicks.
            trans?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    isAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    isAnimRunning = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    isAnimRunning = true
                }
            })
            recyclerFolder.startAnimation(trans)
        } else {
            rotate?.cancel()
            findViewById<ImageView>(R.id.iv_gallery_title_folder_arrow)?.clearAnimation()
            // Turning from 180° to 360° brings the arrow back to its starting orientation.
            rotate = RotateAnimation(180F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F).apply {
                duration = 200
                fillAfter = true
            }
            findViewById<ImageView>(R.id.iv_gallery_title_folder_arrow).setAnimation(rotate)
            rotate?.start()
            alpha?.cancel()
            viewFrame.alpha = 1F
            alpha = ViewCompat.animate(viewFrame)
            alpha?.setDuration(200)
            alpha?.alpha(0F)
            alpha?.start()
            // Slides up by the list's current measured height.
            val show = recyclerFolder.height.toFloat()
            recyclerFolder.clearAnimation()
            trans?.cancel()
            trans = TranslateAnimation(0F, 0F, 0F, -show)
            trans?.setDuration(200)
            trans?.setInterpolator(DecelerateInterpolator())
            trans?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    isAnimRunning = true
                }

                // Both views are hidden only when the slide ends, so the list stays visible while
                // it moves out.
                override fun onAnimationEnd(animation: Animation?) {
                    isAnimRunning = false
                    recyclerFolder.visibility = View.GONE
                    viewFrame.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation?) {
                    isAnimRunning = true
                }
            })
            recyclerFolder.startAnimation(trans)
        }
    }

    companion object {

        /**
         * Shared by all instances. startMe puts the limit in the intent, and initData copies it
         * here.
         */
        var maxNum = 5

        /**
         * maxNum defaults to 5. The chosen paths come back as an EventCamResult posted on the
         * EventBus.
         */
        fun startMe(activity: Activity, reqCode: Int, maxNum: Int = 5) {
            Intent(activity, GalleryActivity::class.java).apply {
                putExtra("max", maxNum)
                activity.startActivityForResult(this, reqCode)
            }
        }

    }

    /**
     * Overriding finish gives every exit path, including the one triggered by the type 3 event,
     * the same slide-out transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.axxtolbase_cam_activity_no, R.anim.axxtolbase_cam_activity_portrait_out)
    }

    /**
     * Running animations are cancelled so their listeners do not touch views after destruction.
     * Unregistering here matches the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        alpha?.cancel()
        trans?.cancel()
        rotate?.cancel()
        findViewById<ImageView?>(R.id.iv_gallery_title_folder_arrow)?.clearColorFilter()
        if (this::recyclerFolder.isInitialized) {
            recyclerFolder.clearAnimation()
        }
        mModel?.destroy()
        EventBus.getDefault().unregister(this)
    }

}
