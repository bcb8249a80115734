package ru.rallerel.gelios.mvi.store

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * eventsDispatcher runs intents launched without an explicit dispatcher; exceptionHandler, when
 * set, receives what an intent throws instead of the scope's default handler.
 */
class StoreConfig(
   val eventsDispatcher: CoroutineDispatcher = Dispatchers.Default,
   val exceptionHandler: CoroutineExceptionHandler? = null
)
