/*
 * Feeds hand-written JSON answers through the mapper functions and DtoMapper and checks the app
 * models they yield. Each mapper returns an observable, and toBlocking().single() takes its one
 * emission, so a mapper that emitted none or several would fail the test. The report-template and
 * notification tests first parse the JSON with the gson of ApiModule's instance, so they also
 * depend on the field names that gson maps into the DTOs.
 */
package ru.rallerel.gelios_core

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.responce.DtoNotificationSett
import ru.rallerel.gelios_core.api.dto.responce.DtoReportTemplate
import ru.rallerel.gelios_core.mvp.model.GetGeozonesFunc
import ru.rallerel.gelios_core.mvp.model.GetGraphDataFunc
import ru.rallerel.gelios_core.mvp.model.GetGroupOfZoneFunc
import ru.rallerel.gelios_core.mvp.model.GetMessagesFunc
import ru.rallerel.gelios_core.mvp.model.GetUnitFunc
import ru.rallerel.gelios_core.mvp.model.entity.Point

/**
 * Server answers as the mappers of ApiHelper turn them into the app's models.
 */
class ServerAnswersTest {

    /**
     * Parses the text into a Gson element; each test passes it whole or as an object, as its
     * mapper expects.
     */
    private fun json(text: String) = JsonParser.parseString(text)

    @Test
    fun unitAnswerCarriesCountersPositionAndSpeedRules() {
        val unit = GetUnitFunc().call(json("""{"id":7,"name":"Truck","driver":{"name":"Ivan"},
            "counters":[{"counter_type":0,"value":120.5},{"counter_type":1,"value":33.0},{"counter_type":5,"value":9.0}],
            "lmsg":{"time":100,"lat":0.0,"lon":37.6,"speed":-5},
            "cf":{"a":"1"},"custom_fields":{"b":"2"}}""").asJsonObject).toBlocking().single()!!

        // Counter type 0 is expected to fill mileage and type 1 odometer; the later type 5 counter
        // must not overwrite either.
        assertEquals(120.5, unit.mileage!!, 0.0)
        assertEquals(33.0, unit.odometer!!, 0.0)
        assertEquals("Ivan", unit.driverName)
        // A negative speed of -5 is expected to come out as 0.
        assertEquals(0, unit.lastMessage!!.speed)
        // A zero latitude makes the position invalid; cf wins over custom_fields.
        assertFalse(unit.isLocationValid)
        assertEquals(mapOf("a" to "1"), unit.cf)
    }

    @Test
    fun geozonesGetTheirBoxAndColourAndBadOnesAreSkipped() {
        // The second zone has an odd coordinate count and a non-number, and is expected to be
        // dropped without failing the whole list.
        val zones = GetGeozonesFunc().call(json("""[
            {"id":1,"name":"Base","points":"10,20;12,18;","color":"#FF0000","radius":"5"},
            {"id":2,"name":"Broken","points":"10;x"}]""")).toBlocking().single()

        assertEquals(listOf(1L), zones.map { it.id })
        val zone = zones[0]
        assertEquals(2, zone.points.size)
        // From the points (10,20) and (12,18), the max corner takes the larger of each coordinate,
        // (12,20), and the min corner the smaller, (10,18), so the corners need not be input
        // points.
        assertEquals(Point(12.0, 20.0, null), zone.maxPoint)
        assertEquals(Point(10.0, 18.0, null), zone.minPoint)
        // The colour string #FF0000 is expected as the int 0xFF0000, and the radius string "5" as
        // the float 5.
        assertEquals(0xFF0000, zone.color)
        assertEquals(5f, zone.radius)
    }

    @Test
    fun groupsOfZonesHoldStubGeozones() {
        // Each id under geozones is expected to become a zone marked isStub, kept in the given
        // order.
        val groups = GetGroupOfZoneFunc().call(json("""[{"id":3,"name":"Depots","geozones":[4,5]}]""")).toBlocking().single()!!

        assertEquals("Depots", groups[0].title)
        assertEquals(listOf(4L, 5L), groups[0].units.map { it.id })
        assertTrue(groups[0].units.all { it.isStub })
    }

    @Test
    fun messageSensorsFallBackToValueAndDropBrokenOnes() {
        // Fuel has an empty textValue, so the mapper is expected to fall back to its value "40";
        // Broken has no value or type and must be dropped.
        val messages = GetMessagesFunc().call(json("""[{"time":1,"lat":55.0,"lon":37.0,"speed":12,"sensors":[
            {"name":"Fuel","value":"40","type":"fls","textValue":""},
            {"name":"Broken"}]}]""")).toBlocking().single()

        val sensors = messages[0].sensors
        assertEquals(1, sensors.size)
        assertEquals("40", sensors[0].textValue)
        assertEquals(12, messages[0].speed)
    }

    @Test
    fun graphDataKeepsRowsAlignedAndFailsWithoutTime() {
        // Keys prefixed s- belong to the first list and f- to the second; each series gets one
        // slot per row, so the row that lacks s-speed yields null there.
        val mapper = GetGraphDataFunc(listOf("speed"), listOf("fuel"))
        val data = mapper.call(json("""[{"time":5,"s-speed":40,"f-fuel":7},{"time":6,"f-fuel":8}]""")).toBlocking().single()!!

        assertEquals(listOf(40f, null), data.value["speed"]!!.toList())
        assertEquals(listOf(7f, 8f), data.value["fuel"]!!.toList())
        // A row without time makes the mapper emit null rather than throw.
        assertNull(mapper.call(json("""[{"s-speed":40}]""")).toBlocking().single())
    }

    @Test
    fun reportTemplatesWithoutNameAreLeftOut() {
        val dtos = ApiModule.getInstance().gson.fromJson(
            """[{"id":1,"name":"Trips","type":"unit"},{"id":2,"name":""},{"id":3}]""", Array<DtoReportTemplate>::class.java)

        // Templates with an empty or missing name are dropped; ids come back as strings, and
        // toString gives the name.
        val templates = DtoMapper.map(dtos)

        assertEquals(listOf("1"), templates.map { it.id })
        assertEquals("Trips", templates[0].toString())
    }

    @Test
    fun notificationSettingUsesFirstZoneAndGroupsOverUnits() {
        val gson = ApiModule.getInstance().gson
        val dto = gson.fromJson("""{"id":9,"name":"Gate","geozones":[4,6],"units":[1],"unitsGroups":[2],
            "unit_groups_are_primary":1,"json_data":"{\"params\":[{\"type\":2}],\"actions\":[{\"action\":3,\"text_message\":\"in\"}]}"}""",
            DtoNotificationSett::class.java)

        val sett = DtoMapper.map(dto)

        // geozoneId takes the first of [4,6]; since unit_groups_are_primary is 1, idUnits holds
        // the group ids [2] instead of the units [1]; json_data is a JSON string whose params and
        // actions give typeOfEvent and textMessage.
        assertEquals(4L, sett.geozoneId)
        assertEquals(2, sett.typeOfEvent)
        assertEquals("in", sett.textMessage)
        assertTrue(sett.isForGroup)
        assertEquals(listOf(2L), sett.idUnits.map { it.`val` })
        // With no geozones key, or an empty list, geozoneId falls back to -1.
        assertEquals(-1L, DtoMapper.map(gson.fromJson("""{"id":1}""", DtoNotificationSett::class.java)).geozoneId)
        assertEquals(-1L, DtoMapper.map(gson.fromJson("""{"id":1,"geozones":[]}""", DtoNotificationSett::class.java)).geozoneId)
    }
}
