/*
 * Parses message DTOs from a JSON array and emits them mapped by DtoMapper.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import ru.rallerel.gelios_core.DtoMapper
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoLmsg
import ru.rallerel.gelios_core.mvp.model.entity.Message
import rx.Observable
import rx.functions.Func1

internal class GetMessagesEmptyFunc : Func1<JsonElement, Observable<List<Message>>>{

    override fun call(jsonObject: JsonElement): Observable<List<Message>> {
        return try {
            val lmsgs =
                ApiModule.getInstance().gson.fromJson(jsonObject, Array<DtoLmsg>::class.java)
            Observable.just(DtoMapper.map(lmsgs!!))
        } catch (e: Exception) {
            ApiHelper.logger.error("getUnitMsgs: " + e.message)
            // On any failure, including a null parse result rejected by !!, it logs the error and
            // emits an empty list, so to subscribers a failed parse looks like no messages.
            Observable.just(listOf())
        }
    }
}
