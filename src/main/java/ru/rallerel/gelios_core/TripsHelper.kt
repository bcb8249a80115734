/*
 * Splits the messages into trips by speed: a trip starts at the first message with positive speed
 * after standing and ends at the next message with zero speed, or at the range's last index if
 * still moving. The raw trips then pass two filters in order: neighbours separated by a short stop
 * are merged, then short trips are dropped.
 */
package ru.rallerel.gelios_core

import ru.rallerel.gelios_core.mvp.model.entity.Message

class TripsHelper
(
        private val messages: List<Message>) {

    enum class Status {
        stay, move
    }

    class Trip
        (var startMovIndex: Int,
         var indx: Int,
         var startMovTime: Long,
         var time: Long) {

        override fun toString(): String {
            return "Trip{" +
                    "startMovIndex=" + startMovIndex +
                    ", indx=" + indx +
                    ", startMovTime=" + startMovTime +
                    ", time=" + time +
                    '}'
        }
    }

    // Recomputed over the whole list on every read; an empty list gives the range 0..-1 and no
    // trips.
    val trips: ArrayList<Trip>
        get() = getTrips(0, messages.size - 1)

    fun getTrips(indexFrom: Int, indexTo: Int): ArrayList<Trip> {
        var indexFrom = indexFrom

        val trips = ArrayList<Trip>()

        var stayTime: Long = 0
        var stayIndx = 0
        var curStat = Status.stay

        var m: Message? = null
        // A negative start is clamped to 0, and the end is clamped to the last message index.
        if (indexFrom <= 0) indexFrom = 0
        val t = Math.min(messages.size - 1, indexTo)


        // The last index t is read too, so a trip still moving ends at index t and takes
        // its time from message t; an empty range leaves m null and the end time 0.
        for (i in indexFrom..t) {

            m = messages[i]

            // Null speed, or a null time on a trip start, throws NullPointerException.
            if (m.speed!! > 0 && curStat == Status.stay) {
                curStat = Status.move
                stayTime = m.time!!
                stayIndx = i
            } else if (m.speed!! == 0 && curStat == Status.move) {
                curStat = Status.stay
                trips.add(Trip(stayIndx, i, stayTime, if (m.time == null) 0 else m.time!!))
                stayTime = 0
                stayIndx = 0
            }

        }


        if (curStat == Status.move) {
            trips.add(Trip(stayIndx, t, stayTime, m?.time ?: 0))
        }

        // Merging first lets short moves joined by brief stops survive the length filter: trips
        // 0–100 and 150–300 (gap 50) become 0–300 and are kept, while 0–100 alone would be
        // dropped.
        return correctTrips(correctTrips(trips, Status.stay), Status.move)
    }

    // stay: merges trips separated by short stops; move: drops too short trips
    private fun correctTrips(trips: ArrayList<Trip>, type: Status): ArrayList<Trip> {

        val result = ArrayList<Trip>()

        if (type == Status.stay) {

            var tt: Trip? = null
            for (t in trips) {
                if (tt == null)
                    tt = t
                else {
                    // The stop is measured from the previous trip's end time to the next trip's
                    // start time.
                    if (t.startMovTime - tt.time < MIN_PARKING_TIME) {
                        tt = Trip(tt.startMovIndex, t.indx, tt.startMovTime, t.time)
                    } else {
                        result.add(tt)
                        tt = t
                    }
                }
            }

            if (tt != null)
                result.add(tt)

        } else {
            for (t in trips) {
                // The comparison is strict, so a trip lasting exactly 120 is dropped.
                if (t.time - t.startMovTime > MIN_PARKING_TIME)
                    result.add(t)
            }

        }

        return result
    }

    companion object {

        //single stop trip minimum duration
        private const val MIN_PARKING_TIME = 120L
    }

}
