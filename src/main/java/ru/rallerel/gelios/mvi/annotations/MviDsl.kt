/*
 * Marks the MVI builders so implicit outer receivers stay hidden inside nested DSL lambdas.
 */
package ru.rallerel.gelios.mvi.annotations

@DslMarker
annotation class MviDsl
