/*
 * Rx mapping step that parses a response envelope and emits the DriverQualityResult from its
 * response field. Any parse or cast error is logged and becomes a single null emission instead of
 * an Rx error.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoResponse
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult
import rx.Observable
import rx.functions.Func1

internal class ExecDriverQualityFunc : Func1<JsonObject, Observable<DriverQualityResult?>> {

    override fun call(jsonElement: JsonObject): Observable<DriverQualityResult?> {
        return try {
            // The anonymous TypeToken keeps the generic argument, so Gson builds the inner result
            // type rather than a raw map.
            val p = ApiModule.getInstance().gson.fromJson(jsonElement,
                object : TypeToken<DtoResponse<DriverQualityResult?>>() {}.type
            ) as DtoResponse<DriverQualityResult>
            Observable.just(p.response)
        } catch (e: Exception) {
            ApiHelper.logger.error("execDriverQuality: " + e.message)
            Observable.just(null)
        }
    }
}
