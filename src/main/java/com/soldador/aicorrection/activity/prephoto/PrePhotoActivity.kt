/*
 * Previews a batch of photos passed in as a JSON array of paths, with a full-size pager above a
 * horizontal thumbnail strip whose selections mirror each other. Each path becomes a
 * PhotoStatusBean, and swipes, thumbnail taps and deletes each leave just one bean with
 * selectStatus true. Pages hold only their index, and getPhoto maps an index back to its bean.
 * Deleting a photo rebuilds every page and posts a DELETE_PHOTO event, while confirming forwards
 * the remaining paths to the check screen through a scheme URL. EventBus registration lasts from
 * onCreate to onDestroy, and a QU_RETRY_TAKE_PHOTO event closes the screen.
 */
package com.soldador.aicorrection.activity.prephoto

import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.alibaba.fastjson.JSON
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.soldador.aicorrection.activity.prephoto.adapter.SubPrePhotoAdapter
import com.soldador.aicorrection.event.AiCorrectionEventBean
import com.soldador.aicorrection.event.AiCorrectionEventType
import com.github.mzule.activityrouter.annotation.Router
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.StatusBarUtil
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher
import kotlinx.android.synthetic.main.aicorrection_pre_photo_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 拍照预览
 */
@Router(value = ["aiCorrectionPrePhoto"])
class PrePhotoActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Paths decoded from the "photos" extra. Deletions remove entries here, and this list is what
     * the confirm button forwards.
     */
    private var photos: ArrayList<String>? = null
    private var photoString: String? = null

    private var subPrePhotoAdapter: SubPrePhotoAdapter? = null

    private var perPhotoAdapter: CommentVpAdapter? = null
    private val photoViews = ArrayList<GSBaseFragment>()
    /**
     * Kept in the same order as photos and as the pager pages, so one index names the same photo
     * in all three.
     */
    internal var mPhotoStatusBeans: ArrayList<PhotoStatusBean>? = null
    /**
     * Passed unchanged to the check screen. It is "0" when the extra is absent.
     */
    private var mAction = "0"

    /**
     * Index of the page in view, set by page selection and after a delete.
     */
    private var mPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_pre_photo_layout)
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        adjustStatusBarMargin(findViewById(R.id.vStatusBar2))
        // Must run before showPrePhoto, which builds everything from photos.
        getIntentData()
        showPrePhoto()
    }

    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            photoString = intent.getStringExtra("photos")
            mAction = intent.getStringExtra("action") ?: "0"
            LogUtil.d("photoString: $photoString")
            val gson = Gson()
            // The TypeToken keeps the element type, so Gson turns ["a.jpg","b.jpg"] into a
            // two-item list of strings.
            val listType = object : TypeToken<List<String>>() {}.type
            photos = gson.fromJson(photoString, listType)
        }
    }

    override fun initView() {
        super.initView()
        ivBack.setOnClickListener(this)
        tvTakePhotoSuccess.setOnClickListener(this)
    }

    private fun showPrePhoto() {
        mPhotoStatusBeans = ArrayList()
        photos?.forEach { path ->
            val photoStatusBean = PhotoStatusBean()
            photoStatusBean.path = path
            photoStatusBean.selectStatus = false
            mPhotoStatusBeans?.add(photoStatusBean)
        }
        // The first thumbnail starts highlighted, matching the pager's initial page 0.
        mPhotoStatusBeans!![0].selectStatus = true

        for (photo in 0 until mPhotoStatusBeans!!.size) {
            // A fragment receives only its index and can fetch its bean through getPhoto.
            val prePhotoFragment = PrePhotoFragment.instance()
            prePhotoFragment.position = photo
            photoViews.add(prePhotoFragment)
        }
        perPhotoAdapter = CommentVpAdapter(supportFragmentManager, photoViews)
        vpPrePhoto.adapter = perPhotoAdapter
        // Setting the limit to the page count keeps every page's fragment alive instead of
        // recreating it while swiping.
        vpPrePhoto.offscreenPageLimit = photoViews.size
        vpPrePhoto.addOnPageChangeListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSubPrePhoto.layoutManager = linearLayoutManager
        subPrePhotoAdapter = SubPrePhotoAdapter(this)
        subPrePhotoAdapter?.setNewData(mPhotoStatusBeans)
        rvSubPrePhoto.adapter = subPrePhotoAdapter
        // Tapping a thumbnail jumps the pager to that page and clears the highlight on all the
        // other thumbnails.
        subPrePhotoAdapter?.setOnItemClickListener { _, _, position ->
            vpPrePhoto.currentItem = position
            for (i in 0 until mPhotoStatusBeans!!.size) {
                if (i == position) {
                    mPhotoStatusBeans!![position].selectStatus = true
                } else {
                    mPhotoStatusBeans!![i].selectStatus = false
                }
            }
            subPrePhotoAdapter?.notifyDataSetChanged()
            collectClickEvent("XSD_268")
        }
        subPrePhotoAdapter?.setDeletePhotoListener(object :
            SubPrePhotoAdapter.DeletePhotoListener {
            override fun onDelete(position: Int) {
                collectClickEvent("XSD_266")
                // Positions at or beyond the current page count are ignored.
                if (position >= photoViews.size) {
                    return
                }
                photos?.removeAt(position)
                mPhotoStatusBeans?.removeAt(position)
                subPrePhotoAdapter?.notifyDataSetChanged()
                // Deleting the last photo closes the screen instead of rebuilding an empty pager.
                if (photos?.size == 0) {
                    finish()
                } else {
                    // Fresh fragments and a new adapter are built because each page stores its
                    // index, which shifts after a removal.
                    photoViews.clear()
                    for (index in photos!!.indices) {
                        val prePhotoFragment = PrePhotoFragment.instance()
                        prePhotoFragment.position = index
                        photoViews.add(prePhotoFragment)
                    }
                    perPhotoAdapter = CommentVpAdapter(supportFragmentManager, photoViews)
                    vpPrePhoto.adapter = perPhotoAdapter
                    vpPrePhoto.offscreenPageLimit = photoViews.size
                    // Selection falls back to the previous photo. For example, deleting index 2 of
                    // four selects index 1, and deleting index 0 keeps index 0.
                    mPosition = if (position > 0) {
                        position - 1
                    } else {
                        0
                    }
                    vpPrePhoto.currentItem = mPosition
                    for (i in 0 until mPhotoStatusBeans!!.size) {
                        if (i == mPosition) {
                            mPhotoStatusBeans!![mPosition].selectStatus = true
                        } else {
                            mPhotoStatusBeans!![i].selectStatus = false
                        }
                    }
                    subPrePhotoAdapter?.notifyDataSetChanged()
                }
                //发送广播
                val bean = AiCorrectionEventBean()
                // The deleted index travels in arg1. The event is posted even when the screen is
                // finishing.
                bean.what = AiCorrectionEventType.DELETE_PHOTO
                bean.arg1 = position
                EventBus.getDefault().post(bean)
            }

        })
    }

    /**
     * Returns null before the beans exist or when the position is past the end.
     */
    fun getPhoto(position: Int): PhotoStatusBean? {
        if (mPhotoStatusBeans != null && position < mPhotoStatusBeans!!.size) {
            return mPhotoStatusBeans!![position]
        }
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRetryTakePhoto(event: AiCorrectionEventBean) {
        try {
            // Other event types are ignored, and any exception thrown here is swallowed.
            if (event.what == AiCorrectionEventType.QU_RETRY_TAKE_PHOTO) {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivBack -> {
                collectClickEvent("XSD_265")
                finish()
            }
            R.id.tvTakePhotoSuccess -> {
                // The paths are serialized with fastjson and URI-encoded so the whole array fits
                // in one query parameter.
                val url = String.format(
                    "axx://aiCorrectionCheckPhoto?photos=%s&action=%s",
                    Uri.encode(JSON.toJSONString(photos)),
                    mAction
                )
                SchemeDispatcher.jumpPage(this, url)
                val json = JSONObject()
                // The number of photos being submitted is recorded with the click event.
                json.put("picNum", photos?.size)
                collectClickEvent("XSD_267", json.toString())
            }

            else -> {
            }
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Swiping keeps mPosition and the thumbnail highlight in step with the pager.
     */
    override fun onPageSelected(position: Int) {
        mPosition = position
        for (i in 0 until mPhotoStatusBeans!!.size) {
            if (i == position) {
                mPhotoStatusBeans!![position].selectStatus = true
            } else {
                mPhotoStatusBeans!![i].selectStatus = false
            }
        }
        subPrePhotoAdapter?.notifyDataSetChanged()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
