/*
 * Deserializes a JSON array straight into Notification objects, with no DTO mapping step, and
 * emits them as a list.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.mvp.model.entity.Notification
import rx.Observable
import rx.functions.Func1

internal class GetNotificationsFunc :
    Func1<JsonElement, Observable<List<Notification>>> {

    override fun call(jsonObject: JsonElement): Observable<List<Notification>> {
        return try {
            val notifications = ApiModule.getInstance().gson.fromJson(
                jsonObject,
                Array<Notification>::class.java
            )
            // The spread copies the array into a list. Parse and conversion errors are logged and
            // become one null item.
            Observable.just(listOf(*notifications))
        } catch (e: Exception) {
            ApiHelper.logger.error("getNotifications: " + e.message)
            Observable.just(null)
        }
    }
}
