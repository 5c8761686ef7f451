/*
 * Lists hosts for directed network checks: seven fixed hosts followed by user-added domains, which
 * are restored from shared preferences as a JSON string array. Tapping a row opens
 * NetCheckQuickActivity with that one domain. The custom-domain dialog appends a trimmed,
 * non-empty entry to both lists, rewrites the whole saved array and refreshes the adapter. The
 * adapter is given mAddress itself, and later additions go into that same list before
 * notifyDataSetChanged.
 */
package com.solvadex.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvadex.R
import com.solvadex.base.GSBaseActivity
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.title.TitleBar

/**
 * Description : 主动探测页面
 */
class NetCheckAgainstActivity : GSBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Preferences file name; the key below names the saved array there.
         */
        private const val SP_NAME = "NET_CHECK"
        /**
         * Also used as the intent extra key read by NetCheckQuickActivity, matching the literal
         * "domains" sent from the main screen.
         */
        private const val DOMAINS = "domains"
    }

    /**
     * Everything shown, built-in hosts first; a row's position indexes straight into this list.
     */
    private var mAddress: ArrayList<String>? = null
    /**
     * Only user-added domains, so only these are persisted and the built-in hosts are never
     * written to preferences.
     */
    private var mNativeAdress: ArrayList<String>? = null
    private var mAdapter: MyAgainstAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_net_check_against_view)
        initView()

    }

    private fun initView() {
        findViewById<TitleBar>(R.id.vTitle).setLeftListener(this)
        findViewById<TextView>(R.id.tvCustomeDomain).setOnClickListener(this)
        mNativeAdress = ArrayList()
        // Falls back to "[]", so a first launch yields an empty custom list instead of a parse of
        // missing data.
        mNativeAdress = JSON.parseArray<String>(SharedPreferenceUtil.getStringValueFromSP(
            SP_NAME,
            DOMAINS,
            "[]"
        ), String::class.java) as ArrayList<String>
        mAddress =
            arrayListOf(
                "c.school.example",
                "www.school.example",
                "openapi.school.example",
                "ss.school.example",
                "lol-learning-web.school.example",
                "learningzx.school.example",
                "zx.school.example"
            )
        // Custom domains follow the seven built-ins, so the first saved domain sits at position 7.
        mAddress!!.addAll(mNativeAdress!!)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        mAdapter = MyAgainstAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setNewData(mAddress)
        mAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val intent = Intent(this, NetCheckQuickActivity::class.java)
                // Wraps the tapped domain in a one-element list, e.g. ["zx.school.example"],
                // giving the same JSON array format the main screen's quick check sends.
                intent.putExtra(DOMAINS, JSON.toJSONString(listOf(mAddress!![position])))
                startActivity(intent)
            }
    }

    override fun checkUpdate() {
    }

    override fun kickOut(message: String?) {
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.tvCustomeDomain -> {
                showCustomDomain()
            }
        }
    }

    private fun showCustomDomain() {
        DialogUtil.getInstance().create(this, R.layout.baselib_dialog_net_check_custom_domain_view)
            .show(object : AbsAdapter() {

                // Both buttons report to the dialog's listener, which routes their clicks to
                // onClick below.
                override fun bindListener(onClickListener: View.OnClickListener) {
                    (findViewById(R.id.btnCancel) as Button).setOnClickListener(onClickListener)
                    (findViewById(R.id.btnConfirm) as Button).setOnClickListener(onClickListener)
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.btnCancel -> {
                            dialog?.dismiss()
                        }
                        R.id.btnConfirm -> {
                            // Trimmed first, so input made only of spaces counts as empty and gets
                            // the toast.
                            val domain = (findViewById(R.id.etDomain) as EditText).text.toString().trim()
                            if (domain.isNotEmpty()) {
                                mNativeAdress?.add(domain)
                                // The whole custom list is re-serialized on each add; no duplicate
                                // check is made, so entering a domain twice saves and shows it
                                // twice.
                                SharedPreferenceUtil.setStringDataIntoSP(
                                    SP_NAME,
                                    DOMAINS,
                                    JSON.toJSONString(mNativeAdress)
                                )
                                // Adding to the displayed list too makes the new entry appear at
                                // the end without reloading preferences.
                                mAddress?.add(domain)
                                mAdapter?.notifyDataSetChanged()
                                dialog?.dismiss()
                            } else {
                                ToastUtil.showToast("请输入域名内容～")
                            }
                        }
                    }
                }
            })
    }

    /**
     * Binds each row's text to its domain, showing an empty string for a null item.
     */
    private class MyAgainstAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.baselib_item_net_check_against_view) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.apply {
                this.getView<TextView>(R.id.tvDomain).text = item ?: ""

            }
        }

    }


}
