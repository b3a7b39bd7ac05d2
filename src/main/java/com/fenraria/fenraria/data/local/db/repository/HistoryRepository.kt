/*
 * Records step batches into a per-day row (HistoryBase through adHistoryDao) and a per-hour row
 * (HistoryRecord through historyDao), and reads back paged daily, hourly and monthly views.
 * recordSteps must upsert the day before the hour, because the day's row id is stored on the hour
 * row and used to look it up. The daily and hourly readers build an inline list of dates (and
 * hours) with chained "union select" and left join the stored rows onto it, so periods with no
 * data still produce a row. Every reader returns null when the page would start before
 * UserSettings.registerTime, and otherwise stops generating periods once it passes that time.
 * importHistory replaces both tables with the contents of a HistoryModel.
 */
package com.fenraria.fenraria.data.local.db.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.data.local.db.HistoryBase
import com.fenraria.fenraria.data.local.db.HistoryDay
import com.fenraria.fenraria.data.local.db.HistoryHour
import com.fenraria.fenraria.data.local.db.HistoryRecord
import com.fenraria.fenraria.feature.main.history.model.HistoryModel
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.settings.AndroidHelper
import java.util.Calendar

class HistoryRepository {
    private var database: AppDatabase
    private val globalFunction: AndroidHelper by lazy {
        AndroidHelper.getInstance()
    }

    constructor(mDb : AppDatabase){
        database = mDb
    }
    /**
     * True when the time is at or after the registration time; readers use it to refuse or cut
     * short pages that reach back before registration.
     */
    private fun isAllowed(time : Long):Boolean{
        return time >= UserSettings.registerTime
    }
    /**
     * Adds a step batch to today's HistoryBase row, creating it if none exists, and returns that
     * row's id in both branches. For an existing row with hour 100 and steps 50, hour becomes 150
     * and total is recomputed as the calories for 150, not for 50.
     */
    private fun upsertDay (steps : Int):Long {
        val currDate =  AndroidHelper.getInstance().currentDate
        val dayRepo = database.adHistoryDao

        val day = dayRepo.findByDate(currDate)

        if (day != null) {
            val pk = day.id!!
            val stepsUp = day.hour?.plus(steps) ?: steps
            // A null count is treated as 0.0, so the first blend halves the current value: current
            // 4.0 gives (4.0 + 0.0) / 2 = 2.0.
            val avgSpeed = if (day.count == null) 0.0 else day.count
            day.hour = stepsUp
            day.total = ExerciseStats.caloriesForSteps(stepsUp.toLong())
            val currentSpeed = globalFunction.millisToFrames(steps)
            // Each call blends the stored value with this batch's value by halving, so older
            // batches lose half their weight per call: stored 3.0 and current 5.0 give 4.0.
            day.count = (currentSpeed + avgSpeed!!) / 2

            val km : Double = SessionStore.toKilometers(steps.toLong())
            val kilometer : Double = km + (day.title?:"0").toDouble()
            day.title = kilometer.toString()

            day.date = currDate

            // The existing row is saved through insert, and the id read before the save is what
            // gets returned.
            database.adHistoryDao.insert(day)
            return pk
        } else {
            val h = HistoryBase()
            h.hour = steps
            h.total = ExerciseStats.caloriesForSteps(steps.toLong())
            h.count = globalFunction.millisToFrames(steps)
            h.title = SessionStore.toKilometers(steps.toLong()).toString()
            h.date = currDate
            // The generated id of the new day row is returned so upsertHour can link the hour row
            // to it.
            return database.adHistoryDao.insertAndReturnId(h)
        }
    }


    /**
     * Applies the same accumulation as upsertDay to the HistoryRecord found by the day id and the
     * current hour of the day. Here count holds steps, amount holds calories, total holds the
     * blended value and label holds kilometers.
     */
    private fun upsertHour (steps : Int , idHistoryBase : Long){
        val hour = com.ibm.icu.util.Calendar.getInstance().get(11)
        val now = AndroidHelper.getInstance().currentDate
        val histHour = database.historyDao.findByIdAndHour(idHistoryBase, hour)

        if (histHour != null) {
            val stepsUp = histHour.count?.plus(steps) ?: steps
            // A null total is treated as 0.0, so the halving blend below starts from the current
            // value alone.
            val avgSpeed = if (histHour.total == null) 0.0 else histHour.total
            histHour.count = stepsUp
            histHour.amount = ExerciseStats.caloriesForSteps(stepsUp.toLong())
            val currentSpeed = globalFunction.millisToFrames(steps)
            histHour.total = (currentSpeed + avgSpeed!!) / 2

            val km : Double = SessionStore.toKilometers(steps.toLong())
            val kilometer : Double = km + (histHour.label?:"0").toDouble()
            histHour.label = kilometer.toString()

            histHour.date = now

            database.historyDao.update(histHour)
        } else {
            val h = HistoryRecord()
            // timestamp carries the parent day's row id, and findByIdAndHour matches on it later.
            h.timestamp = idHistoryBase
            h.count = steps
            h.amount = ExerciseStats.caloriesForSteps(steps.toLong())
            h.total = globalFunction.millisToFrames(steps)
            h.hour = hour
            h.date = now
            h.label = SessionStore.toKilometers(steps.toLong()).toString()
            val x = database.historyDao.insert(h)
            println(x)
        }
    }
    /**
     * The day upsert runs first because its returned id keys the hour row.
     */
    fun recordSteps(steps: Int): Unit {
        upsertHour(steps, upsertDay(steps))
    }
    /**
     * The page start is today minus pageSize * pageNumber days. With pageSize 10 and page 2, it
     * starts 20 days back and lists up to 10 dates going backwards from there. Null means the
     * start is before registration. An empty list means the query failed.
     */
    fun getDailyHistory(pageSize : Int , pageNumber : Int):List<HistoryDay>?{
        val date = DateFormatter.getCalendar()
        date.add(Calendar.DAY_OF_MONTH, pageSize * pageNumber * -1)

        if(!isAllowed(date.timeInMillis)) return null

        // one row per day, newest first, so days without data still show up
        val queryBuilder = StringBuilder()
        // Generation stops as soon as the next date would be before registration, so the oldest
        // page can hold fewer than pageSize dates.
        for (i in 0 until pageSize) {
            val dt = DateFormatter.formatGregorian(date.timeInMillis)
            System.out.println("date =========> $dt")

            if (i == 0)
                // Only the first select names its column main_date; the rows added with union take
                // their column name from it.
                queryBuilder.append("select \"$dt\" main_date ")
            else
                queryBuilder.append("union select \"$dt\" ")

            date.add(Calendar.DAY_OF_MONTH, -1)
            if(!isAllowed(date.timeInMillis)) break
        }

        var dataList: List<HistoryDay> = emptyList<HistoryDay>()
        try{
            // The left join keeps every generated date even when history_days has no row for it,
            // and leaves the joined columns null in that case.
            val query = SimpleSQLiteQuery("SELECT * FROM (" + queryBuilder.toString() + ") x left join history_days t on t.date = x.main_date ORDER BY main_date DESC")
            dataList = database.adHistoryDao.queryDays(query)

            println(dataList)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            SentryLogger.captureException(e)
        }
        return dataList
    }
    /**
     * Each page covers a fixed 6 days of 24 hours, so up to 144 rows, starting 6 * pageNumber days
     * back. It has the same null and empty-list meanings as getDailyHistory.
     */
    fun getHourlyHistory(pageNumber : Int): List<HistoryHour>? {
        val pageSize = 6
        val hoursInDay = 24
        var dataList: List<HistoryHour> = emptyList<HistoryHour>()


        val date = DateFormatter.getCalendar()
        date.add(Calendar.DAY_OF_MONTH, pageSize * pageNumber * -1)
        if(!isAllowed(date.timeInMillis)) return null
        // one row per day and hour, so hours without data still show up
        val queryBuilder = StringBuilder()
        for (j in 0 until pageSize) {
            val dt = DateFormatter.formatGregorian(date.timeInMillis)
            for (i in 0 until hoursInDay) {
                System.out.println("date =========> $dt")

                if (j == 0 && i == 0)
                    // The first select names both columns (main_date and main_hour), and every
                    // later union row follows that shape.
                    queryBuilder.append("select \"$dt\" main_date ," + i + " main_hour ")
                else
                    queryBuilder.append("union select \"$dt\" ," + i + " ")

            }
            date.add(Calendar.DAY_OF_MONTH, -1)
            if(!isAllowed(date.timeInMillis)) break
        }



        try{
            // Rows are matched on both date and hour, so each generated hour slot pairs with at
            // most its own stored rows.
            val query = SimpleSQLiteQuery("SELECT * FROM (" + queryBuilder.toString() + ") x left join history_hours t on t.date = x.main_date and t.hour = x.main_hour ORDER BY main_date DESC ,main_hour DESC")

            dataList = database.historyDao.queryAll(query)
            println(dataList)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            SentryLogger.captureException(e)
        }
        return dataList
    }
    /**
     * Builds one HistoryRecord per calendar month, going backwards. The page start is pageSize *
     * pageNumber months back, so the default of 72 gives pages of up to six years. Each month's
     * fields come from sums over history_days.
     */
    fun getStatsRange(pageSize: Int = 72, pageNumber : Int): List<HistoryRecord>? {

        val data: MutableList<HistoryRecord> = ArrayList()
        val date = DateFormatter.getCalendar()

        date.add(Calendar.MONTH, pageSize * pageNumber * -1)
        if(!isAllowed(date.timeInMillis)) return null

        for (i in 0 until pageSize) {
            // Moving to day 1 and then to getActualMaximum gives the inclusive month range; for a
            // 28-day February the range ends on day 28.
            date.set(Calendar.DAY_OF_MONTH, 1)

            val dt = DateFormatter.formatGregorian(date.timeInMillis)

            date.set(Calendar.DAY_OF_MONTH,date.getActualMaximum(Calendar.DAY_OF_MONTH))
            val to = DateFormatter.formatGregorian(date.timeInMillis)

            val dataItem = HistoryRecord()
            dataItem.date = (dt)
            data.add(dataItem)
            try {
                val sumResult = querySumBetweenDays(dt,to)
                // This local data shadows the list and refers to the record just added. If the sum
                // fails, that record stays in the list with only its date set.
                val data = data.last()
                data.count = sumResult.hour
                data.amount = sumResult.total
                data.total = sumResult.count
                data.label = sumResult.title
            }catch (ex: java.lang.Exception){
                ex.printStackTrace()
                SentryLogger.captureException(ex)
            }


            // Stepping back a month from the month's last day lets Calendar clamp the day, for
            // example from day 31 to day 30. The next iteration resets to day 1, so the clamped
            // day is never read.
            date.add(Calendar.MONTH, -1)

            if(!isAllowed(date.timeInMillis)) break
        }

        return data

    }

    /**
     * Empties both history tables before inserting. Each day's date must be non-null and contain
     * "T", and its hours list must be non-null. Each day row's generated id is written into its
     * hour rows.
     */
    fun importHistory(data: HistoryModel) {

        database.historyDao.clear()
        database.adHistoryDao.clear()
        val days = data.days.orEmpty()
        for (day in days) {
            val date = day.date!!
            val x = date.indexOf("T")
            val l = date.length
            // drop the time part starting at "T"
            val finalDate = date.removeRange(x, l)
            val localDay = HistoryBase()
            localDay.date = finalDate
            localDay.hour = day.step
            localDay.count = day.speed
            localDay.total = day.calorie
            localDay.title = day.coins
            val id = database.adHistoryDao.insertAndReturnId(localDay)
            val hours = day.hours!!
            for (hour in hours) {
                val localHour = HistoryRecord()
                localHour.timestamp = id
                localHour.count = hour.step
                localHour.total = hour.speed
                localHour.date = finalDate
                localHour.hour = hour.hour
                localHour.amount = hour.calorie
                localHour.label = hour.coin
                database.historyDao.insert(localHour)
            }
        }
    }

    /**
     * Sums the day columns over a single date when to is null or equal to fromDate, and otherwise
     * over an inclusive BETWEEN range. SQL SUM yields null columns when no rows match. A null
     * result from queryDay fails at the !! below.
     */
    fun querySumBetweenDays(fromDate:String,to:String? = null): HistoryBase{
        val dt = "querySumBetweenDays ()-> from: $fromDate to: $to"
        println(dt)
        val q = "select sum(step) as step, sum(coins) as coins, sum(calorie) as calorie, sum(speed) as speed from history_days where " +
                (if(to == null || to == fromDate) "date = \"$fromDate\"" else  "date between \"$fromDate\" and \"$to\"")
        val data = database.adHistoryDao.queryDay(SimpleSQLiteQuery(q))

        println(data)
        return data!!

    }
}
