/*
 * Lifecycle callbacks that LogParams.openHookBi registers when hooking is enabled. On creation,
 * each activity's content view gets a global layout listener built with this object. On resume,
 * the page is identified either by a String mUrl field read by reflection, for IMarkedmUrl
 * activities, or by the activity's simple class name. The result goes to LogParams for page
 * logging. The other lifecycle events do nothing.
 */
package com.dalnora.builder

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import com.dalnora.util.Util.d

class LogParamsOpenHookBiCallbacks(private val logParams:LogParams) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity != null) {
            // The content root is read as a FrameLayout. A new listener is added for every created
            // activity instance.
            val parentView: FrameLayout = activity.findViewById(android.R.id.content)
            val observer = parentView.viewTreeObserver
            observer.addOnGlobalLayoutListener(OpenHookBiLayoutListener(parentView,this@LogParamsOpenHookBiCallbacks))
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        // Read reflectively from the activity or its superclasses. A null activity or a missing
        // field gives null and takes the class-name branch.
        val mUrl = logParams.getFieldObject(activity,"mUrl")
        if (mUrl is String){
            d("LogParams ==${activity?.javaClass?.simpleName}mUrl$mUrl")
            // the last path segment of the url is used as the page's codeTag
            val startIndex = mUrl.lastIndexOf('/')
            // For "x/y/Detail", lastIndexOf gives 3 and codeTag is "Detail". With no '/', the
            // index is -1 and the whole string is used.
            val codeTag = mUrl.substring(startIndex + 1)
            // Both conditions are required. A String mUrl that fails either one sends nothing and
            // does not fall back to the class name.
            if ( (activity is IMarkedmUrl) && logParams.pageMap.containsKey(codeTag)){
                logParams.managePageIdAndSend(
                    logParams.pageMap[codeTag] ?:""
                )
                d("LogParams onActivityResumed=containsKey=mUrl:$codeTag"+"+pad:${logParams.pageMap[codeTag]}")
            }
        }else{
            // The class simple name must match a page codeTag in dataTrack.json. A null activity
            // passes an empty name.
            logParams.collectPageLog(
                activity?.javaClass?.simpleName?:""
            )
            d("LogParams onActivityResumed=containsKey=javaClass:${activity?.javaClass?.simpleName}+mUrl:$mUrl")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

}
