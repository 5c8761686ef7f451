package com.soldador.app.activity.aiscene

import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.activity.aiscene.entity.SceneBean
import com.soldador.app.activity.aiscene.entity.SceneListBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response

/**
 * Description：情景对话场景列表 (axx://aiSceneList); a scene opens its entrance
 */
class AiSceneListActivity : BaseActivity() {

    private val mAdapter = SceneListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiscene_activity_list)
        val rvScene = findViewById<RecyclerView>(R.id.rvScene)
        rvScene.layoutManager = LinearLayoutManager(this)
        rvScene.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val scene = mAdapter.data[position]
            SchemeDispatcher.jumpPage(this, String.format("axx://aiSceneEntrance?sceneId=%s&sceneName=%s", scene.sceneId, Uri.encode(scene.sceneName)))
        }
        requestSceneList()
    }

    private fun requestSceneList() {
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.aiSceneList, params, object : GSJsonCallback<SceneListBean>() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                message?.let { ToastUtil.showToast(it) }
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SceneListBean>) {
                if (isFinishing || isDestroyed || showResponseErrorMessage(result) == 0) {
                    return
                }
                mAdapter.setNewData(result.body?.scenes)
            }
        })
    }

    class SceneListAdapter : BaseQuickAdapter<SceneBean, BaseViewHolder>(R.layout.aiscene_item_scene) {
        override fun convert(helper: BaseViewHolder, item: SceneBean) {
            helper.setText(R.id.tvSceneName, item.sceneName)
        }
    }
}
