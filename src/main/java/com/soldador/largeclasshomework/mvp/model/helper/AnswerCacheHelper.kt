/*
 * Saves each question's answer as a JSON file and reads it back, in a two-level folder tree:
 * rootPath, then an MD5 folder built from the current LCSpConfig identity values, then an MD5
 * folder of the homework id, holding one file per questionId. Loads first check that both folders
 * exist and are non-empty, then parse each file, dropping unreadable ones. isHomeworkChanged
 * compares a new homework id's MD5 with the second-level folder names. The dialog lets the user
 * wipe the first-level folder and store the new homework id on an IO coroutine, then finishes the
 * activity and may restart QuestionsActivity. Every path helper rereads LCSpConfig, so changing
 * those values redirects all reads, writes and deletes.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LConstants
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * describe : 本地保存审题页面的客观题答案， 再次进入填充
 *
 */

object AnswerCacheHelper {

    const val TAG = "AnswerCacheHelper"

    /**
     * 缓存答案数据的文件夹
     */
    private const val cacheAnswerDirName = "answers"


    /**
     * 标识缓存空间下一级的文件夹， 用户标识一个班级， 得到md5之后用于文件夹的名字
     */
    private fun getCacheKeyDirName(): String {
        // The four values are joined in this order with no separator and hashed to a hex string,
        // so a change to any of them gives a different folder.
        return EncryptUtils.encryptMD5ToString(StringBuffer().append(LCSpConfig.gsId).append(LCSpConfig.stUid).append(LCSpConfig.courseId).append(LCSpConfig.DIYLessonId).toString())
    }

    /**
     * 缓存空间的根路径
     */
    private val rootPath: String by lazy {
        // Lazy, so the root is computed once on first use and later changes to rootCachePath() are
        // not seen.
        LConstants.rootCachePath() + cacheAnswerDirName + File.separator
    }

    /**
     * 一级目录的路径，可以用来判断缓存是否存在
     */
    fun getFirstCacheDirPath(): String {
        // Recomputed on each call from the current LCSpConfig values; the existence check only
        // feeds the log and does not affect the result.
        val firstDirPath = rootPath + getCacheKeyDirName() + File.separator
        LogUtils.dTag(TAG, "文件夹路径 : $firstDirPath,是否存在${FileUtils.isFileExists(File(firstDirPath))}")
        return firstDirPath
    }

    /**
     * 二级目录的路径，直接返回，不做判空处理
     */
    private fun getSecondCacheDirPath(): String {
        // Uses the stored LCSpConfig.homeworkId; the trailing separator lets getSaveFilePath
        // append a questionId directly.
        val secondDirPath = getFirstCacheDirPath() + EncryptUtils.encryptMD5ToString(LCSpConfig.homeworkId) + File.separator
        LogUtils.dTag(TAG, "文件夹路径 : $secondDirPath,是否存在${FileUtils.isFileExists(File(secondDirPath))}")
        return secondDirPath
    }

    /**
     * 指定作业的二级目录的路径，homeworkId 为空时返回空路径
     */
    private fun getSecondCacheDirPath(homeworkId: String?): String {
        // An empty result becomes File(""), which isDir rejects, so clearCacheByHomeworkId then
        // does nothing.
        if (homeworkId.isNullOrEmpty()) {
            return ""
        }
        val secondDirPath = getFirstCacheDirPath() + EncryptUtils.encryptMD5ToString(homeworkId) + File.separator
        LogUtils.dTag(TAG, "文件夹路径 : $secondDirPath,是否存在${FileUtils.isFileExists(File(secondDirPath))}")
        return secondDirPath
    }

    /**
     * 缓存文件的存存储路径, 通过 questionId 唯一确认一个缓存，
     */
    private fun getSaveFilePath(questionId: String): String {
        // The questionId is used unhashed as the file name, so saving the same question again
        // overwrites its earlier file.
        return getSecondCacheDirPath() + questionId
    }

    /**
     * 判断该文件夹是否有效能用， 条件两个\
     * 1.文件夹存在
     * 2.文件夹内有文件
     */
    private fun isDirRight(dirPath: String?): Boolean {
        val dir: File
        if (dirPath.isNullOrBlank()) {
            return false
        } else {
            // 文件夹不存在
            if (!FileUtils.isDir(File(dirPath.also { dir = File(it) }))) {
                return false
            }
        }


        // Both a null list and an empty list make the folder count as unusable.
        val list = FileUtils.listFilesInDir(dir)
        //文件夹为空
        if (list.isNullOrEmpty()) {
            return false
        }

        return true
    }

    /**
     * 判断该文件夹是否有效能用， 条件两个\
     * 1.文件夹存在
     * 2.文件夹内有文件
     */
    private fun isDirRight(dir: File): Boolean {
        // 文件夹不存在
        if (!FileUtils.isDir(dir)) {
            return false
        }

        val list = FileUtils.listFilesInDir(dir)
        //文件夹为空
        if (list.isNullOrEmpty()) {
            return false
        }

        return true
    }

    /**
     * 缓存问题的答案
     */
    @Synchronized
    fun saveAnswer(cache: AnswerCacheEntity?): Boolean {
        // @Synchronized locks on this object, so concurrent saves run one at a time; a null cache
        // or an empty questionId returns false without writing.
        var isSuccess = false
        if (cache == null) {
            logE(TAG, "saveAnswer() called, cache is null!")
            return isSuccess
        }
        if (cache.questionId.isNullOrEmpty()) {
            logE(TAG, "saveAnswer() called, cache's questionId is null!")
            return isSuccess
        }

        // 对象转json字符串
        val toJsonString = JSON.toJSONString(cache)
        // 保存到本地 下一级
        isSuccess = FileIOUtils.writeFileFromString(getSaveFilePath(cache.questionId!!), toJsonString)
        // The write result is only logged here and is returned unchanged to the caller.
        if (isSuccess) {
            logD(TAG, "saveAnswer() called, file write is success!")
        } else {
            logE(TAG, "saveAnswer() called, file write is failed!")
        }
        return isSuccess
    }


    /**
     * 获取当前作业下的所有答案，key 是 questionId
     */
    fun loadAllAnswers(): MutableMap<String, AnswerCacheEntity> {
        // 得到一级目录
        val firstDirPath = getFirstCacheDirPath()
        // Each failed check returns a new empty map rather than null.
        if (!isDirRight(firstDirPath)) return mutableMapOf()

        // 得到二级目录
        val secondDir = File(getSecondCacheDirPath())
        if (!isDirRight(secondDir)) return mutableMapOf()

        val result: MutableMap<String, AnswerCacheEntity> = mutableMapOf()
        // Files that fail to parse or have a blank questionId are skipped; if two files carry the
        // same questionId, the file listed later replaces the earlier entry.
        FileUtils.listFilesInDir(secondDir).forEach { file ->
            readAnswerAndParse(file)?.let { cache ->
                if (!cache.questionId.isNullOrBlank()) {
                    // 放到map中
                    result[cache.questionId ?: ""] = cache
                }
            }
        }


        return result
    }


    /**
     * 获取指定小问题的答案，
     */
    fun queryAnswerByQuestionId(questionId: String?): AnswerCacheEntity? {
        if (questionId.isNullOrEmpty()) return null
        if (!isDirRight(getFirstCacheDirPath())) return null
        // getSecondCacheDirPath() returns a String, so this call uses the String overload of
        // isDirRight.
        if (!isDirRight(getSecondCacheDirPath())) return null

        // Returns null when this question has no file, even if other answers in the folder exist.
        return readAnswerAndParse(getSaveFilePath(questionId))
    }


    /**
     * 读取指定的 file 并解析其内容为缓存数据
     */
    private fun readAnswerAndParse(filePath: String?): AnswerCacheEntity? {
        if (filePath.isNullOrBlank()) return null
        return readAnswerAndParse(File(filePath))
    }

    /**
     * 读取指定的 file 并解析其内容为缓存数据
     */
    private fun readAnswerAndParse(file: File?): AnswerCacheEntity? {
        if (file == null) return null
        if (!file.exists()) return null
        // A null or empty read result is turned into null by parseFileContent.
        val readFile2String = FileIOUtils.readFile2String(file)
        return parseFileContent(readFile2String)
    }

    /**
     * 解析作业的内容
     */
    private fun parseFileContent(fileContent: String?): AnswerCacheEntity? {
        if (fileContent.isNullOrEmpty()) return null
        //解析成数据
        var cache: AnswerCacheEntity? = null
        try {
            // Any parse exception is logged and turned into null, so a corrupt file looks the same
            // as a missing one.
            cache = JSON.parseObject(fileContent, AnswerCacheEntity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.eTag(TAG, "readAnswerAndParse, 解析本地答案缓存数据错误, e = ${e.message}")
            return null
        }
        return cache
    }


    /**
     * 通过作业 id 判断是不是新作业
     * @param newHomeworkId
     */
    fun isHomeworkChanged(newHomeworkId: String?): Boolean {
        // A null or empty id and a missing first-level folder both report the homework as
        // unchanged.
        if (newHomeworkId.isNullOrEmpty()) {
            // 出现异常了
            return false
        }

        // 进入答案缓存的一级目录
        val firstCacheDir = File(AnswerCacheHelper.getFirstCacheDirPath())
        val isDir = FileUtils.isDir(firstCacheDir)
        if (!isDir) {
            return false
        }

        // 新作业 id 的 md5 值
        val newHomeworkId_MD5 = EncryptUtils.encryptMD5ToString(newHomeworkId)

        /* ****************************  做相应的判断 **************************  */

        // 1.首先判断 , 如果本地缓存都没有的话 , 说明题目没有任何变化 .
        val firstListFiles = FileUtils.listFilesInDir(firstCacheDir)
        // An empty first-level folder, meaning no answers are cached for this identity, is also
        // reported as unchanged.
        if (firstListFiles.isNullOrEmpty()) {
            return false
        }

        // 根据 newHomeworkId_MD5 进行遍历, 有相同的id说明作业未改变
        var isChanged = true
        val stringBuffer = StringBuffer()
        stringBuffer.append("isHomeworkChanged() called,  newHomeworkId_MD5 : $newHomeworkId_MD5 , ")
        // For example, if the folder holds the MD5 folders of homework A and B, a new id of B
        // matches one and gives false, while a new id of C matches none and gives true.
        for (testFileDir in firstListFiles) {
            stringBuffer.append("oldHomeworkId_MD5 : ${testFileDir.name} , ")
            //如果相同
            if (testFileDir.name == newHomeworkId_MD5) {
                stringBuffer.append("试题未发生改变!")
                isChanged = false
                break
            }
        }
        stringBuffer.append("试题发生改变!")
        logD(TAG, stringBuffer.toString())
        return isChanged
    }

    /**
     * 根据输入的 homeworkId 来清除指定的作业缓存数据
     */
    fun clearCacheByHomeworkId(homeworkId: String?) {
        if (homeworkId.isNullOrEmpty()) {
            return
        }
        // 一级目录
        val file = File(AnswerCacheHelper.getFirstCacheDirPath())
        if (!FileUtils.isDir(file)) {
            return
        }

        // 要操作的文件夹路径
        val testFileDir = File(AnswerCacheHelper.getSecondCacheDirPath(homeworkId))

        // Only an existing folder is deleted; the outcome is only logged.
        if (!FileUtils.isDir(testFileDir)) {
            return
        }

        //删除
        val delete = FileUtils.delete(testFileDir)
        LogUtils.dTag(TAG, "根据homeworkId 删除答案的缓存数据 dirPath = $testFileDir, 是否删除成功 : $delete")
    }

    /**
     * 删除当前作业下所有的 缓存文件， 其实是删除的最上面的那个
     */
    fun clearCurrentAllCache() {
        val dirPath = getFirstCacheDirPath()
        // FileUtils.delete runs while the log string is built, and it removes the whole
        // first-level folder, which holds every homework cached under the current identity and not
        // only the current homework.
        LogUtils.dTag(TAG, "删除当前作业下所有的缓存数据 dirPath = $dirPath, 是否删除成功 : ${FileUtils.delete(dirPath)}")
    }

    /**
     * 清除掉app下所有的缓存数据
     */
    fun clearAllCacheInApp() {
        // 要操作的文件夹路径
        val dirPath = rootPath
        // If the root folder does not exist, nothing is deleted or logged.
        if (!FileUtils.isDir(dirPath)) {
            return
        }
        val delete = FileUtils.delete(dirPath)
        LogUtils.dTag(TAG, "删除app下所有的缓存数据 dirPath = $dirPath, 是否删除成功 : $delete")
    }

    /**
     * Shared between the click handler and onDismiss, and reset each time the dialog is shown, so
     * it decides whether onDismiss restarts the page.
     */
    private var isRestartAct: Boolean = false

    /**
     * 显示弹窗
     */
    fun showClearSaveAnswersDialog(activity: Activity, newHomeworkId: String?) {
        isRestartAct = false
        AlertDialogUtil.getInstance().create(activity, R.layout.largeclasshomework_dialog_redo).show(object : AlertAbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.btn_exit)
                bindListener(onClickListener, R.id.btn_continue)
            }

            override fun onClick(v: View, dialog: AlertDialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    // Both buttons clear the cache; only btn_continue sets the flag that restarts
                    // QuestionsActivity after dismissal.
                    R.id.btn_exit -> {
                        isRestartAct = false
                        exitPageAndClearLocalCache(newHomeworkId)
                    }
                    R.id.btn_continue -> {
                        isRestartAct = true
                        exitPageAndClearLocalCache(newHomeworkId)
                    }
                }
            }

            override fun onDismiss() {
                // After 600 ms the activity is finished and, if the flag is set, QuestionsActivity
                // is started from it.
                Handler().postDelayed({
                    activity.finish()
                    if (isRestartAct) {
                        activity.startActivity(Intent(activity, QuestionsActivity::class.java))
                    }
                }, 600)
            }
        })
    }

    /**
     * 移除本地所有答案并设置新的作业ID
     */
    fun exitPageAndClearLocalCache(newHomeworkId: String?) {
        AlertDialogUtil.getInstance().dismiss()
        // The delete and the id update run on an IO thread after this method returns; the new id
        // is written only after the delete call finishes.
        GlobalScope.launch(Dispatchers.IO) {
            clearCurrentAllCache()
            // A null id is stored as an empty string.
            LCSpConfig.homeworkId = newHomeworkId.orEmpty()
        }
    }

}
