/*
 * Contract the ranking-list host implements for InteractionListJsModule: list parameters, showing
 * or hiding the list, and forwarding a fetch.
 */
package com.soldador.newgrouplive.ui.interaction.js.inter

import com.soldador.weex.hy.GSHybridCallback
import org.json.JSONException
import org.json.JSONObject

interface InteractionListJsCallBack {
    /**
     * Its result is passed straight to the page as the getData reply.
     */
    fun getInteractionListParam(): String?
    /**
     * 展示列表或者隐藏列表
     * isShow==true 显示排行榜
     * isShow==false 隐藏排行榜
     */
    fun showInternalListFragment(isShow: Boolean)


    /**
     * 投票请求接口
     */
    @Throws(JSONException::class)
    fun reqInteractiveDetail(url: String, optJSONObject: JSONObject, callback: GSHybridCallback?,enableHandleDiamondNum: Boolean)
}
