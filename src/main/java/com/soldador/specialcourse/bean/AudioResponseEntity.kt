/*
 * Dialog response whose params hold an audio name, empty by default.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class AudioResponseEntity(var params: AudioResponseParamsEntity = AudioResponseParamsEntity()) : DialogResponseEntity(), Serializable
