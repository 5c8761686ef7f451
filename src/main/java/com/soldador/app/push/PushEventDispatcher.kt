package com.soldador.app.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brararel.util.SchemeDispatcher
import com.soldador.app.activity.main.MainActivity
import com.solvadex.base.GSBaseActivity

/**
 * Opens the page of a push message or a banner.
 */
object PushEventDispatcher {

    /**
     * From a screen the page opens at once; from any other context (a notification click) the
     * event goes to MainActivity, which opens it over the main screen.
     */
    @JvmStatic
    fun dispatcher(context: Context, pushEvent: PushEvent) {
        if (context is GSBaseActivity) {
            gotoPage(context, pushEvent.jumpURL ?: "", pushEvent.params ?: "")
        } else {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("pushEvent", pushEvent)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * axx:// routes open through the scheme routes, http(s) pages in the web page, anything else
     * is a packaged H5 page; params go along as the page's data.
     */
    @JvmStatic
    fun gotoPage(activity: GSBaseActivity, url: String, params: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        when {
            url.startsWith("axx://") -> SchemeDispatcher.jumpPage(activity, url)
            url.startsWith("http://") || url.startsWith("https://") -> SchemeDispatcher.gotoHttpWebPage(activity, url, "", params)
            else -> SchemeDispatcher.gotoWebPage(activity, url, params)
        }
    }
}
