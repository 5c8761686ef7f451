/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.soldador.englishhomework;

public class EnglishHomeworkModule {

    public EnglishHomeworkModule() {
    }

}
