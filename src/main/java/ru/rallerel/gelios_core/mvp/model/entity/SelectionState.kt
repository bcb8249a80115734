/*
 * Three selection states, NONE, FULL and SEMI, carrying no data.
 */
package ru.rallerel.gelios_core.mvp.model.entity

/**
 * Состояние выбора
 */
enum class SelectionState {
    NONE,
    FULL,
    SEMI
}
