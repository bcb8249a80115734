/*
 * Turns a stream of Retrofit responses into one that either emits a successful Response or fails
 * with a GeliosException, so subscribers see one exception type for network, JSON and HTTP errors.
 * Applied with compose, it first replaces upstream errors by their type, then checks the status of
 * each emitted response. Because onErrorResumeNext comes before map, exceptions thrown by the
 * status check are not remapped by the first stage.
 */
package ru.rallerel.gelios_core.api

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Response

import ru.rallerel.gelios_core.GeliosException

import rx.Observable

/**
 * The bound T : Response<*> is what lets the status check read isSuccessful, code and errorBody.
 */
class ConnectionErrorTransformer<T : Response<*>> : Observable.Transformer<T, T> {
    companion object {

        private val logger: Logger = LoggerFactory.getLogger(ConnectionErrorTransformer::class.java)
    }

    override fun call(
            responseObservable: Observable<T>): Observable<T> {

        // Throwing inside the resume function makes the stream fail with that exception instead of
        // resuming, so no fallback Observable is ever returned.
        return responseObservable.onErrorResumeNext { e ->
            if (e is UnknownHostException) {
                logger.error("error: connection")
                throw GeliosException(GeliosException.INTERNET_CONNECTION_LOST, "Connection fail. Check internet.")
            }
            // SocketTimeoutException is not a subclass of SocketException, so without this check a
            // timeout would fall through to the RuntimeException below.
            if (e is SocketTimeoutException) {
                logger.error("error: timeout")
                throw GeliosException(GeliosException.INTERNET_CONNECTION_LOST_2,
                        "Timeout error. Connection fail. Check internet.")
            }
            if (e is SocketException) {
                logger.error("error: connection failed")
                throw GeliosException(GeliosException.INTERNET_CONNECTION_LOST, "Connection fail. Check internet.")
            }
            if (e is MalformedJsonException) {
                logger.error("error: not json in response")
                throw GeliosException(805, "Not json in response.")
            }
            if (e is JsonSyntaxException) {
                logger.error("error: not json in response")
                throw GeliosException(805, "Not json in response.")
            }

            // Any other error is wrapped, so the original stays available as the cause.
            throw RuntimeException(e)
        }.map { response ->
            if (!response.isSuccessful) {
                logger.error("error code:" + response.code())
                logger.error("error:" + response.errorBody())
                val errorCode: Int
                // For example, 401 gives code 2, 404 gives 1, and 500 falls to else and gives 13.
                when (response.code()) {

                    400 -> //Неверный запрос
                        errorCode = 1
                    404 -> //Неверный запрос
                        errorCode = 1
                    405 -> //Неверный запрос
                        errorCode = 1
                    401 -> //Ошибка авторизации
                        errorCode = 2
                    403 -> //Доступ запрещён
                        errorCode = 5
                    else -> //Неизвестная ошибка
                        errorCode = 13
                }
                // This default stays if reading the error body throws an IOException, so the
                // exception still carries a message.
                var body = "unknown error"
                try {
                    body = response.errorBody()!!.string()
                } catch (e: IOException) {
                }

                throw GeliosException(errorCode, body)
            }
            // Successful responses pass through unchanged.
            response
        }
    }
}
