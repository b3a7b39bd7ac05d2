/*
 * Serves dashboard history to the UI from the local history store, filling that store once from
 * the remote history service. refreshIfStale starts a one-time download that is imported into
 * mDashboardDb, and only then is UserSettings.hasDownloadedHistory set, so a failed import is
 * retried on a later call. Each load method wraps a database query in a Single that runs on the io
 * scheduler, turns rows into labelled HistoryPresentModel items or a summed HistoryBase, and
 * delivers the result on the main thread to the caller's observer. A null page from the database
 * is sent as an error meaning there are no more pages.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.HistoryBase
import com.fenraria.fenraria.data.local.db.repository.HistoryRepository
import com.fenraria.fenraria.feature.main.history.model.HistoryModel
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.network.api.HistoryService
import com.wdullaer.materialdatetimepicker.JalaliCalendar
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale

class DashboardRepository(mContext: Context, private val mDashboardApi: HistoryService, val mDashboardDb: HistoryRepository) {

    /**
     * Downloads the full history and imports it into the local store; both the subscription and
     * the callbacks run on the io scheduler, so the database import stays off the main thread.
     */
    private fun fetchAndStore() {
        mDashboardApi.getAllHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : ApiCallback<ApiResponse<HistoryModel>>() {
                override fun onSuccess(historyModelApiResponse: ApiResponse<HistoryModel>?) {
                    if (historyModelApiResponse != null) {
                        val history = historyModelApiResponse.data
                        if (history != null) {
                            try {
                                mDashboardDb.importHistory(history)
                                // Set only after importHistory returns without throwing, so an
                                // exception leaves the flag false and refreshIfStale will download
                                // again.
                                UserSettings.hasDownloadedHistory = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                SentryLogger.captureException(e)
                            }

                        }
                    }
                }

                // A failed response is ignored: nothing is stored and the flag stays false.
                override fun onFailure(historyModelApiResponse: ApiResponse<*>?) {

                }

                override fun onError(e: ApiCallback.ApiError?): Boolean { return false
                }
            })
    }

    /**
     * Sums stored history from the given start date through today's Gregorian date; the query runs
     * on io and the result is delivered on the main thread.
     */
    private fun queryDashboard(date: String, observer: SingleObserver<HistoryBase>) {

        Single.create( SingleOnSubscribe<HistoryBase> { emitter ->
            val todayDate = DateFormatter.currentGregorianDate()
            emitter.onSuccess(mDashboardDb.querySumBetweenDays(date, todayDate))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(FetchErrorLogger).subscribe(observer)
    }

    /**
     * Because the flag is only set after a successful import, this does nothing once history has
     * been stored.
     */
    fun refreshIfStale() {
        if (!UserSettings.hasDownloadedHistory) {
            fetchAndStore()
        }
    }

    /**
     * Builds one page of hourly rows; a null result from getHourlyHistory is the end-of-list
     * signal and reaches the observer as an error, not as an empty list.
     */
    fun loadWeekPage(observer: SingleObserver<List<HistoryPresentModel>>, page: Int) {
        println("page: $page")
        Single.create( SingleOnSubscribe<List<HistoryPresentModel>> { emitter ->
            val history = mDashboardDb.getHourlyHistory(page)
            if (history != null) {
                val list = ArrayList<HistoryPresentModel>()
                for (i in history) {
                    // Replaces the date on the row object itself with its localized form before it
                    // is copied into the presentation model.
                    i.mainDate = DateFormatter.toLocalDate(i.mainDate)
                    var hour = ""
                    // only every sixth hour gets a label
                    if (i.mainHour == 0 || i.mainHour == 6 || i.mainHour == 12 || i.mainHour == 18) {
                        // %2d pads to two characters, so hour 6 becomes " 6" and 18 stays "18";
                        // every other hour keeps an empty label.
                        hour = String.format("%2d", i.mainHour)
                    }
                    // Null count, total and amount default to zero; the raw hour is passed as text
                    // in the last argument.
                    list.add(HistoryPresentModel(hour, i.mainDate, i.count?: 0, i.total?: 0.0, i.amount?: 0.0, i.mainHour.toString()))
                }
                emitter.onSuccess(list)
            } else {
                emitter.onError(Throwable("End of the list"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(WeekPageErrorLogger).subscribe(observer)
    }

    /**
     * Pages daily rows with 90 as the first argument to getDailyHistory; as with the other pagers,
     * null means no more pages.
     */
    fun loadRecentPage(observer: SingleObserver<List<HistoryPresentModel>>, page: Int) {
        println("page: $page")
        Single.create( SingleOnSubscribe<List<HistoryPresentModel>> { emitter ->
            val history = mDashboardDb.getDailyHistory(90, page)
            if (history != null) {
                val list = ArrayList<HistoryPresentModel>()
                for (item in history) {
                    item.mainDate = DateFormatter.toLocalDate(item.mainDate)
                    // Takes the third dash-separated part of the localized date as the day number;
                    // a missing or non-numeric part throws inside create, and RxJava delivers that
                    // to the observer as an error.
                    var day = item.mainDate.split("-")[2].toInt()
                    var dayString = ""
                    // only days 1, 8, 15 and 22 get a label
                    if (day < 23 && day % 7 == 1) {
                        // Day 29 also leaves remainder 1 but is excluded by the day < 23 bound.
                        dayString = String.format("%2d", day)
                    }
                    list.add(HistoryPresentModel(dayString, item.mainDate, item.hour?: 0, item.count?: 0.0, item.total?: 0.0))
                }

                emitter.onSuccess(list)
            } else {
                emitter.onError(Throwable("End of the list"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(RecentPageErrorLogger).subscribe(observer)
    }

    /**
     * Uses the one-argument form of querySumBetweenDays with only today's date.
     */
    fun loadTodayEntry(observer: SingleObserver<HistoryBase>) {
        Single.create( SingleOnSubscribe<HistoryBase> { emitter ->
            val todayDate = DateFormatter.currentGregorianDate()
            // date is set again after querySumBetweenDays, so the emitted entry always carries today's
            // date.
            val todayHistory = mDashboardDb.querySumBetweenDays(todayDate)
            todayHistory.date = todayDate
            emitter.onSuccess(todayHistory)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(EntryErrorLogger).subscribe(observer)
    }

    /**
     * Moves the calendar to 00:00:00.000 on day 1 of the current month, then sums from that date
     * to today; on the 17th, for example, it covers the 1st through the 17th.
     */
    fun loadFilteredEntries(observer: SingleObserver<HistoryBase>) {
        val dateFormatter = DateFormatter
        val changeFilterCalendar = dateFormatter.getCalendar()
        // Time fields are zeroed so the formatted start is midnight; the three range loaders
        // differ only in the date field they set afterwards.
        changeFilterCalendar.set(Calendar.HOUR_OF_DAY, 0)
        changeFilterCalendar.clear(Calendar.MINUTE)
        changeFilterCalendar.clear(Calendar.SECOND)
        changeFilterCalendar.clear(Calendar.MILLISECOND)
        changeFilterCalendar.set(Calendar.DAY_OF_MONTH, 1)

        queryDashboard(dateFormatter.formatGregorian(changeFilterCalendar.timeInMillis), observer)
    }

    /**
     * Same steps as loadFilteredEntries, but the start is the calendar's firstDayOfWeek in the
     * current week, so the sum runs from that day to today.
     */
    fun loadHolidayEntries(observer: SingleObserver<HistoryBase>) {
        val dateFormatter = DateFormatter
        val changeFilterCalendar = dateFormatter.getCalendar()
        changeFilterCalendar.set(Calendar.HOUR_OF_DAY, 0)
        changeFilterCalendar.clear(Calendar.MINUTE)
        changeFilterCalendar.clear(Calendar.SECOND)
        changeFilterCalendar.clear(Calendar.MILLISECOND)
        changeFilterCalendar.set(Calendar.DAY_OF_WEEK, changeFilterCalendar.firstDayOfWeek)

        queryDashboard(dateFormatter.formatGregorian(changeFilterCalendar.timeInMillis), observer)
    }

    /**
     * Same steps, with DAY_OF_YEAR set to 1, so the sum runs from January 1 of the current year to
     * today.
     */
    fun loadWeekEntries(observer: SingleObserver<HistoryBase>) {
        val dateFormatter = DateFormatter
        val changeFilterCalendar = dateFormatter.getCalendar()
        changeFilterCalendar.set(Calendar.HOUR_OF_DAY, 0)
        changeFilterCalendar.clear(Calendar.MINUTE)
        changeFilterCalendar.clear(Calendar.SECOND)
        changeFilterCalendar.clear(Calendar.MILLISECOND)
        changeFilterCalendar.set(Calendar.DAY_OF_YEAR, 1)

        queryDashboard(dateFormatter.formatGregorian(changeFilterCalendar.timeInMillis), observer)
    }

    /**
     * Pages daily rows with 42 as the first argument to getDailyHistory and labels each row with
     * its weekday name.
     */
    fun loadHistoryPage(observer: SingleObserver<List<HistoryPresentModel>>, page: Int) {
        println("page: $page")
        Single.create( SingleOnSubscribe<List<HistoryPresentModel>> { emitter ->

            val history = mDashboardDb.getDailyHistory(42, page)
            if (history != null) {
                val list = ArrayList<HistoryPresentModel>()
                for (item in history) {
                    // Splits the stored date before it is localized below, reading parts 0, 1 and
                    // 2 as year, month and day.
                    val selectedDate = item.mainDate.split("-")
                    val calendar: Calendar = Calendar.getInstance()
                    // Calendar months are zero-based, hence month minus one; the time of day keeps
                    // its current value, which does not change the weekday.
                    calendar.set(
                        selectedDate[0].toInt(),
                        selectedDate[1].toInt() - 1,
                        selectedDate[2].toInt()
                    )

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives a
                    // 0-based index into weekDayNames; other locales get short US English names
                    // such as "Mon".
                    val dayOfWeek = if (AppPrefs.getUserLocal() == "fa")
                        JalaliCalendar.weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                    else
                        calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)

                    // Done only after the weekday is computed, because the split above reads the
                    // stored date form.
                    item.mainDate = DateFormatter.toLocalDate(item.mainDate)
                    val historyObj = HistoryPresentModel(dayOfWeek?: "", item.mainDate, item.hour?: 0, item.count?: 0.0, item.total?: 0.0)
                    println("HistoryPresentModel =>  $historyObj \n \n")
                    list.add(historyObj)
                }

                emitter.onSuccess(list)
            } else {
                emitter.onError(Throwable("End of the list"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(HistoryErrorLogger).subscribe(observer)
    }

    /**
     * Pages rows from getStatsRange; each label is the second dash-separated part of the localized
     * date read as a number, so "05" becomes "5".
     */
    fun loadEntriesPage(observer: SingleObserver<List<HistoryPresentModel>>, page: Int) {
        println("page: $page")
        Single.create( SingleOnSubscribe<List<HistoryPresentModel>> { emitter ->
            val historyItems = mDashboardDb.getStatsRange(pageNumber = page)
            if (historyItems != null) {
                val list = ArrayList<HistoryPresentModel>()
                for (item in historyItems) {
                    item.date = DateFormatter.toLocalDate(item.date)
                    // A null date fails the !! check, and the exception reaches the observer as an
                    // error.
                    list.add(HistoryPresentModel(item.date!!.split("-")[1].toInt().toString(), item.date!!, item.count?: 0, item.total?: 0.0, item.amount?: 0.0))
                }

                emitter.onSuccess(list)
            } else {
                emitter.onError(Throwable("End of the list"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(EntriesErrorLogger).subscribe(observer)
    }

    /**
     * Runs recordSteps with the id on the io scheduler; the emitter is never signalled, and any
     * exception from recordSteps goes to DeleteErrorLogger.
     */
    fun deleteEntry(id: Int) {

        Single.create( SingleOnSubscribe<Unit> { mDashboardDb.recordSteps(id) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(DeleteErrorLogger).subscribe()
    }

    /**
     * Prints the stack trace and sends the throwable to SentryLogger; doOnError runs it before the
     * observer receives the same error, so logging does not swallow the error. Each object below
     * repeats this body for its own chain.
     */
    private object RecentPageErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object EntryErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object FetchErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object WeekPageErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object HistoryErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object EntriesErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }

    private object DeleteErrorLogger : Consumer<Throwable> {
        override fun accept(data: Throwable) {
            data.printStackTrace()
            SentryLogger.captureException(data)
        }
    }
}
