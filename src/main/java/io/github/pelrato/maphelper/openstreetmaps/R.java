package io.github.pelrato.maphelper.openstreetmaps;

public final class R {

    private R() {
    }
}
