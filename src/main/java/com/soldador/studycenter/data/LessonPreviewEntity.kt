/*
 * Adds a class ID to the shared lesson parameters for previews.
 */
package com.soldador.studycenter.data

class LessonPreviewEntity : BaseParamEntity() {
    var classId: String = ""
}
