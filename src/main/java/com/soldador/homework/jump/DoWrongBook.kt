/*
 * Marker subclass of the open serializable Homework class, adding no members.
 */
package com.soldador.homework.jump

class DoWrongBook :Homework() // 订正优化
