package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakController

//静态工厂
private val HandsUpSpeakControllerFactory = ::HandsUpSpeakController
