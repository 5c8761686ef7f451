/*
 * Runs a coin shop screen with two pager tabs: one for dress items shown on a layered full-body
 * figure, and one for head images. Each tab has buy and preview actions for the chosen item.
 * Start-up sizes the preview area from the screen height, fetches the user's worn items and
 * background, draws them, and only then builds the two pager fragments. Selections arrive through
 * updateImage and updateHead, which store the item, recompose the figure's layer list or load the
 * head image, and animate a zoom between four focus states. The buy button acts on the tab held in
 * mCurrentPosition: a confirm dialog checks the coin balance, a purchase request follows, and a
 * success dialog offers a next step, while tab taps and swipes both go through changeTagStatus to
 * keep tab styling, page, background and buttons in step.
 */
package com.soldador.app.activity.dresscity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.FragmentAdapter
import com.soldador.app.activity.dresscity.fragment.ImageShoppingMailHeadFragment
import com.soldador.app.activity.dresscity.fragment.ImageShoppingMailImageFragment
import com.soldador.app.event.AppEventType
import com.soldador.app.entity.image.PersonImageDecoration
import com.soldador.app.entity.image.ShopCoinImagesCategoryDressListData
import com.soldador.app.entity.image.ShopCoinImagesHeadBuySuccess
import com.soldador.app.entity.image.ShopCoinImagesHeadCoinImageDetailVO
import com.soldador.app.entity.image.ShopCoinImagesPersonWearInfoData
import com.soldador.app.utils.HyConfig
import com.soldador.app.view.ImageMergeView
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.routers.AxxRouter
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.DrawableUtil
import com.solvadex.utils.LangUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.glide.ImageLoader
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Registers itself as the pager's page listener, so a swipe and a tab tap both end in
 * changeTagStatus and leave mCurrentPosition and the tab styling in agreement with the visible
 * page.
 */
class ImageShoppingMailActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Holds the pages in pager order. Index 0 is the dress fragment and index 1 the head fragment,
     * the same numbering used by mCurrentPosition and the tabs. It is cleared in initFragments
     * before new instances are added, so a second load does not leave duplicates.
     */
    private var mFragments = ArrayList<GSBaseFragment>()
    private var mCommentVpAdapter: FragmentAdapter? = null
    /**
     * 0 for the dress tab, 1 for the head tab, and only changeTagStatus writes it. It decides
     * which selection the buy button acts on, and whether updateImage or updateHead may show the
     * buy button right away.
     */
    private var mCurrentPosition = 0

    /**
     * Height in pixels of the upper preview area, set in initCalculation. The figure size and
     * every translationY offset in the focus animations are fractions of it, so all of them follow
     * the screen height.
     */
    private var mTopHeight = 0f
    /**
     * Computed next to mTopHeight. The 10 dp taken from the top is added here, so the two always
     * add up to the full screen height.
     */
    private var mBottomHeight = 0f
    /**
     * Pixel size of the figure container, set once in adjustImageSize from mTopHeight.
     */
    private var mImageWidth = 0
    private var mImageHeight = 0
    /**
     * Layers currently drawn on the merged figure. It is seeded from the server's worn list and
     * then rebuilt by updateImage, whose filter steps replace it with a new ArrayList rather than
     * editing it in place.
     */
    private var mMyImageList = ArrayList<PersonImageDecoration>()
    /**
     * Saved background file name from the wear info; a null from the server becomes "0". It is
     * appended to mBasePath to form the image file path.
     */
    private var mBgCode = ""
    /**
     * selectedImages draws the background from this value, so returning to the dress tab shows the
     * last previewed scene rather than the saved one.
     */
    private var mTempBgCode = "" //暂时保存点击商品的背景
    /**
     * Read once in getIntentData, defaulting to "myImage". "myHead" opens the pager on the head
     * page and, after a head purchase, closes an earlier page before the web page opens.
     */
    private var mFromPage: String? = null // 来源页面：myHead、myImage
    private var mImageShoppingMailImageFragment: ImageShoppingMailImageFragment? = null
    private var mImageShoppingMailHeadFragment: ImageShoppingMailHeadFragment? = null
    /**
     * Resource image directory followed by a separator. Background codes, adorn image names and
     * preview names are appended to it directly to build file paths.
     */
    private var mBasePath = HyConfig.getHyResourceImagePath().toString() + File.separator
    /**
     * Kept after the first load because updateImage takes fallback parts from its defaultDressVOs
     * when a chosen item binds to a category the figure lacks.
     */
    private var mShopCoinImagesPersonWearInfoData: ShopCoinImagesPersonWearInfoData? = null

    // 当前选择的形象
    private var mShopCoinImagesCategoryDressListData: ShopCoinImagesCategoryDressListData? = null

    // 当前选择的头像
    private var mShopCoinImagesHeadCoinImageDetailVO: ShopCoinImagesHeadCoinImageDetailVO? = null

    // 英雄缩放倍数
    private var mScaleMultiple = 1.454f
    /**
     * Which zoom position is applied to the figure container. Each focus method reads it to pick
     * the starting translationY, so a move between two zoomed positions continues from the current
     * offset instead of jumping, and then overwrites it with its own state.
     */
    private var mFocusStatus = FocusStatus.NONE
    /**
     * Coin balance used for the affordability check; it starts at 0 and changes only through
     * updateCoin. A null balance counts as 0 in the check, so before any update only items with
     * price 0 or no price pass.
     */
    private var mCurrentCoinNum: Float? = 0f

    /**
     * NONE means unscaled at offset 0. updateImage maps shopEnlargeLocation 1, 2 and 3 to
     * FOCUSTOPBODY, FOCUSCENTERBODY and FOCUSBOTTOMBODY, and 0 back to NONE.
     */
    enum class FocusStatus {
        FOCUSTOPBODY, FOCUSBOTTOMBODY, FOCUSCENTERBODY, NONE
    }

    /**
     * Only inflates the layout. Listener wiring, sizing and the first request live in the initView
     * override.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_image_shopping_mail)
    }

    /**
     * Order matters. initCalculation must run before adjustImageSize, which reads mTopHeight, and
     * getIntentData must run before the request so mFromPage is set when the success callback
     * builds the pager. Clicks on the five registered views go to the onClick override below.
     */
    override fun initView() {
        super.initView()
        initCalculation()
        adjustImageSize()
        adjustStatusBarMargin(findViewById(R.id.v_StatusBar2))
        findViewById<TextView>(R.id.tvTabLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTabRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTitleLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_gold_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_image_preview).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_gold_buy).background = DrawableUtil.createShape(Color.parseColor("#FFB521"), TypeValue.dp2px(40f))
        findViewById<TextView>(R.id.tv_image_preview).background = DrawableUtil.createShape(Color.parseColor("#66000000"), TypeValue.dp2px(28f))
        getIntentData()
        requestAdornSimulationShopPersonWearInfo()
    }

    // 屏幕高度按7等分，头部占4/7，底部占3/7
    private fun initCalculation() {
        // Forces portrait values. If the stored height is smaller than the width, the two are
        // swapped inside the shared device info object itself, so later readers also see the
        // swapped pair; for example, height 1080 and width 2100 become height 2100 and width 1080.
        if (STBaseConstants.deviceInfoBean.screenHeight < STBaseConstants.deviceInfoBean.screenWidth) {
            val oldHeight = STBaseConstants.deviceInfoBean.screenHeight
            STBaseConstants.deviceInfoBean.screenHeight = STBaseConstants.deviceInfoBean.screenWidth
            STBaseConstants.deviceInfoBean.screenWidth = oldHeight
        }
        // Worked example on a screen 2100 px tall where 10 dp is 30 px: mTopHeight = 1200 - 30 =
        // 1170 and mBottomHeight = 900 + 30 = 930.
        mTopHeight = STBaseConstants.deviceInfoBean.screenHeight * 4 / 7f - TypeValue.dp2px(10f)
        mBottomHeight = STBaseConstants.deviceInfoBean.screenHeight * 3 / 7f + TypeValue.dp2px(10f)
    }

    // 动态调整图片大小，确保图片与真实展示一致，按照176 * 363的比例
    private fun adjustImageSize() {
        // Figure height is 0.772 of the top area, and the width follows from it in the 176:363
        // ratio, both dp values converted first. Continuing the example: 1170 x 0.772 = 903.24,
        // truncated to 903; 903 x 528 / 1089 is about 437.8, truncated to 437.
        mImageHeight = (mTopHeight * 0.772).toInt()
        mImageWidth = (mImageHeight * TypeValue.dp2px(176f) / TypeValue.dp2px(363f)).toInt()
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_MyImage).layoutParams
        layoutParams.height = mImageHeight
        layoutParams.width = mImageWidth
        findViewById<RelativeLayout>(R.id.rl_MyImage).layoutParams = layoutParams
        val headLayoutParams = findViewById<ImageView>(R.id.iv_head).layoutParams
        // The head image is a square of 0.4 of the screen width on each side, for example 432 px
        // on a screen 1080 px wide.
        headLayoutParams.width = (STBaseConstants.deviceInfoBean.screenWidth * 0.4f).toInt()
        headLayoutParams.height = (STBaseConstants.deviceInfoBean.screenWidth * 0.4f).toInt()
        findViewById<ImageView>(R.id.iv_head).layoutParams = headLayoutParams
    }

    private fun getIntentData() {
        // A missing extra falls back to "myImage", which opens the pager on the dress page.
        if (intent != null) {
            mFromPage = intent.getStringExtra("fromPage") ?: "myImage"
        }
    }

    /**
     * Called only from the wear-info success callback, so the pager exists only after the figure
     * has been drawn. Each call creates new fragment instances and a new adapter, and adds this
     * activity as a page listener once more.
     */
    private fun initFragments() {
        mFragments.clear()
        mImageShoppingMailImageFragment = ImageShoppingMailImageFragment.instance()
        mFragments.add(mImageShoppingMailImageFragment!!)
        mImageShoppingMailHeadFragment = ImageShoppingMailHeadFragment.instance()
        mFragments.add(mImageShoppingMailHeadFragment!!)
        mCommentVpAdapter = FragmentAdapter(supportFragmentManager, mFragments)
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).adapter = mCommentVpAdapter
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // recreate a page.
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).offscreenPageLimit = mFragments.size
        // The listener is added before currentItem is set, so that moving to page 1 fires
        // onPageSelected, which runs changeTagStatus(1) and styles the head tab.
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).addOnPageChangeListener(this) //设置定位
        if (mFromPage == "myHead") {
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).currentItem = 1
        } else {
            // Page 0 is already current, and ViewPager reports onPageSelected only when the item
            // changes. The dress tab styling therefore comes from the direct selectedImages call
            // below.
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).currentItem = 0
            selectedImages()
        }
    }

    /**
     * 获取用户个人形象穿戴信息
     */
    private fun requestAdornSimulationShopPersonWearInfo() {
        // Shows the loading dialog, then asks the server for this studentId's worn items,
        // background and default items. Either callback dismisses the dialog, unless the activity
        // is finishing or destroyed; in that case the callback returns before touching any view.
        showLoadingProgressDialog()
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest("adorn_simulation/shop/person/wear/info", map, object : GSJsonCallback<ShopCoinImagesPersonWearInfoData>() {
            override fun onResponseSuccess(call: Response<*>, code: Int, result: GSHttpResponse<ShopCoinImagesPersonWearInfoData?>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // An empty body is reported to the performance log service with the callback's
                // mUrl and mResponse. The pager is then never built.
                if (result.body == null) {
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // The bottom bar is made visible only after a body has arrived.
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                mShopCoinImagesPersonWearInfoData = result.body
                mShopCoinImagesPersonWearInfoData?.apply {
                    val personWearDressVOsList = personWearDressVOs
                    // Each worn entry becomes a PersonImageDecoration with the same four values
                    // that updateImage and the default-part step use. All layers therefore compare
                    // by categoryCode and sort by adornOrder alike.
                    mMyImageList.clear()
                    personWearDressVOsList?.let { list ->
                        for (vo in list) {
                            val mIcon = PersonImageDecoration(vo.code, vo.categoryCode, adornImgName = vo.adornImgName, adornOrder = vo.adornOrder)
                            mMyImageList.add(mIcon)
                        }
                    }
                    // Both codes start equal; only a scene selection in updateImage changes
                    // mTempBgCode afterwards.
                    mBgCode = backgroundCode ?: "0"
                    mTempBgCode = mBgCode
                    //merge Image into my hero
                    val bgPath = mBasePath + mBgCode
                    // Layers go to the merge view in the order the server sent them. Unlike
                    // updateImage, no sort by adornOrder happens here.
                    findViewById<ImageMergeView>(R.id.ivMyImage).showImage(mMyImageList)
                    ImageLoader.setImageViewFile(findViewById<ImageView>(R.id.iv_bgContent), bgPath)
                    // Built last, after mTempBgCode is set, because choosing page 0 calls
                    // selectedImages, which redraws the background from that value.
                    initFragments()
                }
            }

            override fun onResponseError(call: Response<*>, code: Int, msgError: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // No toast appears for a null or empty message. The pager is not built, so the
                // screen stays without pages.
                if (!msgError.isNullOrEmpty()) {
                    ToastUtil.showToast(msgError)
                }
            }
        })
    }

    override fun onClick(v: View) {
        // The base handler runs first for every view; the branches below then act on the five
        // views registered in initView.
        super.onClick(v)
        when (v.id) {
            R.id.ivTitleLeft -> {
                finish()
            }

            R.id.tvTabLeft -> {
                changeTagStatus(0)
            }

            R.id.tvTabRight -> {
                changeTagStatus(1)
            }

            R.id.tv_gold_buy -> {
                // Acts on the tab named by mCurrentPosition and does nothing when that tab has no
                // selection yet. The click is logged as XSD_816 with the item id and type "1" for
                // a dress item or "2" for a head, matching the category key of the purchase
                // request.
                when (mCurrentPosition) {
                    0 -> {
                        if (mShopCoinImagesCategoryDressListData == null) return
                        val imageData = JSONObject()
                        imageData.put("id", mShopCoinImagesCategoryDressListData?.id)
                        imageData.put("type", "1")
                        collectClickEvent("XSD_816", imageData.toString())
                        showBuyImageStatus()
                    }

                    1 -> {
                        if (mShopCoinImagesHeadCoinImageDetailVO == null) return
                        val headData = JSONObject()
                        headData.put("id", mShopCoinImagesHeadCoinImageDetailVO?.id)
                        headData.put("type", "2")
                        collectClickEvent("XSD_816", headData.toString())
                        showBuyHeadStatus()
                    }
                }
            }

            R.id.tv_image_preview -> {
                // Logged as XSD_817 with type "3" and the id of the first dessSuitVOs entry, the
                // same entry whose preview image showPreImages displays.
                if (mShopCoinImagesCategoryDressListData == null) return
                val imageData = JSONObject()
                imageData.put("id", mShopCoinImagesCategoryDressListData?.dessSuitVOs!![0].id)
                imageData.put("type", "3")
                collectClickEvent("XSD_817", imageData.toString())
                showPreImages()
            }
        }
    }

    /**
     * Opens the dress purchase dialog. An owned item (ownFlag 1) gets a repeat-purchase prompt
     * with cancel and confirm buttons and no close icon. Any other value, null included, shows the
     * item name, the price on the right button, no cancel button and a close icon. In both modes
     * the right button leads to the balance check and the purchase.
     */
    private fun showBuyImageStatus() {
        DialogUtil.getInstance().create(this, R.layout.app_ui_image_shopping_mail_dialog).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                val mTV_Title = findViewById<TextView>(R.id.tvTitle)
                val mLeftButton = findViewById<TextView>(R.id.tv_left)
                val mRightButton = findViewById<TextView>(R.id.tv_right)
                val mRL_Image = findViewById<RelativeLayout>(R.id.rl_image)
                val mImage = findViewById<ImageView>(R.id.iv_header)
                val mLevel = findViewById<ImageView>(R.id.iv_levelCode)
                val mName = findViewById<TextView>(R.id.tv_name)
                val mDelete = findViewById<ImageView>(R.id.iv_delete)

                /**----------头像框背景--------------*/
                mRL_Image.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(8f))

                /**----------灰色弹框--------------*/
                mLeftButton.background = DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(36f))

                /**----------绿色弹框--------------*/
                mRightButton.background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f))
                // Only these three ids are routed to the onClick override below; other views in
                // the dialog do not react to taps.
                bindListener(listener, R.id.tv_left)
                bindListener(listener, R.id.tv_right)
                bindListener(listener, R.id.iv_delete)
                if (mShopCoinImagesCategoryDressListData?.ownFlag == 1) {
                    //是否已拥有：0否，1是
                    mTV_Title.text = "重复购买"
                    mLeftButton.text = "取消"
                    mRightButton.text = "确定"
                    mName.text = "此套件已拥有，确认要重复购买？"
                    mLeftButton.visibility = View.VISIBLE
                    mDelete.visibility = View.GONE
                } else {
                    mTV_Title.text = "确认要购买吗"
                    mName.text = mShopCoinImagesCategoryDressListData?.name
                    // The price goes through LangUtil with "0" passed as the default text and is
                    // joined to the coin-purchase label.
                    mRightButton.text = LangUtil.parseNumberToString(mShopCoinImagesCategoryDressListData?.price, "0") + "金币购买"
                    mLeftButton.visibility = View.GONE
                    mDelete.visibility = View.VISIBLE
                }
                // The icon file is iconCode under the resource image directory, built the same way
                // as mBasePath.
                val url: String = HyConfig.getHyResourceImagePath().toString() + File.separator + mShopCoinImagesCategoryDressListData?.iconCode
                ImageLoader.setImageViewFile(mImage, url)
                val levelCode = mShopCoinImagesCategoryDressListData?.levelCode
                // Only S, A, B and C have label images; any other level leaves the label view as
                // the layout defines it.
                if (levelCode != null) {
                    when (levelCode) {
                        "S" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_s)
                        }

                        "A" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_a)
                        }

                        "B" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_b)
                        }

                        "C" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_c)
                        }

                        else -> {}
                    }
                }
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                // Every button dismisses the dialog first. Cancel logs XSD_832. Confirm logs
                // XSD_831 only for a repeat purchase, then compares balance with price and either
                // requests the purchase with key 1 or shows the low-balance toast.
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tv_left -> {
                        //取消
                        dialog?.dismiss()
                        val imageData = JSONObject()
                        imageData.put("id", mShopCoinImagesCategoryDressListData?.id)
                        imageData.put("type", "1")
                        collectClickEvent("XSD_832", imageData.toString())
                    }

                    R.id.tv_right -> {
                        //确定(解锁)
                        dialog?.dismiss()
                        if (mShopCoinImagesCategoryDressListData?.ownFlag == 1) {
                            //重复购买
                            val imageData = JSONObject()
                            imageData.put("id", mShopCoinImagesCategoryDressListData?.id)
                            imageData.put("type", "1")
                            collectClickEvent("XSD_831", imageData.toString())
                        }
                        // A null on either side counts as 0. For example, a balance of 100 against
                        // a price of 120 gives the toast, while 120 against 120 passes, because
                        // the test is greater-or-equal.
                        if ((mCurrentCoinNum ?: 0f) >= (mShopCoinImagesCategoryDressListData?.price ?: 0f)) {
                            val productCode = mShopCoinImagesCategoryDressListData?.code ?: ""
                            requestAdornSimulationGoodsPurchase(1, productCode)
                        } else {
                            ToastUtil.showToast("当前金币余额不足，快去完成学习任务获取金币吧~")
                        }
                    }

                    R.id.iv_delete -> {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Same flow as showBuyImageStatus, applied to the selected head. It reads documentName,
     * documentPath and documentCode instead of name, iconCode and code, logs type "2", and buys
     * with key 2.
     */
    private fun showBuyHeadStatus() {
        DialogUtil.getInstance().create(this, R.layout.app_ui_image_shopping_mail_dialog).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                val mTV_Title = findViewById<TextView>(R.id.tvTitle)
                val mLeftButton = findViewById<TextView>(R.id.tv_left)
                val mRightButton = findViewById<TextView>(R.id.tv_right)
                val mRL_Image = findViewById<RelativeLayout>(R.id.rl_image)
                val mImage = findViewById<ImageView>(R.id.iv_header)
                val mLevel = findViewById<ImageView>(R.id.iv_levelCode)
                val mName = findViewById<TextView>(R.id.tv_name)
                val mDelete = findViewById<ImageView>(R.id.iv_delete)

                /**----------头像框背景--------------*/
                mRL_Image.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(8f))

                /**----------灰色弹框--------------*/
                mLeftButton.background = DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(36f))

                /**----------绿色弹框--------------*/
                mRightButton.background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f))
                bindListener(listener, R.id.tv_left)
                bindListener(listener, R.id.tv_right)
                bindListener(listener, R.id.iv_delete)
                if (mShopCoinImagesHeadCoinImageDetailVO?.ownFlag == 1) {
                    //是否已拥有：0否，1是
                    mTV_Title.text = "重复购买"
                    mLeftButton.text = "取消"
                    mRightButton.text = "确定"
                    mName.text = "此头像已拥有，确认要重复购买？"
                    mLeftButton.visibility = View.VISIBLE
                    mDelete.visibility = View.GONE
                } else {
                    mTV_Title.text = "确认要购买吗"
                    mName.text = mShopCoinImagesHeadCoinImageDetailVO?.documentName
                    mRightButton.text = LangUtil.parseNumberToString(mShopCoinImagesHeadCoinImageDetailVO?.price, "0") + "金币购买"
                    mLeftButton.visibility = View.GONE
                    mDelete.visibility = View.VISIBLE
                }
                val url: String = HyConfig.getHyResourceImagePath().toString() + File.separator + mShopCoinImagesHeadCoinImageDetailVO?.documentPath
                ImageLoader.setImageViewFile(mImage, url)
                // levelCode is matched directly here, so a null level falls into the empty else
                // branch just as an unknown one does.
                when (mShopCoinImagesHeadCoinImageDetailVO?.levelCode) {
                    "S" -> {
                        mLevel.setImageResource(R.drawable.app_icon_image_label_s)
                    }

                    "A" -> {
                        mLevel.setImageResource(R.drawable.app_icon_image_label_a)
                    }

                    "B" -> {
                        mLevel.setImageResource(R.drawable.app_icon_image_label_b)
                    }

                    "C" -> {
                        mLevel.setImageResource(R.drawable.app_icon_image_label_c)
                    }

                    else -> {}
                }
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tv_left -> {
                        //取消
                        dialog?.dismiss()
                        val headData = JSONObject()
                        headData.put("id", mShopCoinImagesHeadCoinImageDetailVO?.id)
                        headData.put("type", "2")
                        collectClickEvent("XSD_832", headData.toString())
                    }

                    R.id.tv_right -> {
                        //确定(解锁)
                        dialog?.dismiss()
                        if (mShopCoinImagesHeadCoinImageDetailVO?.ownFlag == 1) {
                            //重复购买
                            val headData = JSONObject()
                            headData.put("id", mShopCoinImagesHeadCoinImageDetailVO?.id)
                            headData.put("type", "2")
                            collectClickEvent("XSD_831", headData.toString())
                        }
                        // Same greater-or-equal test as for dress items, with null on either side
                        // treated as 0.
                        if ((mCurrentCoinNum ?: 0f) >= (mShopCoinImagesHeadCoinImageDetailVO?.price ?: 0f)) {
                            val productCode = mShopCoinImagesHeadCoinImageDetailVO?.documentCode ?: ""
                            requestAdornSimulationGoodsPurchase(2, productCode)
                        } else {
                            ToastUtil.showToast("当前金币余额不足，快去完成学习任务获取金币吧~")
                        }
                    }

                    R.id.iv_delete -> {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    /**
     * 购买商品
     *
     * @param key 资源类型：1形象，2头像
     * @param productCode 资源编码
     */
    private fun requestAdornSimulationGoodsPurchase(key: Int, productCode: String) {
        // Sends the purchase with the user id, the resource code and the category key as a string,
        // so key 2 becomes "2". On success it marks the item bought in the matching fragment,
        // shows the success dialog and displays the balance the server returns. Any error shows
        // only a fixed network toast, whatever msgError holds.
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["resourceCode"] = productCode
        map["resourceCategories"] = key.toString()
        GSRequest.startRequest("adorn_simulation/goods/purchase", map, object : GSJsonCallback<ShopCoinImagesHeadBuySuccess>() {
            override fun onResponseSuccess(call: Response<*>, code: Int, result: GSHttpResponse<ShopCoinImagesHeadBuySuccess?>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // Returns when showResponseErrorMessage gives 0 for this result, before any body
                // handling.
                if (showResponseErrorMessage(result) == 0) return
                if (result.body == null) {
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // Key 1 marks the dress item by id and posts a REFRESH_MY_IMAGE event for other
                // subscribers. Key 2 marks the head by imageDocumentId and posts no event. Any
                // other key only updates the coin counter.
                if (key == 1) {
                    mImageShoppingMailImageFragment?.updateBuyStatus(mShopCoinImagesCategoryDressListData?.id)
                    showBuyImageSuccess(mShopCoinImagesCategoryDressListData)
                    EventBus.getDefault().post(EventBean(AppEventType.REFRESH_MY_IMAGE))
                } else if (key == 2) {
                    mImageShoppingMailHeadFragment?.updateBuyStatus(mShopCoinImagesHeadCoinImageDetailVO?.imageDocumentId)
                    showBuyHeadSuccess(mShopCoinImagesHeadCoinImageDetailVO)
                }
                // The new balance comes from the purchase response, so the next affordability
                // check uses the server's figure.
                updateCoin(result.body?.goldCoinNum)
            }

            override fun onResponseError(call: Response<*>, code: Int, msgError: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                ToastUtil.show(this@ImageShoppingMailActivity, "网络未连接")
            }
        })
    }

    /**
     * Shows the dress success dialog only for non-null data. The animator is a local captured by
     * both callbacks: bindListener creates and starts it, and either button cancels it after
     * dismissing. The right button logs XSD_830 and routes to the my-image page with isNextStep
     * set to "1".
     */
    private fun showBuyImageSuccess(shopCoinImagesCategoryDressListData: ShopCoinImagesCategoryDressListData?) {
        shopCoinImagesCategoryDressListData?.let { data ->
            var animator: ObjectAnimator? = null
            DialogUtil.getInstance().create(this, R.layout.app_ui_image_shopping_mail_buy_success_dialog).show(object : AbsAdapter() {
                override fun bindListener(listener: View.OnClickListener) {
                    val mLeftButton = findViewById<TextView>(R.id.tv_left)
                    val mRightButton = findViewById<TextView>(R.id.tv_right)
                    val mRL_Image = findViewById<RelativeLayout>(R.id.rl_image)
                    val mImage = findViewById<ImageView>(R.id.iv_header)
                    val mLevel = findViewById<ImageView>(R.id.iv_levelCode)
                    val mName = findViewById<TextView>(R.id.tv_name)

                    /**----------头像框背景--------------*/
                    mRL_Image.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(8f))

                    /**----------灰色弹框--------------*/
                    mLeftButton.background = DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(36f))

                    /**----------绿色弹框--------------*/
                    mRightButton.background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f))
                    bindListener(listener, R.id.tv_left)
                    bindListener(listener, R.id.tv_right)
                    mLeftButton.text = "暂且收下"
                    mRightButton.text = "去搭配"
                    mName.text = data.name
                    val url: String = HyConfig.getHyResourceImagePath().toString() + File.separator + data.iconCode
                    ImageLoader.setImageViewFile(mImage, url)
                    when (data.levelCode) {
                        "S" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_s)
                        }

                        "A" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_a)
                        }

                        "B" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_b)
                        }

                        "C" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_c)
                        }

                        else -> {}
                    }

                    //旋转的背景图
                    val mIV_Rotating = findViewById<ImageView>(R.id.ivBg)
                    // One full turn every 4000 ms, repeated without end and linear, so the
                    // background turns at a steady 90 degrees per second until a button cancels
                    // it.
                    animator = ObjectAnimator.ofFloat(mIV_Rotating, View.ROTATION, 0f, 360f)
                    animator?.duration = 4000 //旋转一周时间
                    animator?.repeatCount = ObjectAnimator.INFINITE
                    animator?.interpolator = LinearInterpolator()
                    animator?.start()
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.tv_left -> {
                            //取消
                            dialog?.dismiss()
                            animator?.cancel()
                        }

                        R.id.tv_right -> {
                            //去搭配
                            dialog?.dismiss()
                            val imageData = JSONObject()
                            imageData.put("id", data.id)
                            imageData.put("type", "1")
                            collectClickEvent("XSD_830", imageData.toString())
                            animator?.cancel()
                            AxxRouter.build("/app/myImage")
                                .withString("isNextStep", "1")
                                .navigation()
                        }
                    }
                }
            })
        }
    }

    /**
     * Head counterpart of showBuyImageSuccess. The log id and avatarCode come from the data
     * argument. The name, image path and level are read from the
     * mShopCoinImagesHeadCoinImageDetailVO field, which the purchase callback also passes in as
     * data.
     */
    private fun showBuyHeadSuccess(shopCoinImagesHeadCoinImageDetailVO: ShopCoinImagesHeadCoinImageDetailVO?) {
        shopCoinImagesHeadCoinImageDetailVO?.let { data ->
            var animator: ObjectAnimator? = null
            DialogUtil.getInstance().create(this, R.layout.app_ui_image_shopping_mail_buy_success_dialog).show(object : AbsAdapter() {
                override fun bindListener(listener: View.OnClickListener) {
                    val mLeftButton = findViewById<TextView>(R.id.tv_left)
                    val mRightButton = findViewById<TextView>(R.id.tv_right)
                    val mRL_Image = findViewById<RelativeLayout>(R.id.rl_image)
                    val mImage = findViewById<ImageView>(R.id.iv_header)
                    val mLevel = findViewById<ImageView>(R.id.iv_levelCode)
                    val mName = findViewById<TextView>(R.id.tv_name)

                    /**----------头像框背景--------------*/
                    mRL_Image.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(8f))

                    /**----------灰色弹框--------------*/
                    mLeftButton.background = DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(36f))

                    /**----------绿色弹框--------------*/
                    mRightButton.background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f))
                    bindListener(listener, R.id.tv_left)
                    bindListener(listener, R.id.tv_right)
                    mLeftButton.text = "暂且收下"
                    mRightButton.text = "去使用"
                    mName.text = mShopCoinImagesHeadCoinImageDetailVO?.documentName
                    val url: String = HyConfig.getHyResourceImagePath().toString() + File.separator + mShopCoinImagesHeadCoinImageDetailVO?.documentPath
                    ImageLoader.setImageViewFile(mImage, url)
                    when (mShopCoinImagesHeadCoinImageDetailVO?.levelCode) {
                        "S" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_s)
                        }

                        "A" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_a)
                        }

                        "B" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_b)
                        }

                        "C" -> {
                            mLevel.setImageResource(R.drawable.app_icon_image_label_c)
                        }

                        else -> {}
                    }

                    //旋转的背景图
                    val mIV_Rotating = findViewById<ImageView>(R.id.ivBg)
                    animator = ObjectAnimator.ofFloat(mIV_Rotating, View.ROTATION, 0f, 360f)
                    animator?.duration = 4000 //旋转一周时间
                    animator?.repeatCount = ObjectAnimator.INFINITE
                    animator?.interpolator = LinearInterpolator()
                    animator?.start()
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.tv_left -> {
                            //取消
                            dialog?.dismiss()
                            animator?.cancel()
                        }

                        R.id.tv_right -> {
                            //确定(去使用)
                            dialog?.dismiss()
                            // The rotation is stopped before the event is logged and the next page
                            // opens.
                            animator?.cancel()
                            val headData = JSONObject()
                            headData.put("id", data.id)
                            headData.put("type", "2")
                            collectClickEvent("XSD_830", headData.toString())
                            if (mFromPage == "myHead") {
                                //来自头像页时，关闭上一个页面
                                val activity_temp = ActivityCollector.getInstance().getLastPageByNum(1)
                                activity_temp?.finish()
                            }
                            // The web page gets a JSON payload holding the bought avatarCode and
                            // source "myShoppingMail". generateDefautJsonStr wraps it, and it
                            // opens at the configured h5ServerUrl plus myHead.web.js.
                            val h5Bundle = JSONObject()
                            h5Bundle.put("avatarCode", data.documentCode)
                            h5Bundle.put("source", "myShoppingMail")
                            SystemUtil.gotoWebPage(this@ImageShoppingMailActivity,
                                InitBaseLib.getInstance().configManager.h5ServerUrl + "myHead.web.js",
                                SystemUtil.generateDefautJsonStr(h5Bundle, "myHead.web.js"))
                        }
                    }
                }
            })
        }
    }

    private fun showPreImages() {
        // Shows the first dessSuitVOs entry's preview image; a null or empty list leaves iv_pre
        // unloaded. Only the close icon is wired, and it just dismisses the dialog.
        DialogUtil.getInstance().create(this, R.layout.app_ui_image_shopping_mail_image_pre_dialog).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                bindListener(listener, R.id.iv_delete)
                val mPre = findViewById<ImageView>(R.id.iv_pre)
                if (mShopCoinImagesCategoryDressListData?.dessSuitVOs.isNullOrEmpty().not()) {
                    val url = mBasePath + mShopCoinImagesCategoryDressListData?.dessSuitVOs!![0].previewImgName
                    ImageLoader.setImageViewFile(mPre, url)
                }
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.iv_delete -> {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    private fun changeTagStatus(position: Int) {
        // This is the only writer of mCurrentPosition, and positions other than 0 and 1 are stored
        // without view changes. A tab tap calls it directly, the page change that follows calls it
        // again with the same position, and the repeated currentItem assignment changes nothing,
        // so the chain stops after two passes.
        mCurrentPosition = position
        when (position) {
            0 -> {
                selectedImages()
            }

            1 -> {
                selectedHead()
            }
        }
    }

    /**
     * 点击换衣衣橱
     */
    private fun selectedImages() {
        // Styles the left tab as active, shows page 0, redraws the background from mTempBgCode,
        // hides the head image and shows the figure. Buy and preview are hidden first, then shown
        // again only when a dress item is selected, with the buy label set to its price.
        findViewById<TextView>(R.id.tvTabLeft).setBackgroundResource(R.drawable.app_bg_image_shopping_mail_tag_white)
        findViewById<TextView>(R.id.tvTabRight).setBackgroundResource(R.drawable.app_bg_image_shopping_mail_tag_right_gray)
        findViewById<TextView>(R.id.tvTabLeft).setTextColor(Color.parseColor("#1F243D"))
        findViewById<TextView>(R.id.tvTabRight).setTextColor(Color.parseColor("#A3B3C2"))
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).currentItem = 0
        val bgUrl = mBasePath + mTempBgCode
        ImageLoader.setImageViewFile(findViewById<ImageView>(R.id.iv_bgContent), bgUrl)
        findViewById<ImageView>(R.id.iv_head).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_MyImage).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_image_preview).visibility = View.GONE
        findViewById<TextView>(R.id.tv_gold_buy).visibility = View.GONE
        mShopCoinImagesCategoryDressListData?.let { imageData ->
            findViewById<TextView>(R.id.tv_gold_buy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_image_preview).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gold_buy).text = LangUtil.parseNumberToString(imageData.price, "0") + "金币购买"
        }
    }

    /**
     * 点击形象头像
     */
    private fun selectedHead() {
        // Mirror of selectedImages for the head tab: a fixed background drawable replaces the
        // scene and the figure is hidden. The head image and buy button become visible only when a
        // head is selected, and the preview button always stays hidden here.
        findViewById<TextView>(R.id.tvTabLeft).setBackgroundResource(R.drawable.app_bg_image_shopping_mail_tag_left_gray)
        findViewById<TextView>(R.id.tvTabRight).setBackgroundResource(R.drawable.app_bg_image_shopping_mail_tag_white)
        findViewById<TextView>(R.id.tvTabRight).setTextColor(Color.parseColor("#1F243D"))
        findViewById<TextView>(R.id.tvTabLeft).setTextColor(Color.parseColor("#A3B3C2"))
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContent).currentItem = 1
        findViewById<ImageView>(R.id.iv_bgContent).setImageResource(R.drawable.app_bg_image_shopping_mail_head_content)
        findViewById<RelativeLayout>(R.id.rl_MyImage).visibility = View.GONE
        findViewById<TextView>(R.id.tv_image_preview).visibility = View.GONE
        findViewById<TextView>(R.id.tv_gold_buy).visibility = View.GONE
        mShopCoinImagesHeadCoinImageDetailVO?.let { detailData ->
            findViewById<TextView>(R.id.tv_gold_buy).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_head).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gold_buy).text = LangUtil.parseNumberToString(detailData.price, "0") + "金币购买"
        }
    }

    /**更新当前的金币*/
    fun updateCoin(coin: Float?) {
        // Public; within this class only the purchase callback calls it. Stores the balance for
        // the affordability check and shows the counter. A null coin is stored as null, shown
        // using "0" as the default text, and compared as 0.
        mCurrentCoinNum = coin
        findViewById<TextView>(R.id.tv_CoinGold).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_CoinGold).text = LangUtil.parseNumberToString(mCurrentCoinNum, "0")
    }

    /**
     * 记录切换的形象 on fragment callback
     * @param data
     */
    fun updateImage(data: ShopCoinImagesCategoryDressListData?) {
        // Public; nothing in this class calls it. A null selection is stored without touching any
        // view. A scene item changes only the background and unzooms the figure; any other item
        // rebuilds the figure's layers and zooms by shopEnlargeLocation.
        mShopCoinImagesCategoryDressListData = data
        mShopCoinImagesCategoryDressListData?.let { imageData ->
            if (mCurrentPosition == 0) {
                findViewById<TextView>(R.id.tv_gold_buy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_image_preview).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_gold_buy).text = LangUtil.parseNumberToString(imageData.price, "0") + "金币购买"
            }
            if (imageData.categoryCode == "scene") {
                //切换的是场景
                mTempBgCode = imageData.adornImgName ?: ""
                // The scene's adornImgName becomes the temporary background, so it stays when the
                // user leaves and returns to the dress tab; mBgCode is left untouched.
                val bgUrl = mBasePath + mTempBgCode
                ImageLoader.setImageViewFile(findViewById<ImageView>(R.id.iv_bgContent), bgUrl)
                focusNormalBody()
            } else {
                // Layer rebuild example. Worn are hair (order 5) and top (order 3); the new top
                // (order 3) binds shoes. The old top is removed by category, incompatible
                // categories are removed, a default shoes entry (order 1) is added since none is
                // worn, the new top is appended, and sorting gives shoes 1, top 3, hair 5.
                val mIcon = PersonImageDecoration(imageData.code, imageData.categoryCode, adornImgName = imageData.adornImgName, adornOrder = imageData.adornOrder)

                //删除冲突列表
                mMyImageList = ArrayList(mMyImageList.filter { it.categoryCode != mIcon.categoryCode })

                //删除相关冲突
                imageData.incompatibleComponentCode?.forEach { code ->
                    mMyImageList = ArrayList(mMyImageList.filter { it.categoryCode != code })
                }
                //增加依存列表
                imageData.bindingComponentCode?.forEach { code ->
                    val mIcon_temp = mMyImageList.firstOrNull { it.categoryCode == code }
                    // Only a bound category with no layer left gets a default. Each default entry
                    // whose category matches is added; return@temp returns from the lambda for
                    // that entry only.
                    if (mIcon_temp == null) {
                        mShopCoinImagesPersonWearInfoData?.defaultDressVOs?.forEach temp@{ vo ->
                            if (code == vo.categoryCode) {
                                mMyImageList.add(PersonImageDecoration(vo.code, vo.categoryCode, adornImgName = vo.adornImgName, adornOrder = vo.adornOrder))
                                return@temp
                            }
                        }
                    }
                }
                mMyImageList.add(mIcon)
                // sortBy is stable, so layers sharing an adornOrder keep their insertion order,
                // and the newly appended item stays after its equals in the list.
                if (mMyImageList.size > 1) {
                    mMyImageList.sortBy { it.adornOrder }
                }
                findViewById<ImageMergeView>(R.id.ivMyImage).showImage(mMyImageList)
                // 1, 2 and 3 zoom to the top, centre and bottom positions, and 0 returns to normal
                // size. Any other value keeps the current zoom.
                when (imageData.shopEnlargeLocation) {
                    1 -> {
                        focusTopBody()
                    }

                    2 -> {
                        focusCenterBody()
                    }

                    3 -> {
                        focusBottomBody()
                    }

                    0 -> {
                        focusNormalBody()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * 记录切换的头像 on fragment callback
     * @param data
     */
    fun updateHead(data: ShopCoinImagesHeadCoinImageDetailVO?) {
        // Stores the head selection and loads its image into iv_head at once, even on the dress
        // tab, where that view stays hidden. Visibility and the price label change only on the
        // head tab, and a null selection is stored without touching any view.
        mShopCoinImagesHeadCoinImageDetailVO = data
        mShopCoinImagesHeadCoinImageDetailVO?.let { headData ->
            val url: String = HyConfig.getHyResourceImagePath().toString() + File.separator + headData.documentPath
            ImageLoader.setImageViewFile(findViewById<ImageView>(R.id.iv_head), url)
            if (mCurrentPosition == 1) {
                findViewById<TextView>(R.id.tv_gold_buy).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_head).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_gold_buy).text = LangUtil.parseNumberToString(headData.price, "0") + "金币购买"
            }
        }
    }

    /**
     * 英雄变大
     */
    private fun focusTopBody() {
        // From NONE, scales from 1 to mScaleMultiple and moves translationY from 0 to 0.13 of
        // mTopHeight together over 300 ms. From the centre or bottom position, the scale is
        // already applied, so only translationY moves from that position's offset. Already at the
        // top, nothing runs. With mTopHeight 1170 the target is 152.1 px.
        val scaleX = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleX", 1f, mScaleMultiple)
        val scaleY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleY", 1f, mScaleMultiple)
        val animatorSet = AnimatorSet()
        animatorSet!!.duration = 300
        animatorSet.interpolator = DecelerateInterpolator()
        when (mFocusStatus) {
            FocusStatus.NONE -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", 0f, mTopHeight * 0.13f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
                animatorSet.start()
            }

            FocusStatus.FOCUSCENTERBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.12f, mTopHeight * 0.13f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            FocusStatus.FOCUSBOTTOMBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.25f, mTopHeight * 0.13f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            else -> {}
        }
        // The state is written even when no branch ran, so the next move starts from the top
        // offset.
        mFocusStatus = FocusStatus.FOCUSTOPBODY
    }

    /**
     * 英雄变大
     */
    private fun focusBottomBody() {
        // The bottom position targets -0.25 of mTopHeight, for example -292.5 px for 1170. Scaling
        // runs only from NONE. From top (+0.13) or centre (-0.12) only translationY moves, and
        // already at the bottom nothing runs.
        val scaleX = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleX", 1f, mScaleMultiple)
        val scaleY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleY", 1f, mScaleMultiple)
        val animatorSet = AnimatorSet()
        animatorSet!!.duration = 300
        animatorSet.interpolator = DecelerateInterpolator()
        when (mFocusStatus) {
            FocusStatus.NONE -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", 0f, -mTopHeight * 0.25f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
                animatorSet.start()
            }

            FocusStatus.FOCUSTOPBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", mTopHeight * 0.13f, -mTopHeight * 0.25f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            FocusStatus.FOCUSCENTERBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.12f, -mTopHeight * 0.25f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            else -> {}
        }
        mFocusStatus = FocusStatus.FOCUSBOTTOMBODY
    }

    /**
     * 英雄变大
     */
    private fun focusCenterBody() {
        // The centre position targets -0.12 of mTopHeight, for example -140.4 px for 1170. The
        // branching matches the other focus methods, with scale animated only when coming from
        // NONE.
        val scaleX = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleX", 1f, mScaleMultiple)
        val scaleY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleY", 1f, mScaleMultiple)
        val animatorSet = AnimatorSet()
        animatorSet!!.duration = 300
        animatorSet.interpolator = DecelerateInterpolator()
        when (mFocusStatus) {
            FocusStatus.NONE -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", 0f, -mTopHeight * 0.12f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
                animatorSet.start()
            }

            FocusStatus.FOCUSTOPBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", mTopHeight * 0.13f, -mTopHeight * 0.12f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            FocusStatus.FOCUSBOTTOMBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.25f, -mTopHeight * 0.12f)
                translationY!!.duration = 300
                translationY.interpolator = DecelerateInterpolator()
                translationY.start()
            }

            else -> {}
        }
        mFocusStatus = FocusStatus.FOCUSCENTERBODY
    }

    /**
     * 英雄正常大小
     */
    private fun focusNormalBody() {
        // Returns to scale 1 and offset 0 from whichever zoomed position mFocusStatus names. Each
        // zoomed state was reached with the scale at mScaleMultiple, because only moves from NONE
        // change the scale. From NONE the set has no children, so start animates nothing and the
        // state stays NONE.
        val animatorSet = AnimatorSet()
        animatorSet!!.duration = 300
        animatorSet.interpolator = DecelerateInterpolator()
        val scaleX = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleX", mScaleMultiple, 1f)
        val scaleY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "scaleY", mScaleMultiple, 1f)
        when (mFocusStatus) {
            FocusStatus.FOCUSTOPBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", mTopHeight * 0.13f, 0f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
            }

            FocusStatus.FOCUSBOTTOMBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.25f, 0f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
            }

            FocusStatus.FOCUSCENTERBODY -> {
                val translationY = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_MyImage), "translationY", -mTopHeight * 0.12f, 0f)
                animatorSet.playTogether(scaleX, scaleY, translationY)
            }

            else -> {}
        }
        animatorSet.start()
        mFocusStatus = FocusStatus.NONE
    }

    override fun setStatusBar() {
        // Makes the status bar translucent over the content and switches it to light mode.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Required by the listener interface; scroll progress is not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //do nothing
    }

    override fun onPageSelected(position: Int) {
        // Swipes reach changeTagStatus here, so mCurrentPosition follows the page and the buy
        // button acts on the visible tab.
        changeTagStatus(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        //do nothing
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls cleanBitmap on the merged figure after the base teardown; the ?. skips the call
        // when the view is not found.
        findViewById<ImageMergeView>(R.id.ivMyImage)?.cleanBitmap()
    }
}
