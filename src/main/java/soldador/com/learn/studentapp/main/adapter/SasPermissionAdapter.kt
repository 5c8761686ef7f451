/*
 * Binds one permission entry to the item_permission_sas layout: `status` decides whether the
 * `vSasPermission` view shows, and `type` chooses the icon and label. The adapter works only on
 * the item it is given and keeps no state of its own.
 */
package soldador.com.learn.studentapp.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import soldador.com.learn.R
import soldador.com.learn.bean.SasPermissionBean

/**
 * The layout comes from the constructor, so every row uses `item_permission_sas`.
 */
class SasPermissionAdapter: BaseQuickAdapter<SasPermissionBean, BaseViewHolder>(R.layout.item_permission_sas) {
    override fun convert(baseViewHolder: BaseViewHolder, sasPermissionBean: SasPermissionBean) {

        val ivSasPermission = baseViewHolder.getView<ImageView>(R.id.ivSasPermission)
        val  vSasPermission= baseViewHolder.getView<View>(R.id.vSasPermission)
        val tvSasPermission = baseViewHolder.getView<TextView>(R.id.tvSasPermission)

        // Only a status of exactly 1 makes the view visible. Null or any other value hides it.
        if (sasPermissionBean.status == null || sasPermissionBean.status != 1) {
            vSasPermission.visibility = View.GONE
        } else {
            vSasPermission.visibility = View.VISIBLE
        }

        // The nested checks test type 1, 2, 3, 4, 5 and then 0, in that order, and each level
        // falls through on null or a mismatch. For example, type 4 fails the checks for 1, 2 and
        // 3, then takes the else branch of the type-4 check and sets `icon_correction`.
        if (sasPermissionBean.type == null || sasPermissionBean.type != 1) {
            if (sasPermissionBean.type == null || sasPermissionBean.type != 2) {
                if (sasPermissionBean.type == null || sasPermissionBean.type != 3)
                {
                    if (sasPermissionBean.type == null || sasPermissionBean.type != 4)
                    {
                        if (sasPermissionBean.type == null || sasPermissionBean.type != 5)
                        {
                            // When type is null or falls outside 0–5, no branch runs, so this call
                            // sets neither the icon nor the label.
                            if (sasPermissionBean.type == null || sasPermissionBean.type != 0)
                            {

                            }else{
                                ivSasPermission.setImageResource(R.drawable.icon_coming_soon)
                                tvSasPermission.text="敬请期待"

                            }
                        }else{
                            ivSasPermission.setImageResource(R.drawable.icon_sigao_english)
                            tvSasPermission.text="在线外教"
                        }

                    }else{
                        ivSasPermission.setImageResource(R.drawable.icon_correction)
                        tvSasPermission.text="拍照批改"
                    }
                }else{
                    ivSasPermission.setImageResource(R.drawable.icon_scene)
                    tvSasPermission.text="情景对话"

                }
            }else{
                ivSasPermission.setImageResource(R.drawable.icon_error_book)
                tvSasPermission.text="错题本"

            }
        }else{
            ivSasPermission.setImageResource(R.drawable.icon_my_class)
            tvSasPermission.text="我的班级"

        }
    }

}
