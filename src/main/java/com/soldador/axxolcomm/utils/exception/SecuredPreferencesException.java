/*
 * Unchecked exception that wraps a cause, so callers need no throws clause.
 */
package com.soldador.axxolcomm.utils.exception;

public class SecuredPreferencesException extends RuntimeException {
    public SecuredPreferencesException(Throwable throwable) {
        super(throwable);
    }
}
