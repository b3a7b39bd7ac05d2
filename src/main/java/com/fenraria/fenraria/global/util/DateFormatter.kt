package com.fenraria.fenraria.global.util

import com.fenraria.fenraria.core.prefs.AppPrefs
import d.b.a.e.h1
import d.b.a.f.b1
import d.b.a.f.f_2
import java.util.Calendar
import java.util.Locale

object DateFormatter {

    private val faLocale = b1("fa_IR@calendar=persian")

    private var defaultPattern = "yyyy-MM-dd"

    init {
        val enLocale = b1("en@calendar=persian")
        defaultPattern = "yyyy-MM-dd"
    }

    private val georgianFormatter = h1("yyyy-MM-dd", Locale.ENGLISH)
    private val persianFormatter = h1("yyyy-MM-dd", faLocale)

    // Converts a "yyyy-MM-dd" Gregorian date to its Persian calendar form
    private fun gregorianToPersian(date: String): String {
        // Input must be three dash-separated integers, or toInt or the index throws.
        val gregorianYear = date.split("-")[0].toInt()
        val gregorianMonth = date.split("-")[1].toInt()
        val gregorianDay = date.split("-")[2].toInt()

        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month 3 becomes index 2; hour and minute keep the
        // current time from getInstance.
        calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay)

        return formatPersian(calendar.timeInMillis)
    }

    fun toLocalDate(unFormattedDate: String?): String {
        // Null input gives an empty string rather than throwing.
        if (unFormattedDate == null)
            return ""
        var tmp = unFormattedDate
        // Drop the time part
        if (tmp.contains("T"))
            // Cuts from the first "T" to the end, so only the date part is left.
            tmp = tmp.removeRange(tmp.indexOf("T"), tmp.length)
        // Only the "fa" setting converts; any other setting returns the Gregorian text unchanged.
        if (AppPrefs.userLocal == "fa")
            return gregorianToPersian(tmp)
        return tmp
    }


    fun formatDate(unFormattedDate: String?, pattern: String): String {
        if (unFormattedDate == null)
            return ""
        var tmp = unFormattedDate
        // Drop the time part
        if (tmp.contains("T"))
            tmp = tmp.removeRange(tmp.indexOf("T"), tmp.length)
        if (AppPrefs.userLocal == "fa")
            gregorianToPersian(tmp)


        val date = h1(defaultPattern).s(tmp)
        return h1(pattern).g(date)
    }


    fun formatGregorian(unformatted: Long): String {
        return georgianFormatter.format(unformatted)
    }

    fun formatPersian(unformatted: Long): String {
        return persianFormatter.format(unformatted)
    }

    fun currentGregorianDate(): String {
        return georgianFormatter.format(System.currentTimeMillis())
    }

    fun getCalendar(): f_2 {
        val persianCal = f_2.g0()
        return persianCal
    }

}
