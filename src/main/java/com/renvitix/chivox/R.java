package com.renvitix.chivox;

public final class R {

    private R() {
    }

}
