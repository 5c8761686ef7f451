/*
 * Shows a swipeable full-screen pager of image paths taken from BigDataTransHelper.previewData,
 * with a "position/total" title, and lets the user delete the current image after a confirmation
 * dialog. The activity and its PreviewDelAdapter hold the same list reference, so doDel removes
 * the entry in place and then asks the adapter to rebuild its pages. doDel also posts EventDelImg
 * for other subscribers. When the list ends up empty, dismissing the dialog closes the activity
 * after a delay, and onDestroy releases the shared preview data.
 */
package com.soldador.largeclasshomework.ui.zoom

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.model.event.EventDelImg
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionsPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.yanzhenjie.album.widget.photoview.FixViewPager
import org.greenrobot.eventbus.EventBus

class PreviewDelActivity : LcBaseActivity<QuestionsPresenter>(), ViewPager.OnPageChangeListener, View.OnClickListener {

    private var mAdapter: PreviewDelAdapter? = null
    /**
     * Replaced in initView by the helper's list, and that same reference is handed to the adapter,
     * so removals here become visible after notifyDataSetChanged.
     */
    private var mData: MutableList<String>? = ArrayList()
    /**
     * Zero-based page currently shown; it drives the title and chooses which entry doDel removes.
     */
    private var index: Int = 0
    /**
     * Set by doDel when no images remain, and read by the dialog's onDismiss to decide whether to
     * close the activity.
     */
    internal var isFinishAct: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter animation, paired with the exit animation applied in finish.
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_in, R.anim.largeclasshomework_cam_activity_no)
    }

    override fun initData(savedInstanceState: Bundle?) {
        prepareData()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_preview_del
    }

    /**
     * Starts on the page given by the "index" extra, or 0 when it is absent; setCurrentItem with
     * false jumps to it without scrolling. For example, index 2 with five images shows "3/5".
     */
    private fun prepareData() {
        if (intent != null && intent.hasExtra("index")) {
            index = intent?.getIntExtra("index", 0) ?: 0
        }
        findViewById<FixViewPager>(R.id.viewPager_preview_del)?.setCurrentItem(index, false)
        updateTitleText()
    }

    /**
     * Binds the shared list to the adapter, then registers this activity for page changes and for
     * clicks on the back and delete buttons.
     */
    override fun initView() {
        super.initView()

        mData = BigDataTransHelper.previewData
        mAdapter = PreviewDelAdapter(this, mData)

        findViewById<FixViewPager>(R.id.viewPager_preview_del)?.adapter = mAdapter
        findViewById<FixViewPager>(R.id.viewPager_preview_del)?.addOnPageChangeListener(this)
        findViewById<FrameLayout>(R.id.btn_preview_del_title_back)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_preview_del_title_del)?.setOnClickListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Negative positions are clamped to 0 so the title never shows a count below 1.
        index = if (position < 0) 0 else position
        updateTitleText()
    }

    /**
     * Displays the one-based position over the list size, e.g. index 0 of 4 gives "1/4".
     */
    private fun updateTitleText() {
        findViewById<TextView>(R.id.tv_preview_del_title_text)?.run {
            text = "${index + 1}/${mData?.size}"
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The adapter registers this activity as the click listener of each page's photo view,
            // so tapping the image closes the preview.
            R.id.photo_view_gallery_preview -> finish()
            R.id.btn_preview_del_title_back -> finish()
            R.id.btn_preview_del_title_del -> showDelSureDialog()
        }
    }

    private fun showDelSureDialog() {
        // Cleared first so a value left over from an earlier delete cannot close the activity when
        // this dialog is dismissed.
        isFinishAct = false
        AlertDialogUtil.getInstance().create(this@PreviewDelActivity, R.layout.largeclasshomework_back_dialog)
                .show(object : AlertAbsAdapter() {

                    // Time of the last accepted delete tap; each dialog gets a new adapter object,
                    // so this guard starts at 0 per dialog.
                    var lastTime: Long = 0;
                    override fun convert(rootView: View?) {
                        // Fills in the prompt, hides the secondary tip, and relabels the two
                        // buttons as cancel and delete.
                        val tvTips = getView(R.id.tvTips) as TextView?
                        val tvSubTips = getView(R.id.tvSubTips) as TextView?
                        val btn_exit = getView(R.id.btn_exit) as TextView?
                        val btn_continue = getView(R.id.btn_continue) as TextView?
                        tvTips?.text = "确定删除图片吗?"
                        tvSubTips?.visibility = View.GONE
                        btn_exit?.text = "取消"
                        btn_continue?.text = "删除"
                    }

                    // Only the exit and continue buttons are routed to onClick.
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.btn_exit)
                        bindListener(onClickListener, R.id.btn_continue)
                    }

                    override fun onClick(v: View, dialog: AlertDialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            R.id.btn_exit -> {
                                isFinishAct = false
                                AlertDialogUtil.getInstance().dismiss()
                            }

                            R.id.btn_continue -> {
                                // ignore repeated taps within 500 ms
                                val currentTimeMillis = System.currentTimeMillis()
                                if (currentTimeMillis - lastTime >= 500) {
                                    lastTime = currentTimeMillis
                                    // doDel runs before dismiss, so isFinishAct already reflects
                                    // the new list size when onDismiss reads it.
                                    doDel()
                                    AlertDialogUtil.getInstance().dismiss()
                                }
                            }
                        }
                    }

                    override fun onDismiss() {
                        if (isFinishAct) {
                            // Waits 600 ms before finishing once nothing is left to show.
                            handler.postDelayed({ finish() }, 600)
                        }
                    }
                })
    }

    /**
     * Removes the entry at index from the shared list. An empty or null list only marks the
     * activity to close; an out-of-range index or an empty path leaves the list untouched. After a
     * removal, index is pulled back onto the last entry. For example, with three items and index
     * 2, the size becomes 2, index becomes 1, and the title reads "2/2". Deleting the only item
     * leaves index at -1, the title at "0/0" and isFinishAct true.
     */
    internal fun doDel() {
        if (this.mData.isNullOrEmpty()){
            isFinishAct = true
            return
        }
        if (index >= this.mData?.size ?: 0 || index < 0) return
        if (TextUtils.isEmpty(mData?.get(index))) return
        mData?.removeAt(index)
        // The adapter reports POSITION_NONE, so every page is rebuilt against the shortened list.
        mAdapter?.notifyDataSetChanged()
        val size : Int = mData?.size ?: 0
        if (index >= size) {
            index = size - 1
        }
        updateTitleText()
        EventBus.getDefault().post(EventDelImg())
        isFinishAct = mData?.isEmpty() == true
    }
    override fun finish() {
        super.finish()
        // Exit animation, paired with the enter animation set in onCreate.
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_no, R.anim.largeclasshomework_cam_activity_out)
    }

    override fun onDestroy() {
        // Releases the shared preview list before the base teardown.
        BigDataTransHelper.releasePreviewData()
        super.onDestroy()
    }
}
