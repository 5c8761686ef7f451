package com.soldador.aicorrection.activity.check

class RetakeHomeworkRunnable(private val adapter: RecognitionTipsRetakeAdapter) : Runnable {
  override fun run() {
    adapter.activity.toDoHomework()
  }
}
