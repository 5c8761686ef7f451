/*
 * Event type codes for subject selection and class-status selection.
 */
package com.soldador.classlist

object ClassListEventType {
    val SELECT_SUBJECT = 40002
    val SELECT_CLASS_STATUS = 40003
}
