/*
 * Gives a GSLIMViewModel its own lifecycle owner and ViewModelStore, then pushes that view model's
 * message list and room id into the chat view and an optional floating chat view. The constructor
 * creates the view model first and then starts observing it, so imViewModel is ready as soon as
 * the object exists. Callers call destroy once they are done, which clears the view model and ends
 * the observations.
 */
package com.callerex.gsl.gsl_saas.im

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.live.view.GslFloatIMView

class GSLIMDataBinding(val context: Context, val imView: GSLIMView) : LifecycleOwner {

    companion object {
        const val MOD = "GSLIMDataBinding"
    }

    private var mFloatIMView: GslFloatIMView? = null
    var imViewModel : GSLIMViewModel? = null
        private set
    /**
     * A private store ties the view model's life to this object rather than to an activity or
     * fragment.
     */
    private val viewModelStore = ViewModelStore()
    private var mLifecycleRegistry = LifecycleRegistry(this)

    init {
        initImViewModel()
        bindViewModelAndView()

    }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    fun destroy() {
        viewModelStore.clear()
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    fun bindFloatImView(floatIMView: GslFloatIMView) {
        this.mFloatIMView = floatIMView
    }

    private fun initImViewModel() {
        val instance = ViewModelProvider.AndroidViewModelFactory.getInstance(context.applicationContext as Application)
        imViewModel = ViewModelProvider(viewModelStore, instance).get(GSLIMViewModel::class.java)
    }

    private fun bindViewModelAndView() {
        // The registry must be STARTED before observing, or LiveData would treat the observers
        // below as inactive and deliver nothing.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)

        // Failures while setting data are reported as a buried-point event under MOD instead of
        // crashing, and the empty-view and scroll steps below still run.
        imViewModel?.messageList?.observe(this, object : Observer<MutableList<GSLIMMessage>?> {
            override fun onChanged(list: MutableList<GSLIMMessage>?) {
                try {
                    imView.setData(list)
                    mFloatIMView?.setData(list)
                } catch (e:Exception) {
                    e.printStackTrace()

                    val map = HashMap<String,String>()
                    map["msg"] = e.message ?: "exception is null"
                    GslBuriedPointExpress.post(MOD, "imViewModelException",map)
                }

                // A null list counts as empty, so the empty view shows.
                if((list?.size ?: 0)  > 0) {
                    imView.mEmptyView.visibility = View.GONE
                } else {
                    imView.mEmptyView.visibility = View.VISIBLE
                }

                // scrolling failures are ignored
                try {
                    if(imView.updateAutoScrollToEnd()) {
                        imView.scrollToBottom()
                    }
                    // The floating view is read at each change, so one bound later through
                    // bindFloatImView gets data only from the next change onward.
                    if(mFloatIMView != null && mFloatIMView?.updateAutoScrollToEnd() == true) {
                        mFloatIMView?.scrollToBottom()
                    }
                }catch (t:Throwable){

                }

            }
        })
        imViewModel?.roomId?.observe(this, object : Observer<String?>{
            override fun onChanged(t: String?) {
                imView.mRoomInfoView.text = t ?: "-"
            }
        })
    }

}
