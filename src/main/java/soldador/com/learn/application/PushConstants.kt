/*
 * Holds push-channel keys and secrets as companion values, read as PushConstants.APP_KEY and so
 * on; the interface declares no members of its own.
 */
package soldador.com.learn.application

interface PushConstants {
    companion object {
        val APP_KEY = "YOUR_UMENG_APP_KEY"
        val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        val MI_ID = "YOUR_MI_APP_ID"
        val MI_KEY = "YOUR_MI_APP_KEY"
        val MEI_ZU_ID = "YOUR_MEIZU_APP_ID"
        val MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY"
        val OPPO_KEY = ""
        val OPPO_SECRET = ""
    }

}
