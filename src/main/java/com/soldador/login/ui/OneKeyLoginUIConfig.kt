/*
 * Builds the ShanYan one-key login authorization page configuration from app drawables, a layout
 * and fixed sizes. getConfig first loads the checkbox, logo, back and button drawables. It then
 * prepares a hidden loading view and a bottom image view, and passes all of these with text,
 * colors and offsets into one ShanYanUIConfig.Builder chain. getScreenWidth supplies the only
 * screen-dependent value, the login button width. The object keeps no state: each call inflates
 * fresh views and makes new agreement URLs.
 */
package com.soldador.login.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.soldador.login.R
import com.solvadex.utils.TypeValue

/**
 * 闪验SDK布局
 */
object OneKeyLoginUIConfig {

    const val CODE_400001 = "400001"
    const val CODE_400201 = "400201"
    const val CODE_403000 = "403000"
    const val CODE_415000 = "415000"
    const val CODE_500002 = "500002"
    const val CODE_500005 = "500005"
    const val CODE_504000 = "504000"

    /**
     * Each call creates new View instances tied to the given context, so views are never shared
     * between two returned configs.
     */
    fun getConfig(context: Context): ShanYanUIConfig {

        // 同意隐私政策是否选中的 图片
        val drawableSelect = ContextCompat.getDrawable(context, R.drawable.icon_agree_checked)
        // 同意隐私政策是否选中的 图片
        val drawableUnselect = ContextCompat.getDrawable(context, R.drawable.icon_agree_unchecked)

        // 授权页logo drawable
        val drawableLogo = ContextCompat.getDrawable(context, R.drawable.app_icon_logo)
        // 授权页返回按钮 drawable
        val drawableBack = ContextCompat.getDrawable(context, R.drawable.app_icon_black_back)
        // 一键登录按钮背景 drawable
        val drawableLogin = ContextCompat.getDrawable(context, R.drawable.app_bg_auth_btn)

        // 设置loading视图
        val inflate = LayoutInflater.from(context).inflate(R.layout.loading_layout, null)
        //设置loading布局的位置
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The layout is inflated with a null parent, so it gets no LayoutParams from the XML root;
        // these wrap-content params, centered in a RelativeLayout parent, are set by hand instead.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        //设置loading布局的宽高
        inflate.layoutParams = layoutParams
        //隐藏loading框
        inflate.visibility = View.GONE

        // 自定义底部图片
        val imageView = ImageView(context)
        // FIT_XY stretches the bottom image to the full width and the fixed height, ignoring its
        // aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(R.drawable.app_bg_login_bottom)
        // dp2px turns 52 dp into pixels for the image height; the slogan bottom offset later in
        // the chain uses the same number, 52.
        val imgLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TypeValue.dp2px(52F))
        imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imageView.layoutParams = imgLayoutParams

        // 自定义隐私条款内容
        val uAgreement: String = "https://static.example/teaching/app-resource/student/agreement_userService.html?timestamp=" + System.currentTimeMillis()
        // Each URL gets the current millisecond time as a query value, so every getConfig call
        // yields a new URL and an HTTP cache keyed on the full URL cannot return an older page.
        val pAgreement: String = "https://static.example/bfe-app/app/html/agreement_privacy.html?timestamp=" + System.currentTimeMillis()
        val cAgreement: String = "https://static.example/bfe-app/app/html/agreement_privacy_child.html?timestamp=" + System.currentTimeMillis()


        // These ARGB literals exceed the Int range and are Long in Kotlin; toInt keeps the low 32
        // bits, which is the packed color int the builder takes. The first colors the plain
        // agreement text, and the second colors the phone number and the agreement names.
        val mColorTextTitle = 0xffa3b3c2.toInt()
        val mColorTextSubTitle = 0xff1f243d.toInt()

        // Offsets stack vertically: the logo starts at 128 and is 72 tall, so it ends at 200; the
        // number sits at 212 and the button at 258. The button width comes from
        // getScreenWidth(context, true) minus 104. getScreenWidth takes the smaller of the
        // display's x and y, so the portrait width is used even in landscape, and divides it by
        // density. For example, a 1080x2340 display at density 3.0 gives 360 dp, so the button is
        // 256 wide. -0x1 is the all-ones ARGB int, which is opaque white.
        return ShanYanUIConfig.Builder()
                //设置状态栏
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavReturnImgPath(drawableBack)
                .setNavReturnBtnOffsetX(10)
                .setNavReturnImgHidden(false)

                // 设置logo
                .setLogoImgPath(drawableLogo)
                .setLogoWidth(72)
                .setLogoHeight(72)
                .setLogoOffsetY(128)
                .setLogoHidden(false)

                // 设置手机号码
                .setNumberColor(mColorTextSubTitle)
                .setNumberSize(14)
                .setNumberBold(true)
                .setNumFieldOffsetY(212)

                // 设置登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(-0x1)
                .setLogBtnTextSize(14)//单位dp
                .setLogBtnTextBold(true)
                .setLogBtnHeight(48)//单位dp
                .setLogBtnWidth(getScreenWidth(context, true) - 104)
                .setLogBtnImgPath(drawableLogin)
                .setLogBtnOffsetY(258)

                // 设置协议属性
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(
                        mColorTextTitle,  // 协议文字的颜色
                        mColorTextSubTitle  // 协议名称的颜色
                )
                .setAppPrivacyOne("用户服务协议", uAgreement)
                .setAppPrivacyTwo("隐私政策", pAgreement)
                .setAppPrivacyThree("儿童隐私政策", cAgreement)
                .setPrivacyText("我已阅读并同意", "和", "", "", "并授权示例应用获取本机号码")
                .setPrivacySmhHidden(false)
                .setPrivacyCustomToastText("请先勾选同意《用户服务协议》、《隐私政策》、《儿童隐私政策》")
                .setPrivacyState(false)

                // 设置选中/未选中状态
                .setUncheckedImgPath(drawableUnselect)
                .setCheckedImgPath(drawableSelect)

                // 设置复选框属性
                .setCheckBoxMargin(0, 0, 4, 0)
                .setPrivacyOffsetX(20)
                .setPrivacyOffsetBottomY(72)

                //设置电信sloganY偏移量
                .setSloganOffsetBottomY(52)
                //设置加载框属性
                .setLoadingView(inflate)

                .addCustomView(imageView,false,false,null)

                .build()
    }

    /**
     * 获取屏幕宽度
     * @param  isDp 是否dp
     */
    private fun getScreenWidth(context: Context, isDp: Boolean): Int {
        //1.通过上下文获取系统服务提供者
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //2.通过（显示设备）提供者获取系统的默认显示设备
        val defaultDisplay = manager.defaultDisplay
        //3.通过系统的默认显示设备，获取屏幕宽高值
        val point = Point()
        //将屏幕的宽高存放到point中
        defaultDisplay.getSize(point)
        //4.利用point中的x或y值
        val width: Int = if (point.x > point.y) point.y else point.x
        //参数：空白的显示度量实例，
        val metrics = DisplayMetrics()
        //获取当前屏幕的显示度量，自动将当前屏幕信息填到metrics中
        manager.defaultDisplay.getMetrics(metrics)
        //参数单位是px,metrics.density（密度）;
        return if (!isDp) width else (width / metrics.density).toInt()
    }
}
