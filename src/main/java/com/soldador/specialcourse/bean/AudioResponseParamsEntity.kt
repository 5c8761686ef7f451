/*
 * Serializable holder for one audio name, empty string when not set.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class AudioResponseParamsEntity(var audioName: String = "") : Serializable
