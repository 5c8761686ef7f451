/*
 * Shows a full-screen, swipeable preview of the gallery images and lets the user check or uncheck
 * the image on screen. Both lists are read from PhotoDataTransHelper when the activity object is
 * built. initView attaches GalleryPreviewPagerAdapter to the FixViewPager and jumps to the page
 * passed to startMe. Every page change goes through updateState to redraw the check badge. The
 * check button goes through onCheckClicked, which edits and renumbers the chosen list and posts an
 * EventPreviewHandle on EventBus.
 */
package com.soldador.axxolcomm.media.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.gallery.adapter.GalleryPreviewPagerAdapter
import com.soldador.axxolcomm.media.gallery.model.entity.EventPreviewHandle
import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity
import com.soldador.axxolcomm.media.util.PhotoDataTransHelper
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.ViewUtil
import com.brararel.base.BaseActivity
import com.yanzhenjie.album.widget.photoview.FixViewPager

import org.greenrobot.eventbus.EventBus

/**
 * 说明 ：图片预览页面
 */

class GalleryPreviewActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener{
    //index 当前索引
    private var index = 0
    /**
     * Read once at construction, so the pager shows whatever the helper holds at that moment; a
     * null list gives zero pages.
     */
    private var mData:List<ImageEntity>? = PhotoDataTransHelper.getListData()
    private var mChosenData:MutableList<ImageEntity>? = PhotoDataTransHelper.getChosenData()

    private var mAdapter : GalleryPreviewPagerAdapter? = null

    companion object {

        /**
         * The starting page travels as the "index" extra; initView falls back to 0 when it is
         * absent.
         */
        fun startMe(activity: Activity, position: Int) {
            val intent = Intent(activity, GalleryPreviewActivity::class.java)
            intent.putExtra("index", position)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.axxtolbase_cam_activity_portrait_in, R.anim.axxtolbase_cam_activity_no)
        setContentView(R.layout.axxtolbase_activity_gallery_preview)
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, mRootView)
    }

    override fun initView() {
        super.initView()
        //顶部增加剧状态栏高度，定位
        var params = findViewById<RelativeLayout>(R.id.btn_check)?.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            params.topMargin = ViewUtil.getStatusBarHeight()
            findViewById<RelativeLayout>(R.id.btn_check)?.layoutParams = params
        }

        findViewById<RelativeLayout>(R.id.btn_check).setOnClickListener(this)
        if (intent != null && intent.hasExtra("index")) {
            index = intent?.getIntExtra("index", 0) ?: 0
        }
        mAdapter = GalleryPreviewPagerAdapter(this , mData)
        var viewPager: FixViewPager? = findViewById(R.id.viewPager_gallery_preview)
        viewPager?.addOnPageChangeListener(this)
        findViewById<FixViewPager>(R.id.viewPager_gallery_preview)?.setAdapter(mAdapter)
        findViewById<FixViewPager>(R.id.viewPager_gallery_preview)?.setCurrentItem(index, false)
        // The first page is set without a page-change callback, so the badge is drawn here
        // directly; the emptiness check keeps updateState from indexing an empty list.
        if (mData?.isNotEmpty() == true) updateState(viewPager?.currentItem ?: index)

    }

    override fun onPageScrollStateChanged(p0: Int) {
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    override fun onPageSelected(positon: Int) {
        index = positon
        updateState(positon)
    }

    /**
     * A checked item shows the selected icon and its 1-based order in the chosen list; index 0
     * means not chosen and shows blank text.
     */
    private fun updateState(positon: Int) {
        if (mData == null) {
            return
        }
        val item = mData?.get(positon)
        if (item != null) {
            findViewById<ImageView>(R.id.iv_check)?.isSelected = item!!.checked
            findViewById<TextView>(R.id.tv_check)?.text = if (item!!.index == 0) "" else item!!.index.toString()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        var id = v?.id
        when(id) {
            R.id.btn_check -> {
                onCheckClicked(index)
            }
            R.id.photo_view_gallery_preview -> {
                // The pager adapter routes photo taps here, so tapping the image closes the
                // preview.
                finish()
            }
        }
    }

    /**
     * 选择按钮
     */
    private fun onCheckClicked(position:Int) {
        if (mData == null) {
            return
        }
        val item = mData?.get(position) ?: return
        val isChecked = item.checked

        // Size before the change, sent with the event so listeners can compare it with the new
        // size.
        val originCount = if (mChosenData == null) 0 else mChosenData?.size

        if (isChecked){
            mChosenData?.remove(item)
            item.index = 0
        }else{
            // At the limit a new check is refused with a toast, and no item or list is changed.
            if ((mChosenData?.size ?: 0) >= GalleryActivity.maxNum) {
                ToastUtil.showToast("最多只能选择" + GalleryActivity.maxNum + "个图片")
                return
            }
            mChosenData?.add(item)
        }
        val selectedCount = mChosenData?.size ?: 0
        // Renumbers from 1 in list order: with A,B,C at 1,2,3, unchecking B sets B to 0 and then A
        // and C to 1 and 2.
        for (i in 0 until selectedCount) {
            val image = mChosenData?.get(i)
            image?.index = i + 1
        }

        item.checked = !isChecked
        updateState(index)
        EventBus.getDefault().post(EventPreviewHandle(index, originCount!!))
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.axxtolbase_cam_activity_no, R.anim.axxtolbase_cam_activity_portrait_out)
    }

    override fun onDestroy() {
        PhotoDataTransHelper.releaseGallery()
        super.onDestroy()
    }

}
