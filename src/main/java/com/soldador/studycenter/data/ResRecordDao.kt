/*
 * Keeps download records as Gson JSON in the study_res shared preferences, with an in-memory map
 * checked first on reads. All three methods are synchronized on the object, so they do not
 * interleave.
 */
package com.soldador.studycenter.data

import com.soldador.download.PostCard
import com.soldador.studycenter.component.process.ResDownListenerProcess
import com.google.gson.Gson
import com.solvadex.utils.SharedPreferenceUtil
import java.io.File

object ResRecordDao {

    val gson = Gson()

    /**
     * 里面是已经是完成态的
     */
    val resCompletedMap = HashMap<String, PostCard>()

    val resTaskdMap = HashMap<String, ResDownListenerProcess>()

    @Synchronized
    fun putPostCard(key: String, value: PostCard) {
        // This only writes to preferences; resCompletedMap is left unchanged.
        return SharedPreferenceUtil.setStringDataIntoSP("study_res", key, gson.toJson(value))
    }

    @Synchronized
    fun getPostCard(key: String): PostCard? {
        if (resCompletedMap.containsKey(key)) {
            return resCompletedMap[key]
        }
        val jobStr = SharedPreferenceUtil.getStringValueFromSP("study_res", key)
        // An empty stored string, which deletePostCard writes, counts as no record.
        if (jobStr == "") {
            return null
        }
        val postCard: PostCard = gson.fromJson(jobStr, PostCard::class.java)
        //校验文件是否存在
        val file = File(postCard.rootPath + "/" + postCard.fileName)
        // A record whose file has vanished is deleted and then treated as missing.
        if (!file.exists()) {
            deletePostCard(key)
            return null
        }
        return postCard
    }

    @Synchronized
    fun deletePostCard(key: String) {
        if (resCompletedMap.containsKey(key)) {
            resCompletedMap.remove(key)
        }
        return SharedPreferenceUtil.setStringDataIntoSP("study_res", key, "")
    }

}
