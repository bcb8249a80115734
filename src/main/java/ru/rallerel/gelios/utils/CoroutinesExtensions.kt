/*
 * Turns an rx Observable into a cold Flow. Each collection subscribes once and forwards every item
 * into the flow's channel. Completion closes the flow, and an error closes it with that exception.
 */
package ru.rallerel.gelios.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import rx.Observable
import rx.Observer
import rx.Subscription

fun <T> Observable<T>.asFlow(): Flow<T> {

    return callbackFlow {
        val subscriptionRef = AtomicReference<Subscription?>()

        val observer = object : Observer<T> {
            override fun onNext(t: T) {
                try {
                    // Blocks the emitting Rx thread while the channel buffer is full, so items are
                    // held back rather than dropped when the collector is slow.
                    trySendBlocking(t)
                } catch (e: InterruptedException) {
                }
            }

            override fun onCompleted() {
                close()
            }

            override fun onError(e: Throwable) {
                close(e)
            }
        }

        subscriptionRef.set(subscribe(observer))

        // Suspends until the collector cancels or the channel closes, then unsubscribes;
        // getAndSet(null) makes sure unsubscribe runs at most once.
        awaitClose {
            subscriptionRef.getAndSet(null)?.unsubscribe()
        }
    }

}
