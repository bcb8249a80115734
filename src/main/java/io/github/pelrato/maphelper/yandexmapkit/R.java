package io.github.pelrato.maphelper.yandexmapkit;

public final class R {

    private R() {
    }
}
