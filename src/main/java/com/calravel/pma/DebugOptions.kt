/*
 * Loads saved XML server responses from the debug assets folder in place of live responses: one
 * station group, schedules for three fixed days, and a river feed. The const flags in this object
 * choose which snapshots are in use. Each loader reads through App.ctx(), which must be non-null,
 * or the !! throws.
 */
package com.calravel.pma

import android.content.Context
import android.content.res.AssetManager
import android.util.Log

import com.calravel.App
import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.impl.SchedulesResponse

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

import org.xml.sax.InputSource

object DebugOptions {

    const val useSchedulesSnapshot = false
    const val useStationGroupSnapshot = false
    const val useRiverNprSnapshot = false

    const val disableRegistration = false

    internal fun loadStationGroupSnapshot(): List<Station> {
        return StationGroupResponseConverter.deserializeXml(
            App.ctx()!!.loadFileFromAssets("debug/response/snapshot/station_group_586.staging.221207.xml")
        )
    }

    internal fun loadScheduleSnapshot(date: LocalDate): List<Schedule> {
        // Only the day-of-year number in US/Eastern is kept; the year plays no part in the checks
        // below.
        val today = Clock.System.now().toLocalDateTime(TimeZone.of("US/Eastern")).date.dayOfYear

        // For example, with today at 100, a date whose dayOfYear is 99 counts as yesterday and 101
        // counts as tomorrow.
        fun LocalDate.isYesterday() = this.dayOfYear == today - 1
        fun LocalDate.isToday() = this.dayOfYear == today
        fun LocalDate.isTomorrow() = this.dayOfYear == today + 1

        val suffix = when {
            date.isYesterday() -> "20221206"
            date.isToday() -> "20221207"
            date.isTomorrow() -> "20221208"
            else -> error("Unsupported range")
        }

        val queryResults = App.ctx()!!.loadFileFromAssets("debug/response/snapshot/schedules_14_$suffix.staging.221207.xml")
        return SerDes.XML.get().deserialize(queryResults, SchedulesResponse::class.java).schedules
    }

    @JvmStatic
    fun loadRiverNprSnapshot(): InputSource =
        InputSource(App.ctx()!!.assets.open("debug/response/snapshot/river.npr.221129.xml", AssetManager.ACCESS_STREAMING))

    private fun Context.loadFileFromAssets(filePath: String): String {
        Log.d("Debug", "Load file from assets: $filePath")
        // use closes the reader even when reading throws.
        return this.assets.open(filePath, AssetManager.ACCESS_BUFFER).bufferedReader().use { it.readText() }
    }
}
