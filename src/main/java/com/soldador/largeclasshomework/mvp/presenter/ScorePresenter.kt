/*
 * Fetches a student's score card from the server, parses it off the main thread and hands the
 * resulting JSON to the view, then routes analysis and correction actions on the parsed list.
 * obtainDataFromServer either requests a homework id first, stores it in LCSpConfig and then
 * requests details, or goes straight to details. parseDetailData fills mData, mCacheMap and
 * isCanCorrect. The serialized JSON is parked in a static memory cache under keyOfDataCache, which
 * afterRequest reads and onDestroy removes. EventBus events trigger refreshes or correction
 * callbacks.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.os.Build
import android.util.ArrayMap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity
import com.soldador.largeclasshomework.mvp.model.event.EventAnalysisCorrect
import com.soldador.largeclasshomework.mvp.model.event.EventAnalysisState
import com.soldador.largeclasshomework.mvp.model.event.EventCorrect
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.model.impl.ScoreModel
import com.soldador.largeclasshomework.ui.analysis.AnalysisStateUtil
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class ScorePresenter(view: ScoreContract.View) : BasePresenter<ScoreContract.Model, ScoreContract.View>(view) {
	/**
	 * The parsed detail JSON is held under this key from reqScoreDetails until afterRequest reads
	 * it, and it is removed in onDestroy.
	 */
	private val keyOfDataCache = "key.cache.ScorePresenter.data"

	/**
	 * Set only by parseDetailData from the latest response and passed to the view in afterRequest.
	 */
	private var isCanCorrect = false //是否可以发起订正

	var similar = 0 //是否类题

	/**
	 * Starts as true, so the first obtainDataFromServer goes straight to reqScoreDetails unless
	 * handleAction was called with a null or empty action.
	 */
	private var justReqDetails = true /** 是否只请求详情数据 */

	private var mParam: AnalysisParam? = AnalysisParam()

	private var mData: List<ScoreCardEntity> = ArrayList()

	fun isSimilar() = LCSpConfig.convertSimilar2Bool(similar)

	//解析详情时候产生的map
	private val mCacheMap: MutableMap<String, ScoreCardEntity> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ArrayMap() else HashMap()

	init {
		mModel = ScoreModel()
	}

	fun handleAction(action: String?) {
		// Any non-empty action, e.g. "actionCorrect", means only details are refetched; a null or
		// empty action makes the next fetch resolve the homework id first.
		justReqDetails = !action.isNullOrEmpty()
	}

	fun obtainDataFromServer() {
		mRootView?.startReq()
		if (!justReqDetails) {
			reqHomeworkIds()
		} else {
			reqScoreDetails()
		}
	}

	private fun reqHomeworkIds() {
		val params = hashMapOf<String, String>()
		params["courseId"] = LCSpConfig.courseId
		params["userId"] = LCSpConfig.gsId
		params["diyLessonId"] = LCSpConfig.DIYLessonId
		params["axgStudentId"] = LCSpConfig.stUid
		params["paperId"] = LCSpConfig.paperId
		params["similarQuestion"] = LCSpConfig.convertSimilar2Str(similar)
		// reqScoreDetails reads homeworkId back from LCSpConfig, so the id from this response must
		// be stored there before that call.
		mModel?.obtainHomeworkIds(AxxOlBaseRequestParams().getJson(params), object : LCStringCallback() {
			override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
				logHttpE(tag, mUrl, params.toString(), mResponse, code.toString(), msg)
				mRootView?.reqError()
				LogUtils.file("ScorePresenter", " error_info = $msg")
			}

			override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
				try {
					// If the data object is missing, this throws, and the catch turns it into
					// reqError instead of a crash in the callback.
					val mHomeworkId = JSON.parseObject(body).getJSONObject("data").getString("homeworkId")
					LCSpConfig.homeworkId = mHomeworkId
					logHttpD(tag, mUrl, params.toString(), code.toString(), mResponse)
					reqScoreDetails()
				} catch (e: Exception) {
					logE(tag, "request for url = $mUrl, exception occur, errInfo = ${e.message}")
					mRootView?.reqError()
				}
			}
		})
	}

	private fun reqScoreDetails() {
		val map = hashMapOf<String, String>()
		map["diyLessonId"] = LCSpConfig.DIYLessonId
		map["courseId"] = LCSpConfig.courseId
		map["userId"] = LCSpConfig.gsId
		map["homeworkId"] = LCSpConfig.homeworkId
		map["axgStudentId"] = LCSpConfig.stUid
		map["paperId"] = LCSpConfig.paperId
		map["similarQuestion"] = LCSpConfig.convertSimilar2Str(similar)
		mModel?.obtainScore(AxxOlBaseRequestParams().getJson(map), object : LCStringCallback() {
			override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
				logHttpE(tag, mUrl, map.toString(), mResponse, code.toString(), msg)
				mRootView?.reqError()
			}

			override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
				// Parsing runs inside presenterScope, so it is tied to the presenter's lifetime.
				presenterScope.launch {
					try {
						val jObj = this@ScorePresenter.parseDetailData(body)
						//设置一些h5需要的参数
						LCSpConfig.configParams4H5(jObj)
						// afterRequest reads this string back, so it must be stored before
						// afterRequest is called below.
						CacheMemoryStaticUtils.put(keyOfDataCache, jObj.toJSONString())
						mRootView?.getX5WebViewProvider()?.reqServerSuccess()
						afterRequest()
						logHttpD(tag, mUrl, map.toString(), errorCode, mResponse)
					} catch (e: Exception) {
						e.printStackTrace()
						logE(tag, "request for url = $mUrl, exception occur, errInfo = ${e.message}")
						mRootView?.reqError()
					}
				}
			}
		})
	}

	//解析数据，耗时操作,交给协程处理
	private suspend fun parseDetailData(response: String): JSONObject {
		// temp and canCorrect are declared outside withContext so their results can be written to
		// the presenter's fields after returning to the caller's dispatcher.
		val temp = ArrayList<ScoreCardEntity>()
		var canCorrect = false
		// JSON and Gson parsing run on Dispatchers.Default. The returned object is the response's
		// data with corrections replaced by the filtered list.
		val parsed = withContext(Dispatchers.Default) {
			val data = JSON.parseObject(response).getJSONObject("data")

			//获取是否过期的状态
			val overDue = data.getIntValue("overDue")
			mParam?.overDue = overDue
			// Falls back to false when mParam is null.
			AnalysisStateUtil.isOverDue = mParam?.isOverDue ?: false

			//获取里面的批改数据
			val corrections = data.getJSONArray("corrections")
			//把json 字符串转换成实体类
			val result = Gson().fromJson(corrections.toJSONString(), Array<ScoreCardEntity>::class.java).toMutableList()

			// Null array elements from Gson are dropped, both here and from the rewritten
			// corrections array; for example [a, null, b] gives temp [a, b].
			result.forEach {
				if (it != null) {
					temp.add(it)

					// The flag reflects only the latest response. In similar mode it is
					// never set.
					if (!canCorrect && !isSimilar() && AnalysisStateUtil.isCanCorrect(it)) {
						//只要查到一个，就行了
						canCorrect = true
					}
				}
			}
			//原来的数据转换，判空，并从list转换成json array
			data.put("corrections", JSONArray.parseArray(JSON.toJSONString(temp)))
			return@withContext data
		}
		// Keys are questionId strings, so a later entry with the same id overwrites an earlier
		// one; nothing in this class ever removes entries.
		temp.forEach { mCacheMap[it.questionId.toString()] = it }
		mData = temp
		isCanCorrect = canCorrect
		return parsed
	}

	fun afterRequest() {
		// The != false check lets a null view or provider through as well as a fully loaded one.
		// Otherwise this call returns without delivering anything.
		if (mRootView?.getX5WebViewProvider()?.isAllLoaded() != false) {
			// A missing cache entry is treated like an empty one and reported as reqError.
			val data = CacheMemoryStaticUtils.get<String>(keyOfDataCache) ?: ""
			if (data.isNotEmpty()) {
				mRootView?.let {
					it.finalSuccess(mParam?.isOverDue, isCanCorrect, data)
				}
			} else {
				LogUtils.file("ScorePresenter", " data is null")
				mRootView?.reqError()
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(eventCorrect: EventCorrect) {
		// Refetches only the details and skips the homework id request.
		handleAction("actionCorrect")
		obtainDataFromServer()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: EventAnalysisCorrect) {
		val ids = AnalysisStateUtil.filterReject(mData)
		mRootView?.correctOrRejectOrBoth(ids.toLongArray())
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: EventAnalysisState) {
		//刷新数据
		handleAction("actionAnalysis")
		// In similar mode this state change does not trigger a refresh.
		if (!isSimilar()) {
			obtainDataFromServer()
		}
	}

	//打开ai解析页面，单道题
	fun doOpenAnalysis(data: String?) {
		// Expects JSON with questionId and a 1-based questionIndex. Unparsable input leaves the
		// index at 0, which becomes -1 and returns. For example, questionIndex 3 with 5 entries
		// opens page 2.
		if (mData.isEmpty()) {
			return
		}
		var id = 0L
		var index = 0
		try {
			val jsonObject = JSONObject.parseObject(data)
			id = jsonObject.getLongValue("questionId")
			index = jsonObject.getIntValue("questionIndex")
		} catch (e: Exception) {
			e.printStackTrace()
		}
		index--
		if (index < 0) {
			return
		}
		if (index > mData.size - 1) {
			return
		}
		// The page opens only if the questionId is in mCacheMap and that entity is still in mData;
		// the index, not the id, picks the page.
		mCacheMap[id.toString()]?.let {
			if (mData.indexOf(it) == -1) {
				return
			}
			if (mData.isEmpty()) {
				return
			}
			//把参数交给BigDataTransHelper传递
			BigDataTransHelper.analysisList = mData.toMutableList()
			BigDataTransHelper.analysisParams = mParam
			//界面跳转
			mRootView?.openAnalysisPage(index)
		}
	}

	//解析全部，打开解析页面
	fun doOpenAnalysis() {
		if (mData.isEmpty()) {
			return
		}
		//把参数交给BigDataTransHelper传递
		BigDataTransHelper.analysisList = mData.toMutableList()
		BigDataTransHelper.analysisParams = mParam
		//界面跳转
		mRootView?.openAnalysisPage(0)

		// The report event is recorded only in similar mode, after the page has opened at index 0.
		if (isSimilar()) {
			//打开ai诊断
			ReportUtil.collectEvent(ReportCode.SIMILAR_SCORE_ANALYSIS, ReportUtil.genClickDataNew(), 256)
		}
	}

	fun doCorrectReject() {
		// The ids are those that AnalysisStateUtil.filterWrongOrReject picks from the latest
		// parsed list.
		val ids = AnalysisStateUtil.filterWrongOrReject(mData)
		mRootView?.correctOrRejectOrBoth(ids.toLongArray())//回调底层实现类
	}

	override fun onDestroy() {
		// Clears the static cache entry, which would otherwise outlive the presenter.
		CacheMemoryStaticUtils.remove(keyOfDataCache)
		super.onDestroy()
	}

	override fun useEventBus() = true
}
