/*
 * Sends the red-packet claim and status requests for the signal message held in redBody through
 * RedPkgModel, and reports results to the view. While redBody is null, each request is skipped and
 * a failure is reported at once, so redBody must be set before reqRedPkg or reqRedPkgStatus. Each
 * network callback first checks isViewDestroyed and returns without touching the view once it is
 * destroyed. onDetach clears redBody.
 */
package com.soldador.newgrouplive.ui.interaction.redpkg

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.contract.InteractionRedPkgContract
import com.soldador.newgrouplive.model.RedPkgModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.interaction.vote.data.VoteResultBean
import com.lzy.okgo.model.Response
import org.json.JSONObject

class InteractionRedPkgPresenter :
    BaseLivePresenter<InteractionRedPkgContract.IView, RedPkgModel>(),
    InteractionRedPkgContract.IInteractionRedPkgPresenter {

    /**
     * Message the requests are built from; set by the caller and cleared in onDetach.
     */
    var redBody: InteractionSignalMsg? = null

    /**
     * Result of the last successful claim; it keeps its previous value when a claim fails.
     */
    var redResult: VoteResultBean? = null

    override fun initModel(): RedPkgModel {
        return RedPkgModel()
    }


    override fun reqRedPkg() {
        // The is check also rejects null, so a missing message reports onFail(null) without any
        // request.
        if (redBody is InteractionSignalMsg) {
            model?.commitRedPkg(redBody, object : VoteNetService.NewLiveCallback {
                override fun onDataSuccess(respJson: JSONObject) {
                    if (isViewDestroyed) {
                        return
                    }
                    // Only a "SUCCESS" code updates redResult and reaches onSuccess; getString
                    // throws if "code" is missing.
                    if (respJson.getString("code") == "SUCCESS") {
                        val jsonObject = respJson.getJSONObject("data")
                        // optInt yields 0 for a missing field, so no "coinsCount" gives 0 coins;
                        // the third argument is always false here.
                        redResult = VoteResultBean(
                            jsonObject.optInt("coinsCount"),
                            jsonObject.optInt("interactSubType"),
                            false,
                            jsonObject.optBoolean("rewardedFlag")
                        )
                        view?.onSuccess(respJson)
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                    super.onResponseError(response, code, msg)
                    if (isViewDestroyed) {
                        return
                    }
                    // Transport errors and empty data pass null, while onDataFail passes the
                    // server's JSON to the view.
                    view?.onFail(null)
                }

                override fun onDataFail(respJson: JSONObject) {
                    super.onDataFail(respJson)
                    if (isViewDestroyed) {
                        return
                    }
                    view?.onFail(respJson)
                }

                override fun onDataEmpty() {
                    super.onDataEmpty()
                    if (isViewDestroyed) {
                        return
                    }
                    view?.onFail(null)
                }
            })
        } else {
            view?.onFail(null)
        }
    }

    override fun reqRedPkgStatus() {
        if (redBody is InteractionSignalMsg) {
            model?.getRedPkgStatus(redBody, object : VoteNetService.NewLiveCallback {
                override fun onDataSuccess(respJson: JSONObject) {
                    if (isViewDestroyed) {
                        return
                    }
                    if (respJson.getString("code") == "SUCCESS") {
                        val rewardedFlag =
                            respJson.optBoolean("data")

                        view?.onReceiveRedPkgStatus(rewardedFlag)
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                    super.onResponseError(response, code, msg)
                    if (isViewDestroyed) {
                        return
                    }
                    view?.onReceiveRedPkgStatus(false)
                }

                override fun onDataFail(respJson: JSONObject) {
                    super.onDataFail(respJson)
                    if (isViewDestroyed) {
                        return
                    }
                    view?.onReceiveRedPkgStatus(false)
                }

                override fun onDataEmpty() {
                    super.onDataEmpty()
                    if (isViewDestroyed) {
                        return
                    }
                    view?.onReceiveRedPkgStatus(false)
                }
            })
        } else {
            view?.onReceiveRedPkgStatus(false)
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Later requests then take the else branch and fail without a network call.
        redBody = null
        NGLog.d("InteractionRedPkgPresenter", "onDestroy() redBoy clear")
    }

}
