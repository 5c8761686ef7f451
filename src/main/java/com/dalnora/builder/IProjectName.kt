package com.dalnora.builder

/**
 * The project name every log is filed under (its "pd"); it must equal dataTrack.json's pd.
 */
interface IProjectName {
    fun projectName(): String
}
