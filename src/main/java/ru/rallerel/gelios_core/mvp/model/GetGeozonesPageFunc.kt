/*
 * Turns one page of geozone JSON into domain geozones by parsing an array of DtoGeoZone and
 * mapping it through DtoMapper.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import ru.rallerel.gelios_core.DtoMapper
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoGeoZone
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import rx.Observable
import rx.functions.Func1

internal class GetGeozonesPageFunc() : Func1<JsonElement, Observable<List<Geozone>>> {

    override fun call(jsonObject: JsonElement): Observable<List<Geozone>> {
        return try {
            val zones = ApiModule.getInstance().gson.fromJson(
                jsonObject,
                Array<DtoGeoZone>::class.java
            )
            Observable.just(DtoMapper.map(zones!!))
        } catch (e: Exception) {
            ApiHelper.logger.error("getGeoZones: " + e.message)
            // Any failure, including a null parse result rejected by !!, is logged and emitted as
            // a null list, so subscribers have to handle null.
            Observable.just(null)
        }
    }

}
