/*
 * Binds shop dress list entries. Each row gets a square picture of mItemViewHeaderWH, loaded by
 * Glide from a file with rounded corners, plus the name, price, owned marker, selected background
 * and level badge. Unlike the head list, it names the file by iconCode and shows name rather than
 * documentName.
 */
package com.soldador.app.activity.dresscity.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.image.ShopCoinImagesCategoryDressListData
import com.soldador.app.utils.HyConfig
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.LangUtil
import com.solvadex.utils.TypeValue

import java.io.File

class ImageShoppingMailImageAdapter(var mItemViewHeaderWH: Int) :
    BaseQuickAdapter<ShopCoinImagesCategoryDressListData, BaseViewHolder>(
        R.layout.app_item_fragment_image_shopping_mail_image
    ) {
    private val basePath: String = HyConfig.hyResourceImagePath + File.separator


    override fun convert(helper: BaseViewHolder?, item: ShopCoinImagesCategoryDressListData?) {

        helper?.apply {
            val ivHeader = getView<ImageView>(R.id.iv_header)
            val tvDocumentName = getView<TextView>(R.id.tv_DocumentName)
            val tvCoinGold = getView<TextView>(R.id.tv_CoinGold)
            val ivLevelCode = getView<ImageView>(R.id.iv_LevelCode)
            val ivOwnFlag = getView<ImageView>(R.id.iv_OwnFlag)
            val tlTop = getView<RelativeLayout>(R.id.tl_Top)

            // Built from iconCode; a null item or iconCode leaves the text null at the end of the
            // path.
            val imagePath = "$basePath${item?.iconCode}"
            val layoutParams = ivHeader.layoutParams
            layoutParams.height = mItemViewHeaderWH
            layoutParams.width = mItemViewHeaderWH
            ivHeader.layoutParams = layoutParams
            // The corner radius is 12 dp converted to pixels by TypeValue.dp2px, and dontAnimate
            // turns off Glide's transition so a rebound row shows its image at once.
            val options = RequestOptions.bitmapTransform(
                RoundedCorners(
                    TypeValue.dp2px(12f)
                )
            ).dontAnimate()
            // Glide is bound to the activity that ActivityCollector reports as current, not to the
            // view, and the cast throws if that activity is not a FragmentActivity.
            Glide.with(ActivityCollector.getInstance().currentActivity as FragmentActivity)
                .load(File(imagePath))
                .apply(options)
                .into(ivHeader)

            tvDocumentName.text = item?.name
            tvCoinGold.text = LangUtil.parseNumberToString(item?.price, "0")
            // Only an ownFlag equal to 1 shows the owned marker.
            if (item?.ownFlag != null && item.ownFlag == 1) {
                ivOwnFlag.visibility = View.VISIBLE
            } else {
                ivOwnFlag.visibility = View.GONE
            }

            // A null selected value counts as not selected.
            if (item?.selected == true) {
                tlTop.setBackgroundResource(R.drawable.app_bg_image_shopping_mail_item_head_select)
            } else {
                tlTop.setBackgroundResource(R.drawable.app_bg_image_shopping_mail_item_head_default)
            }

            // Codes outside A, B, C and S clear the badge so a recycled row does not keep an old
            // one.
            when (item?.levelCode) {
                "A" -> ivLevelCode.setImageResource(R.drawable.app_icon_image_label_a)
                "B" -> ivLevelCode.setImageResource(R.drawable.app_icon_image_label_b)
                "C" -> ivLevelCode.setImageResource(R.drawable.app_icon_image_label_c)
                "S" -> ivLevelCode.setImageResource(R.drawable.app_icon_image_label_s)
                else -> ivLevelCode.setImageDrawable(null)
            }
        }

    }


}
