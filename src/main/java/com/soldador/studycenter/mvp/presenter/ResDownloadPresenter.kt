/*
 * Loads the resource list through the model on the presenter's coroutine scope and turns the JSON
 * body into one flat entity list. It drives the view through the loading, empty, error and content
 * states. loadData shows the loading view first, then calls getListInfo; a failed or missing
 * result shows the error view, and an empty body shows the empty view. parseData runs on
 * Dispatchers.Default and rebuilds the shared resInfo list: "materials" entries (itemType 0, each
 * with a PostCard) come first, then "lessonMaterials" entries (itemType 1). It returns that same
 * list.
 */
package com.soldador.studycenter.mvp.presenter

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.download.PostCard
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.mvp.base.presenter.BaseMuiltStatusPresenter
import com.soldador.studycenter.mvp.contract.ResDownloadConstract
import com.soldador.studycenter.mvp.model.ResDownloadModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResDownloadPresenter(context: Context): BaseMuiltStatusPresenter<ResDownloadModel,
        ResDownloadConstract.View<ResMultipleEntity>,ResMultipleEntity>(context) {

    val resInfo: MutableList<ResMultipleEntity> = mutableListOf()

    override fun initModel(): ResDownloadModel = ResDownloadModel(mContext!!)

    override fun loadData() {
        mView?.showLoadingView()
        presenterScope.launch {
            val parse = mModel?.getListInfo()
            if (parse != null && parse.isSuccess) {
                if (parse.body == null || parse.body.equals("")) {
                    mView?.showEmptyView()
                } else {
                    try {
                        parseData(parse.body!!)
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the coroutine ends it rather than being
                        // shown as a parse error.
                        throw e
                    } catch (e: Exception) {
                        mView?.showErrorView()
                        // Yielding null skips the let below, so the error view is not replaced by
                        // the empty or content view.
                        null
                    }?.let{
                        if (it.isNullOrEmpty()){
                            mView?.showEmptyView()
                        }else{
                            mView?.showContentView()
                            mView?.refreshData(it)
                        }
                    }
                }
            } else {
                mView?.showErrorView()
            }
        }

    }

suspend fun parseData(data :String):List<ResMultipleEntity> = withContext(Dispatchers.Default){
    resInfo.clear()
    JSON.parseObject(data).let {
        JSONArray.parseArray(it.getJSONArray("materials").toJSONString(),ResMultipleEntity::class.java).onEach {resMultipleEntity ->
            resMultipleEntity.itemType = 0
            // A PostCard already stored for this id is reused, which keeps its download state;
            // otherwise a new one is built and registered.
            ResRecordDao.getPostCard(resMultipleEntity.id)?.let {
                resMultipleEntity.postCard = it
            }  ?: let{
                resMultipleEntity.postCard = PostCard(resMultipleEntity.shortUrl).apply {
                    // For example, courseId 12, id 7 and format pdf give "12_7.pdf".
                    fileName = "${resMultipleEntity.courseId}_${resMultipleEntity.id}.${resMultipleEntity.format}"
                    downloadStatus = "none"
                }
                ResRecordDao.resCompletedMap.put(resMultipleEntity.id,resMultipleEntity.postCard!!)
            }
        }.let {
            resInfo.addAll(it)
        }
        JSONObject.parseArray(it.getJSONArray("lessonMaterials").toJSONString(),ResMultipleEntity::class.java).onEach {
            resMultipleEntity ->
            resMultipleEntity.itemType = 1

        }.let {
            resInfo.addAll(it)
        }
        // Returns resInfo itself, so the view receives the presenter's shared list rather than a
        // copy.
        resInfo

    }

}

}
