/*
 * Hands red-packet commit and status requests unchanged to the shared VoteNetService instance, and
 * passes the caller's callback through so results reach it directly.
 */
package com.soldador.newgrouplive.model

import com.soldador.newgrouplive.contract.InteractionRedPkgContract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg

class RedPkgModel : BaseModel(), InteractionRedPkgContract.RedPkgModel {
    /**
     * A null redBody is passed along as it is, with no check here.
     */
    override fun commitRedPkg(redBody: InteractionSignalMsg?, callback: VoteNetService.NewLiveCallback) {
        VoteNetService.instance.commitRedPkg(redBody, callback)
    }

    override fun getRedPkgStatus(redBody: InteractionSignalMsg?, callback: VoteNetService.NewLiveCallback) {
        VoteNetService.instance.getRedPkgStatus(redBody, callback)
    }

}
