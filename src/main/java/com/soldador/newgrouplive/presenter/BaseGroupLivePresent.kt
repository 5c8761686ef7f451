/*
 * Presenter that links the group-live view to NewLiveService, VoteNetService and
 * GroupLiveBaseModel for voice scoring, interactive detail fetches, combo counts, topic details
 * and red-packet list counts. Each request is asynchronous. Most callbacks first check
 * isViewDestroyed, so results that arrive after the view is gone are dropped instead of reaching a
 * dead view. Results go back either to a callback supplied by the caller or to view methods.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.GroupLiveBaseContract
import com.soldador.newgrouplive.model.GroupLiveBaseModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.weex.hy.GSHybridCallback
import org.json.JSONObject

private const val TAG = "BaseGroupLivePresent"

class BaseGroupLivePresent : BaseLivePresenter<GroupLiveBaseContract.IView, GroupLiveBaseModel>(),
    GroupLiveBaseContract.IGroupLivePresenter {
    override fun initModel(): GroupLiveBaseModel {
        return GroupLiveBaseModel()
    }

    override fun handleVoice(result: String, voiceUrls: String?, callback: OnServerCallback) {
        NewLiveService.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // When the view is destroyed, the caller's callback is never invoked, so callers
                // must not wait on it in that case.
                if (isViewDestroyed) return
                // If model is null, the safe call gives null and toString() turns it into the text
                // "null", which is what the callback receives.
                callback.onOK(model?.buildDataToString(result, data).toString())
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) return
                callback.onError(code, msg)
            }
        }, voiceUrls)
    }

    override fun reqInteractiveDetail(url: String, param: JSONObject, callback: GSHybridCallback?, enableHandleDiamondNum: Boolean) {
        NewLiveService.reqInteractiveDetail(url, param, object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                ReportLog.log(TAG, "gsFetch fail: $msg");
                if (isViewDestroyed) return
                callback?.callback(msg)
            }

            override fun onOK(result: Any?) {
                if (isViewDestroyed) return
                if (result is String) {
                    ReportLog.log(TAG, "gsFetch success")
                    // The raw result goes to the hybrid callback before the diamond count is
                    // parsed, so a parse failure below does not affect what the caller gets.
                    callback?.callback(result)
                    if (enableHandleDiamondNum) {
                        try {
                            val json = JSONObject(result)
                            val data =
                                json.optJSONObject("data")
                            if (data.has("coinsCount")) {
                                if (data == null) return
                                val coinNum: Int = data.optInt("coinsCount")
                                view?.handleDiamondNum(coinNum)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ReportLog.log(TAG, "请求互动榜单列表数据成功--请求参数：param = $param")
                    }
                }
            }
        })
    }

    override fun getComboData() {
        NewLiveService.getComboData(1, RoomModel.getInstance().studentId, object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                // The failure is only logged, and the view is not told about it.
                ReportLog.error(TAG, "获取连对数量接口失败 $msg")
            }

            override fun onOK(data: Any?) {
                if (isViewDestroyed) return
                // The map must hold axgStudentId and comboTag as String and comboCount as Int, or
                // the casts below throw inside the callback.
                if (data is MutableMap<*, *>) {
                    val gsStudentId: String = data["axgStudentId"] as String
                    val comboCount: Int = data["comboCount"] as Int
                    val comboTag: String = data["comboTag"] as String
                    view?.handleVoteEndAndNoCommit(gsStudentId, comboCount, comboTag)
                }
            }

        })
    }

    override fun getInteractTopicDetail() {
        VoteNetService.instance.getInteractTopicDetail(
            RoomModel.getInstance().roomStatus?.exerciseId,
            RoomModel.getInstance().roomStatus?.source,
            object : VoteNetService.NewLiveCallback {
                override fun onDataSuccess(respJson: JSONObject) {
                    if (isViewDestroyed) return
                    Event.dispatchCustomEvent("action_show_reload_topic_card", false)
                    val voiceEvaluateBean = VoiceEvaluateBean()
                    val data = respJson.getJSONObject("data")
                    val voiceTopicOptionsArray = data.getJSONArray("voiceTopicOptions")
                    // Only the first voice topic option is used. A missing data object, missing
                    // array or empty array makes the get calls throw JSONException, which is not
                    // caught here.
                    val paramsJsonObject = voiceTopicOptionsArray.getJSONObject(0)
                    voiceEvaluateBean.recordUrl = paramsJsonObject.getString("recordUrl")
                    voiceEvaluateBean.textContent = paramsJsonObject.getString("textContent")
                    voiceEvaluateBean.evaluateType = paramsJsonObject.getString("evaluateType")
                    voiceEvaluateBean.topicSubType = data.getString("topicSubType")
                    voiceEvaluateBean.followTime = paramsJsonObject.getString("followTime")
                    voiceEvaluateBean.context = appContext
                    view?.showInteractTopicDetail(voiceEvaluateBean)
                }

                // An empty reply resets the view's interaction state. No isViewDestroyed check is
                // made before this call.
                override fun onDataEmpty() {
                    view?.restInteracionState(false)
                }

            })
    }

    override fun getRedPkgListUpCount(pushLogId: String?) {
        VoteNetService.instance.requestListUpCount(pushLogId, object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                // optInt returns 0 when data is missing or not numeric, so the list is shown only
                // for a positive count. For example, data 3 shows it, and data "abc" does not.
                if (respJson.optInt("data") > 0) {
                    view?.showRedPkgList(true, pushLogId)
                }
            }

        })
    }
}
