/*
 * Screen for adding a new shipping address or editing an existing one. ARouter injects the page
 * type and the address being edited. In edit mode the form is filled from that address before the
 * province/city/district picker is configured, so the picker opens on the saved region. Picking a
 * region stores its ids and shows its names. Saving validates the fields in a fixed order and then
 * asks the presenter to add or modify the address, and deleting first asks for confirmation. Each
 * presenter success callback shows a toast and closes the screen.
 */
package com.soldador.indentshopping.ui.shoppingAddress.activity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.EditAddressContract
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity
import com.soldador.indentshopping.mvp.presenter.EditAddressPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.utils.SoftKeyboardUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.lljjcoder2.Interface.OnCityItemClickListener
import com.lljjcoder2.bean.CityBean
import com.lljjcoder2.bean.DistrictBean
import com.lljjcoder2.bean.ProvinceBean
import com.lljjcoder2.citywheel.CityConfig
import com.lljjcoder2.style.citypickerview.CityPickerView

import kotlinx.android.synthetic.main.indentshopping_activity_edit_adress.*

/**
 * @desc 添加 编辑 收货地址的界面
 */
class EditAddressActivity : BaseIndentShoppingActivity<EditAddressPresenter>(), EditAddressContract.View {
    companion object {
        val NEW_ADDRESS = 0//新增地址
        val EDIT_ADDRESS = 1//编辑地址
    }

    // Only EDIT_ADDRESS shows the delete button and preloads the form. Save calls add only for
    // NEW_ADDRESS and calls modify for any other value.
    @Autowired(name = "type") @JvmField var pageType = NEW_ADDRESS
    @Autowired(name = "data") @JvmField var editAddressInfo: MyAddressEntity.ListBean? = null
    // Matches exactly 11 digits that begin with 1 followed by one of 3, 4, 5, 7 or 8. For example,
    // 13812345678 passes and 12812345678 fails.
    val contract_numberPattern = Regex("^[1][34578][0-9]{9}$").toPattern()
    private var provinceName: String? = null//省
    private var cityIdName: String? = null//市
    private var districtIdName: String? = null//区
    // These ids are sent to the presenter on save. They are set only by the edit preload or by a
    // picker selection.
    private var provinceId: String? = null//省
    private var cityId: String? = null//市
    private var districtId: String? = null//区
    var mCityPickerView = CityPickerView()

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.indentshopping_activity_edit_adress

    override fun providePresenter() = EditAddressPresenter(this)

    override fun initData(savedInstanceState: Bundle?) {
        // Injection must happen before pageType is read below, otherwise the field keeps its
        // NEW_ADDRESS default.
        ARouter.getInstance().inject(this)
        mCityPickerView.init(this)
        if (pageType == EDIT_ADDRESS) {
            tv_delete_address.visibility = View.VISIBLE
            // This runs before wheel() so that the picker's default region reads the names loaded
            // here.
            initDefaultData()
        } else tv_delete_address.visibility = View.GONE
        wheel()
    }

    private fun initDefaultData() {
        // Throws if there is no address or its city is null. A city starting with "直辖" is replaced
        // by the province name, so the label reads, for example, "北京市 北京市 朝阳区".
        if (editAddressInfo?.city!!.startsWith("直辖")) {
            cityIdName = editAddressInfo?.province!!
        } else {
            cityIdName = editAddressInfo?.city
        }
        provinceName = editAddressInfo?.province
        districtIdName = editAddressInfo?.area
        provinceId = editAddressInfo?.provinceId.toString()
        cityId = editAddressInfo?.cityId.toString()
        districtId = editAddressInfo?.areaId.toString()
        // The switch is on only when systemDefault equals exactly 1.
        switch_set_default_adress.isChecked = editAddressInfo?.systemDefault == 1
        et_consignee_value.setText(editAddressInfo?.name)
        et_contact_number_kvalue.setText(editAddressInfo?.mobile)
        // This label text is also what the save check tests to decide whether a region was chosen.
        tv_belong_area_value.text = "$provinceName $cityIdName $districtIdName"
        et_detail_adress.setText(editAddressInfo?.address)
        // Places the cursor at the end of the prefilled consignee name.
        et_consignee_value.setSelection(et_consignee_value.text.length)
    }

    override fun initView() {
        super.initView()
        tv_titleBar_center_text.text = "我的收货地址"
        et_contact_number_kvalue.inputType = InputType.TYPE_CLASS_PHONE
        ll_titleBar_left.setOnClickListener(this)
        tv_belong_area_value.setOnClickListener(this)
        bt_save_address.setOnClickListener(this)
        tv_delete_address.setOnClickListener(this)
    }

    // All three success callbacks behave the same way: they show a toast and then close the screen
    // through killMyself().
    override fun addAddressSuccess() {
        toastCenter(Utils.getApp(), "保存成功")
        killMyself()
    }

    override fun modifiAddressSuccess() {
        toastCenter(Utils.getApp(), "保存成功")
        killMyself()
    }

    override fun deleteAddressSuccess() {
        toastCenter(Utils.getApp(), "删除地址成功")
        killMyself()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_titleBar_left -> {
                finish()
            }
            R.id.tv_belong_area_value -> {
                // Hides the keyboard first so it does not stay over the picker.
                SoftKeyboardUtil.hideSoftKeyboard(this)
                mCityPickerView.showCityPicker()
            }
            R.id.bt_save_address -> {
                val consignee = et_consignee_value.text.toString()
                // All whitespace is removed before both the empty check and the pattern check, so
                // "138 1234 5678" is accepted and sent as 13812345678.
                val contact_number = et_contact_number_kvalue.text.toString().replace("\\s".toRegex(), "")
                val detail_adress = et_detail_adress.text.toString()
                // Checks run top to bottom and stop at the first failure, so only one toast
                // appears. A blank consignee is reported even if every other field is also wrong.
                // The phone format is checked only after all fields are non-blank.
                when {
                    TextUtils.isEmpty(consignee) || consignee.matches("^\\s+$".toRegex()) -> {
                        toastCenter(Utils.getApp(), "收货人不可为空")
                    }
                    TextUtils.isEmpty(contact_number) || contact_number.matches("^\\s+$".toRegex()) -> {
                        toastCenter(Utils.getApp(), "电话号码不可为空")
                    }
                    TextUtils.isEmpty(tv_belong_area_value.text.toString()) || tv_belong_area_value.text.toString().matches("^\\s+$".toRegex()) -> {
                        toastCenter(Utils.getApp(), "请选择所在地区")
                    }
                    TextUtils.isEmpty(detail_adress) || detail_adress.matches("^\\s+$".toRegex()) -> {
                        toastCenter(Utils.getApp(), "详细地址不可为空")
                    }
                    !contract_numberPattern.matcher(contact_number).matches() -> {
                        toastCenter(Utils.getApp(), "手机号码格式不正确")
                    }
                    else -> {
                        val isDef = if (switch_set_default_adress.isChecked) "1" else "0"
                        if (pageType == NEW_ADDRESS) {
                            // The ids are force-unwrapped, so they must have been set by the
                            // picker or by initDefaultData.
                            mPresenter?.addAddress(detail_adress, provinceId!!, cityId!!, districtId!!, contact_number, consignee, isDef)
                        } else {
                            // The id of the injected address selects the record to modify.
                            mPresenter?.modifiAddress(detail_adress, provinceId!!, cityId!!, districtId!!, editAddressInfo?.id.toString(), contact_number, consignee, isDef)
                        }
                    }
                }
            }
            R.id.tv_delete_address -> {
                // The delete request is sent only after tv_sure is tapped, and the dialog is
                // dismissed before the request. tv_cancel just closes the dialog.
                DialogUtil.getInstance().create(this, R.layout.indentshopping_dialog_common).show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.tv_sure)
                        bindListener(onClickListener, R.id.tv_cancel)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil?) {
                        super.onClick(v, dialog)
                        when (v?.id) {
                            R.id.tv_sure -> {
                                dialog?.dismiss()
                                mPresenter?.deleteAddress(editAddressInfo?.id.toString())
                            }
                            R.id.tv_cancel -> {
                                dialog?.dismiss()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 配置省市区选择器
     */
    private fun wheel() {
        // A new address opens the picker on 北京市 / 直辖市 / 朝阳区. Edit mode uses the names loaded by
        // initDefaultData, which must already have run.
        val cityConfig = CityConfig.Builder()
                .title(" ")//标题
                .visibleItemsCount(6)
                .province(if (pageType == NEW_ADDRESS) "北京市" else provinceName)//默认省份
                .city(if (pageType == NEW_ADDRESS) "直辖市" else cityIdName)//默认城市
                .district(if (pageType == NEW_ADDRESS) "朝阳区" else districtIdName)//默认区县
                .provinceCyclic(false)
                .cityCyclic(false)
                .confirTextColor("#1ED278")
                .confirmTextSize(14)
                .cancelTextColor("#999999")
                .cancelTextSize(14)
                .titleBackgroundColor("#FFFFFF")
                .drawShadows(true)
                .districtCyclic(false)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .setCustomItemLayout(R.layout.indentshopping_item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(false)
                .build()
        mCityPickerView.setConfig(cityConfig)
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                // A selection replaces both the label and the three ids, overriding any values
                // loaded in edit mode.
                tv_belong_area_value.text = province.name + " " + city.name + " " + district.name
                provinceId = province.id.toString()
                cityId = city.id.toString()
                districtId = district.id.toString()
            }

            // Cancelling changes neither the label nor the ids, so the earlier region stays in
            // effect.
            override fun onCancel() {
                toastCenter(Utils.getApp(), "已取消")
            }
        })
    }
}
