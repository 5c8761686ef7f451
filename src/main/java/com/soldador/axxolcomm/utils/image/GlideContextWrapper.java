/*
 * Holds one caller-supplied object (an Activity, framework Fragment or Context) that ImageLoader
 * turns into a Glide request manager.
 */
package com.soldador.axxolcomm.utils.image;

public class GlideContextWrapper<T> {
    private T contextWrapper;

    public GlideContextWrapper(T contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    public T getContextWrapper() {
        return contextWrapper;
    }
}
