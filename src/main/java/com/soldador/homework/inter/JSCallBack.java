/*
 * Declares two invoke overloads keyed by an id string.
 */
package com.soldador.homework.inter;

public interface JSCallBack {
    void invoke(String id, Object... params);
    /**
     * A call with exactly one argument after id resolves here, because Java tries non-varargs
     * overloads first.
     */
    void invoke(String id,Object result);
}
