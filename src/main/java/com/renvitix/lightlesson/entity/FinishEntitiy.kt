/*
 * Serializable wrapper whose info stays null until it is set.
 */
package com.renvitix.lightlesson.entity

import java.io.Serializable

class FinishEntitiy : Serializable {
   var  info: FinishInfo?= null
}
