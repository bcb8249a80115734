package ru.rallerel.gelios_core.mvp.model.entity;

import java.util.HashMap;

/**
 * Данные для построения графика: моменты времени и значения по ключам
 */
public class GraphData {

    Long   [] time;
    /**
     * The constructor keeps the passed array and map without copying, so the caller and this
     * object share them.
     */
    HashMap<String, Float[]> value;

    public GraphData(Long[] time, HashMap<String, Float[]> value) {
        this.time = time;
        this.value = value;
    }

    public Long[] getTime() {
        return time;
    }

    public HashMap<String, Float[]> getValue() {
        return value;
    }
}
