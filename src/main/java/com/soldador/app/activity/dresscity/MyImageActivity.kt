/*
 * Shows the user's saved avatar outfit, lets them edit it in a free-styling mode, and saves the
 * result to the server. Two requests load the saved outfit (mMyImageList, mBgCode) and the
 * decoration tree with its default pieces. Edits change the working copies (mTempImageList,
 * mTempBgCode), which ivMyImage and ivBackGround draw. mStatus records which panel is open and
 * decides where cover, title and back clicks lead. Saving writes a cropped head snapshot, and a
 * full-body bitmap when the clothing changed, uploads them, and posts the working copies only
 * after the needed uploads succeed; those copies then become the saved state.
 */
package com.soldador.app.activity.dresscity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.MyImageCategoryAdapter
import com.soldador.app.activity.dresscity.adapter.MyImageDressAdapter
import com.soldador.app.entity.image.DecorationTreeComponentVo
import com.soldador.app.entity.image.FreeCollocationBean
import com.soldador.app.entity.image.MyImageBean
import com.soldador.app.entity.image.PersonImageDecoration
import com.soldador.app.entity.image.SaveImageBean
import com.soldador.app.utils.HyConfig
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.routers.AxxRouter
import com.solvadex.utils.FileUtil
import com.solvadex.utils.LOGGER
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue.dp2px
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.glide.ImageLoader
import com.solvadex.utils.upload.GSUploader2
import com.solvadex.utils.upload.Upload
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.app_activity_my_image.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Stays registered on EventBus from onCreate until onDestroy so it can receive purchase events
 * while it exists.
 */
class MyImageActivity : BaseActivity() {

    private var mCategoryAdapter: MyImageCategoryAdapter? = null
    private var mImageDressAdapter: MyImageDressAdapter? = null
    /**
     * Set when the user taps free collocation before the tree has loaded, so requestFreeCollection
     * can replay the tap once data arrives.
     */
    private var mIsClickFreeCollocation = false
    /**
     * True while a preview slide animation runs; the ivSuitPreview and ivCover handlers check it
     * so a second tap cannot start a clashing animation.
     */
    private var mIsInAnim = false
    /**
     * Stops rlFreeCollocation from starting a second free-collection request while one is still
     * running.
     */
    private var mIsRequest = false
    /**
     * Set by the exit dialog's save option so that a successful requestSaveImage also returns to
     * the main view; cleared on success or error.
     */
    private var mSaveAndExit = false
    /**
     * Says which uploads the current save waits for: 0 means none, 1 the avatar only, 2 the avatar
     * and the full-body image; requestSaveImage sets it back to 0.
     */
    private var mUpLoadTag = 0
    /**
     * Screen-space top-left corner of the square avatar crop in snapshot; each side is 2 *
     * clipView.innerCircle.
     */
    private var mClipX = 0
    private var mClipY = 0
    private var mStatus: Status = Status.NONE
    /**
     * "1" makes requestFreeCollection open free collocation by itself once; the request callbacks
     * reset it to "0" either way.
     */
    private var mIsNextStep = "0"
    /**
     * Indexes of the open category in mDecorationTreeList, of the open subcategory inside it, and
     * of the last clicked item; resetNewFlag walks the tree with the first two.
     */
    private var mCategoryPosition = -1
    private var mSecondaryPosition = -1
    private var mDressPosition = -1
    /**
     * Set by the purchase event so the next onResume reloads both requests; cleared when the
     * free-collection request finishes.
     */
    private var mIsBuySuccess = false

    /**
     * Two separate uploaders, each bound to its own listener, so the avatar and full-body uploads
     * report back on their own.
     */
    private val mUploadAvatar: GSUploader2 by lazy { GSUploader2("student") }
    private val mUploadImage: GSUploader2 by lazy { GSUploader2("student") }
    private var mFreeCollocationBean: FreeCollocationBean? = null
    private var mAvatarUrl = ""
    private var mMyImageUrl = ""
    /**
     * A background file is found by appending a background code to this directory.
     */
    private var mBasePath = HyConfig.hyResourceImagePath + File.separator
    /**
     * Fixed files in app storage, overwritten on every save before upload.
     */
    private var mAvatarPath = FileUtil.getFilesDir(GSBaseApplication.getApplication()) + File.separator + "avatar.png"
    private var mMyImagePath = FileUtil.getFilesDir(GSBaseApplication.getApplication()) + File.separator + "myImage.png"
    /**
     * mBgCode is the saved background, mDefaultBgCode the server default used when a scene or suit
     * is deselected or on take-off.
     */
    private var mBgCode = ""
    private var mDefaultBgCode = ""
    private var mDefaultImageList = ArrayList<PersonImageDecoration>()
    private var mMyImageList = ArrayList<PersonImageDecoration>()
    /**
     * Working copies that the editor changes; checkImageIsChanged compares them with the saved
     * mMyImageList and mBgCode.
     */
    private var mTempBgCode = ""
    private var mTempImageList = ArrayList<PersonImageDecoration>()
    /**
     * Title and item list of the parent category, kept so that leaving a subcategory can restore
     * them.
     */
    private var mTempCategoryName = ""
    private var mTempSecondaryList = ArrayList<DecorationTreeComponentVo>()
    /**
     * After loading, this is the same list object as
     * mFreeCollocationBean.decorationcTreeComponentVos and is the category adapter's data.
     */
    private var mDecorationTreeList = ArrayList<DecorationTreeComponentVo>()

    /**
     * NONE is the main view; SHOW_CATEGORY shows the category column; SHOW_DRESS shows a
     * category's items; SHOW_SECONDARY_CATEGORY shows a subcategory's items.
     */
    enum class Status {
        NONE,
        SHOW_CATEGORY,
        SHOW_SECONDARY_CATEGORY,
        SHOW_DRESS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_my_image)
        EventBus.getDefault().register(this)
        // If the extra is missing, the value falls back to "0".
        mIsNextStep = intent?.getStringExtra("isNextStep") ?: "0"
        initData()
    }

    override fun onResume() {
        super.onResume()
        // A purchase made elsewhere reloads the data here, except when "1" is set, because
        // onNewIntent has already reloaded in that case.
        if (mIsBuySuccess && mIsNextStep != "1") {
            initData()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mIsNextStep = intent?.getStringExtra("isNextStep") ?: "0"
        // Only the "1" step reloads; the onResume that follows then skips its own reload even if
        // mIsBuySuccess is set.
        if (mIsNextStep == "1") {
            initData()
        }
    }

    override fun initView() {
        super.initView()
        adjustStatusBarMargin(v_StatusBar2)
        // Each of these views sends its clicks to this activity's onClick.
        title_bar.setLeftListener(this)
        ivCover.setOnClickListener(this)
        rlFreeCollocation.setOnClickListener(this)
        rlDressImage.setOnClickListener(this)
        rlDressCity.setOnClickListener(this)
        rlExtractDress.setOnClickListener(this)
        tvDressName.setOnClickListener(this)
        ivTakeOff.setOnClickListener(this)
        ivSuitPreview.setOnClickListener(this)
        ivAvatarPreview.setOnClickListener(this)
        tvSaveDress.setOnClickListener(this)

        // Sizes ivMyImage and the clip geometry before the adapters attach, so snapshot and
        // clipView start from matching values.
        adjustImageSize()
        initAdapter()
    }

    private fun initData() {
        requestMyImage()
        requestFreeCollection()
    }

    /**
     * Once the window is laid out, moves the clip circle to ivMyImage's real screen top. A y of 0
     * means the view has no position yet, so the estimate from adjustImageSize is kept. After this
     * step mClipY equals the image's top y.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val location = IntArray(2)
        ivMyImage?.getLocationOnScreen(location)
        if (location[1] != 0) {
            clipView?.marginTop = location[1] + clipView.innerCircle
            mClipY = clipView.marginTop - clipView.innerCircle
        }
    }

    /**
     * The figure takes 66.5% of the screen height and keeps a 262:540 aspect. For a 2000px-tall
     * screen, imageHeight is 1330; if dp2px gives 786 and 1620, integer math makes imageWidth
     * 1330*786/1620 = 645.
     */
    private fun adjustImageSize() {
        val imageHeight = (STBaseConstants.deviceInfoBean.screenHeight * 0.665).toInt()
        val imageWidth = imageHeight * dp2px(262F) / dp2px(540F)
        val imageParams = ivMyImage.layoutParams
        imageParams.height = imageHeight
        imageParams.width = imageWidth
        ivMyImage.layoutParams = imageParams

        // The shadow is 48% of the image width, keeps a 126:32.5 aspect, and its bottom margin
        // scales 13dp by the same factor as the image height.
        val width = (1.0 * imageWidth * 0.48).toInt()
        val height = width * dp2px(32.5F) / dp2px(126F)
        val params = RelativeLayout.LayoutParams(width, height)
        val bottomMargin = dp2px(13F) * imageHeight / dp2px(540F)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ivMyImage)
        params.bottomMargin = bottomMargin
        ivBottomShadow.layoutParams = params

        // With imageWidth 645, innerCircle = 645/2.38 = 271. On a 2000x1080 screen, marginTop =
        // 1000-665+271 = 606, mClipY = 335 and mClipX = 540-271 = 269.
        clipView?.innerCircle = (1.0 * imageWidth / 2.38).toInt()
        // Assumes the image is centred vertically; onWindowFocusChanged later corrects this with
        // the real position.
        clipView?.marginTop = STBaseConstants.deviceInfoBean.screenHeight / 2 - imageHeight / 2 + clipView.innerCircle
        mClipX = STBaseConstants.deviceInfoBean.screenWidth / 2 - clipView.innerCircle
        mClipY = clipView.marginTop - clipView.innerCircle
    }

    /**
     * Sets up the category column and the item column. Their click handlers move mStatus between
     * the panels and edit the working outfit.
     */
    private fun initAdapter() {
        mCategoryAdapter = MyImageCategoryAdapter()
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mCategoryAdapter
        recyclerView.layoutManager = manager
        recyclerView.setHasFixedSize(true)
        mCategoryAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position indexes mDecorationTreeList directly, because that list is the
                // adapter's data.
                val tempList = mDecorationTreeList.get(position).childComponents
                // An empty category shows a toast and leaves the column as it is.
                if (tempList == null || tempList.isEmpty()) {
                    ToastUtil.showToast("暂未获得此类套件~")
                    return
                }
                mStatus = Status.SHOW_DRESS
                mCategoryPosition = position
                tvDressName.text = mDecorationTreeList.get(position).name
                mImageDressAdapter?.setNewData(mDecorationTreeList.get(position).childComponents)
                showllDressAnim()
            }
        })

        mImageDressAdapter = MyImageDressAdapter()
        val dressLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        dressRecyclerView.adapter = mImageDressAdapter
        dressRecyclerView.layoutManager = dressLayoutManager
        dressRecyclerView.setHasFixedSize(true)
        mImageDressAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The adapter's current data may be a category's items or a subcategory's items;
                // the position check guards against a stale index.
                val tempList = adapter.getData() as ArrayList<DecorationTreeComponentVo>
                if (position >= tempList.size) return
                val vo = tempList.get(position)
                // Judging by the branches, 1 is a single piece, 2 is a subcategory to drill into,
                // and 3 is a full suit with its own background.
                when (vo.resourceType) {
                    1 -> {
                        mDressPosition = position
                        // Clears the piece's new badge locally, lets resetNewFlag clear it on its
                        // parents, and reports it to the server without waiting for the reply.
                        if (vo.newFlag == true) {
                            vo.newFlag = false
                            resetNewFlag()
                            requestUpdateDressNewFlagStatus(vo.categoryCode, vo.code)
                        }
                        // Tapping a selected piece takes it off.
                        if (vo.selected == true) {
                            vo.selected = false
                            if (vo.categoryCode != "scene") {
                                // Removing a piece refills its category from the defaults, and
                                // also refills every category the piece had blocked through
                                // incompatibleComponentCode.
                                val image = mTempImageList.find { it.code == vo.code }
                                mTempImageList.remove(image)
                                mFreeCollocationBean?.defaultPersonDecorations?.forEach {
                                    if (it.categoryCode == image?.categoryCode) {
                                        mTempImageList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                                    }
                                }
                                vo.incompatibleComponentCode?.forEach { incompatibleCode ->
                                    mFreeCollocationBean?.defaultPersonDecorations?.forEach {
                                        if (it.categoryCode == incompatibleCode) {
                                            mTempImageList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                                        }
                                    }
                                }
                                // Keeps the list ordered by adornOrder before showImage uses it;
                                // lists of size 0 or 1 skip the sort.
                                if (mTempImageList.size > 1) mTempImageList.sortWith(java.util.Comparator { o1, o2 -> compareValues(o1.adornOrder, o2.adornOrder) })
                                ivMyImage.showImage(mTempImageList)
                            } else {
                                // Deselecting a scene only resets the background to the default.
                                mTempBgCode = mDefaultBgCode
                                ImageLoader.setImageViewFile(ivBackGround, mBasePath + mTempBgCode)
                            }
                        } else {
                            // resetSelectStatus clears the selected flag across the whole tree, so
                            // only this piece stays marked.
                            resetSelectStatus()
                            vo.selected = true
                            if (vo.categoryCode == "scene") {
                                if (vo.adornImgName != mTempBgCode) {
                                    // A scene without an image name falls back to the code "0".
                                    mTempBgCode = vo.adornImgName ?: "0"
                                    ImageLoader.setImageViewFile(ivBackGround, mBasePath + mTempBgCode)
                                }
                            } else {
                                val image = PersonImageDecoration(code = vo.code, categoryCode = vo.categoryCode, adornImgName = vo.adornImgName, adornOrder = vo.adornOrder)
                                // Worn pieces from the same category and from every incompatible
                                // category are removed. With list [A(hair), B(top)] and a piece of
                                // category dress that lists top as incompatible, the list becomes
                                // [A] before the piece is added.
                                mTempImageList = ArrayList(mTempImageList.filterNot { it.categoryCode == image.categoryCode })
                                vo.incompatibleComponentCode?.forEach {
                                    mTempImageList = ArrayList(mTempImageList.filterNot { image -> image.categoryCode == it })
                                }
                                // Each category the piece binds to must be worn; if none is worn,
                                // its default pieces are added.
                                vo.bindingComponentCode?.forEach { bindingCode ->
                                    val bindingBean = mTempImageList.find { image -> image.categoryCode == bindingCode }
                                    if (bindingBean == null) {
                                        mFreeCollocationBean?.defaultPersonDecorations?.forEach {
                                            if (bindingCode == it.categoryCode) {
                                                mTempImageList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                                            }
                                        }
                                    }

                                }
                                mTempImageList.add(image)
                                if (mTempImageList.size > 1) mTempImageList.sortWith(java.util.Comparator { o1, o2 -> compareValues(o1.adornOrder, o2.adornOrder) })
                                ivMyImage.showImage(mTempImageList)
                            }
                        }

                        LogUtil.d("MyImageList: " + mMyImageList.toString())
                        LogUtil.d("TempImageList: " + mTempImageList.toString())
                        mImageDressAdapter?.notifyDataSetChanged()
                        // The logged event depends on whether the avatar clip overlay is showing.
                        if (clipView.getVisibility() == View.VISIBLE) {
                            collectClickEvent("XSD_796")
                        } else {
                            collectClickEvent("XSD_798")
                        }
                    }
                    // Opens a subcategory in the same column and saves the current title and list
                    // so ivCover and tvDressName can go back.
                    2 -> {
                        val tempData = vo.childComponents
                        if (tempData == null || tempData.isEmpty()) {
                            ToastUtil.showToast("暂未获得此类套件~")
                            return
                        }
                        mSecondaryPosition = position
                        mStatus = Status.SHOW_SECONDARY_CATEGORY
                        mTempCategoryName = tvDressName.text.toString()
                        tvDressName.text = vo.name
                        // tempList is the adapter's current data, that is, the parent category's
                        // items.
                        mTempSecondaryList = tempList
                        mImageDressAdapter?.setNewData(vo.childComponents)
                    }
                    // Choosing a suit replaces both the clothing and the background.
                    3 -> {
                        if (vo.newFlag == true) {
                            vo.newFlag = false
                        }
                        if (vo.selected == true) {
                            vo.selected = false
                            mTempBgCode = mDefaultBgCode
                            // Deselecting a suit goes back to the defaults; the working list then
                            // refers to the same object as mDefaultImageList.
                            mTempImageList = mDefaultImageList
                        } else {
                            resetSelectStatus()
                            vo.selected = true
                            val tempList = ArrayList<PersonImageDecoration>()
                            vo.freeCollectionDecorationVOS?.forEach {
                                tempList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                            }
                            // A suit without a background code falls back to "0".
                            mTempBgCode = vo.backgroundCode ?: "0"
                            mTempImageList = tempList
                        }
                        LogUtil.d("MyImageList: " + mMyImageList.toString())
                        LogUtil.d("TempImageList: " + mTempImageList.toString())
                        mImageDressAdapter?.notifyDataSetChanged()
                        if (mTempImageList.size > 1) mTempImageList.sortWith(java.util.Comparator { o1, o2 -> compareValues(o1.adornOrder, o2.adornOrder) })
                        ivMyImage.showImage(mTempImageList)
                        ImageLoader.setImageViewFile(ivBackGround, mBasePath + mTempBgCode)
                        collectClickEvent("XSD_798")
                    }
                }
            }
        })
    }

    /**
     * Clears the new flag upward after a piece lost its own flag. A subcategory loses its flag
     * when none of its children is new, and a category loses its flag when none of its children is
     * new. Afterwards the free collocation badge shows if any top-level category is still new.
     */
    private fun resetNewFlag() {
        var tempResult = true
        if (mStatus == Status.SHOW_SECONDARY_CATEGORY) {
            val category = mDecorationTreeList.get(mCategoryPosition)
            val subcategory = mDecorationTreeList.get(mCategoryPosition).childComponents
                    ?.get(mSecondaryPosition)
            // The != false check treats a missing child list as still new, so a parent is cleared
            // only when children exist and none is new.
            if (subcategory?.childComponents?.any { it.newFlag == true } != false) {
                tempResult = false
            }
            if (tempResult) {
                mDecorationTreeList.get(mCategoryPosition).childComponents?.get(mSecondaryPosition)?.newFlag = false
                if (category.childComponents?.any { it.newFlag == true } == true) {
                    tempResult = false
                }
            }
            if (tempResult) {
                category.newFlag = false
            }
        } else if (mStatus == Status.SHOW_DRESS) {
            val category = mDecorationTreeList.get(mCategoryPosition)
            if (category.childComponents?.any { it.newFlag == true } != false) {
                tempResult = false
            }
            if (tempResult) {
                category.newFlag = false
            }
        } else {
            // Any other status changes no category flag and skips the adapter refresh.
            tempResult = false
        }
        // The category column is redrawn only when a category flag was actually cleared.
        if (tempResult) mCategoryAdapter?.notifyDataSetChanged()
        tempResult = true
        // return@forEach skips only the current element, so the loop still runs to the end; the
        // result is the same.
        mDecorationTreeList.forEach {
            if (it.newFlag == true) {
                tempResult = false
                return@forEach
            }
        }
        if (tempResult) {
            ivFreeCollocationNew.visibility = View.GONE
        } else {
            ivFreeCollocationNew.visibility = View.VISIBLE
        }
    }

    /**
     * For each of the four entries, flag 1 shows its New badge, flag 2 shows its Free badge, and
     * any other value hides both.
     */
    private fun initFunction(body: MyImageBean) {
        when {
            body.freeCollectionNewFlag == 1 -> {
                ivFreeCollocationNew.visibility = View.VISIBLE
                ivFreeCollocationFree.visibility = View.GONE
            }
            body.freeCollectionNewFlag == 2 -> {
                ivFreeCollocationNew.visibility = View.GONE
                ivFreeCollocationFree.visibility = View.VISIBLE
            }
            else -> {
                ivFreeCollocationNew.visibility = View.GONE
                ivFreeCollocationFree.visibility = View.GONE
            }
        }

        when {
            body.illustratedBooksNewFlag == 1 -> {
                ivDressImageNew.visibility = View.VISIBLE
                ivDressImageFree.visibility = View.GONE
            }
            body.illustratedBooksNewFlag == 2 -> {
                ivDressImageNew.visibility = View.GONE
                ivDressImageFree.visibility = View.VISIBLE
            }
            else -> {
                ivDressImageNew.visibility = View.GONE
                ivDressImageFree.visibility = View.GONE
            }
        }

        when {
            body.shopNewFlag == 1 -> {
                ivDressCityNew.visibility = View.VISIBLE
                ivDressCityFree.visibility = View.GONE
            }
            body.shopNewFlag == 2 -> {
                ivDressCityNew.visibility = View.GONE
                ivDressCityFree.visibility = View.VISIBLE
            }
            else -> {
                ivDressCityNew.visibility = View.GONE
                ivDressCityFree.visibility = View.GONE
            }
        }

        when {
            body.dailiyLuckFlag == 1 -> {
                ivExtractDressNew.visibility = View.VISIBLE
                ivExtractDressFree.visibility = View.GONE
            }
            body.dailiyLuckFlag == 2 -> {
                ivExtractDressNew.visibility = View.GONE
                ivExtractDressFree.visibility = View.VISIBLE
            }
            else -> {
                ivExtractDressNew.visibility = View.GONE
                ivExtractDressFree.visibility = View.GONE
            }
        }
    }

    /**
     * Slides the category column in from 64dp to the right and the preview column in from 56dp to
     * the left, at the same time.
     */
    private fun showFunctionAnim() {
        val rightAnim = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, dp2px(64F).toFloat(), 0F)
        val leftAnim = ObjectAnimator.ofFloat(llPreviewFunction, View.TRANSLATION_X, (-dp2px(56F)).toFloat(), 0F)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(rightAnim, leftAnim)
        animatorSet.start()
    }

    /**
     * Shows the category column and hides the item column right away; the translations then slide
     * each into place.
     */
    private fun showRecyclerViewAnim() {
        recyclerView.visibility = View.VISIBLE
        llDress.visibility = View.GONE
        val leftAnim = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, dp2px(64F).toFloat(), 0F)
        val rightAnim = ObjectAnimator.ofFloat(llDress, View.TRANSLATION_X, 0F, dp2px(62F).toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(leftAnim, rightAnim)
        animatorSet.start()
    }

    /**
     * The reverse of showRecyclerViewAnim: the item column slides in and the category column
     * shifts out.
     */
    private fun showllDressAnim() {
        recyclerView.visibility = View.GONE
        llDress.visibility = View.VISIBLE
        val leftAnim = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, 0F, dp2px(64F).toFloat())
        val rightAnim = ObjectAnimator.ofFloat(llDress, View.TRANSLATION_X, dp2px(62F).toFloat(), 0F)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(leftAnim, rightAnim)
        animatorSet.start()
    }

    /**
     * Pushes the open panel and the preview column off-screen so the outfit can be seen alone.
     * mIsInAnim stays true until the end listener runs.
     */
    private fun showSuitPreviewAnim() {
        mIsInAnim = true
        val leftAnim = if (mStatus == Status.SHOW_CATEGORY) {
            ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, 0F, dp2px(64F).toFloat())
        } else {
            ObjectAnimator.ofFloat(llDress, View.TRANSLATION_X, 0F, dp2px(62F).toFloat())
        }
        val rightAnim = ObjectAnimator.ofFloat(llPreviewFunction, View.TRANSLATION_X, 0F, (-dp2px(56F)).toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(leftAnim, rightAnim)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Visibility changes only after the slide, so the motion can be seen; the panel that
            // gets hidden matches the one chosen when the animation started.
            override fun onAnimationEnd(animation: Animator?) {
                llPreviewFunction.visibility = View.GONE
                if (mStatus == Status.SHOW_CATEGORY) {
                    recyclerView.visibility = View.GONE
                } else {
                    llDress.visibility = View.GONE
                }
                mIsInAnim = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * Undoes showSuitPreviewAnim. Views are made visible first so their slide back from off-screen
     * can be seen.
     */
    private fun showCancelSuitPreviewAnim() {
        mIsInAnim = true
        llPreviewFunction.visibility = View.VISIBLE
        if (mStatus == Status.SHOW_CATEGORY) {
            recyclerView.visibility = View.VISIBLE
        } else {
            llDress.visibility = View.VISIBLE
        }
        val leftAnim = if (mStatus == Status.SHOW_CATEGORY) {
            ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, dp2px(64F).toFloat(), 0F)
        } else {
            ObjectAnimator.ofFloat(llDress, View.TRANSLATION_X, dp2px(62F).toFloat(), 0F)
        }
        val rightAnim = ObjectAnimator.ofFloat(llPreviewFunction, View.TRANSLATION_X, -dp2px(56F).toFloat(), 0F)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(leftAnim, rightAnim)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                mIsInAnim = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * Leaves editing for the main view. The working copies are untouched; each caller restores or
     * commits them.
     */
    private fun backToMyImage() {
        resetSelectStatus()
        mStatus = Status.NONE
        title_bar.setTitle("我的形象")
        tvSaveDress.visibility = View.GONE
        recyclerView.visibility = View.GONE
        llDress.visibility = View.GONE
        llFunction.visibility = View.VISIBLE
        llPreviewFunction.visibility = View.GONE
    }

    /**
     * Closes the avatar overlay and slides the preview column back in.
     */
    private fun hideClipViewShowPreViewFunction() {
        clipView.visibility = View.GONE
        tv_navigate_cover.visibility = View.GONE
        ObjectAnimator.ofFloat(llPreviewFunction, View.TRANSLATION_X, -dp2px(56F).toFloat(), 0F).start()
        llPreviewFunction.visibility = View.VISIBLE
    }

    /**
     * Order of checks: close the clip overlay first; then, in editing mode, ask about unsaved
     * changes or leave editing; on the main view, finish.
     */
    private fun back() {
        if (clipView.visibility == View.VISIBLE) {
            hideClipViewShowPreViewFunction()
        } else {
            if (mStatus != Status.NONE) {
                if (checkImageIsChanged()) {
                    showExitDialog()
                } else {
                    backToMyImage()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * List equality compares elements one by one in order, so the same pieces in a different order
     * also count as a change.
     */
    private fun checkImageIsChanged(): Boolean {
        return mMyImageList != mTempImageList || mBgCode != mTempBgCode
    }

    private fun showExitDialog() {
        DialogUtil.getInstance().create(this, R.layout.app_ui_free_collocation_exit_dialog)
                .show(object : AbsAdapter() {
                    override fun bindListener(listener: View.OnClickListener) {
                        bindListener(listener, R.id.tvExit)
                        bindListener(listener, R.id.tvSaveAndExit)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil?) {
                        super.onClick(v, dialog)
                        when (v?.id) {
                            R.id.tvExit -> {
                                dialog?.dismiss()
                                backToMyImage()
                                // Exiting without saving points the working copies back at the
                                // saved outfit and redraws it.
                                mTempImageList = mMyImageList
                                mTempBgCode = mBgCode
                                ivMyImage.showImage(mMyImageList)
                                ImageLoader.setImageViewFile(ivBackGround, mBasePath + mBgCode)
                                collectClickEvent("XSD_801")
                            }
                            R.id.tvSaveAndExit -> {
                                // Runs the same upload sequence as tvSaveDress; mSaveAndExit makes
                                // a successful save return to the main view.
                                mSaveAndExit = true
                                dialog?.dismiss()
                                mUpLoadTag = 1
                                showLoadingProgressDialog()
                                uploadAvatar()
                                if (mMyImageList != mTempImageList) {
                                    mUpLoadTag = 2
                                    uploadImage()
                                }
                                collectClickEvent("XSD_800")
                            }
                        }
                    }
                })
    }

    /**
     * Central click handler for every view set up in initView.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> back()

            // 取消套装预览，或返回上一级
            R.id.ivCover -> {
                // These conditions together mean suit preview is active: an editing mode is open,
                // save and the preview column are hidden, one panel is hidden, and no animation is
                // running. A tap then brings the panels back.
                if (mStatus != Status.NONE
                        && tvSaveDress.visibility == View.GONE
                        && llPreviewFunction.visibility == View.GONE
                        && (recyclerView.visibility == View.GONE || llDress.visibility == View.GONE)
                        && !mIsInAnim) {
                    showCancelSuitPreviewAnim()
                    tvSaveDress.visibility = View.VISIBLE
                    return
                }
                // Otherwise a tap closes the clip overlay or moves up one level: from a
                // subcategory to its category, or from a category to the category column.
                if (clipView.visibility == View.VISIBLE) {
                    hideClipViewShowPreViewFunction()
                } else if (mStatus == Status.SHOW_SECONDARY_CATEGORY) {
                    resetSelectStatus()
                    mStatus = Status.SHOW_DRESS
                    tvDressName.text = mTempCategoryName
                    mImageDressAdapter?.setNewData(mTempSecondaryList)
                } else if (mStatus == Status.SHOW_DRESS) {
                    resetSelectStatus()
                    showRecyclerViewAnim()
                    mStatus = Status.SHOW_CATEGORY
                }
            }

            // 自由搭配
            R.id.rlFreeCollocation -> {
                collectClickEvent("XSD_792")
                mIsClickFreeCollocation = true
                // The tree has not loaded yet: show loading, start a request unless one is
                // running, and let requestFreeCollection replay this tap.
                if (mDecorationTreeList.isEmpty()) {
                    showLoadingProgressDialog()
                    if (!mIsRequest) requestFreeCollection()
                    return
                }

                // Clearing the flag here stops the replay in requestFreeCollection from opening
                // the mode a second time.
                mIsClickFreeCollocation = false
                mStatus = Status.SHOW_CATEGORY
                title_bar.setTitle("自由搭配")
                ivFreeCollocationFree.visibility = View.GONE
                recyclerView?.scrollToPosition(0)
                showFunctionAnim()
                tvSaveDress.visibility = View.VISIBLE
                recyclerView.visibility = View.VISIBLE
                llFunction.visibility = View.GONE
                llPreviewFunction.visibility = View.VISIBLE
            }

            // 形象图鉴
            R.id.rlDressImage -> {
                // Opening an entry hides its badges locally until the next requestMyImage.
                ivDressImageFree.visibility = View.GONE
                ivDressImageNew.visibility = View.GONE
                SystemUtil.gotoWebPage(this,
                        InitBaseLib.getInstance().configManager.h5ServerUrl + "myDress.web.js",
                        SystemUtil.generateDefautJsonStr(JSONObject(), "myDress.web.js"))
            }

            // 服饰商城
            R.id.rlDressCity -> {
                ivDressCityFree.visibility = View.GONE
                ivDressCityNew.visibility = View.GONE
                AxxRouter.navigation("/app/shoppingMail")
            }

            // extractdress
            R.id.rlExtractDress -> {
                SystemUtil.gotoWebPage(this,
                        InitBaseLib.getInstance().configManager.h5ServerUrl + "extractAttire.web.js",
                        SystemUtil.generateDefautJsonStr(JSONObject(), "extractAttire.web.js"))
                collectClickEvent("XSD_793")
            }

            // 返回上级套件
            R.id.tvDressName -> {
                if (clipView.visibility == View.VISIBLE) {
                    hideClipViewShowPreViewFunction()
                } else {
                    resetSelectStatus()
                    if (mStatus == Status.SHOW_SECONDARY_CATEGORY) {
                        mStatus = Status.SHOW_DRESS
                        tvDressName.text = mTempCategoryName
                        mImageDressAdapter?.setNewData(mTempSecondaryList)
                    } else {
                        mStatus = Status.SHOW_CATEGORY
                        showRecyclerViewAnim()
                        llPreviewFunction.visibility = View.VISIBLE
                    }
                }
            }

            // 一键脱套装
            R.id.ivTakeOff -> {
                collectClickEvent("XSD_794")
                // == on lists compares content, so an outfit equal to the defaults counts as
                // already taken off.
                if (mTempImageList == mDefaultImageList && mTempBgCode == mDefaultBgCode) {
                    ToastUtil.showToast("不能再脱啦(* /ω＼*)")
                    return
                }
                resetSelectStatus()
                // Refreshes the item column so the checkmarks removed by resetSelectStatus
                // disappear.
                mImageDressAdapter?.notifyDataSetChanged()
                mTempImageList = mDefaultImageList
                mTempBgCode = mDefaultBgCode
                ivMyImage.showImage(mTempImageList)
                ImageLoader.setImageViewFile(ivBackGround, mBasePath + mTempBgCode)
            }

            // 套装预览
            R.id.ivSuitPreview -> {
                if (!mIsInAnim) {
                    tvSaveDress.visibility = View.GONE
                    showSuitPreviewAnim()
                    collectClickEvent("XSD_797")
                }
            }

            // 头像预览
            R.id.ivAvatarPreview -> {
                // Shows the round crop overlay and jumps to the hairstyle category so head changes
                // can be previewed. If several categories have that code, the last one wins.
                clipView.invalidate()
                clipView.visibility = View.VISIBLE
                tv_navigate_cover.visibility = View.VISIBLE
                tv_navigate_cover.setBackgroundColor(Color.parseColor("#4c0A0B0E"))
                llPreviewFunction.visibility = View.GONE
                mDecorationTreeList.forEachIndexed { index, decorationTreeComponentVo ->
                    if (decorationTreeComponentVo.categoryCode == "hairstyle") {
                        tvDressName.text = decorationTreeComponentVo.name
                        mImageDressAdapter?.setNewData(decorationTreeComponentVo.childComponents)
                        mStatus = Status.SHOW_DRESS
                        mCategoryPosition = index
                        // The item column slides in only if it is hidden, so it is not animated
                        // twice.
                        if (llDress.visibility == View.GONE) {
                            showllDressAnim()
                        }
                    }
                }
                collectClickEvent("XSD_795")
            }

            // 保存
            R.id.tvSaveDress -> {
                // Saving first closes the overlay and brings back the preview column, even when
                // nothing has changed.
                clipView.visibility = View.GONE
                tv_navigate_cover.visibility = View.GONE
                if (llPreviewFunction.visibility == View.GONE) {
                    ObjectAnimator.ofFloat(llPreviewFunction, View.TRANSLATION_X, -dp2px(56F).toFloat(), 0F).start()
                    llPreviewFunction.visibility = View.VISIBLE
                }
                if (!checkImageIsChanged()) {
                    ToastUtil.showToast("搭配没有变化")
                    return
                }
                // The head snapshot is always uploaded; the full-body image is uploaded only when
                // the clothing changed, so a change to the background alone waits on the avatar
                // only.
                mUpLoadTag = 1
                showLoadingProgressDialog()
                uploadAvatar()
                if (mMyImageList != mTempImageList) {
                    mUpLoadTag = 2
                    uploadImage()
                }
                collectClickEvent("XSD_799")
            }
        }
    }

    /**
     * Loads the saved outfit, sets the saved and working copies and the four entry badges, and
     * shows the figure.
     */
    private fun requestMyImage() {
        showLoadingProgressDialog()
        val attr = HashMap<String, String>()
        attr["studentId"] = STBaseConstants.userId
        GSRequest.startRequest("adorn_simulation/person/wear/info", attr, object : GSJsonCallback<MyImageBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<MyImageBean>) {
                // Responses that arrive after the activity is finishing are ignored.
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
                // An empty body is reported through the BI log service and leaves the current
                // image as it is.
                if (result.body == null) {
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPerformanceLog("1", mUrl, mResponse)
                    return
                }

                val body = result.body
                val imageList = body.personalImageDecorationSimpleVos
                mMyImageList.clear()
                // A new list, so that later edits do not change mMyImageList.
                mTempImageList = ArrayList()
                imageList?.forEach {
                    mMyImageList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                }
                mTempImageList.addAll(mMyImageList)

                initFunction(body)

                // A missing background code falls back to "0" for both copies.
                mBgCode = body.backgroundCode ?: "0"
                mTempBgCode = mBgCode
                ImageLoader.setImageViewFile(ivBackGround, mBasePath + mBgCode)
                ivMyImage.showImage(mMyImageList)
                ivMyImage.visibility = View.VISIBLE
                ivBottomShadow.visibility = View.VISIBLE
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
                if (!message.isNullOrEmpty()) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Loads the decoration tree, the default pieces and the upload token that both uploaders use.
     */
    private fun requestFreeCollection() {
        mIsRequest = true
        val attr = HashMap<String, String>()
        attr["studentId"] = STBaseConstants.userId
        GSRequest.startRequest("adorn_simulation/free_collection/person/info", attr, object : GSJsonCallback<FreeCollocationBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<FreeCollocationBean>) {
                mIsRequest = false
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
                if (result.body == null) {
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mFreeCollocationBean = result.body
                // An empty tree keeps the previous one, so the category column keeps its old data.
                if (!mFreeCollocationBean?.decorationcTreeComponentVos.isNullOrEmpty()) {
                    mDecorationTreeList.clear()
                    mDecorationTreeList = mFreeCollocationBean?.decorationcTreeComponentVos!!
                    mCategoryAdapter?.setNewData(mDecorationTreeList)
                }
                mDefaultBgCode = mFreeCollocationBean?.backgroundDefaultCode ?: ""
                mDefaultImageList.clear()
                mFreeCollocationBean?.defaultPersonDecorations?.forEach {
                    mDefaultImageList.add(PersonImageDecoration(code = it.code, categoryCode = it.categoryCode, adornImgName = it.adornImgName, adornOrder = it.adornOrder))
                }
                // Opens free collocation by itself for the "1" step. performClick sets mStatus and
                // clears mIsClickFreeCollocation, so the check below does not open it again.
                if (mIsNextStep == "1" && mStatus != Status.SHOW_CATEGORY) {
                    rlFreeCollocation?.performClick()
                }
                if (mIsClickFreeCollocation) {
                    rlFreeCollocation?.performClick()
                }
                // One-shot flags are cleared after any replayed click has run.
                mIsRequest = false
                mIsBuySuccess = false
                mIsClickFreeCollocation = false
                mIsNextStep = "0"
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // On error the flags are cleared too, so a pending free collocation tap is dropped
                // rather than replayed.
                mIsRequest = false
                mIsBuySuccess = false
                mIsClickFreeCollocation = false
                mIsNextStep = "0"
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
            }
        })
    }

    /**
     * Clears the selected flag on every category and item, and on the third-level items of
     * subcategories (resourceType 2).
     */
    private fun resetSelectStatus() {
        mFreeCollocationBean?.decorationcTreeComponentVos?.forEach {
            it.selected = false
            it.childComponents?.forEach {
                it.selected = false
                if (it.resourceType == 2) {
                    it.childComponents?.forEach {
                        it.selected = false
                    }
                }
            }
        }
    }

    /**
     * Posts the working outfit together with any uploaded image URLs; on success the working
     * copies become the saved state.
     */
    private fun requestSaveImage() {
        mUpLoadTag = 0
        val attr = HashMap<String, String>()
        attr["studentId"] = STBaseConstants.userId
        attr["backgroundImgUrl"] = mTempBgCode
        if (mAvatarUrl.isNotEmpty()) {
            attr["headImgUrl"] = mAvatarUrl
        }
        if (mMyImageUrl.isNotEmpty()) {
            attr["wholeBodyImgUrl"] = mMyImageUrl
        }
        // Each worn piece is sent as its code and category code, serialized by fastjson into the
        // param field.
        val saveList = ArrayList<SaveImageBean>()
        mTempImageList.forEach {
            saveList.add(SaveImageBean(it.code, it.categoryCode))
        }
        val param = JSON.toJSONString(saveList)
        attr["param"] = param
        GSRequest.startRequest("adorn_simulation/person/wear/update", attr, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
                val data = JSONObject(result)
                // Status 1 means success; the server's message is shown in either case.
                val returnCode = data.optInt("status")
                val message = data.optString("message")
                if (!message.isNullOrEmpty()) {
                    ToastUtil.showToast(message)
                }
                if (returnCode == 1) {
                    mAvatarUrl = ""
                    mMyImageUrl = ""
                    // Stores a copy, so that further edits do not change the saved list.
                    mMyImageList = ArrayList(mTempImageList)
                    mBgCode = mTempBgCode
                    if (mSaveAndExit) {
                        mSaveAndExit = false
                        backToMyImage()
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                mSaveAndExit = false
                mAvatarUrl = ""
                mMyImageUrl = ""
                dismissLoadingProgressDialog()
                if (!message.isNullOrEmpty()) {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Tells the server a piece's new flag was seen; both the result and any error are ignored.
     */
    private fun requestUpdateDressNewFlagStatus(categoryCode: String?, code: String?) {
        val attr = HashMap<String, String>()
        attr["studentId"] = STBaseConstants.userId
        // A null argument is sent as the text "null", because of toString on a nullable value.
        attr["categoryCode"] = categoryCode.toString()
        attr["code"] = code.toString()
        attr["status"] = "1"
        GSRequest.startRequest("adorn_simulation/dress/status/updata", attr, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String?) {

            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

            }
        })
    }

    /**
     * Renders ivMyImage to a PNG at mMyImagePath and uploads it. A write failure is only logged,
     * and the upload still runs on whatever file is there.
     */
    private fun uploadImage() {
        try {
            val bitmap = ivMyImage.getBitmap()
            val outStream = FileOutputStream(File(mMyImagePath))
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: Exception) {
            LOGGER.log(e)
        }
        mUploadImage.init(object : Upload.UploadListener {
            override fun uploadSuccess(vararg url: String?) {
                if (isFinishing || isDestroyed) return

                LogUtil.i("形象上传成功：" + JSON.toJSONString(url))
                // The second value the uploader passes back is kept as the full-body URL.
                mMyImageUrl = url[1].toString()
                // Saves only if the avatar URL has already arrived; if not, the avatar callback
                // saves later.
                if (mAvatarUrl.isNotEmpty()) {
                    requestSaveImage()
                }
            }

            override fun uploadError() {
                if (isFinishing || isDestroyed) return

                mUpLoadTag = 0
                dismissLoadingProgressDialog()
                ToastUtil.showToast("保存搭配失败，请重试")
            }
        })
        mUploadImage.uploadFileToCloud(mFreeCollocationBean?.uploadToken ?: "", mMyImagePath, false, false)
    }

    /**
     * Crops the head area from rlImg into mAvatarPath and uploads it. The result decides whether
     * to save now or wait for the full-body upload.
     */
    private fun uploadAvatar() {
        snapshot(rlImg)
        mUploadAvatar.init(object : Upload.UploadListener {
            override fun uploadSuccess(vararg url: String?) {
                if (isFinishing || isDestroyed) return

                LogUtil.i("头像上传成功：" + JSON.toJSONString(url))
                mAvatarUrl = url[1].toString()
                // With tag 1, only the avatar is needed, so the save runs at once. With tag 2, the
                // save runs only if the full-body URL has already arrived; otherwise uploadImage's
                // callback runs it.
                if (mUpLoadTag == 1) {
                    requestSaveImage()
                } else if (mUpLoadTag == 2) {
                    if (mMyImageUrl.isNotEmpty()) {
                        requestSaveImage()
                    }
                }
            }

            override fun uploadError() {
                if (isFinishing || isDestroyed) return

                mUpLoadTag = 0
                dismissLoadingProgressDialog()
                ToastUtil.showToast("保存搭配失败，请重试")
            }
        })
        mUploadAvatar.uploadFileToCloud(mFreeCollocationBean?.uploadToken ?: "", mAvatarPath, false, false)
    }

    /**
     * Draws the view into an ARGB bitmap and cuts a square of side 2*innerCircle at (mClipX,
     * mClipY); with innerCircle 271, that is a 542x542 crop at (269, 335). A crop outside the
     * bitmap throws, and the exception is logged.
     */
    private fun snapshot(view: View) {
        try {
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            view.draw(canvas)
            val newBmp = Bitmap.createBitmap(bmp, mClipX, mClipY, clipView.innerCircle * 2, clipView.innerCircle * 2)
            val outStream = FileOutputStream(File(mAvatarPath))
            newBmp.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        // Code 40007 sets mIsBuySuccess, so onResume reloads both requests.
        when (eventBean.what) {
            // 购买成功
            40007 -> {
                mIsBuySuccess = true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is consumed and does nothing; the screen is left through the title
        // bar's left button, which runs back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the figure's bitmap and removes the EventBus registration made in onCreate.
        ivMyImage?.cleanBitmap()
        EventBus.getDefault().unregister(this)
    }
}
