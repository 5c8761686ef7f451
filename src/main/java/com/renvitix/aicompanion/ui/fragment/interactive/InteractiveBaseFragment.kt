/*
 * Runs one interactive step tied to a video position, using two activity-scoped view models for
 * the shared data. On view creation it reads the position argument, loads the matching script, and
 * starts observing close requests and submit results. Subclasses provide doSubmit and may override
 * showScoreResult. The result observer and closeInteractive decide when the step ends:
 * closeInteractive posts a STOP status and can resume the video.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.renvitix.aicompanion.entity.AiInteractiveBean
import com.renvitix.aicompanion.entity.AiInteractiveStatus
import com.renvitix.aicompanion.entity.AiSubmitResult
import com.renvitix.aicompanion.entity.InteractiveScript
import com.renvitix.aicompanion.viewmodule.AiVideosViewModel
import com.renvitix.padaistudy.viewmodel.AiInteractiveViewModel
import com.brararel.base.STBaseFragment
import com.brararel.base.parseState
import com.solvadex.utils.ToastUtil

/**
 * 交互基类
 */
abstract class InteractiveBaseFragment : STBaseFragment() {

    var position = 0.0
    var interactiveScript: InteractiveScript? = null //当前互动
    /**
     * Set on every submit result, success or error, so a later close request closes directly
     * instead of submitting again.
     */
    var isSubmit = false
    val aiVideosViewModel: AiVideosViewModel by activityViewModels()

    val aiInteractiveViewModel: AiInteractiveViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // New LiveData with no value is set before the observers attach in onViewCreated, so a
        // result or countdown left by an earlier step is not delivered again.
        aiVideosViewModel.aiSubmitResultResponse = MutableLiveData()
        aiInteractiveViewModel.countDownTime = MutableLiveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupData()
        initObserveListener()
    }

    open fun initObserveListener() {
        // Any non-null close request closes at once if a result has arrived. Otherwise it submits
        // only when syncFlag is 1, showing the loading dialog unless the current script's type is
        // 100. For any other syncFlag nothing happens here.
        aiInteractiveViewModel.closeInteractiveScript.observe(viewLifecycleOwner) {
            it?.let {

                //已经提交了，就不再提交了
                if (isSubmit) {
                    closeInteractive()
                } else {
                    if (aiVideosViewModel.syncFlag.value != null && aiVideosViewModel.syncFlag.value == 1) requestSubmit(
                        aiInteractiveViewModel.nowInteractiveScript?.type != 100
                    )
                }
            }
        }


        aiVideosViewModel.aiSubmitResultResponse.observe(
            viewLifecycleOwner
        ) { resultState ->
            isSubmit = true
            dismissLoadingProcessDialog()
            parseState(resultState, { result: AiSubmitResult ->
                // 提交成功
                aiInteractiveViewModel.interactDone(interactiveScript)
                showScoreResult(result)
                // On success a type 100 script stays open. Other types close when syncFlag is not
                // 1 or a close request is already pending, so syncFlag 1 with no request leaves
                // the step open until one arrives.
                if (aiInteractiveViewModel.nowInteractiveScript?.type == 100) return@parseState
                if (aiVideosViewModel.syncFlag.value == null || aiVideosViewModel.syncFlag.value != 1 ||
                    aiInteractiveViewModel.closeInteractiveScript.value != null
                ) {
                    closeInteractive()
                }
            }, {
                ToastUtil.showToast(it.errorMsg)
                // A null script or one with pause true stays open after an error. Otherwise it
                // closes, unless syncFlag is 1 with no pending close request.
                if (interactiveScript?.pause != false) return@parseState
                if (aiVideosViewModel.syncFlag.value != null && aiVideosViewModel.syncFlag.value == 1 &&
                    aiInteractiveViewModel.closeInteractiveScript.value == null
                ) {
                    return@parseState
                }
                closeInteractive()
            })
        }
    }

    companion object {

        inline fun <reified T : Any> newInstance(position: Double): T {
            val bundle = Bundle().apply {
                putDouble("position", position)
            }
            // T needs a no-argument constructor. The position travels in the arguments bundle and
            // is read back by setupData.
            val constructor = T::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val fragment = constructor.newInstance() as Fragment
            fragment.arguments = bundle
            return fragment as T
        }
    }

    private fun setupData() {
        // A null arguments bundle throws here, while a missing key gives 0.0.
        position = arguments?.getDouble("position", 0.0)!!
        interactiveScript = aiVideosViewModel.getInteractiveDataByPosition(position)

    }

    override fun onDestroy() {
        aiInteractiveViewModel.clearCountdown()
        super.onDestroy()
    }

    fun requestSubmit(isShowLoading: Boolean? = true) {
        if (isShowLoading == true) { //默认显示
            showLoadingProcessDialog()
        }
        doSubmit()
    }

    abstract fun doSubmit()


    open fun showScoreResult(result: AiSubmitResult) {

    }

    fun closeInteractive() {
        // Returns without effect when no script is current.
        if (aiInteractiveViewModel.nowInteractiveScript == null) return
        aiInteractiveViewModel.interactDone(interactiveScript)
        // Type 100 ends immediately; any other type waits 2000 ms before the STOP status is
        // posted.
        val delayTime =
            if (aiInteractiveViewModel.nowInteractiveScript?.type == 100) 0L else 2000L
        mHandler.postDelayed({
            aiInteractiveViewModel.aiInteractiveStatus.postValue(
                AiInteractiveBean(
                    interactiveScript?.type ?: 0,
                    AiInteractiveStatus.STOP,
                    0.0
                )
            )
            interactiveScript?.let {
                if (it.pause) {
                    aiInteractiveViewModel.videoState.postValue(true)
                }
            }
        }, delayTime)
    }


}
