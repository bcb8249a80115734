/*
 * Emits a single true for any response object, without reading its contents.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonObject
import rx.Observable
import rx.functions.Func1

internal class RenameUnitFunc : Func1<JsonObject, Observable<Boolean?>> {
    override fun call(jsonObject: JsonObject): Observable<Boolean?> {
        return Observable.just(true)
    }
}
