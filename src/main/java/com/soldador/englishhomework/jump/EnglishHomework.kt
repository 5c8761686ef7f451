/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.soldador.englishhomework.jump

import java.io.Serializable

class EnglishHomework : Serializable {
}
