package io.github.pelrato.maphelper;

public final class R {

    private R() {
    }
}
