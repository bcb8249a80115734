/*
 * Builds chart series from a JSON array of samples. It produces one time array plus one float
 * array for each requested sensor and field name, and all arrays share the same index for the same
 * sample.
 */
package ru.rallerel.gelios_core.mvp.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.mvp.model.entity.GraphData
import rx.Observable
import rx.functions.Func1

internal class GetGraphDataFunc(
    private val sensors: List<String>,
    private val fields: List<String>
) : Func1<JsonElement, Observable<GraphData?>> {

    override fun call(jsonElement: JsonElement): Observable<GraphData?> {
        // Keys are the bare names from sensors and fields. If a name is in both lists, the field's
        // array replaces the sensor's, and both prefixes write into that one array.
        val sensorsNFields = HashMap<String, Array<Float?>>()

        return try {
            val jsonArray =
                ApiModule.getInstance().gson.fromJson(jsonElement, Array<JsonObject>::class.java)

            sensors.forEach {
                sensorsNFields[it] = arrayOfNulls(jsonArray.size)
            }
            fields.forEach {
                sensorsNFields[it] = arrayOfNulls(jsonArray.size)
            }

            val times = arrayOfNulls<Long>(jsonArray.size)

            // Sensor values come as "s-<name>", field values as "f-<name>"
            jsonArray.forEachIndexed { index, jsonObject ->
                times[index] = jsonObject["time"].asLong

                sensors.forEach {
                    val sensor = jsonObject["s-$it"]
                    // An absent or JSON-null value leaves null at that index. For example, sensors
                    // [speed] and fields [fuel] with rows {time:1, s-speed:10} and {time:2,
                    // f-fuel:5} give times [1,2], speed [10,null] and fuel [null,5].
                    if (sensor != null && !sensor.isJsonNull) {
                        sensorsNFields[it]!![index] = sensor.asFloat
                    }
                }

                fields.forEach {
                    val field = jsonObject["f-$it"]
                    if (field != null && !field.isJsonNull) {
                        sensorsNFields[it]!![index] = field.asFloat
                    }
                }
            }
            Observable.just(GraphData(times, sensorsNFields))
        } catch (e: Exception) {
            ApiHelper.logger.error("getGraphData error: " + e.message)
            Observable.just(null)
        }
    }
}
