/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldador.englishrecite;

public class EnglishReciteModule {
}
