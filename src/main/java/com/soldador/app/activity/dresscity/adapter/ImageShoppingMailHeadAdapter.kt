/*
 * Binds shop head items into rows. Each bind sizes the picture to a square of mItemViewHeaderWH,
 * takes it from the folder at HyConfig.hyResourceImagePath by documentPath, and sets the name,
 * price, owned marker, selected background and level badge. Each state is set in both directions,
 * so a recycled row keeps none of the previous item's look.
 */
package com.soldador.app.activity.dresscity.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.image.ShopCoinImagesHeadCoinImageDetailVO
import com.soldador.app.utils.HyConfig
import com.solvadex.utils.LangUtil
import com.solvadex.utils.glide.ImageLoader

import java.io.File

class ImageShoppingMailHeadAdapter(var mItemViewHeaderWH: Int) :
    BaseQuickAdapter<ShopCoinImagesHeadCoinImageDetailVO, BaseViewHolder>(R.layout.app_item_fragment_image_shopping_mail_head) {

    /**
     * Built once per adapter, and each item's documentPath is appended to it.
     */
    private val basePath: String = HyConfig.hyResourceImagePath + File.separator


    override fun convert(helper: BaseViewHolder?, item: ShopCoinImagesHeadCoinImageDetailVO?) {

        helper?.apply {
            val ivHeader = getView<ImageView>(R.id.iv_header)
            val tvDocumentName = getView<TextView>(R.id.tv_DocumentName)
            val tvCoinGold = getView<TextView>(R.id.tv_CoinGold)
            val ivLevelCode = getView<ImageView>(R.id.iv_LevelCode)
            val ivOwnFlag = getView<ImageView>(R.id.iv_OwnFlag)
            val tlTop = getView<RelativeLayout>(R.id.tl_Top)

            // A null item or documentPath leaves the text null at the end of the path.
            val imagePath = "$basePath${item?.documentPath}"
            val layoutParams = ivHeader.layoutParams
            // Both sides get the same value, so 300 gives a 300 by 300 pixel square; a new value
            // reaches only rows bound after the change.
            layoutParams.height = mItemViewHeaderWH
            layoutParams.width = mItemViewHeaderWH
            ivHeader.layoutParams = layoutParams
            ImageLoader.setImageViewFile(ivHeader, imagePath)

            tvDocumentName.text = item?.documentName
            tvCoinGold.text = LangUtil.parseNumberToString(item?.price, "0")
            // Only an ownFlag of exactly 1 shows the marker; null or any other number hides it.
            if (item?.ownFlag != null && item.ownFlag == 1) {
                ivOwnFlag.visibility = View.VISIBLE
            } else {
                ivOwnFlag.visibility = View.GONE
            }

            if (item?.selected == true) {
                tlTop.setBackgroundResource(R.drawable.app_bg_image_shopping_mail_item_head_select)
            } else {
                tlTop.setBackgroundResource(R.drawable.app_bg_image_shopping_mail_item_head_default)
            }

            // Only A, B, C and S get a badge; any other code, null included, clears the image.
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
