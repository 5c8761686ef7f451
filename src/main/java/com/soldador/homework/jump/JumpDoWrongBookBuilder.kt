/*
 * Holds a DoWrongBook in options, defaulting to a new one, with no setters.
 */
package com.soldador.homework.jump

class JumpDoWrongBookBuilder(val options: DoWrongBook = DoWrongBook())
