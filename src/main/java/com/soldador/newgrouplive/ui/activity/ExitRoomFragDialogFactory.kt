/*
 * Keeps a file-private constructor reference, and each call of it builds a new ExitRoomFragDialog.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog

private val ExitRoomFragDialogFactory = ::ExitRoomFragDialog
