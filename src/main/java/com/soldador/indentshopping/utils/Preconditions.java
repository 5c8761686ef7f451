package com.soldador.indentshopping.utils;

/**
 * Argument checks that fail at once with a clear message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @return reference, when it is not null
     * @throws NullPointerException with the message built from template and args
     */
    public static <T> T checkNotNull(T reference, String template, Object... args) {
        if (reference == null) {
            throw new NullPointerException(String.format(template, args));
        }
        return reference;
    }
}
