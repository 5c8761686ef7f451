/*
 * Empty event bean subclass carrying no fields beyond its EventBean base.
 */
package com.soldador.aicorrection.event

import com.solvadex.base.event.EventBean

class AiCorrectionEventBean : EventBean() {
}
