/*
 * Empty serializable base type, left open so other classes can extend it.
 */
package com.soldador.specialcourse.jump

import java.io.Serializable

open class SpecialCourse:Serializable {
}
