/*
 * Serializable base type that the entity classes in this package extend.
 */
package com.soldador.newgrouplive.service.entity

import java.io.Serializable

open class BaseEntity : Serializable
