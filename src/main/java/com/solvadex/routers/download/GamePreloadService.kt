/*
 * ARouter provider contract for preloading game resources: it requests server data, receives
 * websocket replies, caches game lists and queries progress. Five methods default to empty bodies
 * and onQueryGameListList defaults to null, so implementers override only what they need. Progress
 * status, file size, cache clearing and directory deletion have no defaults and must be
 * implemented. File size and deletion results come back through the nested listener callbacks.
 */
package com.solvadex.routers.download

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject

/**
 * explain:游戏预加载服务
 */

interface GamePreloadService : IProvider {
    /***
     * 请求服务端拉取预加载资源
     */
    fun  onReqServerData(curseId :String ,diyLessonId:String , gameIdList : List<Long>){}

    /***
     * 清除预加载下载任务
     */
    fun  clearPreloadDownloadTask(){}

    /***
     * 请求预加载服务
     */
    fun  onReqPreloadService(curseId :String ,diyLessonId:String , queryId : Long){}

    /**
     * 监听服务端websocket返回的数据
     */
    fun  onWebSocketData(jsonObject : JSONObject){}

    /**
     * 更新游戏列表缓存
     */
    fun  onUpdateGameListCache(gameIdList : List<Long>){}

    /**
     * 查询进度状态
     */
    fun onQueryProgressStatus(tag : String): Int

    /**
     * 查询游戏列表
     */
    fun  onQueryGameListList( gameId : Long) : List<Long>? = null

    /**
     * 获取预缓存的资源大小
     */
    fun  getPreloadFileSize(listener : FileSizeListener)

    /**
     * 删除预缓存的资源
     */
    fun  clearPreloadLocalCache(listener: FileDeleteListener)

    /**
     * 删除预下载目录
     */
    fun deletePreloadDir(sourceType : Int = 0)

    /***
     * 预缓存文件大小文件回调
     */
    interface FileSizeListener {
        // The size is passed as a String rather than a number.
        fun onSuccess(size: String)
        fun onFailed(failed: String)
    }

    /***
     * 预缓存文件删除后回调
     */
    interface FileDeleteListener {
        fun onSuccess()
        fun onFailed(failed: String)
    }
}
