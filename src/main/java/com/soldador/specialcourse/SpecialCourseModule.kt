/*
 * Declares an empty class that has no members or behavior.
 */
package com.soldador.specialcourse

class SpecialCourseModule
