/*
 * Parses a JSON array into zone group DTOs, maps them with DtoMapper and emits the list. On any
 * exception, including a null parse result hitting !!, it logs the error and emits null instead of
 * failing the stream.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import ru.rallerel.gelios_core.DtoMapper
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoGroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import rx.Observable
import rx.functions.Func1

internal class GetGroupOfZoneFunc : Func1<JsonElement, Observable<List<GroupOfZone>?>> {

    override fun call(jsonObject: JsonElement): Observable<List<GroupOfZone>?> {
        return try {
            val dtoGroupOfZones =
                ApiModule.getInstance().gson.fromJson(jsonObject, Array<DtoGroupOfZone>::class.java)
            Observable.just(DtoMapper.map(dtoGroupOfZones!!))
        } catch (e: Exception) {
            ApiHelper.logger.error("getGroupOfZone error: " + e.message)
            Observable.just(null)
        }
    }
}
