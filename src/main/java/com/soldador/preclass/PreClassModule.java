/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.soldador.preclass;

public class PreClassModule {
}
