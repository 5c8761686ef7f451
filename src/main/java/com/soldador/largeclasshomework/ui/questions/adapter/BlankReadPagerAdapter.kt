/*
 * Builds one ViewPager page per EnBlankReadEntity, choosing by questionType between a page with
 * one EditText for fill-in answers and a page with a RecyclerView of options for choice and judge
 * questions. Both kinds pre-fill the entity's oldAnswer and report answers through
 * DoneListener.done. The EditText reports on the keyboard Done action, with a null adapter and
 * adapter position -1. The options list reports on an item click, passing its ReadBlankAdapter and
 * the clicked position. Fill-in EditTexts are kept in mEditMap by pager position, so the owner can
 * later read or overwrite the typed text with getEditStrByIndex and setEditStrByIndex.
 */
package com.soldador.largeclasshomework.ui.questions.adapter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.mvp.model.entity.AnswerParsing
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.ui.questions.ReadBlankListDecoration

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 英语选择题，阅读理解
 */
class BlankReadPagerAdapter(
    private val mContext: Context,
    private val mData: List<EnBlankReadEntity>?,
    private val donListener: DoneListener?
) : PagerAdapter() {

    /**
     * Holds the EditText of each fill-in page keyed by pager position; a page that is instantiated
     * again overwrites its earlier entry. ArrayMap is used from KitKat on and LinkedHashMap before
     * that.
     */
    private val mEditMap: MutableMap<Int /*pager pos*/, EditText> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ArrayMap() else LinkedHashMap()

    /**
     * adapter is the page's ReadBlankAdapter for choice and judge pages and null for fill-in
     * pages; adapterPos is the clicked row, or -1 for fill-in pages.
     */
    interface DoneListener {
        fun done(adapter: ReadBlankAdapter?, entityEn: EnBlankReadEntity?, pagerPos: Int, adapterPos: Int)
    }

    /**
     * Each page's key object is its root view itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = `object` == view

    override fun getCount(): Int = mData?.size ?: 0

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // instantiateItem adds each page's root view to the container, so destroying a page only
        // has to remove that view.
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val enBlankReadEntity = mData?.get(position)
        // Any other type, including a null entity, falls back to the choice layout.
        return when (enBlankReadEntity?.questionType /*questionType 1-3分别代表:单选、填空、判断 */) {
            LCommen.TYPE_CHOICE, LCommen.TYPE_JUDGE -> typeChosenCreate(enBlankReadEntity, container, position)
            LCommen.TYPE_BLANK -> typeFillCreate(enBlankReadEntity, container, position)
            else -> typeChosenCreate(enBlankReadEntity, container, position)
        }
    }

    /**
     * 填空题
     */
    private fun typeFillCreate(enBlankReadEntity: EnBlankReadEntity?, container: ViewGroup?, position: Int): View {
        // Inflated without a parent; the page is attached to the container only at the end, after
        // it has been filled in.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.largeclasshomework_dialog_blank_read_vp_edit, null)

        val tvPre: TextView? = view.findViewById(R.id.tv_dialog_blank_read_pre_main)
        tvPre?.apply {
            val text = enBlankReadEntity?.contentText
            // Missing or empty lead-in text hides the label instead of leaving a blank gap.
            if (text.isNullOrEmpty()) {
                visibility = View.GONE
                this.text = ""
            } else {
                visibility = View.VISIBLE
                this.text = text
            }
        }
        // These margins are only logged for debugging; nothing below reads them.
        val lp = (tvPre?.layoutParams as? LinearLayout.LayoutParams)
        LogUtils.dTag(
            "BlankReadPagerAdapter", "blank, topMargin = ${lp?.topMargin}, " +
                    "leftMargin = ${lp?.leftMargin}, rightMargin = ${lp?.rightMargin}, " +
                    "bottomMargin = ${lp?.bottomMargin}"
        )
        view.findViewById<EditText>(R.id.et_question_en_blank).apply {
            this.tag = position
            // The tag records the pager position, and any earlier answer is restored so that a
            // re-created page shows what was already typed.
            setText(enBlankReadEntity?.oldAnswer ?: "")
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action is consumed and reported. Other actions return false,
                    // so their default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        donListener?.done(null, enBlankReadEntity, position, -1)
                        return true
                    }
                    return false
                }
            })
            // Registered so that getEditStrByIndex and setEditStrByIndex can reach this page's
            // field by pager position.
            mEditMap[position] = this
        }
        container?.addView(view)
        return view
    }

    /**
     * 选择题
     */
    private fun typeChosenCreate(enBlankReadEntity: EnBlankReadEntity?, container: ViewGroup?, position: Int): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.largeclasshomework_dialog_blank_read_vp, null)
        val rv = view.findViewById<RecyclerView>(R.id.rv_dialog_blank_read_content)
        rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(ReadBlankListDecoration())
        val adapter = createAnswerAdapter(enBlankReadEntity, position)
        rv.adapter = adapter
        // Item点击，会回调donListener
        if (donListener != null) {
            // The shared listener is attached only when there is a receiver. It finds the page
            // from the adapter's pagerIndex, set in createAnswerAdapter.
            rv.addOnItemTouchListener(mRvItemClickListener)
        }
        // 添加头部
        val headerView = (LayoutInflater.from(mContext)
            .inflate(R.layout.largeclasshomework_dialog_blank_read_recycler_header, null) as? TextView)
        // The lead-in text is a header row of the options adapter, so it scrolls together with the
        // options.
        adapter.addHeaderView(headerView)
        (headerView?.layoutParams as? LinearLayout.LayoutParams).also {
            LogUtils.dTag(
                "BlankReadPagerAdapter", "choice, topMargin = ${it?.topMargin}, " +
                        "leftMargin = ${it?.leftMargin}, rightMargin = ${it?.rightMargin}, " +
                        "bottomMargin = ${it?.bottomMargin}"
            )
        }
        // 显示前面的文字
        val pre = (enBlankReadEntity?.contentText ?: "")
        headerView?.visibility = if (TextUtils.isEmpty(pre)) View.GONE else View.VISIBLE
        headerView?.text = pre
        container?.addView(view)
        return view
    }

    /**
     * 创建适配器
     */
    private fun createAnswerAdapter(enBlankReadEntity: EnBlankReadEntity?, position: Int): ReadBlankAdapter {
        // answerParsing，A、B、C、D选项
        return when (enBlankReadEntity?.questionType) {
            // Choice questions use the entity's own answerParsing options, and the earlier answer
            // becomes chosenAnswer so ReadBlankAdapter can highlight it.
            LCommen.TYPE_CHOICE -> ReadBlankAdapter(R.layout.largeclasshomework_item_read_blank, enBlankReadEntity.answerParsing, position)
                .apply {
                    chosenAnswer = enBlankReadEntity.oldAnswer ?: "" }
            LCommen.TYPE_JUDGE -> {
                // Judge questions have no option list of their own, so two fixed options, labelled
                // 正确 and 错误, are built here for every judge page.
                val answerParsingTrue = AnswerParsing(3, "", "正确", "1")
                val answerParsingFalse = AnswerParsing(3, "", "错误", "0")
                val trueFalseOptions = ArrayList<AnswerParsing>().apply { add(answerParsingTrue); add(answerParsingFalse) }
                ReadBlankAdapter(R.layout.largeclasshomework_item_read_blank, trueFalseOptions, position).apply {
                    chosenAnswer = enBlankReadEntity.oldAnswer ?: "" }
            }
            else -> ReadBlankAdapter(R.layout.largeclasshomework_item_read_blank, enBlankReadEntity?.answerParsing, position).apply {
                chosenAnswer = enBlankReadEntity?.oldAnswer ?: "" }
        }
    }

    /**
     * One listener is shared by every choice and judge page; it keeps no per-page state and works
     * out the page from the clicked adapter.
     */
    private val mRvItemClickListener = object : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val readBlankAdapter = adapter.takeIf { it is ReadBlankAdapter } as? ReadBlankAdapter
            // An adapter that is not a ReadBlankAdapter falls back to page 0. A pager index at or
            // past the data size is dropped: with 5 entities, index 5 returns without a callback.
            val pagerPos = readBlankAdapter?.pagerIndex ?: 0
            if ((mData?.size ?: 0) <= pagerPos) return
            val enReadBlank = mData?.get(pagerPos)
            donListener?.done(readBlankAdapter, enReadBlank, pagerPos, position)
        }
    }

    /**
     * 根据位置获取对象
     */
    fun getEntityByIndex(index: Int): EnBlankReadEntity? {
        // Returns null when there is no data or when the index is at or past its size.
        return if (index >= (mData?.size ?: 0)) null else mData?.get(index)
    }

    /**
     * 拿存在map里的作答答案
     */
    fun getEditStrByIndex(index: Int): String {
        // Returns the trimmed text typed on a fill-in page. An index with no stored EditText, such
        // as a choice page, yields an empty string.
        return mEditMap[index]?.text?.toString()?.trim() ?: ""
    }

    /**
     * 设置作答答案
     */
    fun setEditStrByIndex(index: Int, text: String?) {
        // A null text leaves the field unchanged, and an index with no stored EditText is ignored.
        if (text != null) {
            mEditMap[index]?.setText(text)
        }
    }
}
