/*
 * Parses a unit info DTO from the JSON object and emits it mapped by DtoMapper.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonObject
import ru.rallerel.gelios_core.DtoMapper
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoUnitInfo
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import rx.Observable
import rx.functions.Func1

internal class GetUnitFunc : Func1<JsonObject, Observable<UnitModel?>> {

    override fun call(jsonObject: JsonObject): Observable<UnitModel?> {
        val unit = ApiModule.getInstance().gson.fromJson(jsonObject, DtoUnitInfo::class.java)
        // There is no catch here, so a null parse result or a mapping exception reaches the
        // surrounding Rx chain as an error.
        return Observable.just(DtoMapper.map(unit!!))
    }
}
