package com.soldador.newgrouplive.presenter

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "TransferActPresenter"
