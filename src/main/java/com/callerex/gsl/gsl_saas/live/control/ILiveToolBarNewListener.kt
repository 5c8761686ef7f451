package com.callerex.gsl.gsl_saas.live.control

/**
 * What the courseware's own controls ask of the live screen's toolbar.
 */
interface ILiveToolBarNewListener {
    /** The student aligned the player with the live progress. */
    fun onClickAlignProgress()
}
