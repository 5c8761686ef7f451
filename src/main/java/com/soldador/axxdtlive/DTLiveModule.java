/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldador.axxdtlive;

public class DTLiveModule {
}
