/*
 * Keeps the parent's log writing and also echoes each message to the app log at info level.
 */
package soldador.com.learn.application

import android.content.Context

import com.solvadex.base.log.LogUtil
import com.tencent.smtt.utils.TbsLogClient

class MTbsLogClient(context: Context) : TbsLogClient(context) {
    override fun writeLog(message: String?) {
        super.writeLog(message)
        LogUtil.i("MTbsLogClient -> $message")
    }
}
