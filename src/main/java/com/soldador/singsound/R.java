package com.soldador.singsound;

public final class R {
    private R() {
    }
}
