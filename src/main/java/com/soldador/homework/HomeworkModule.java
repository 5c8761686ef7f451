/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldador.homework;

public class HomeworkModule {
}
