package com.soldador.homework.activity.parsing

internal class EnterQaOnLineTask(
    val activity: HomeWorkParsingActivity
) : Runnable {
    override fun run() {
        // Capture the current parsing page before the question is created on the UI thread
        val homeWorkParsingFragment = activity.mFragmentList[activity.mCurrentItem]
        // Only HomeWorkParsingFragment pages are captured; other pages go straight to question
        // creation.
        if (homeWorkParsingFragment is HomeWorkParsingFragment) {
            homeWorkParsingFragment.captureWebView()
        }

        activity.runOnUiThread(EnterQaOnLineRunnable(this))

        // Recorded after the UI work is posted, so it does not delay question creation.
        activity.collectClickEvent("XSD_382")
    }
}
