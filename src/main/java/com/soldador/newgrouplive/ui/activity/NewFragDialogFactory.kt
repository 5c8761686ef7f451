package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.NewFragDialog

//静态工厂
private val NewFragDialogFactory = ::NewFragDialog
