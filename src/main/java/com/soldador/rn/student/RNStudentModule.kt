/*
 * Declares an empty class with no members or behaviour.
 */
package com.soldador.rn.student

class RNStudentModule
