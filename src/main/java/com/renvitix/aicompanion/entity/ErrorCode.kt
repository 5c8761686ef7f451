/*
 * An empty class with no properties, held by AiVideoBean as its errorCode.
 */
package com.renvitix.aicompanion.entity

class ErrorCode
